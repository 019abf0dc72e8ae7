/*
 * Message of type FINISH that carries only the id of its task.
 */
package ctrip.business.filedownloader;

final class FinishMessage extends Message{

    FinishMessage(String taskId) {
        mTaskId = taskId;
    }

    @Override
    int getType() {
        return Type.FINISH;
    }
}
