/*
 * Finds a download's size from response headers, using a copy of the call's request with its
 * method set to 1. generateRequest and decodeResponse are the hooks it overrides on BaseHttpTask,
 * and the length decoded from the headers is then read through getLength.
 */
package ctrip.business.filedownloader;

import ctrip.business.filedownloader.http.HttpRequest;
import ctrip.business.filedownloader.http.HttpResponse;
import ctrip.business.filedownloader.utils.Utils;
import ctrip.foundation.util.LogUtil;

import java.util.List;
import java.util.Map;

final class GetSizeTask extends BaseHttpTask {

    /**
     * -1 means unknown. It stays 0 until decodeResponse has run.
     */
    private long mLength;

    GetSizeTask(DefaultDownloadCall callRealDownload) {
        super(callRealDownload);
    }

    @Override
    void decodeResponse(HttpResponse response) throws HttpException {

        Map<String, List<String>> headers = response.getHeaders();

        // Any Transfer-Encoding header makes the length unknown even when Content-Length is also
        // present. For example, Content-Length 2048 alone gives 2048, no length header gives -1,
        // and a non-numeric value raises error code 9.
        List<String> range = headers.get("Transfer-Encoding");
        if (Utils.isEmpty(range)) {
            range = headers.get("Content-Length");
            if (Utils.isEmpty(range)) {
                mLength = -1;
            } else {
                try {
                    mLength = Long.parseLong(range.get(0));
                } catch (NumberFormatException e) {
                    throw new HttpException(9, "http header range format error");
                }
            }
        } else {
            mLength = -1;
        }

        LogUtil.d(name(), "length: " + mLength);
    }

    long getLength() {
        return mLength;
    }

    @Override
    String name() {
        return "GetSizeTask";
    }

    @Override
    HttpRequest generateRequest() {

        return new HttpRequest.Builder(mDownloadCall.getRequest())
                .setMethod(1)
                .build();
    }
}
