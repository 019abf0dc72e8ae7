/*
 * Network-side download failure. An IOException is wrapped with error code 7, and other cases
 * supply their own code and message.
 */
package ctrip.business.filedownloader;

import java.io.IOException;

public class HttpException extends DownloadException {

    public HttpException(IOException e) {
        super(7, e);
    }

    public HttpException(@DownloadErrorCode int errorCode, String msg){
        super(errorCode, msg);
    }
}
