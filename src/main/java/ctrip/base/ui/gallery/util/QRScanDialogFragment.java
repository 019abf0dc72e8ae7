/*
 * Shows a full-screen dialog with the text of a scanned QR code and buttons to jump, copy or
 * cancel. Callers must call setQrCode and setDialogType before show, because onCreateView reads
 * both fields only once, when it builds the view. In URI mode a WebView loads the code as a URL,
 * and its callbacks change the title line as the page starts loading, fails or reports a title.
 * Any button click dismisses the dialog, after jump has opened the content through UriUtis.jump or
 * copy has put it on the clipboard. show and dismiss add and remove the fragment under one shared
 * tag.
 */
package ctrip.base.ui.gallery.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.business.R;
import ctrip.foundation.util.StringUtil;

public class QRScanDialogFragment extends DialogFragment implements android.view.View.OnClickListener {
    
    /**
     * These are the two values that onCreateView recognises for dialogType. Any other value leaves
     * the inflated layout with its default visibility and text.
     */
    public static final String DIALOG_TYPE_URI = "dialog_type_uri";
    public static final String DIALOG_TYPE_PLAIN = "dialog_type_plain";
    
    public static final String EXTRA_QRCODE_CONTENT = "extra_qrcode_content";
    
    /**
     * show adds the fragment under this tag and dismiss removes it by the same tag, so these two
     * values must stay equal.
     */
    public static final String FRAGMENT_TAG = QRScanDialogFragment.class.getName();
    
    Button jumpBtn;
    Button copyBtn;
    Button cancelBtn;
    TextView contentTV;
    TextView titleBar;
    TextView titleTV;
    WebView webview;
    
    String qrcode;
    
    /**
     * URI mode is the default, so a code shown without a setDialogType call is loaded as a web
     * page.
     */
    String dialogType = DIALOG_TYPE_URI;
    Bundle argsBundle;
    
    public QRScanDialogFragment() {
        
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The style must be set here, before the dialog is created. STYLE_NO_FRAME draws the
        // dialog without the platform frame.
        setStyle(STYLE_NO_FRAME, R.style.ThemeHolo);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        ViewGroup dialogVG = (ViewGroup) inflater.inflate(R.layout.myctrip_qrscan_jump_dialog, null);
        
        webview = (WebView) dialogVG.findViewById(R.id.webview);
        titleBar = (TextView) dialogVG.findViewById(R.id.title_bar);
        titleTV = (TextView) dialogVG.findViewById(R.id.title_tv);
        contentTV = (TextView) dialogVG.findViewById(R.id.content_tv);
        jumpBtn = (Button) dialogVG.findViewById(R.id.jump_btn);
        copyBtn = (Button) dialogVG.findViewById(R.id.copy_btn);
        cancelBtn = (Button) dialogVG.findViewById(R.id.cancel_btn);
        
        jumpBtn.setOnClickListener(this);
        copyBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        
        titleBar.setText(String.format("二维码内容"));
        
        // Only the two known types configure the views. An unknown dialogType skips both branches
        // but still shows the content text.
        if (DIALOG_TYPE_URI.equals(dialogType)) {
            titleTV.setVisibility(View.VISIBLE);
            jumpBtn.setVisibility(View.VISIBLE);
            copyBtn.setText("复制链接");
            // The page load must start only after the lookups above, because readTitle writes into
            // titleTV and loads into webview.
            readTitle();
        } else if (DIALOG_TYPE_PLAIN.equals(dialogType)) {
            titleTV.setVisibility(View.GONE);
            jumpBtn.setVisibility(View.GONE);
            copyBtn.setText("复制内容");
            contentTV.setSingleLine(false);
            contentTV.setMaxLines(2);
            contentTV.setEllipsize(TextUtils.TruncateAt.END);
        }
        
        // This check runs after the mode branch, so it can show the jump button again in plain
        // mode. For example, the plain-mode content "/hotel/list" still shows the jump button.
        if (!StringUtil.isEmpty(qrcode) && qrcode.startsWith("/")) {//app内地址，展示跳转按钮
            jumpBtn.setVisibility(View.VISIBLE);
        }
        
        contentTV.setText(qrcode);
        
        return dialogVG;
    }
    
    @Override
    public void onClick(View v) {
        if (v == jumpBtn) {
            // UriUtis.jump sends "/" paths and CRN URLs to openUrl, and sends any other content to
            // the H5 container.
            UriUtis.jump(getActivity(), qrcode);
        }
        else if (v == copyBtn) {
            clip();
        }
        else if (v == cancelBtn) {
            
        }
        
        // This runs for every button, so the cancel branch needs no code of its own to close the
        // dialog.
        dismiss();
    }
    
    @Override
    public void dismiss() {
        // The fragment is removed by its tag through the exchange controller instead of through
        // DialogFragment's own dismiss.
        CtripFragmentExchangeController.removeFragment(getFragmentManager(), FRAGMENT_TAG);
    }
    
    public void show(FragmentManager fragmentManager) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(this, FRAGMENT_TAG);
        // Committing while allowing state loss lets the dialog appear even after the activity has
        // saved its state. In that case the fragment may be absent after a restore.
        ft.commitAllowingStateLoss();
    }
    
    public String getDialogType() {
        return dialogType;
    }
    
    public void setDialogType(String dialogType) {
        this.dialogType = dialogType;
    }
    
    public void setQrCode(String qrCode) {
        this.qrcode = qrCode;
    }
    
    @SuppressWarnings("deprecation")
    private void clip() {
        // The old android.text clipboard API takes plain text directly, which is why the method
        // suppresses deprecation warnings.
        ClipboardManager clipboardMnger = (android.text.ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardMnger.setText(qrcode);
    }
    
    private void readTitle() {
        
        webview.setWebChromeClient(new WebChromeClient() {
            
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // An empty or null page title is replaced with a placeholder message.
                String titleText = TextUtils.isEmpty(title) ? "暂无内容" : title;
                titleTV.setText(titleText);
                
                if (!TextUtils.isEmpty(title)) {
                }
            }
        });
        
        webview.setWebViewClient(new WebViewClient() {
            
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false keeps redirects inside this WebView, so the final page can still
                // report its title.
                return false;
            }
            
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Each new page load resets the title line to the loading message until a title or
                // an error arrives.
                titleTV.setText("链接内容读取中...");
            }
            
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                titleTV.setText("链接内容读取失败");
            }
            
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                titleTV.setText("链接内容读取失败");
            }
        });
        // The raw QR text is loaded as the URL. readTitle is only called in URI mode.
        webview.loadUrl(qrcode);
    }
    
}
