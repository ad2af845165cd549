/*
 * Asks for a move to a TalletroFragment subclass, with an optional Bundle of arguments.
 * EXTRA_NEED_BACK is a public key string.
 */
package cc.talletro.smarthome.hd.event;

import android.os.Bundle;

import cc.talletro.smarthome.hd.fragment.internal.TalletroFragment;

public class GotoEvent {
    public static final String EXTRA_NEED_BACK = "extra_need_back";
    public final Bundle bundle;
    public final Class<? extends TalletroFragment> fClass;

    /**
     * This form leaves bundle null, so receivers must handle a missing Bundle.
     */
    public GotoEvent(Class<? extends TalletroFragment> fClass) {
        this.fClass = fClass;
        this.bundle = null;
    }

    public GotoEvent(Class<? extends TalletroFragment> fClass, Bundle bundle) {
        this.fClass = fClass;
        this.bundle = bundle;
    }
}
