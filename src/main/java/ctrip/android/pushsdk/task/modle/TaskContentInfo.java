/*
 * Wraps a list of TaskInfo entries in its TaskList field.
 */
package ctrip.android.pushsdk.task.modle;

import java.util.ArrayList;

public class TaskContentInfo {
    public ArrayList<TaskInfo> TaskList;
}
