/*
 * DownloadException subtype that carries only an error code and message.
 */
package ctrip.business.filedownloader;

public class LocalFileException extends DownloadException {


    public LocalFileException(@DownloadErrorCode int errorCode, String msg){
        super(errorCode, msg);
    }
}
