/*
 * Shows an enlarged, animated copy of a code image as a full-screen overlay on top of the
 * activity's content view, and animates it back when dismissed. show() attaches the overlay if
 * needed, measures the source ImageView once per source, stores the pivot, scale and translation
 * values, and then runs a 400 ms rotate/scale/translate set together with a background colour
 * fade. dismiss() plays the same values in reverse, and refresh() redraws the enlarged image while
 * the showing flag is set. show() must run before dismiss() or refresh(), because both use the
 * ImageView and values that show() creates.
 */
package ctrip.android.pay.view.qrcode;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import ctrip.android.pay.view.PayConstant;

import java.util.concurrent.atomic.AtomicBoolean;

public class QRCodeFullView extends FrameLayout implements View.OnClickListener {

    /**
     * Showing flag: show() sets it to true, and isShowing() and refresh() read it.
     */
    public AtomicBoolean mAtomicBoolean ;
    /**
     * Source view whose measurements the stored animation values belong to; a different source
     * makes show() measure again.
     */
    public ImageView mInImageView = null;
    /**
     * Enlarged copy created by show(); dismiss() and refresh() expect it to exist.
     */
    public ImageView mCurrentImageView = null;
    private float mRotationValue = 0f;
    private String mShowType = "";

    /**
     * Pivot point (half the image size), kept so dismiss() rotates and scales around the same
     * centre as show().
     */
    private float  mInQRcodeViewWidthHalf = 0f;
    private float  mInQRcodeViewHeightHalf = 0f;
    private float mTranslationYValueEnd = 0f;
    /**
     * Single scale factor used for both the X and Y axes, in both directions.
     */
    private float mScaleYValueEnd = 0f;

    public QRCodeFullView(Context context) {
        this(context , null);
    }
    public QRCodeFullView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A click on the overlay itself goes to onClick(), which dismisses it.
        setOnClickListener(this);
        mAtomicBoolean = new AtomicBoolean(false);
    }

    @Override
    public void onClick(View view) {
        if (view == this) {
            dismiss(true);
        }
    }

    /**
     * The 400 ms duration matches the AnimatorSets, so the colour fade ends together with the
     * image movement; each frame goes to FullViewAnimatorUpdateListener.
     */
    private void startARGBAnimator(int fromColor , int toColor) {
        ValueAnimator argbAnimator = ValueAnimator.ofObject(new ArgbEvaluator(),fromColor,toColor);
        argbAnimator.setDuration(400L);
        argbAnimator.addUpdateListener(new FullViewAnimatorUpdateListener(this));
        argbAnimator.start();
    }

    /**
     * Clears the key listener first, so no key press can reach the overlay while it closes.
     */
    public void dismiss(boolean isAnimat) {
        this.setOnKeyListener(null);
        FullViewDismissAnimatorListener listenerAdapter = new FullViewDismissAnimatorListener(this);
        if (isAnimat) {
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(400L);
            // The animators run from the stored end values back to 0 or 1, which reverses exactly
            // what show() applied.
            mCurrentImageView.setPivotX(mInQRcodeViewWidthHalf);
            mCurrentImageView.setPivotY(mInQRcodeViewHeightHalf);
            ObjectAnimator rotation = ObjectAnimator.ofFloat(mCurrentImageView, "rotation", mRotationValue, 0);
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(mCurrentImageView , "scaleX" , mScaleYValueEnd , 1);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(mCurrentImageView , "scaleY" , mScaleYValueEnd , 1);
            ObjectAnimator translationY = ObjectAnimator.ofFloat(mCurrentImageView , "translationY" , mTranslationYValueEnd , 0);
            animatorSet.play(rotation).with(scaleX).with(scaleY).with(translationY);
            animatorSet.addListener(listenerAdapter);
            animatorSet.start();
            // Colour 0 is fully transparent ARGB, so this fades from white to clear.
            startARGBAnimator(Color.WHITE,0);
        }else {
            // Without animation, the dismiss listener's end callback is called right away with
            // null, so the same end handling runs at once.
            listenerAdapter.onAnimationEnd(null);
        }
    }

    public boolean isShowing() {
        return mAtomicBoolean.get();
    }

    public void refresh(String qrCode) {
        // Does nothing when the overlay is not showing or the code is empty.
        if (mAtomicBoolean.get()){
            if (!TextUtils.isEmpty(qrCode)) {
                Bitmap qrcodeBitmap ;
                // The show type chooses the bitmap shape: a CODE_128 barcode with its own size
                // constants, or otherwise a square QR image.
                if ("BarcodeFormat.CODE_128".equals(mShowType)) {
                    qrcodeBitmap = QRCodeImageUtil.createQRCode128Image(qrCode, PayConstant.CODE_128_TEXT_SIZE
                            , PayConstant.CODE_128_WIDTH, PayConstant.CODE_128_HEIGHT, PayConstant.CODE_128_IMG_HEIGHT);
                }else {
                    qrcodeBitmap = QRCodeImageUtil.createQRCodeImage(qrCode, PayConstant.QR_CODE_SIZE, PayConstant.QR_CODE_SIZE);
                }
                mCurrentImageView.setImageDrawable(new BitmapDrawable(qrcodeBitmap));
                invalidate();
            }
        }
    }

    /**
     * Steps: mark as showing, attach to android.R.id.content at full size, measure the source if
     * needed, copy its drawable, then animate and take focus.
     */
    public void show(ImageView inImageView , float rotationValue , String showType) {
        mAtomicBoolean.set(true);
        mShowType = showType;
        mRotationValue = rotationValue;
        if (getParent() == null) {
            ((FrameLayout) ((Activity) inImageView.getContext()).getWindow().getDecorView().findViewById(android.R.id.content)).addView(this, new FrameLayout.LayoutParams(-1, -1));
        }
        //---------------define variable-------------------------
        int statusBarHeight = 0;
        float centerWindowPointY = 0;
        //-------------------end---------------------------------

        if (mCurrentImageView == null || mInImageView != inImageView){

            int[] arrayOfInt = new int[2];
            //此时组件qrCodeImageView相对于整个Android界面frame的view的位置
            inImageView.getLocationInWindow(arrayOfInt);
            // Padding is added so that the overlay lines up with the drawable area and not the
            // view's outer edge.
            final int x = arrayOfInt[0] + inImageView.getPaddingLeft();
            int y = arrayOfInt[1] + inImageView.getPaddingTop();
            statusBarHeight = QRPayUtil.getStatusBarHeight(inImageView.getContext());
            new StringBuilder("get source view location at ").append(x).append("x").append(y);
            View localView = ((Activity) inImageView.getContext()).getWindow().getDecorView().findViewById(android.R.id.content);
            //获取组件qrCodeImageView相对于R.id.content对应的view的位置
            localView.getLocationInWindow(arrayOfInt);
            // Window coordinates minus the content view's origin give a position relative to the
            // overlay's parent, which is used as the margins below.
            final int relativeX = x - arrayOfInt[0];
            final int relativeY = y - arrayOfInt[1];
            new StringBuilder("get source view's relative location at ").append(relativeX).append("x").append(relativeY);

            //----------------------------set zoom value------------------------------------------
            int imageWidth = inImageView.getWidth() - inImageView.getPaddingLeft() - inImageView.getPaddingRight();
            int imageHeight = inImageView.getHeight() - inImageView.getPaddingTop() - inImageView.getPaddingBottom();
            // A source that has not been laid out yet reports a size of 0, so the content view's
            // measured size is used instead.
            if (imageWidth <= 0 || imageHeight <= 0){
                imageWidth = localView.getMeasuredWidth();
                imageHeight = localView.getMeasuredHeight();
            }

            mInQRcodeViewWidthHalf = imageWidth/2;
            mInQRcodeViewHeightHalf = imageHeight/2;
            // Vertical centre of the source image, relative to the content view.
            centerWindowPointY = relativeY + imageHeight/2;
            //--------------------------------end-------------------------------------------------

            new StringBuilder("x ").append(relativeX).append(" y ").append(relativeY).append(" width ").append(imageWidth).append(" height ").append(imageHeight);
            FrameLayout.LayoutParams layoutparams = new FrameLayout.LayoutParams(imageWidth, imageHeight);
            layoutparams.leftMargin = relativeX;
            layoutparams.topMargin = relativeY;

            mCurrentImageView  = new ImageView(inImageView.getContext());
            addView(mCurrentImageView , layoutparams);

            float contentRatio = imageWidth/imageHeight;
            // 48dp margin around the enlarged code
            int margin = Math.round(TypedValue.applyDimension(1, 48.0F
                    , inImageView.getContext().getResources().getDisplayMetrics()));
            // The target width comes from the content height and the target height is capped by
            // the content width, so the two are swapped against the screen axes.
            int targetWidth = localView.getHeight() - margin * 2;
            float targetHeight = Math.min(targetWidth/contentRatio, localView.getWidth() - margin * 2);

            new StringBuilder("_width ").append(targetWidth).append(" _height ").append(targetHeight);
            float screenCenterY = (localView.getHeight() + statusBarHeight)/2;

            //缩放值
            mScaleYValueEnd = Math.min((float) targetWidth / imageWidth, targetHeight / imageHeight);
            //进行Y轴的移动值
            mTranslationYValueEnd = screenCenterY - centerWindowPointY;

            mInImageView = inImageView;
        }
        // The drawable is shared with the source, so the copy shows the same image without
        // creating a new bitmap.
        mCurrentImageView.setImageDrawable(inImageView.getDrawable());

        //----------------------------初始化满屏动画------------------------------
        inImageView.setVisibility(View.INVISIBLE);
        mCurrentImageView.setVisibility(VISIBLE);
        this.setVisibility(VISIBLE);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(400L);
        mCurrentImageView.setPivotX(mInQRcodeViewWidthHalf);
        mCurrentImageView.setPivotY(mInQRcodeViewHeightHalf);
        ObjectAnimator rotation = ObjectAnimator.ofFloat(mCurrentImageView, "rotation", 0, mRotationValue);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(mCurrentImageView , "scaleX" , 1 , mScaleYValueEnd);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(mCurrentImageView , "scaleY" , 1 , mScaleYValueEnd);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(mCurrentImageView , "translationY" , 0 , mTranslationYValueEnd);

        animatorSet.play(rotation).with(scaleX).with(scaleY).with(translationY);
        animatorSet.addListener(new ViewAnimatorListenerAdapter(this));
        // Colour 0 (transparent) to white, the reverse of dismiss().
        startARGBAnimator(0, Color.WHITE);
        animatorSet.start();

        // Focus is needed so that key events reach FullViewOnKeyListener while the overlay is
        // open.
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        this.setOnKeyListener(new FullViewOnKeyListener(this));
    }
}
