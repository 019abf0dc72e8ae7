/*
 * Shows a screen that offers to register or bind an account for a third-party login whose mobile
 * number comes from OtherThirdAccountCacheBean. onCreate clears the third-login success flag,
 * inflates the layout, wires the two buttons and fills the title, masked number and info text.
 * Part of the info text is made clickable. Tapping it inflates a detail view, and a customer
 * dialog then fetches that view back through getCustomerView by its tag. The register and bind
 * buttons each start a separate activity with the number. onResume closes this screen once the
 * success flag has been set, such as after one of those activities finishes the login.
 */
package ctrip.android.login.view.thirdlogin.binder;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.bus.Bus;
import ctrip.android.login.R;
import ctrip.android.login.businessBean.cachebean.OtherThirdAccountCacheBean;
import ctrip.base.component.dialog.CtripCustomerFragmentCallBack;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.SensitiveUtil;
import ctrip.foundation.util.StringUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WOPlusBindActivity extends CtripBaseActivity implements CtripHandleDialogFragmentEvent, CtripCustomerFragmentCallBack {

    private final String TAG_DETAIL_VIEW="TAG_DETAIL_VIEW";


    private SharedPreferences mSharedPreferences;
    private CtripTitleView mTitleTv;
    private TextView mNickNameTitle;
    private TextView mWoBindInfo;
    private Button mRegBtn;
    private Button mBindBtn;

    private String mOpenId;

    private View detailWebView=null;


    /**
     * Handler() with no looper binds to the thread that builds the activity, so messages run on
     * that thread. Each message first removes the "login_tag" fragment. A non-null msg.obj is
     * stored as text under "weixin_nick_name" in default preferences, even when it is empty.
     * Non-empty text fills the title; empty text shows a toast and closes the activity. A null obj
     * only shows the toast, and the screen stays open.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CtripFragmentExchangeController.removeFragment(getSupportFragmentManager(), "login_tag");
            if (msg.obj != null) {
                LogUtil.d("tag", "nickName:" + msg.obj.toString());
                mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(WOPlusBindActivity.this);
                mSharedPreferences.edit().putString("weixin_nick_name", msg.obj.toString()).apply();
                if (!TextUtils.isEmpty(msg.obj.toString())) {
                    mNickNameTitle.setText(String.format(getString(R.string.nick_name_titel), msg.obj.toString()));
                } else {
                    CommonUtil.showToast(getString(R.string.net_load_error));
                    finish();
                }
            } else {
                CommonUtil.showToast(getString(R.string.net_load_error));
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resets the shared flag so that a success left over from an earlier flow does not make
        // onResume close this screen at once.
        CtripLoginManager.setThirdLoginSuccess(false);
        setContentView(R.layout.common_wo_account_bind);
        bindView();
        // bindView must run before initial, because the init methods write into the views it looks
        // up.
        initial();
    }

    private void bindView() {
        mTitleTv = (CtripTitleView) findViewById(R.id.login_title_view);
        mNickNameTitle = (TextView) findViewById(R.id.nickNameTitle);
        mWoBindInfo = (TextView) findViewById(R.id.wo_bind_info);
        mRegBtn = (Button) findViewById(R.id.btn_wo_reg);
        mBindBtn = (Button) findViewById(R.id.btn_wo_bind);
        mRegBtn.setOnClickListener(mOnClickListener);
        mBindBtn.setOnClickListener(mOnClickListener);
    }

    /**
     * Both branches put the same cached third-party mobile number under the "bindMobile" extra.
     * Ids other than the two buttons are ignored.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_wo_reg) {
                Intent registerIntent = new Intent(WOPlusBindActivity.this, WOPlusRegistBindActivity.class);
                registerIntent.putExtra("bindMobile", OtherThirdAccountCacheBean.getInstance().trdPartyMobileNum);
                startActivity(registerIntent);
            } else if (id == R.id.btn_wo_bind) {
                Intent accountIntent = new Intent(WOPlusBindActivity.this, WOPlusAccountBindActivity.class);
                accountIntent.putExtra("bindMobile", OtherThirdAccountCacheBean.getInstance().trdPartyMobileNum);
                startActivity(accountIntent);
            }
        }
    };

    private void initial() {
        initTitle();
        initNickNameTv();
        initWoBindInfoTv();
    }

    private void initTitle() {
        // The title resource is a format string, and its single placeholder is filled with the
        // literal "1".
        mTitleTv.setTitleText(String.format(getResources().getString(R.string.wo_title_account_bind), "1"));
    }

    private void initNickNameTv() {
        // The cached mobile number is passed through SensitiveUtil.sensitize before it is
        // formatted into the label.
        mNickNameTitle.setText(String.format(getResources().getString(R.string.wo_nickname_title), SensitiveUtil.sensitize(OtherThirdAccountCacheBean.getInstance().trdPartyMobileNum)));
    }

    private void initWoBindInfoTv() {
        // The text is split across two resources: the full text, and a regular expression that
        // selects the part to make clickable.
        String totalContent = getResources().getString(R.string.wo_account_bind_info);
        String regular = getResources().getString(R.string.wo_account_bind_info_cs);
        Pattern pattern = Pattern.compile(regular);
        mWoBindInfo.setText(totalContent);
        // The SpannableString is built from the text the TextView holds after setText, and it is
        // then handed back to the same view with spans added.
        SpannableString sp = new SpannableString(mWoBindInfo.getText());
        setKeyworkClickable(mWoBindInfo, sp, pattern, (new TextViewClickSpan(new OnTextviewClickListener() {
            @Override
            public void clickTextView() {
                // A new detail view is inflated on every tap, so each dialog gets a fresh view in
                // detailWebView.
                LayoutInflater inflater= LayoutInflater.from(WOPlusBindActivity.this);
                detailWebView=inflater.inflate(R.layout.common_wo_plus_detail_view,null);
                // The FrameLayout params are set here so that the cast just below succeeds. Their
                // margins are then set to 20dip on each side, converted to pixels for the screen
                // density.
                detailWebView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                int mMargin=DeviceInfoUtil.getPixelFromDip(getResources().getDisplayMetrics(),20);
                FrameLayout.LayoutParams frameLayoutLP=(FrameLayout.LayoutParams)detailWebView.getLayoutParams();
                frameLayoutLP.leftMargin=mMargin;
                frameLayoutLP.rightMargin=mMargin;
                ImageView closeView=(ImageView)detailWebView.findViewById(R.id.wo_detail_close);
                closeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closing removes the dialog fragment by the same TAG_DETAIL_VIEW tag it
                        // was shown under.
                        CtripFragmentExchangeController.removeFragment(getSupportFragmentManager(), TAG_DETAIL_VIEW);
                    }
                });

                CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.CUSTOMER, TAG_DETAIL_VIEW)
                        .setHasTitle(false);

                CtripDialogExchangeModel ctripDialogExchangeModel = builder.creat();

                // detailWebView is assigned before this call, so getCustomerView can return it
                // when asked for TAG_DETAIL_VIEW.
                CtripDialogManager.showDialogFragment(getSupportFragmentManager(), ctripDialogExchangeModel, null, WOPlusBindActivity.this);

            }

            @Override
            public void setStyle(TextPaint ds) {
                // The link is drawn in a fixed color without an underline, in place of the default
                // link style.
                ds.setColor(Color.parseColor("#099FDE"));
                ds.setUnderlineText(false);
            }
        })));

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is checked on every resume, including a return from the register or bind
        // activity.
        if(CtripLoginManager.isThirdLoginSuccess()){
            LogUtil.d("tag","ToAccountBindActivity finished on Resume");
            finish();
        }
    }

    @Override
    public void onPositiveBtnClick(String mTag) {
        // Only the "net_notavailable" tag acts. Its value from the "call/getChannelNumber" bus
        // call is passed as an argument to "call/goCall".
        if ("net_notavailable".equals(mTag)) {
            Bus.callData(this, "call/goCall", this, Bus.callData(FoundationContextHolder.context, "call/getChannelNumber"), null, null);
        }
    }

    @Override
    public void onNegtiveBtnClick(String mTag) {

    }

    @Override
    public View getCustomerView(String mTag) {
        // Returns the view only for TAG_DETAIL_VIEW and only after a tap has inflated it. In every
        // other case it returns null.
        if(!StringUtil.emptyOrNull(mTag)&&TAG_DETAIL_VIEW.equals(mTag)){
            if(detailWebView!=null) return detailWebView;
        }
        return null;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 设置点击文字item
     *
     * @param textView
     * @param sp
     * @param pattern
     */
    private void setKeyworkClickable(TextView textView, SpannableString sp, Pattern pattern, ClickableSpan clickableSpan) {
        // Every match of the pattern gets the span. Empty matches are skipped, which can happen
        // when the regex allows a zero-length match.
        Matcher matcher = pattern.matcher(sp.toString());
        while (matcher.find()) {
            String key = matcher.group();
            if ("".equals(key)) continue;
            // The start comes from indexOf on the matched text, not from matcher.start(). A
            // repeated piece of text therefore always resolves to its first occurrence; for
            // example, two matches of "abc" both give start 5 if "abc" first appears at index 5.
            int start = sp.toString().indexOf(key);
            int end = start + key.length();
            setClickTextView(textView, sp, start, end, clickableSpan);
        }
    }

    /**
     * The same ClickableSpan object is passed for every match. A Spannable keeps one range per
     * span object, so a later setSpan moves that span to the newer range. The text and
     * LinkMovementMethod are set again on every call, and the movement method is what lets taps
     * reach the span.
     */
    private void setClickTextView(TextView textView, SpannableString sp, int start, int end, ClickableSpan clickableSpan) {
        sp.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(sp);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Forwards both the click and the draw-state styling to one listener. When the listener is
     * null, the span neither reacts nor changes its look.
     */
    public class TextViewClickSpan extends ClickableSpan {
        private OnTextviewClickListener mListener;

        public TextViewClickSpan(OnTextviewClickListener listener) {
            this.mListener = listener;
        }

        @Override
        public void onClick(View widget) {
            if (mListener != null) {
                mListener.clickTextView();
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            if (mListener != null) {
                mListener.setStyle(ds);
            }
        }

    }


    public interface OnTextviewClickListener {
        void clickTextView();

        void setStyle(TextPaint ts);
    }

}
