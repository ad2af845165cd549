/*
 * Carries an action on a timed scene group and whether this client sent it.
 */
package cc.talletro.smarthome.hd.event;

public class TimingSceneEvent {
    private static final String TAG = TimingSceneEvent.class.getSimpleName();
    public final String action;
    public final String groupID;
    public final boolean isFromMe;

    /**
     * Arguments come in the order action, isFromMe, groupID, which differs from the field order.
     */
    public TimingSceneEvent(String action, boolean isFromMe, String groupID) {
        this.action = action;
        this.isFromMe = isFromMe;
        this.groupID = groupID;
    }

    @Override
    public String toString() {
        return TAG + ":{action:{" + this.action + "}, isFromMe:{" + this.isFromMe + "}, groupID:{" + this.groupID + "}}";
    }
}
