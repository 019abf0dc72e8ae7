/*
 * Writes debug payment logs outside production. Each message goes to logcat and is also appended,
 * with a millisecond timestamp, to an hourly text file in the CommLog folder under
 * FileUtil.FOLDER.
 */
package ctrip.android.pay.view.utils;

import ctrip.android.basebusiness.env.Env;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.LogUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PayFileLogUtil {
	
	private static String getCurrentTime() {
		Date now = new Date();
		SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		return df2.format(now);
	}
	
	
	/**
	 * Production means neither Env.isTestEnv() nor Env.isBaolei() is true.
	 */
	public static boolean isProduct(){
		return !Env.isTestEnv() && !Env.isBaolei();
	}
	
    public static void writePaymentLog(String msg) {
    	if(!isProduct()){
	        LogUtil.d("PAY_LOG_TAG----" + msg);
	        // The timestamp is taken on the calling thread, so it records when the message was
	        // logged, not when the background thread writes it.
	        String content = getCurrentTime() + " | " + msg;
	        new Thread(new Runnable() {
	
	            @Override
	            public void run() {
	                Date now = new Date();
	                SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd-HH");
	                String FOLDER = FileUtil.FOLDER + "CommLog/";
	                String DEFAULT_FILE_NAME = "PAY_LOG_TAG_" + df2.format(now) + ".txt";
	                // Identical string literals are interned as one object, so this lock
	                // serializes the writes from every logging thread.
	                synchronized("PAY_LOG_TAG") {
	                    File f = new File(FOLDER);
	                    if (!f.exists()) {
	                        f.mkdir();
	                    }
	                    FileUtil.writeToFile("PAY_LOG_TAG | " + content.toString() + "\n", FOLDER + DEFAULT_FILE_NAME);
	                }
	            }
	        }) .start();
    	}
    }
}
