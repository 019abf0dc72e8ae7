/*
 * Thin wrappers around Un7Zip that unpack a 7z archive into a directory, either from a file path
 * or from the APK assets; when the source is absent they return false without attempting
 * extraction.
 */
package ctrip.android.pkg.util;

import android.content.Context;
import android.content.res.AssetManager;

import com.hzy.lib7z.Un7Zip;

import ctrip.android.basebusiness.env.Env;
import ctrip.foundation.FoundationContextHolder;

import java.io.File;
import java.io.InputStream;

public class Un7zUtil {
    public static boolean extract7z(String a7zFilePath, String outputDir){
        boolean isSuccess=false;
        if(a7zFilePath != null  && outputDir != null){
            File tmpFile = new File(a7zFilePath);
            // A missing archive returns false without calling the extractor.
            isSuccess = tmpFile.exists();
            if (isSuccess) {
                isSuccess = Un7Zip.extract7z(a7zFilePath, outputDir);
            }
        }
        return isSuccess;
    }

    public static boolean extractAssets(Context context,String tarFilePath,String targetDirPath){
        boolean isSuccess=false;
        if(context != null  && targetDirPath != null){
            try {
                // Opening and closing the asset only checks that it exists. This check uses the
                // foundation context, while extraction uses the passed context. Failures are
                // printed only outside the production environment.
                AssetManager assetManager = FoundationContextHolder.context.getAssets();
                InputStream inputStream = assetManager.open(tarFilePath);
                if(inputStream != null){
                    inputStream.close();
                }
                isSuccess=true;
            } catch (Exception e) {
                if(!Env.isProductEnv()){
                    e.printStackTrace();
                }
            }

            if(isSuccess){
                isSuccess =    Un7Zip.extract7zFromAssets(context, tarFilePath, targetDirPath);
            }
        }
        return isSuccess;
    }


}
