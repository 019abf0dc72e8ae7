/*
 * An IOException that also carries the okhttp Response it concerns, held in a package-visible
 * field.
 */
package ctrip.android.http;

import com.squareup.okhttp.Response;

import java.io.IOException;

public class SOAIOException extends IOException {

    Response response;
    public SOAIOException(String detailMessage, Response response) {
        super(detailMessage);
        this.response = response;
    }
}
