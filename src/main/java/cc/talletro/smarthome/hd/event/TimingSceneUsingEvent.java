/*
 * Marks the timed scene at an index, kept as a string, as checked or unchecked.
 */
package cc.talletro.smarthome.hd.event;

public class TimingSceneUsingEvent {
    public String index;
    public boolean isChecked;

    public TimingSceneUsingEvent(String index, boolean isChecked) {
        this.index = index;
        this.isChecked = isChecked;
    }
}
