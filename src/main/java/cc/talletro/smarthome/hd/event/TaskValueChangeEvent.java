/*
 * Two flags: whether a task is automatic and whether its value changed.
 */
package cc.talletro.smarthome.hd.event;

public class TaskValueChangeEvent {
    public final boolean autoTask;
    public final boolean valueChanged;

    public TaskValueChangeEvent(boolean autoTask, boolean valueChanged) {
        this.autoTask = autoTask;
        this.valueChanged = valueChanged;
    }
}
