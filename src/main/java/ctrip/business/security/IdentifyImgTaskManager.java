package ctrip.business.security;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Base64;
import android.widget.ImageView;

import ctrip.android.basebusiness.env.Env;
import ctrip.foundation.util.LogUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads a captcha image and its id from the captcha service (the same service that
 * CommitIdentifyManager verifies against) and shows the image; the parameter is the timeout in ms.
 */
public class IdentifyImgTaskManager extends AsyncTask<Integer, Void, Bitmap> {

    private final ImageView imageView;
    private String captchaID = "";

    public IdentifyImgTaskManager(ImageView imageView) {
        this.imageView = imageView;
    }

    public String getCaptchaID() {
        return captchaID;
    }

    @Override
    protected Bitmap doInBackground(Integer... params) {
        String host = !Env.isTestEnv() ? "m.travelapp.example" : Env.isUAT() ? "m.uat.qa-travelapp.example" : "m.fat.qa-travelapp.example";
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL("https://" + host + "/restapi/searchapi/appcaptcha/getcaptcha").openConnection();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream in = null;
            try {
                connection.setConnectTimeout(params[0]);
                connection.setReadTimeout(params[0]);
                in = connection.getInputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                } finally {
                    connection.disconnect();
                }
            }
            JSONObject result = new JSONObject(out.toString("UTF-8"));
            captchaID = result.optString("captchaId");
            byte[] image = Base64.decode(result.optString("image"), Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(image, 0, image.length);
        } catch (Exception e) {
            LogUtil.e("IdentifyImgTaskManager", "captcha not loaded", e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
