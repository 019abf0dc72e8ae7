/*
 * Defines a queue message of type 3 that names the failed task by id and carries the HttpException
 * that ended its download.
 */
package ctrip.business.filedownloader;

final class ErrorMessage extends Message {

    private final HttpException mHttpException;

    ErrorMessage(String taskId, HttpException e) {
        this.mHttpException = e;
        this.mTaskId = taskId;
    }

    @Override
    int getType() {
        return 3;
    }

    HttpException getHttpException() {
        return mHttpException;
    }
}
