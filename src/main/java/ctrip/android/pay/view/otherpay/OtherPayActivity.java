/*
 * Hosts a web page for a third-party payment: it takes a URL from the launching Intent, loads it
 * uncached in a JavaScript-enabled web view, and waits for the web view client to report an
 * outcome. That outcome is handed back to the caller as the activity result, and the activity then
 * finishes. A chrome client drives a loading overlay from page progress, and the back key walks
 * web history before leaving. A network check at startup can raise a dialog whose positive button
 * places a call through the Bus.
 */
package ctrip.android.pay.view.otherpay;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.bus.Bus;
import ctrip.android.pay.R;
import ctrip.android.pay.view.CtripWebViewClient;
import ctrip.android.view.h5.view.CtripWebView;
import ctrip.base.component.CtripBaseApplication;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.base.ui.loadinglayout.CtripLoadingCallBackListener;
import ctrip.base.ui.loadinglayout.CtripLoadingLayout;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.NetworkStateUtil;

public class OtherPayActivity extends CtripBaseActivity implements CtripHandleDialogFragmentEvent {

    /**
     * Intent extra key whose string value onCreate passes straight to loadUrl.
     */
    public static String PAYMENT_INFO_XML = "PAYMENT_INFO_XML";
    public static final int GET_ALIPAY = 0x07;
    private CtripLoadingLayout ctripPartProcessLayout;
    private CtripWebViewClient ctripWebViewClient;
    private CtripWebView ctripWebView;
    private View view;
    /**
     * Keeps this empty default only when getIntent returns null; otherwise it holds whatever
     * getStringExtra returns, including null if the extra is absent.
     */
    private String resultUrl = "";

    /**
     * Invoked by CtripWebViewClient with the outcome. It stores the outcome as RESULT_OK extras,
     * stops the page so no further loading continues behind the closing screen, and finishes the
     * activity.
     */
    private CtripWebViewClient.ThreePayResultListener payResultListener = new CtripWebViewClient.ThreePayResultListener() {

        @Override
        public void onSendResult(String orderType, String payResult) {
            Intent mIntent = new Intent();
            // The first argument, named orderType, is stored under the trade_no key that the
            // caller reads.
            mIntent.putExtra("trade_no", orderType);
            mIntent.putExtra("result", payResult);
            setResult(RESULT_OK, mIntent);
            ctripWebView.stopLoading();
            finish();
        }

    };


    // 资源加载百分比监听器
    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Any progress below 100 keeps the overlay visible, and reaching 100 removes it, so
            // each new load shows the overlay again until it completes.
            if (newProgress != 100)
                ctripPartProcessLayout.showProcess();
            else
                ctripPartProcessLayout.removeProcess();
            super.onProgressChanged(view, newProgress);
        }
    };

    /**
     * Empty callbacks registered on the loading layout, so none of its business events change this
     * activity.
     */
    private CtripLoadingCallBackListener businessSuccessListener = new CtripLoadingCallBackListener() {
        @Override
        public void businessSuccess(String tag, ResponseModel responseModel, boolean isCache) {

        }

        @Override
        public void businessCancel(String tag, ResponseModel responseModel) {

        }

        @Override
        public void businessFail(String tag, ResponseModel responseModel, boolean isCache) {

        }
    };

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        Intent intent = this.getIntent();
        if (null != intent) {
            resultUrl = intent.getStringExtra(OtherPayActivity.PAYMENT_INFO_XML);
        }

        view = LayoutInflater.from(this).inflate(R.layout.pay_layout_other_acitvity, null);
        ctripPartProcessLayout = (CtripLoadingLayout) view.findViewById(R.id.other_pay_loading_content);
        ctripWebView = (CtripWebView) view.findViewById(R.id.other_pay_web);
        // setAllowContentAccess exists only from API 11, which matches the TargetApi annotation on
        // onCreate.
        if (Build.VERSION.SDK_INT >= 11) {
            ctripWebView.getSettings().setAllowContentAccess(true);
        }
        ctripWebView.getSettings().setJavaScriptEnabled(true);
        ctripWebView.getSettings().setDomStorageEnabled(true);
        // With wide viewport off, the page is laid out at the web view's own width.
        ctripWebView.getSettings().setUseWideViewPort(false);

        ctripPartProcessLayout.setCallBackListener(businessSuccessListener);

        ctripWebViewClient = new CtripWebViewClient();
        ctripWebViewClient.setPayResultListener(payResultListener);
        // Both clients are attached before loadUrl so the first load already reports progress and
        // payment results.
        ctripWebView.setWebViewClient(ctripWebViewClient);
        ctripWebView.setWebChromeClient(chromeClient);
        // LOAD_NO_CACHE makes every load fetch from the network instead of reusing stored copies.
        ctripWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        ctripWebView.loadUrl(resultUrl);
        setContentView(view);
        // The page load has already been started; when offline, this dialog is shown on top of it,
        // and its net_error tag is what onPositiveBtnClick checks.
        if(!NetworkStateUtil.checkNetworkState()) {
            CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE,"net_error");
            builder.setDialogTitle(getString(R.string.commom_error_net_unconnect_title))
                    .setDialogContext(getString(R.string.commom_error_net_unconnect))
                    .setPostiveText(FoundationContextHolder.getApplication().getApplicationContext().getString(R.string.dial))
                    .setNegativeText(getString(R.string.yes_i_konw));
            CtripDialogExchangeModel model = builder.creat();
            // Passing this as the handler routes the dialog's button clicks to onPositiveBtnClick
            // and onNegtiveBtnClick.
            CtripDialogManager.showDialogFragment(getSupportFragmentManager(), model, null, this);
        }
    }

    public void finishCurrentActivity() {
        super.finishCurrentActivity();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
        // Back first clears any decor-view animation, then goes back one web page if history
        // allows and consumes the key; with no history, the base activity handles it.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            getWindow().getDecorView().clearAnimation();
            if (ctripWebView.canGoBack()) {
                ctripWebView.goBack();
                ret = true;
            } else {
                ret = super.onKeyDown(keyCode, event);
            }
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    public void onPositiveBtnClick(String tag) {
        // Only the network-error dialog's positive button acts: it asks the Bus for a channel
        // number and then calls call/goCall with it.
        if(tag.equals("net_error")) {
            Bus.callData(this, "call/goCall", this,
                    (String) Bus.callData(FoundationContextHolder.context, "call/getChannelNumber"), null, null);
        }
    }

    /**
     * Takes no action for any tag.
     */
    @Override
    public void onNegtiveBtnClick(String tag) {

    }
}
