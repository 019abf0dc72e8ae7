/*
 * Small helpers for the crash package: a heartbeat trigger, line-by-line stream reading with an
 * optional line filter, and gzip compression of upload bytes.
 */
package ctrip.android.crash;

import android.support.annotation.Nullable;

import com.android.internal.util.Predicate;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPOutputStream;

public class CrashUtils {

    //发送心跳上报
    static void heartBeat() {
        HeartBeatSender.sendHeartBeat();
    }

    static String streamToString(InputStream inputStream) {
        // Accepts every line, so the result is the whole stream with each line ended by a newline.
        return streamToString(inputStream, new Predicate<String>() {
            @Override
            public boolean apply(String t) {
                return true;
            }
        });
    }

    static String streamToString(@Nullable InputStream inputStream, Predicate<String> predicate) {
        //定义一个StringBuilder用于存放读取出来的字符串
        StringBuilder logMessage = new StringBuilder();
        try {
            InputStreamReader inputreader = new InputStreamReader(inputStream);
            BufferedReader buffreader = new BufferedReader(inputreader);
            String line;
            //分行读取
            while ((line = buffreader.readLine()) != null) {
                if(predicate.apply(line)){
                    logMessage.append(line);
                    logMessage.append("\n");
                }
            }
            inputStream.close();
        } catch (Exception e) {
            // maybe no permission `android.permission.READ_LOGS`
            e.printStackTrace();
        }
        return logMessage.toString();
    }

    static byte[] compressUploadByte(byte[] input) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] output = null;
        GZIPOutputStream gout = null;
        try {
            gout = new GZIPOutputStream(out);
            gout.write(input);
            // The gzip stream must be closed before toByteArray so that its trailer is written; on
            // an IOException the method returns null.
            gout.close();
            output = out.toByteArray();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return output;
    }


}
