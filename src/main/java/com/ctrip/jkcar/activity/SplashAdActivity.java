/*
 * Shows a full-screen launch ad stored on the device, with a skip button that counts down. The ad
 * is read from SplashAdsManager in onCreate and decoded by initView, first as a GIF and, if that
 * fails, as a bitmap. It is then shown by handler_animation, which starts the one-second ticks on
 * handler. The screen finishes on skip, on tapping the ad, when the countdown ends, or when no ad
 * or image is available. SplashActivity started it for a result, so each finish hands control back
 * there.
 */
package com.ctrip.jkcar.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import com.ctrip.jikecar.R;
import com.ctrip.jkcar.h5.CtripH5Manager;
import com.ctrip.jkcar.manager.SplashAdsManager;
import com.ctrip.jkcar.model.SplashAdModel;

import ctrip.android.view.gif.GifDrawable;
import ctrip.android.view.gif.GifImageView;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * APP启动广告
 */
public class SplashAdActivity extends BaseActivity implements View.OnClickListener {
    private GifImageView mWelcome;
    private Button lin_clock;
    private String url;
    private String filePath;
    private Bitmap bitmap;
    private Drawable drawable;
    private Animation animation;
    /**
     * Countdown value; getCount decrements it before each label is shown.
     */
    private int count = 3;
    /**
     * Static, so the value is shared by every instance of this screen.
     */
    private static SplashAdModel model;
    private SplashAdsManager splashAdsManager = new SplashAdsManager();

    /**
     * Message 0 is the countdown tick. It reschedules itself every 1000 ms until the activity finishes.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0 && !isFinishing()) {
                // With count at 3, the labels read 2 at 1 s and 1 at 2 s. At 3 s getCount reaches
                // 0 and closes; the next tick then sees isFinishing and stops.
                lin_clock.setText("跳过：" + getCount());
                handler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };

    /**
     * Message 1 puts the decoded image on screen, shows the skip button, starts the countdown and
     * tracks a "view" action.
     */
    private Handler handler_animation = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    lin_clock.setVisibility(View.VISIBLE);
                    // The GIF drawable wins; initView decodes a bitmap only when the drawable is
                    // null.
                    if (drawable != null) {
                        mWelcome.setImageDrawable(drawable);
                    } else if (bitmap != null) {
                        mWelcome.setImageBitmap(bitmap);
                    }
                    //设置从中心拉伸填充
                    mWelcome.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    //动画
                    animation = AnimationUtils.loadAnimation(SplashAdActivity.this, R.anim.common_fade_in);
                    handler.sendEmptyMessageDelayed(0,1000);
                    splashAdsManager.trackSplashAdAction("view");
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, because window features must be requested
        // before content exists.
        setTranslucentStatus();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_ad);
        mWelcome = (GifImageView) findViewById(R.id.swelcome);
        lin_clock = (Button) findViewById(R.id.lin_clock);
        // When no local ad is stored, initView is skipped and the activity finishes, letting
        // SplashActivity continue.
        model = splashAdsManager.getLocalSplashAd();
        if (model != null) {
            initView();
        } else {
            finish();
        }
    }

    private void initView() {
        // Alpha 100 out of 255 makes the button background partly transparent.
        lin_clock.getBackground().setAlpha(100);
        url = model.getJumpUrl();
        // The image URL is read as a local file path.
        filePath = model.getImageUrl();
        try {
            InputStream inputStream = new FileInputStream(filePath);
            // Uses a 1,048,576-byte (1 MiB) buffer.
            BufferedInputStream bis = new BufferedInputStream(inputStream, 1048576);
            drawable = new GifDrawable(bis);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (drawable == null) {
            bitmap = BitmapFactory.decodeFile(filePath);
        }
        // If neither decode worked, the stored ad file is dropped via close and the screen
        // finishes, so SplashActivity goes on.
        if (bitmap == null && drawable == null) {
            close();
        } else {
            handler_animation.sendEmptyMessage(1);
            // Tapping the ad does something only when a jump URL is present.
            if (!TextUtils.isEmpty(url)) {
                mWelcome.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        splashAdsManager.trackSplashAdAction("click");
                        // finish runs at once, so SplashActivity carries on, and the URL is opened
                        // 2000 ms later.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                CtripH5Manager.openUrl(SplashAdActivity.this,url, null);
                            }
                        }, 2000);
                        finish();
                    }
                });
            }
            lin_clock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    close();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
    }



    /**
     * Both skip and a finished countdown delete the stored ad file through the manager before
     * finishing.
     */
    private void close() {
        splashAdsManager.deleteFile();
        finish();
    }

    private void setTranslucentStatus() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Pre-decrements the count; on reaching 0 it closes and still returns 0.
     */
    private int getCount() {
        count--;
        if (count == 0) close();
        return count;
    }
}
