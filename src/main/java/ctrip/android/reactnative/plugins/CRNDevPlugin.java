/*
 * Downloads icon-font files listed by JavaScript into the app's private font folder and reports
 * back through the bridge callback. registryIconFont checks its gates in order. It then fetches
 * each URL one after another on the calling thread, writing each file under getFontDownloadPath
 * plus "fonts/". A failed download is logged and skipped, so the callback gets true whenever the
 * list itself was readable. A toast shows how many of the listed files arrived.
 */
package ctrip.android.reactnative.plugins;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableNativeMap;

import ctrip.android.basebusiness.env.Env;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

public class CRNDevPlugin implements CRNPlugin {
    @Override
    public String getPluginName() {
        return "Develop";
    }

    @CRNPluginMethod("registryIconFont")
    public void registryIconFont(Activity currentActivity, String pluginName, ReadableMap readableMap, final Callback callback) {
        // The release-package plus production check comes first, so in that setup nothing is read
        // from the map and JS gets false.
        if(ctrip.android.basebusiness.env.Package.isMCDPackage() && Env.isProductEnv()){
            // 正式包生产环境下不下载字体
            callback.invoke(false);
            return;
        }
        if(readableMap == null){
            callback.invoke(false);
            return;
        }
        // Assumes the bridge passes its native map implementation; the cast lets the whole map be
        // read as plain Java values, where a JS array arrives as a List.
        HashMap<String, Object> propsMap = ((ReadableNativeMap)readableMap).toHashMap();
        if(propsMap == null){
            callback.invoke(false);
            return;
        }
        List<String> fontList = (List<String>) propsMap.get("fontList");
        if(fontList == null){
            callback.invoke(false);
            return;
        }
        // An empty list counts as success without touching the disk.
        if(fontList.isEmpty()){
            callback.invoke(true);
            return;
        }

        String fontFileDir = getFontDownloadPath() + "fonts/";
        File iconFontFileDir = new File(fontFileDir);
        if(!iconFontFileDir.exists()){
            // mkdir creates only the last level; its parent already exists because getDir creates
            // it.
            iconFontFileDir.mkdir();
        }

        int downloadFileSuccessCount = 0;

        for(int i=0;i<fontList.size();i++){
            String requestUrl = fontList.get(i);

            if(TextUtils.isEmpty(requestUrl)){
                continue;
            }
            String fontsFileName = requestUrl.substring(requestUrl.lastIndexOf('/') + 1);//filename
            String fontFilePath = fontFileDir + fontsFileName;

            try {
                URL downlodURL = new URL(requestUrl);
                HttpURLConnection conn  = (HttpURLConnection) downlodURL.openConnection();
                // 20000 ms bounds only the connect step of this connection.
                conn.setConnectTimeout(20000);
                conn.setRequestMethod("GET");
                conn.setRequestProperty("Charset", "UTF-8");
                conn.connect();

                File downloadedFile = new File(fontFilePath);
                if(downloadedFile.exists()){
                    downloadedFile.delete();
                }

                try (InputStream inputStream = new BufferedInputStream(downlodURL.openStream());
                     OutputStream os = new FileOutputStream(fontFilePath)) {
                byte buffer[] = new byte[1024];

                int size;
                // Copies in 1024-byte chunks until read returns -1 at end of stream; only the size
                // bytes actually read are written.
                while ((size = inputStream.read(buffer)) != -1) {
                    os.write(buffer,0,size);
                }
                os.flush();
                os.close();
                inputStream.close();
                }

                // Reached only when the connect and the copy both finished without throwing.
                downloadFileSuccessCount++;
                LogUtil.d("ReactNative", "下载Fonts文件成功："+requestUrl);
            }catch (Exception e){
                LogUtil.d("ReactNative", "下载Fonts文件失败："+requestUrl);
                e.printStackTrace();
            }
        }

        // E.g. three URLs with one failure show total 3 and success 2; an empty URL counts in the
        // total but never in the successes.
        Toast.makeText(currentActivity, "Font文件总数："+fontList.size()+" 成功数："+downloadFileSuccessCount, Toast.LENGTH_SHORT).show();

        callback.invoke(true);
    }

    /**
     * Returns the app-private "fontDownload" directory, opened with mode 0 (private), with a
     * trailing slash so callers can append sub-paths directly.
     */
    public static String getFontDownloadPath() {
        return FoundationContextHolder.context.getDir("fontDownload",0).getPath()+"/";
    }
}
