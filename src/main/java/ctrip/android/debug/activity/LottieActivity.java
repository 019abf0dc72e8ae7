/*
 * Downloads a Lottie animation JSON from a URL the user types, then plays it in a loop. onClick
 * checks the input and starts DownloadJsonTask. The task reads the response on a background thread
 * into the shared jsonStr field. onPostExecute, back on the main thread, turns that JSON into a
 * composition and hands it to the animation view. A null jsonStr is the only sign that something
 * failed.
 */
package ctrip.android.debug.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.debug.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class LottieActivity extends CtripBaseActivity implements View.OnClickListener {
    /**
     * Holds the trimmed URL from the last click. The background task reads this field rather than
     * its execute parameter.
     */
    private String downloadUrl = "";
    private Button download;
    private EditText editext;
    /**
     * Written by doInBackground and read by onPostExecute. It is reset to null at the start of
     * each download.
     */
    private JSONObject jsonStr = null;
    private LottieAnimationView animationView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_lottie_test);
        download = (Button) findViewById(R.id.dlJsonBtn);
        editext = (EditText) findViewById(R.id.url);
        animationView = (LottieAnimationView) findViewById(R.id.animation);
        download.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dlJsonBtn) {
            downloadUrl = editext.getText().toString().trim();
            // Input that is only whitespace trims to empty, so it shows a toast instead of
            // starting a task.
            if (downloadUrl.equals("")) {
                Toast.makeText(this, "请输入文件地址", Toast.LENGTH_LONG).show();
            } else {
                new DownloadJsonTask().execute(downloadUrl);
            }
        }
    }

    private class DownloadJsonTask extends AsyncTask<String, Integer, Void> {
        @Override
        protected Void doInBackground(String... params) {
            // Clearing first makes a failed download show the failure toast instead of replaying
            // the previous animation.
            jsonStr = null;
            try {
                URL url = new URL(downloadUrl);
                URLConnection conn = url.openConnection();
                BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuffer sb = new StringBuffer();
                try {
                    String line = null;
                    // readLine strips line breaks, so the lines are joined with no separator. JSON
                    // allows that between tokens.
                    while ((line = in.readLine()) != null) {
                        sb.append(line);
                    }
                } finally {
                    // The reader is closed even when reading throws. The outer catches then leave
                    // jsonStr null.
                    in.close();
                }
                // A body that is not valid JSON throws here, leaves jsonStr null and leads to the
                // failure toast.
                jsonStr = new JSONObject(sb.toString());
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (jsonStr == null) {
                Toast.makeText(LottieActivity.this, "文件下载失败", Toast.LENGTH_LONG).show();
                return;
            }
            // The parsed object is turned back into text for the factory, which calls back with
            // the finished composition.
            LottieComposition.Factory.fromJsonString(String.valueOf(jsonStr), new OnCompositionLoadedListener() {
                @Override
                public void onCompositionLoaded(LottieComposition lottieComposition) {
                    animationView.setComposition(lottieComposition);
                    animationView.playAnimation();
                    animationView.loop(true);
                }
            });
        }
    }
}
