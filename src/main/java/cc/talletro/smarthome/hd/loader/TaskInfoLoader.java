/*
 * Builds one TaskEntity for each distinct device endpoint that has automation or timer tasks, and
 * attaches that endpoint's detailed automation and timer TaskInfo lists. loadInBackground first
 * runs a union of the simple task-ID columns from T_AUTO and T_TIMER, filtered by the inherited
 * selection and sorted by the inherited sort order. For each resulting row it then calls
 * loadTaskInfo twice, once per table. loadTaskInfo fills the fields both tables share and passes
 * the cursor to loadTaskAuto or loadTaskTimer for the table-specific columns; each query catches
 * its own errors, prints them and returns the rows read so far.
 */
package cc.talletro.smarthome.hd.loader;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.os.Build;
import android.support.v4.database.DatabaseUtilsCompat;

import cc.talletro.ihome.wan.entity.TaskInfo;
import cc.talletro.smarthome.hd.collect.Lists;
import cc.talletro.smarthome.hd.databases.entitys.Task;
import cc.talletro.smarthome.hd.entity.TaskEntity;

import java.util.List;

public class TaskInfoLoader extends WLBaseLoader<List<TaskEntity>> {
    public TaskInfoLoader(Context contexts) {
        super(contexts);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public List<TaskEntity> loadInBackground() {
        List<TaskEntity> taskInfos = Lists.newArrayList();

        // One builder is reused for both halves of the union, and setDistinct(true) stays in
        // effect after the table is switched, so both SELECTs are distinct.
        SQLiteQueryBuilder sqb = new SQLiteQueryBuilder();

        sqb.setTables("T_AUTO");
        sqb.setDistinct(true);
        // The caller's selection is applied to each table, so it may name only columns that both
        // tables have; its arguments are not embedded here but bound later by rawQuery.
        final String sqlAuto = sqb.buildQuery(Task.Auto.PROJECTION_SIMPLE_TASK_ID, mSelection, null, null, null, null,
                null);

        sqb.setTables("T_TIMER");
        final String sqlTimer = sqb.buildQuery(Task.Timer.PROJECTION_SIMPLE_TASK_ID, mSelection, null, null, null, null,
                null);

        // The sort order applies to the whole union, and no limit is set.
        final String sql = sqb.buildUnionQuery(new String[] { sqlAuto, sqlTimer }, mSortOrder, null);
        // the union binds the selection once per table, so the arguments are needed twice
        final String[] selectionArgs = DatabaseUtilsCompat.appendSelectionArgs(mSelectionArgs, mSelectionArgs);

        Cursor cursor = null;
        try {
            final SQLiteDatabase db = mBaseHelper.getReadableDatabase();
            // Opening the database inside the try means a failure to open it is caught as well.
            cursor = db.rawQuery(sql, selectionArgs);
            while (cursor.moveToNext()) {
                // Positions 0 to 5 follow PROJECTION_SIMPLE_TASK_ID, so both tables' versions of
                // that projection must list device ID, gateway ID, scene ID, type, endpoint and
                // endpoint type in this order for the union columns to line up.
                final String devID = cursor.getString(0);
                final String gwID = cursor.getString(1);
                final String sceneID = cursor.getString(2);
                final String type = cursor.getString(3);
                final String ep = cursor.getString(4);
                final String epType = cursor.getString(5);

                TaskEntity task = new TaskEntity();
                task.gwID = gwID;
                task.devID = devID;
                task.sceneID = sceneID;
                task.type = type;
                task.ep = ep;
                task.epType = epType;

                // Each row starts two further queries on the same database, so a result of N
                // endpoints runs 2N+1 queries in all.
                task.autoTaskList = loadTaskInfo(true, gwID, sceneID, devID, type, ep);
                task.timerTaskList = loadTaskInfo(false, gwID, sceneID, devID, type, ep);

                taskInfos.add(task);
            }
            // Returning from inside the try still runs finally, so the cursor is closed before the
            // list reaches the caller; after a caught exception, the later return hands back the
            // tasks built so far.
            return taskInfos;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return taskInfos;
    }

    /**
     * Fetches the detailed rows of one table for a single gateway, scene, device and endpoint,
     * ordered by T_CONTENT_ID; the type argument is not part of the filter and is only copied into
     * each result.
     */
    private List<TaskInfo> loadTaskInfo(boolean autoTask, String gwID, String sceneID, String devID, String type,
            String ep) {
        List<TaskInfo> taskList = Lists.newArrayList();

        SQLiteQueryBuilder sqb = new SQLiteQueryBuilder();
        // autoTask chooses both the table and its projection, and these must agree because the
        // helper methods read fixed column positions.
        sqb.setTables(autoTask ? "T_AUTO" : "T_TIMER");

        final String sql = sqb
                .buildQuery(autoTask ? Task.Auto.PROJECTION_AUTO : Task.Timer.PROJECTION_TIMER,
                        "T_GW_ID=? and T_SCENE_ID=? and T_DEV_ID=? and T_DEV_EP=?", null,
                        null, null, "T_CONTENT_ID", null);
        // Argument order matches the four placeholders: gateway, scene, device, endpoint.
        final String[] args = new String[] { gwID, sceneID, devID, ep };

        Cursor cursor = null;
        try {
            final SQLiteDatabase db = mBaseHelper.getReadableDatabase();
            cursor = db.rawQuery(sql, args);
            while (cursor.moveToNext()) {
                // Identity fields are copied from the arguments rather than read from the row.
                TaskInfo taskInfo = new TaskInfo();
                taskInfo.setGwID(gwID);
                taskInfo.setSceneID(sceneID);
                taskInfo.setDevID(devID);
                taskInfo.setType(type);
                taskInfo.setEp(ep);

                // In both projections, positions 0, 1, 2 and 4 hold endpoint type, endpoint data,
                // content ID and availability.
                taskInfo.setEpType(cursor.getString(0));
                taskInfo.setEpData(cursor.getString(1));
                taskInfo.setContentID(cursor.getString(2));
                taskInfo.setAvailable(cursor.getString(4));
                // Table-specific columns start at position 5, so the automation projection must
                // reach position 12 and the timer projection position 6.
                if (autoTask)
                    loadTaskAuto(cursor, taskInfo);
                else
                    loadTaskTimer(cursor, taskInfo);
                taskList.add(taskInfo);
            }
            return taskList;
        } catch (Exception e) {
            // On failure the caller still receives a list, possibly empty, so the outer loop goes
            // on with the next endpoint.
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return taskList;
    }

    /**
     * Copies the sensor trigger fields at positions 5 to 10, and the delay and forward fields at
     * 11 and 12, from the current PROJECTION_AUTO row.
     */
    private void loadTaskAuto(Cursor cursor, TaskInfo taskInfo) {
        taskInfo.setSensorID(cursor.getString(5));
        taskInfo.setSensorEp(cursor.getString(6));
        taskInfo.setSensorType(cursor.getString(7));
        taskInfo.setSensorName(cursor.getString(8));
        taskInfo.setSensorCond(cursor.getString(9));
        taskInfo.setSensorData(cursor.getString(10));

        taskInfo.setDelay(cursor.getString(11));
        taskInfo.setForward(cursor.getString(12));
    }

    /**
     * Copies the time and weekday fields at positions 5 and 6 from the current PROJECTION_TIMER
     * row.
     */
    private void loadTaskTimer(Cursor cursor, TaskInfo taskInfo) {
        taskInfo.setTime(cursor.getString(5));
        taskInfo.setWeekday(cursor.getString(6));
    }

    private List<TaskInfo> loadTaskAuto(String gwID, String sceneID, String devID, String type, String ep) {
        List<TaskInfo> autoTaskList = Lists.newArrayList();

        SQLiteQueryBuilder sqb = new SQLiteQueryBuilder();
        sqb.setTables("T_AUTO");

        final String sql = sqb.buildQuery(Task.Auto.PROJECTION_AUTO,
                "T_GW_ID=? and T_SCENE_ID=? and T_DEV_ID=? and T_DEV_EP=?", null, null, null,
                "T_CONTENT_ID", null);
        final String[] args = new String[] { gwID, sceneID, devID, ep };

        Cursor cursor = null;
        try {
            final SQLiteDatabase db = mBaseHelper.getReadableDatabase();
            cursor = db.rawQuery(sql, args);
            while (cursor.moveToNext()) {
                TaskInfo taskInfo = new TaskInfo();
                taskInfo.setGwID(gwID);
                taskInfo.setSceneID(sceneID);
                taskInfo.setDevID(devID);
                taskInfo.setType(type);
                taskInfo.setEp(ep);

                taskInfo.setEpType(cursor.getString(0));
                taskInfo.setEpData(cursor.getString(1));
                taskInfo.setContentID(cursor.getString(2));
                taskInfo.setAvailable(cursor.getString(4));

                taskInfo.setSensorID(cursor.getString(5));
                taskInfo.setSensorEp(cursor.getString(6));
                taskInfo.setSensorType(cursor.getString(7));
                taskInfo.setSensorName(cursor.getString(8));
                taskInfo.setSensorCond(cursor.getString(9));
                taskInfo.setSensorData(cursor.getString(10));

                taskInfo.setDelay(cursor.getString(11));
                taskInfo.setForward(cursor.getString(12));

                autoTaskList.add(taskInfo);
            }
            return autoTaskList;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return autoTaskList;
    }

    private List<TaskInfo> loadTaskTimer(String gwID, String sceneID, String devID, String type, String ep) {
        List<TaskInfo> timerTaskList = Lists.newArrayList();

        SQLiteQueryBuilder sqb = new SQLiteQueryBuilder();
        sqb.setTables("T_TIMER");

        final String sql = sqb.buildQuery(null, "T_GW_ID=? and T_SCENE_ID=? and T_DEV_ID=? and T_DEV_EP=?", null, null,
                null, "T_CONTENT_ID", null);
        final String[] args = new String[] { gwID, sceneID, devID, ep };

        Cursor cursor = null;
        try {
            final SQLiteDatabase db = mBaseHelper.getReadableDatabase();
            cursor = db.rawQuery(sql, args);
            while (cursor.moveToNext()) {
                TaskInfo taskInfo = new TaskInfo();
                taskInfo.setGwID(gwID);
                taskInfo.setSceneID(sceneID);
                taskInfo.setDevID(devID);
                taskInfo.setType(type);
                taskInfo.setEp(ep);

                taskInfo.setEpType(cursor.getString(0));
                taskInfo.setEpData(cursor.getString(1));
                taskInfo.setContentID(cursor.getString(2));
                taskInfo.setAvailable(cursor.getString(4));

                taskInfo.setTime(cursor.getString(5));
                taskInfo.setWeekday(cursor.getString(6));

                timerTaskList.add(taskInfo);
            }
            return timerTaskList;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return timerTaskList;
    }

}
