/*
 * Shows the text of the H5 package log file at PackageLogUtil.h5LogPath. onCreate opens a progress
 * dialog that cannot be cancelled and runs ReadTxtThread on a background thread through
 * TaskController. That runnable reads the whole file into the shared log field, posts it to the
 * text view through the static Handler, and dismisses the dialog. The title bar button empties the
 * file and runs the same read again, so the screen shows the now empty log.
 */
package ctrip.android.view.h5.debug;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.android.pkg.util.PackageLogUtil;
import ctrip.business.R;
import ctrip.foundation.util.threadUtils.TaskController;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * H5升级日志
 *
 */
public class H5LogActivity extends CtripBaseActivity
{
    private CtripTitleView ctripTitleView;

    private TextView textView;

    private String logPath = PackageLogUtil.h5LogPath;

    private String log;

    /**
     * A no-argument Handler binds to the looper of the thread that first loads this class, and
     * text updates are posted to it.
     */
    private static Handler handler = new Handler();

    private ProgressDialog dialog;

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.common_activity_update_log);

        ctripTitleView = (CtripTitleView)findViewById(R.id.updateLogTitleView);

        ctripTitleView.setOnTitleClickListener(new UpdateLogTitleView());

        textView = (TextView)findViewById(R.id.logTextView);

        dialog = new ProgressDialog(this);
        dialog.setTitle("提示");
        dialog.setMessage("正在读取，请稍后...");
        dialog.setCancelable(false);
        dialog.show();

        TaskController.get().executeRunnableOnThread(new ReadTxtThread());
    }

    /**
     * Reads line by line and adds a newline after each line, so the lines "a" and "b" give
     * "a\nb\n". A missing or unreadable file is logged and returns whatever was read up to then,
     * which may be "".
     */
    public static String readAll(final String filePath)
    {
        final StringBuilder stringBuilder = new StringBuilder();
        try
        {
            final BufferedReader bufferedReader = new BufferedReader(new FileReader(filePath));
            String line;
            while ((line = bufferedReader.readLine()) != null)
            {
                stringBuilder.append(line + "\n");
            }
            bufferedReader.close();
        }
        catch (final Exception e)
        {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    class ReadTxtThread implements Runnable
    {

        @Override
        public void run()
        {
            // log is a field written on the worker thread and read later by the posted runnable.
            log = readAll(logPath);

            handler.post(new Runnable()
            {

                @Override
                public void run()
                {
                    textView.setText(log);
                }
            });

            // Runs right after the post, so the dialog can close before the text appears.
            dialog.dismiss();
        }

    }

    class UpdateLogTitleView implements CtripTitleView.OnTitleClickListener
    {

        @Override
        public void onLogoClick(final View view)
        {
            // Logo and title clicks do nothing; only the button is handled.
            ;
        }

        @Override
        public void onTitleClick(final View view)
        {
            ;
        }

        @Override
        public void onButtonClick(final View view)
        {
            final File file = new File(logPath);

            try
            {
                // A FileWriter opened without append truncates the file, so writing "" leaves it
                // empty. On IOException the error is logged and no re-read is started.
                final FileWriter fileWriter = new FileWriter(file);
                fileWriter.write("");
                fileWriter.close();
                TaskController.get().executeRunnableOnThread(new ReadTxtThread());
            }
            catch (final IOException e)
            {
                e.printStackTrace();
            }
        }

    }
}
