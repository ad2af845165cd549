/*
 * Carries an action on a scene's task, with the scene ID and the task entity as arguments.
 */
package cc.talletro.smarthome.hd.event;

import cc.talletro.smarthome.hd.entity.TaskEntity;

public class TaskDetailEvent {
    private static final String TAG = TaskDetailEvent.class.getSimpleName();
    public final TaskEntity args;
    public final String sceneID;
    public final String action;

    public TaskDetailEvent(String action, String sceneID, TaskEntity args) {
        this.action = action;
        this.sceneID = sceneID;
        this.args = args;
    }

    /**
     * Log text shows only action and sceneID, not args.
     */
    @Override
    public String toString() {
        return TAG + ":{action:{" + this.action + "}, id:{" + this.sceneID + "}}";
    }
}
