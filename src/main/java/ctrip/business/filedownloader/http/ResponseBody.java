package ctrip.business.filedownloader.http;

import java.io.InputStream;

/**
 * The body of an HTTP response, handed over as its open stream.
 */
public final class ResponseBody {
    private final InputStream mInputStream;

    public ResponseBody(InputStream inputStream) {
        mInputStream = inputStream;
    }

    public InputStream getInputStream() {
        return mInputStream;
    }
}
