/*
 * Shows the text of a log file on external storage in a TextView. onCreate shows a non-cancelable
 * progress dialog and hands ReadTxtThread to TaskController. That task reads the whole file with
 * readAll, posts the text to a static Handler to set the view, and dismisses the dialog. The title
 * bar's button empties the file and starts the same read again.
 */
package ctrip.android.view.h5.debug;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.business.R;
import ctrip.foundation.util.threadUtils.TaskController;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class TourLogActivity extends CtripBaseActivity {
    private CtripTitleView ctripTitleView;
    private TextView textView;
    /**
     * Static, so it is created once when the class loads and is bound to that thread's looper;
     * ReadTxtThread posts the view update through it.
     */
    private static Handler handler = new Handler();
    /**
     * Written by ReadTxtThread before it posts the update that reads it.
     */
    private String log;
    private ProgressDialog dialog;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_tour_log);

        ctripTitleView = (CtripTitleView) findViewById(R.id.updateLogTitleView);
        ctripTitleView.setOnTitleClickListener(new UpdateLogTitleView());

        textView = (TextView) findViewById(R.id.logTextView);

        dialog = new ProgressDialog(this);
        dialog.setTitle("提示");
        dialog.setMessage("正在读取，请稍后...");
        dialog.setCancelable(false);
        dialog.show();

        TaskController.get().executeRunnableOnThread(new ReadTxtThread());
    }

    /**
     * Field initializers run during construction, so the path is set before onCreate or any read
     * uses it.
     */
    private String logPath = Environment.getExternalStorageDirectory().getPath() + "/ctrip_tour_log/tour.log";

    class UpdateLogTitleView implements CtripTitleView.OnTitleClickListener {

        public void onLogoClick(View v) {

        }

        public void onTitleClick(View v) {

        }

        public void onButtonClick(View v) {
            // truncate the log file, then reload it
            File file = new File(logPath);
            FileWriter writer;
            try {
                // FileWriter without append truncates the file, so writing the empty string leaves
                // it empty. The re-read then shows an empty view.
                writer = new FileWriter(file);
                writer.write("");
                writer.close();
                TaskController.get().executeRunnableOnThread(new ReadTxtThread());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only the setText call goes through the handler; reading the file stays on the thread that
     * runs this task.
     */
    class ReadTxtThread implements Runnable {
        public void run() {
            log = readAll(logPath);
            handler.post(new Runnable() {
                public void run() {
                    textView.setText(log);
                }
            });
            dialog.dismiss();
        }
    }

    /**
     * Reads the file line by line and appends a newline after each line, including the last one. A
     * file holding a and b on two lines gives "a\nb\n".
     */
    public static String readAll(String filePath) {
        StringBuilder sb = new StringBuilder();
        BufferedReader br = null;
        String line;
        try {
            br = new BufferedReader(new FileReader(filePath));
            while ((line = br.readLine()) != null) {
                sb.append(line + "\n");
            }
            br.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }
}
