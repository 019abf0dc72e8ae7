/*
 * Compresses and decompresses text for script under the name "ZipPlugin", carrying the binary gzip
 * data as Base64. gzip turns content into gzip bytes and then Base64, and unzip reverses it. unzip
 * reports "unknown error" when the input is empty, cannot be decoded, or yields no text.
 */
package ctrip.android.reactnative.plugins;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;

import ctrip.android.reactnative.manager.CRNPluginManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class CRNZipPlugin implements CRNPlugin {
    @Override
    public String getPluginName() {
        return "ZipPlugin";
    }

    @CRNPluginMethod("gzip")
    public void gzip(Activity activity, String function, ReadableMap params, Callback callback) {
        // Null params or null content return without calling the callback.
        if (params == null) {
            return;
        }

        String unpressContent = params.getString("content");
        if (unpressContent == null) {
            return;
        }

        try {
            // The content length is only the starting capacity; the stream grows as needed.
            ByteArrayOutputStream out = new ByteArrayOutputStream(unpressContent.length());
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            // getBytes uses the platform default charset, which out.toString in unzip also uses
            // when turning the bytes back into text.
            gzip.write(unpressContent.getBytes());
            // Closing before toByteArray writes the final deflate block and the gzip trailer;
            // reading the buffer first would give incomplete data.
            gzip.close();
            byte[] buffer = out.toByteArray();

            // Base64.DEFAULT inserts line breaks into the encoded text.
            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(function),
                    Base64.encodeToString(buffer, Base64.DEFAULT));

            out.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    @CRNPluginMethod("unzip")
    public void unzip(Activity activity, String function, ReadableMap params, Callback callback) {
        if (params == null) {
            return;
        }

        String base64Content = params.getString("content");
        if (TextUtils.isEmpty(base64Content)) {
            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(function, "unknown error"), null);
            return;
        }

        String retContent = null;
        GZIPInputStream ungzip = null;
        ByteArrayOutputStream out = null;
        try {
            // Malformed Base64 throws IllegalArgumentException and data that is not gzip throws
            // IOException; both are caught below and leave retContent null.
            byte[] buffer = Base64.decode(base64Content, Base64.DEFAULT);
            // empty input leaves retContent null and ends in the failure callback
            if (buffer != null && buffer.length > 0) {
                out = new ByteArrayOutputStream();
                ByteArrayInputStream in = new ByteArrayInputStream(buffer);
                ungzip = new GZIPInputStream(in);
                byte[] tmpBuffer = new byte[2048];

                int offset;
                // read returns up to 2048 decompressed bytes per call and -1 at the end, and only
                // the count actually read is copied.
                while ((offset = ungzip.read(tmpBuffer)) != -1) {
                    out.write(tmpBuffer, 0, offset);
                }
                retContent = out.toString();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (ungzip != null) {
                    ungzip.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        // A stream that decompresses to an empty string also counts as failure.
        if (!TextUtils.isEmpty(retContent)) {
            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(function), retContent);
        } else {
            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(function, "unknown error"), null);
        }
    }
}
