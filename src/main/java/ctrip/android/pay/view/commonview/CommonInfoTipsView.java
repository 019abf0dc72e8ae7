/*
 * Shows an image above a centred title, taken from XML attributes or set later through
 * setViewData. Both values are kept in fields and copied into the child ImageView and TextView
 * only in onDraw. A new value therefore appears on the draw that invalidate requests. The string
 * codes in ErrorType map to fixed drawables, while the int overload accepts any drawable resource.
 */
package ctrip.android.pay.view.commonview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.pay.R;
import ctrip.business.util.DeviceInfoUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CommonInfoTipsView extends LinearLayout {

    private Context mContext;
    private String mTitle;

    private ImageView mImageView;
    private TextView mTitleView;

    /**
     * Drawable resource id to show; 0 means none and leaves the ImageView untouched.
     */
    private int mImage;


    public CommonInfoTipsView(Context context) {
        this(context, null);

    }

    public CommonInfoTipsView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonInfoTipsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;

        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setBackgroundColor(getResources().getColor(R.color.transparent));

        initView();

        // Attributes are read after the child views exist, but they are only stored here and reach
        // the views in onDraw.
        initAttributes(attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Runs on every draw and resets the same text and image each time; an empty title or a
        // zero image leaves the views as they are.
        if (!TextUtils.isEmpty(mTitle)) {
            setTitle(mTitle);
        }

        if (mImage != 0) {
            setImage(mImage);
        }
    }

    private void initAttributes(@Nullable AttributeSet attrs) {
        // With null attrs the typed array holds no values, so the title is null, the image is 0,
        // and both views stay empty until setViewData.
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.CommonInfoTipsView);
        mTitle = typedArray.getString(R.styleable.CommonInfoTipsView_commonTipTitle);
        // The image is read as a resource reference, so the attribute holds a drawable reference.
        mImage = typedArray.getResourceId(R.styleable.CommonInfoTipsView_commonTipSvg, 0);
        typedArray.recycle();
    }

    private void initView() {
        mImageView = new ImageView(mContext);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(mImageView, layoutParams);

        mTitleView = new TextView(mContext);
        mTitleView.setTextAppearance(mContext, R.style.pay_18_222222);
        mTitleView.setGravity(Gravity.CENTER_HORIZONTAL);
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Puts a 25dp gap between the image and the title.
        layoutParams.topMargin = DeviceInfoUtil.getPixelFromDip(25);
        addView(mTitleView, layoutParams);
    }

    public static class ErrorType {
        /**
         * 出错次数超过五次
         */
        public static final String errorFailedFive = "0";
        /**
         * 订单已被支付
         */
        public static final String errorFailedPay = "1";
        /**
         * 不支持的支付类型
         */
        public static final String errorNonePayType = "2";
        /**
         * 订单重复支付
         */
        public static final String errorRepeatPay = "3";

        @Retention(RetentionPolicy.SOURCE)
        public @interface Enum {
        }
    }

    /**
     * 用于设置
     */
    public void setViewData(String message, @ErrorType.Enum String errorType) {
        // A code outside the four constants matches no case and changes nothing; a null code
        // throws NullPointerException, as any switch on a String does.
        switch (errorType) {
            case ErrorType.errorFailedFive:
                setViewData(message, R.drawable.pay_error_failed_five);
                break;
            case ErrorType.errorFailedPay:
                setViewData(message, R.drawable.pay_error_failed_pay);
                break;
            case ErrorType.errorNonePayType:
                setViewData(message, R.drawable.pay_error_none_type);
                break;
            case ErrorType.errorRepeatPay:
                setViewData(message, R.drawable.pay_error_repeat_pay);
                break;
        }
    }

    /**
     * 用于自定义
     */
    public void setViewData(String message, @DrawableRes int messageSVG) {
        // Only stores the values; invalidate schedules a draw, and onDraw then applies them.
        mTitle = message;
        mImage = messageSVG;
        invalidate();
    }

    private void setTitle(String message) {
        mTitleView.setText(message);
    }

    private void setImage(@DrawableRes int image) {
        mImageView.setImageResource(image);
    }
}
