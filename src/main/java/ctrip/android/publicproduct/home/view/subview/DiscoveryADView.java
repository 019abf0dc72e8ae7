/*
 * Shows a pop-up ad over the discovery page and closes it in one of two ways. initData makes the
 * layer visible, logs an exposure event with the activity id, loads the ad image and wires three
 * click handlers. The close button and the container close with closeView, which shrinks and moves
 * the container onto a given small view and calls onFinish once the animation ends or is
 * cancelled. Tapping the image calls onEnterAdView, opens the linked URL and, 500 ms later, hides
 * the layer without animation through closeViewWithoutAnim, which also calls onFinish.
 */
package ctrip.android.publicproduct.home.view.subview;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ctrip.android.asyncimageloader.core.DisplayImageOptions;
import com.ctrip.android.asyncimageloader.core.ImageLoader;

import ctrip.android.publicproduct.R;
import ctrip.android.publicproduct.home.imagedownloader.HomeConfigLoader;
import com.ctrip.jkcar.h5.CtripH5Manager;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.threadUtils.UiHandler;

import java.util.HashMap;

/**
 * 发现页的广告浮层View.
 */

public class DiscoveryADView extends RelativeLayout {

    /**
     * Snapshots of the container's geometry and of the target view, refilled on every closeView;
     * only the centre values feed the animation.
     */
    ViewCenterPoint largeImgPoint = new ViewCenterPoint();
    ViewCenterPoint smallImgPoint = new ViewCenterPoint();
    private ImageView mAdImage;
    private ImageView mCloseBtn;
    private RelativeLayout mImgContainer;
    private RelativeLayout mRootView;
    private Context mContext;
    /**
     * Stored by initData; the null checks let closeView and closeViewWithoutAnim run before
     * initData without a callback.
     */
    private onFinishListener listener;

    public DiscoveryADView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public DiscoveryADView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();

    }

    private void initView() {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View rootView = layoutInflater.inflate(R.layout.discovery_ad_view_layout, this, true);
        // mRootView and mImgContainer are looked up by the same id, so both fields refer to one
        // view: hiding the "container" also hides the root, and its click listener is the root's.
        mRootView = (RelativeLayout) rootView.findViewById(R.id.root_container);
        mCloseBtn = (ImageView) rootView.findViewById(R.id.dis_ad_close);
        mAdImage = (ImageView) rootView.findViewById(R.id.dis_ad_img);
        mImgContainer = (RelativeLayout) rootView.findViewById(R.id.root_container);

    }

    public ImageView getImgView() {
        return mAdImage;
    }

    /**
     * smallView is the on-screen target the ad shrinks into when closed; it is captured by both
     * close handlers and measured only at click time.
     */
    public void initData(final View smallView, final HomeConfigLoader.HomeConfigModel model, final onFinishListener finishListener) {
        mRootView.setVisibility(View.VISIBLE);
        mCloseBtn.setVisibility(View.VISIBLE);
        mImgContainer.setVisibility(View.VISIBLE);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("adsid", model.activityID);
        CtripActionLogUtil.logCode("o_discovery_inspiration_adslayer",hashMap);

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap
                        .Config.RGB_565).build();
        ImageLoader.getInstance().displayImage(model.activityImageUrl, mAdImage, options);
        listener = finishListener;

        mCloseBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("adsid", model.activityID);
                CtripActionLogUtil.logCode("c_discovery_inspiration_adslayer_close",hashMap);
                closeView(smallView);
            }
        });
        mAdImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onEnterAdView();
                CtripH5Manager.openUrl(mContext, model.viewLinkedUrl, null);
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("adsid", model.activityID);
                CtripActionLogUtil.logCode("c_discovery_inspiration_adslayer", hashMap);
                // The layer is hidden half a second after the URL is opened, without the shrink
                // animation.
                UiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        closeViewWithoutAnim();
                    }
                }, 500);

            }
        });

        mImgContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("adsid", model.activityID);
                CtripActionLogUtil.logCode("c_discovery_inspiration_adslayer_close",hashMap);
                closeView(smallView);
            }
        });

    }

    /**
     * Moves the container by the difference of the two centres while scaling it from 1 to 0.
     * Example: a large centre of (540, 960) and a small centre of (900, 200) give translationX 360
     * and translationY −760 over 300 ms.
     */
    public void closeView(View smallView) {
        largeImgPoint.centerX = (int) mImgContainer.getX() + mImgContainer.getWidth() / 2;
        largeImgPoint.centerY = (int) mImgContainer.getY() + mImgContainer.getHeight() / 2;
        largeImgPoint.x = mImgContainer.getX();
        largeImgPoint.y = mImgContainer.getY();
        largeImgPoint.height = mImgContainer.getHeight();
        largeImgPoint.width = mImgContainer.getWidth();

        smallImgPoint.centerX = (int) smallView.getX() + smallView.getWidth() / 2;
        smallImgPoint.centerY = (int) smallView.getY() + smallView.getHeight() / 2;
        smallImgPoint.height = smallView.getHeight();
        smallImgPoint.width = smallView.getWidth();

        // 广告图缩小并移动到小图所在位置
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(ObjectAnimator.ofFloat(mImgContainer, "translationX", smallImgPoint.centerX - largeImgPoint.centerX))
                .with(ObjectAnimator.ofFloat(mImgContainer, "translationY", smallImgPoint.centerY - largeImgPoint.centerY))
                .with(ObjectAnimator.ofFloat(mImgContainer, View.SCALE_X, 1f, 0f))
                .with(ObjectAnimator.ofFloat(mImgContainer, View.SCALE_Y, 1f, 0f));

        animatorSet.setDuration(300);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // onFinish fires whether the animation ends or is cancelled, so the owner is
                // notified exactly once per closeView in either case.
                if (listener != null) listener.onFinish();

            }

            @Override
            public void onAnimationCancel(Animator animator) {
                if (listener != null) listener.onFinish();
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        animatorSet.setInterpolator(new DecelerateInterpolator());
        // The close button is hidden and the backdrop made transparent at once, so only the
        // shrinking image is seen during the animation.
        mCloseBtn.setVisibility(GONE);
        mRootView.setBackgroundColor(Color.parseColor("#00000000"));
        animatorSet.start();
    }

    public void closeViewWithoutAnim() {
        mImgContainer.setVisibility(GONE);
        mCloseBtn.setVisibility(GONE);
        mRootView.setBackgroundColor(Color.parseColor("#00000000"));
        if (listener != null) listener.onFinish();
    }

    /**
     * Plain holder of a view's position, size and centre in the parent's pixel coordinates.
     */
    public class ViewCenterPoint {
        float x;
        float y;
        int width;
        int height;
        int centerX;
        int centerY;
    }

    /**
     * onFinish is called when the layer has closed, animated or not; onEnterAdView is called
     * before the ad link opens.
     */
    public interface onFinishListener {
        void onFinish();
        void onEnterAdView();
    }
}
