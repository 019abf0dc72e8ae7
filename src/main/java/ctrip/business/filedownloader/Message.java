/*
 * Base for messages tied to a task by mTaskId. Each subclass tells its kind through getType, as
 * one of the four Type constants, and toString shows only the task id.
 */
package ctrip.business.filedownloader;

abstract class Message {

    interface Type{
        int DATA = 0;
        int FINISH = 1;
        int PAUSE = 2;
        int ERROR = 3;
    }

    String mTaskId;

    abstract int getType();

    String getTaskId() {
        return mTaskId;
    }

    void setTaskId(String taskId) {
        mTaskId = taskId;
    }

    @Override
    public String toString() {
        return "Message{" +
                "mTaskId='" + mTaskId + '\'' +
                '}';
    }
}
