/*
 * Shows the payment result screen. A PayLoadingView spinner is told, after an 800 ms delay, to
 * finish as either success or failure. On success a status text replaces the bottom area. On
 * failure nothing changes until PayLoadingView reports payLoadFailed; then a message, a method
 * line and one or two buttons are filled from a string array, the spinner slides via
 * translateView, and the error block fades in. All delayed work is posted on the single handler
 * field, and the failure paths clear every pending post on it once the failed view is built.
 */
package ctrip.android.pay.view.sdk.quickpay;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.utils.ResoucesUtils;
import ctrip.android.pay.R;
import ctrip.base.component.dialog.CtripDialogHandleEvent;

/**
 * ================================================
 * <p/>
 * 类的说明：支付操作处理过程的loading圈以及结果判定
 * <p/>
 * <p/>
 * ================================================
 */
public class PayHandleProcessView extends RelativeLayout {
    private static final String TAG = PayHandleProcessView.class.getName();
    private LinearLayout bottomButtons;
    private PayLoadingView payLoadingView;
    private TextView tvPayState;
    private TextView tvMainContent;
    private TextView tvMainMethod;
    private RelativeLayout errorInfoPackage, contentBottom;
    private View singleHorizontalLine, doubleHorizontalLine;
    private TextView tvSingleBtn, tvLeftBtn, tvRightBtn;
    private RelativeLayout contentRelativeLayout;
    /**
     * These are compared against contentList.length: a 3-element array gives the one-button layout
     * and a 4-element array gives the two-button layout.
     */
    private final int SINGLE_BUTTON = 3, DOUBLE_BUTTON = 4;
    /**
     * These match PayLoadingView's SUCCESS and FAILED values, so they are passed straight into
     * loadingComplete.
     */
    private final int SUCCESS = 1, FAILED = 2;
    /**
     * Created with the no-argument constructor, so it posts to the Looper of the thread that
     * builds this view.
     */
    private Handler handler = new Handler();   // 处理操作过程中的支付结果


    public PayHandleProcessView(Context context) {
        super(context);
        initPayHandleProcessView(context);
    }

    public PayHandleProcessView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPayHandleProcessView(context);
    }

    public PayHandleProcessView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPayHandleProcessView(context);
    }

    /**
     * Tags the new view with the class name so a parent can find it again with findViewWithTag.
     */
    public static PayHandleProcessView newInstance(Context context) {
        PayHandleProcessView fragment = new PayHandleProcessView(context);
        fragment.setTag(TAG);
        return fragment;
    }

    /**
     * The 800 ms delay gives the spinner time to run before the result is shown; the listener is
     * handed to PayLoadingView, which calls payLoadSuccess 150 ms after its arc closes.
     */
    public void showPaySuccess(final OnPayLoadingListener onPayLoadingListener) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The status text and bottom-area changes below happen at once, while the arc is
                // still closing.
                payLoadingView.loadingComplete(onPayLoadingListener, SUCCESS);
                tvPayState.setText(getContext().getString(R.string.pay_quick_pay_done));
                tvPayState.setVisibility(VISIBLE);
                contentBottom.setVisibility(GONE);
                // Drops any still-queued post of this same runnable instance; other posts on
                // handler are left alone.
                handler.removeCallbacks(this);
            }
        }, 800);
    }

    /**
     * Expects {message, method, button} for one button. If the array has only 2 entries, or is
     * null, the spinner still turns to the failed state but no text or buttons are set.
     */
    public void showPayFiled(final Context context, final String[] contentList, final CtripDialogHandleEvent singleCallback) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                payLoadingView.loadingComplete(new OnPayLoadingListener() {
                    @Override
                    public void payLoadSuccess() {

                    }

                    @Override
                    public void payLoadFailed() {
                        // With 3 entries the one-button layout is used. With exactly 4, the
                        // two-button layout is used and the right button gets a null callback, so
                        // tapping it does nothing.
                        if (contentList != null && contentList.length > 2) {
                            initPayFailedView(context, contentList, singleCallback, null);
                        }
                        // Clears every pending runnable and message on the shared handler,
                        // including a showPaySuccess still waiting its 800 ms.
                        handler.removeCallbacksAndMessages(null);
                    }
                }, FAILED);
            }
        }, 800);
    }

    /**
     * Two-button variant. It expects {message, method, leftText, rightText} and needs at least 4
     * entries, because initPayFailedView reads index 3 for the right button.
     */
    public void showPayFiled(final Context context, final String[] contentList, final CtripDialogHandleEvent leftCallback, final CtripDialogHandleEvent rightCallback) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                payLoadingView.loadingComplete(new OnPayLoadingListener() {
                    @Override
                    public void payLoadSuccess() {

                    }

                    @Override
                    public void payLoadFailed() {
                        // An array longer than 4 passes this check, but initPayFailedView then
                        // matches neither SINGLE_BUTTON nor DOUBLE_BUTTON: only the two texts are
                        // set and no button is configured.
                        if (contentList != null && contentList.length > 3) {
                            initPayFailedView(context, contentList, leftCallback, rightCallback);
                        }
                        handler.removeCallbacksAndMessages(null);
                    }
                }, FAILED);
            }
        }, 800);
    }

    /**
     * Runs from every constructor, so every field below is non-null before any show method can be
     * called.
     */
    private void initPayHandleProcessView(Context context) {
        // Passing this as the root attaches the inflated layout directly under this
        // RelativeLayout.
        View view = LayoutInflater.from(context).inflate(R.layout.pay_quick_handle_process_view, this);
        payLoadingView = (PayLoadingView) view.findViewById(R.id.quick_pay_loading_view);
        tvPayState = (TextView) view.findViewById(R.id.quick_pay_state_view);
        tvMainContent = (TextView) view.findViewById(R.id.quick_pay_main_view);
        tvMainMethod = (TextView) view.findViewById(R.id.quick_pay_method_view);
        errorInfoPackage = (RelativeLayout) view.findViewById(R.id.quick_pay_error_info_package);
        singleHorizontalLine = view.findViewById(R.id.quick_pay_single_horizontal_line);
        doubleHorizontalLine = view.findViewById(R.id.quick_pay_double_horizontal_line);
        tvSingleBtn = (TextView) view.findViewById(R.id.quick_pay_single_btn);
        tvLeftBtn = (TextView) view.findViewById(R.id.quick_pay_left_btn);
        tvRightBtn = (TextView) view.findViewById(R.id.quick_pay_right_btn);
        contentBottom = (RelativeLayout) view.findViewById(R.id.quick_pay_bottom_content);
        bottomButtons = (LinearLayout) view.findViewById(R.id.quick_pay_bottom_buttons);
        contentRelativeLayout = (RelativeLayout) view.findViewById(R.id.quick_pay_content);
        // Measuring with UNSPECIFIED specs fills in contentRelativeLayout's measured height now,
        // before any layout pass, so translateView can read it later.
        contentRelativeLayout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    /**
     * Callers guarantee contentList has at least 3 entries, so indexes 0 to 2 are safe; index 3 is
     * read only in the 4-entry branch.
     */
    private void initPayFailedView(Context context, final String[] contentList,
                                   final CtripDialogHandleEvent excuteCallbackOne,
                                   final CtripDialogHandleEvent excuteCallbackTwo) {
        tvPayState.setVisibility(GONE);
        contentBottom.setVisibility(VISIBLE);
        tvMainContent.setText(contentList[0]);
        tvMainMethod.setText(contentList[1]);
        // Only an exact length of 3 or 4 selects a button layout; any other length skips both
        // branches.
        if (contentList.length == SINGLE_BUTTON) {
            singleHorizontalLine.setVisibility(VISIBLE);
            doubleHorizontalLine.setVisibility(GONE);
            tvSingleBtn.setVisibility(VISIBLE);
            bottomButtons.setVisibility(GONE);
            singleHorizontalLine.setAnimation(AnimationUtils.loadAnimation(context, R.anim.pay_quick_pay_alpha_in));
            tvSingleBtn.setAnimation(AnimationUtils.loadAnimation(context, R.anim.pay_quick_pay_alpha_in));
            tvSingleBtn.setText(contentList[2]);
            tvSingleBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (excuteCallbackOne != null) {
                        excuteCallbackOne.callBack();
                    }
                }
            });
        } else if (contentList.length == DOUBLE_BUTTON) {
            // In the two-button case the single-button views are hidden and the LinearLayout
            // holding the left and right buttons is shown.
            singleHorizontalLine.setVisibility(GONE);
            doubleHorizontalLine.setVisibility(VISIBLE);
            tvSingleBtn.setVisibility(GONE);
            bottomButtons.setVisibility(VISIBLE);
            doubleHorizontalLine.setAnimation(AnimationUtils.loadAnimation(context, R.anim.pay_quick_pay_alpha_in));
            bottomButtons.setAnimation(AnimationUtils.loadAnimation(context, R.anim.pay_quick_pay_alpha_in));
            tvLeftBtn.setText(contentList[2]);
            tvLeftBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (excuteCallbackOne != null) {
                        excuteCallbackOne.callBack();
                    }
                }
            });
            tvRightBtn.setText(contentList[3]);
            tvRightBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (excuteCallbackTwo != null) {
                        excuteCallbackTwo.callBack();
                    }
                }
            });
        }
        // The spinner slides while the error block fades in, and both start in the same frame.
        translateView(payLoadingView, context);
        errorInfoPackage.setAnimation(AnimationUtils.loadAnimation(context, R.anim.pay_quick_pay_bottom_alpha_in));
    }

    /**
     * Moves the given view vertically over 500 ms; the target offset depends on the content height
     * measured in initPayHandleProcessView.
     */
    private void translateView(View view, Context context) {
        // Target offset is the content's measured height minus 280dp. Example: 900px measured at
        // density 3 (280dp = 840px) moves the view down 60px; content shorter than 280dp gives a
        // negative offset, so the view moves up.
        ObjectAnimator translation = ObjectAnimator.ofFloat(view, "translationY", 0, contentRelativeLayout.getMeasuredHeight() - ResoucesUtils.getPixelFromDip(context, 280));
        translation.setDuration(500);
        translation.start();
    }
}
