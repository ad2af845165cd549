/*
 * Describes an NFC operation on Mifare sectors. It carries a read, write or run action code, a
 * write-mode flag, a list of sector data and one sector.
 */
package cc.talletro.smarthome.hd.event;

import cc.talletro.smarthome.hd.nfc.MifareSectorInfo;

import java.util.List;

public class NFCEvent {
    /**
     * Codes are not in numeric order: read is 0, write is 1, run is 2. The constructor does not
     * check that action is one of them.
     */
    public static final int ACTION_READ = 0;
    public static final int ACTION_RUN = 2;
    public static final int ACTION_WRITE = 1;
    private static final String TAG = NFCEvent.class.getSimpleName();
    public final int action;
    public final MifareSectorInfo mifareSectorInfo;
    public final List<MifareSectorInfo> nfcDataList;
    public final boolean writeMode;

    public NFCEvent(int action, boolean writeMode, List<MifareSectorInfo> nfcDataList, MifareSectorInfo mifareSectorInfo) {
        this.action = action;
        this.writeMode = writeMode;
        this.nfcDataList = nfcDataList;
        this.mifareSectorInfo = mifareSectorInfo;
    }

    /**
     * Prints every field; the list and sector appear through their own toString.
     */
    @Override
    public String toString() {
        return TAG + ":{action:{" + this.action + "}, writeMode:{" + this.writeMode + "}, nfcDataList:{" + this.nfcDataList + "}, mifareSectorInfo:{" + this.mifareSectorInfo + "}}";
    }
}
