/*
 * Fragment shown when no payment method is available. It renders a styled message around the order
 * description, a title bar whose right button places a phone call, a back-to-home button, and a
 * payment-notice banner fetched from the server. The view model comes from newInstance or, failing
 * that, from mExtraData in onCreateView, and initView needs it set first. The notice request's
 * success callback fills the banner and, after layout, decides whether the text is cut off; only
 * then does a tap open a full-text dialog via getCustomerView. Back presses leave the pay flow.
 */
package ctrip.android.pay.view;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.android.bus.Bus;
import ctrip.android.pay.R;
import ctrip.android.pay.view.component.IOnKeyBackEvent;
import ctrip.android.pay.view.sdk.base.CtripPayBaseActivity;
import ctrip.android.pay.view.viewmodel.NoPayWayViewModel;
import ctrip.base.component.CtripServiceFragment;
import ctrip.base.component.dialog.CtripCustomerFragmentCallBack;
import ctrip.business.sotp.CtripServerInterfaceNormal;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.FoundationContextHolder;

public class NoPayTypeFragment extends CtripServiceFragment
        implements IOnKeyBackEvent, CtripCustomerFragmentCallBack {
    public static final String FRAGMENT_TAG = "NoPayTypeFragment";
    /**
     * Tag put on the title's phone button.
     */
    private final static String TAG_TITLE_RIGHT_BUTTON_PHONE = "TAG_TITLE_RIGHT_BUTTON_PHONE";
    private TextView mNoPayTypeText = null;
    private TextView mNoPayTypeBackToHomeButton = null;
    private CtripTitleView mTitleView = null;
    private SVGImageView mPhoneButton = null;
    private NoPayWayViewModel mViewModel = null;
    private ViewGroup includePaymentNoticeViewGroup = null;
    private TextView tvPaymentNoticeContent = null;
    private ImageView ivPaymentNoticeArrow = null;
    /**
     * True when the notice text overflows its one-line view or contains a line break; it gates the
     * banner's tap-to-open dialog and starts false.
     */
    private boolean isShowPaymentNoticeDialog;

    public static NoPayTypeFragment newInstance(NoPayWayViewModel viewModel) {
        NoPayTypeFragment noPayTypeFragment = new NoPayTypeFragment();
        // Set directly on the field; initViewModel rebuilds it from mExtraData only when this is
        // null.
        noPayTypeFragment.mViewModel = viewModel;
        return noPayTypeFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        View virtualOrderView = inflater.inflate(R.layout.no_pay_type_layout, null);
        // Must run before initView, which reads mViewModel for the title, the cover text and the
        // notice request.
        initViewModel();
        initView(virtualOrderView);
        return virtualOrderView;
    }

    private void initViewModel(){
        // Fallback when no model was passed in: the four fields are read from mExtraData by key.
        // Without extras, mViewModel stays null and the model-dependent steps in initView are
        // skipped.
        if (mViewModel == null && mExtraData != null) {
            mViewModel = new NoPayWayViewModel();
            mViewModel.requestId = mExtraData.getString("REQUEST_ID");
            mViewModel.buzTypeEnum = mExtraData.getInt("BUZ_TYPE");
            mViewModel.orderId = mExtraData.getLong("ORDER_ID");
            mViewModel.orderDesc = mExtraData.getString("ORDER_DESC");
        }
    }

    private void initView(View virtualOrderView) {
        mTitleView = (CtripTitleView)virtualOrderView.findViewById(R.id.creditcard_title);
        // The phone button is built in code and handed to the title view; its layout params are
        // read after setTitleBtnView attaches it.
        mPhoneButton = new SVGImageView(getContext());
        mTitleView.setTitleBtnView(mPhoneButton, 23, 22);
        mPhoneButton.setSvgPaintColor(getResources().getColor(android.R.color.white));
        mPhoneButton.setSvgSrc(R.raw.pay_icon_ico_phone, getContext());
        mPhoneButton.setTag(TAG_TITLE_RIGHT_BUTTON_PHONE);
        RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams)mPhoneButton.getLayoutParams();
        // 15dp is converted to pixels with the display metrics.
        lp1.rightMargin = DeviceInfoUtil.getPixelFromDip(getContext().getResources().getDisplayMetrics(), 15);
        mTitleView.setOnTitleClickListener(new CtripTitleView.SimpleTitleClickListener() {
            @Override
            public void onLogoClick(View v) {
                if (mViewModel != null) {
                    // Logs the back tap with order id and buz type turned into strings, e.g.
                    // orderId 123 becomes "123".
                    PayUtil.logCode("c_pay_payway_back",""+ mViewModel.orderId, mViewModel.requestId,""+mViewModel.buzTypeEnum);
                }
            }

            @Override
            public void onButtonClick(View v) {
                // The right title button asks the Bus for a channel number, then routes a
                // call/goCall request with it.
                Bus.callData((CtripBaseActivity) getActivity(),"call/goCall", (CtripBaseActivity) getActivity(), (String) Bus.callData(FoundationContextHolder.context,"call/getChannelNumber"),null, null);
            }
        });

        // The guarantee title is used only for hotel business types whose model has isGurantee
        // set.
        if (mViewModel != null && PayUtil.isBU_Hotel(mViewModel.buzTypeEnum) && mViewModel.isGurantee) {
            mTitleView.setTitleText(R.string.guarantee_type);
        }

        mNoPayTypeText = (TextView)virtualOrderView.findViewById(R.id.no_pay_type_cover_text);
        if (mViewModel != null) {
            setNoPayTypeCoverTextStyle(mViewModel.orderDesc);
        }

        mNoPayTypeBackToHomeButton = (TextView)virtualOrderView.findViewById(R.id.no_pay_type_cover_back_to_home);
        mNoPayTypeBackToHomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the user record before going home; any other activity type ignores the
                // tap.
                if (getActivity() != null && getActivity() instanceof CtripBaseActivity) {
                    ((CtripBaseActivity)getActivity()).saveUserRecord();
                    ((CtripBaseActivity)getActivity()).goHome(0);
                }
            }
        });

        includePaymentNoticeViewGroup = (ViewGroup) virtualOrderView.findViewById(R.id.includeNoTypePaymentNotice);
        tvPaymentNoticeContent = (TextView) includePaymentNoticeViewGroup.findViewById(R.id.tvPaymentNoticeContent);
        ivPaymentNoticeArrow = (ImageView) includePaymentNoticeViewGroup.findViewById(R.id.ivPaymentNoticeArrow);
        includePaymentNoticeViewGroup.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing until the notice layout check has found the text cut off.
                if (isShowPaymentNoticeDialog) {
                    PayTypeFragmentUtil.showCustomerDialogWithDiffTag(
                            TAG_CUSTOM_VIEW_PAYMENT_NOTICE,
                            getFragmentManager(),
                            NoPayTypeFragment.this,
                            getActivity());
                }
            }
        });
        // 获取支付提示
        if (mViewModel != null) {
            // The result arrives in mGetPaymentNoticeInterface.
            PayTypeFragmentUtil.sendGetPaymentNoticeInfo(this, mGetPaymentNoticeInterface, null, mViewModel, PAY_SESSION_GET_PAYMENT_NOTICE);
        }
    }


    /**
     * Builds one string from the prefix, the order description and the suffix, then styles it in
     * three ranges.
     */
    private void setNoPayTypeCoverTextStyle(String payTitle) {

        String strPre = getContext().getResources().getString(R.string.pay_no_pay_type_hit_1);
        String strContext = payTitle;
        String strLast = getContext().getResources().getString(R.string.pay_no_pay_type_hit_2);

        int firstKeyLen = strPre.length();
        // For a 5-char prefix, an 8-char description and a 3-char suffix, the bounds are 5, 13 and
        // 16, giving spans [0,5) grey, [5,13) black bold and [13,16) grey.
        int secondKeyLen = strPre.length() + strContext.length();
        int thirdKeyLen = strPre.length() + strContext.length() + strLast.length();

        SpannableStringBuilder styleText = new SpannableStringBuilder(strPre + strContext + strLast);

        try {
            // Spans are added only while attached to an activity; otherwise, or if span creation
            // throws, the text is still set, unstyled.
            if (getActivity() != null) {

                TextAppearanceSpan pre = new TextAppearanceSpan(getActivity(), R.style.text_14_666666);
                styleText.setSpan(pre, 0, firstKeyLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                TextAppearanceSpan title = new TextAppearanceSpan(getActivity(), R.style.text_14_000000);
                styleText.setSpan(title, firstKeyLen, secondKeyLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                StyleSpan bold = new StyleSpan(Typeface.BOLD);
                styleText.setSpan(bold, firstKeyLen, secondKeyLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                TextAppearanceSpan next = new TextAppearanceSpan(getActivity(), R.style.text_14_666666);
                styleText.setSpan(next, secondKeyLen, thirdKeyLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

        mNoPayTypeText.setText(styleText);
    }

    @Override
    public boolean consumeKeyBackEvent() {
        // Always consumes back and leaves the pay flow via goBack.
        goBack();
        return true;
    }

    @Override
    public void goBack() {
        // leavePay(0) runs only when the host is a CtripPayBaseActivity; other hosts get no
        // action.
        if (getActivity() instanceof CtripPayBaseActivity) {
            ((CtripPayBaseActivity) getActivity()).leavePay(0);
        }
    }


    private final static String TAG_CUSTOM_VIEW_PAYMENT_NOTICE = "TAG_CUSTOM_VIEW_PAYMENT_NOTICE";
    private static final String PAY_SESSION_GET_PAYMENT_NOTICE = "PAY_SESSION_GET_PAYMENT_NOTICE";


    // 获取支付提示
    private CtripServerInterfaceNormal mGetPaymentNoticeInterface = new CtripServerInterfaceNormal() {

        @Override
        public void bussinessSuccess(String token, ResponseModel response, boolean isGoback) {
            // An empty notice leaves the banner untouched.
            if (!TextUtils.isEmpty(mViewModel.paymentNotice)) {
                final boolean isContainN = mViewModel.paymentNotice.contains("\n");
                // Only the first line goes in the one-line view, so "A" + newline + "B" shows "A";
                // the full text stays in the model for the dialog.
                if (isContainN) {
                    tvPaymentNoticeContent.setText(mViewModel.paymentNotice.substring(0, mViewModel.paymentNotice.indexOf("\n")));
                } else {
                    tvPaymentNoticeContent.setText(mViewModel.paymentNotice);
                }
                tvPaymentNoticeContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Runs after the text is laid out, and on every layout pass, since the
                        // listener stays registered. The full notice is measured, not just the
                        // first line, so a notice wider than the view or one containing a newline
                        // enables the arrow and the dialog; e.g. 300px of text in a 250px view
                        // does.
                        double controlWidth = tvPaymentNoticeContent.getWidth();
                        double textWidth = tvPaymentNoticeContent.getPaint().measureText(mViewModel.paymentNotice);
                        if (textWidth > controlWidth || isContainN) {
                            isShowPaymentNoticeDialog = true;
                            ivPaymentNoticeArrow.setVisibility(View.VISIBLE);
                        } else {
                            isShowPaymentNoticeDialog = false;
                            ivPaymentNoticeArrow.setVisibility(View.INVISIBLE);
                        }
                    }
                });
                includePaymentNoticeViewGroup.setVisibility(View.VISIBLE);
                // The banner is made visible and dropped in from 0 to 26dp.
                PayTypeFragmentUtil.createNoticeDropAnim(includePaymentNoticeViewGroup, 0, DeviceInfoUtil.getPixelFromDip(26)).start();
            }
        }

        @Override
        public void bussinessFail(String token, ResponseModel response, boolean isGoback) {
            // On failure the banner stays as it was and taps open nothing.
            isShowPaymentNoticeDialog = false;
        }
    };

    @Override
    public View getCustomerView(String mTag) {
        View view = null;
        if (TAG_CUSTOM_VIEW_PAYMENT_NOTICE.equals(mTag)) {
            PayPaymentNoticeDialog dialog = new PayPaymentNoticeDialog(
                    getContext(),
                    getFragmentManager(),
                    TAG_CUSTOM_VIEW_PAYMENT_NOTICE);
            dialog.setTvPaymentNoticeContent(mViewModel.paymentNotice);
            view = dialog;
        }
        return view;
    }


}
