/*
 * Shows a scanned code's content in a dialog and lets the user open it, copy it or return to
 * scanning. The scan record arrives as a serialized ScanInfo in the arguments and is read in
 * onCreate. onCreateView then builds the view for the mode set earlier through setDialogType. URI
 * mode loads the content in a WebView to read the page title, which is also saved to the scan
 * history. Plain mode hides the title and the jump button. Copy, cancel and the back key each send
 * a decode_failed message to the scan fragment so that scanning resumes.
 */
package ctrip.android.qrcode.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.KeyEvent;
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
import ctrip.android.qrcode.R;
import ctrip.android.qrcode.util.QRScanHistoryHelper;
import ctrip.android.qrcode.util.UriUtis;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;

public class QRScanDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * This tag is used both when adding this fragment and when removing it in dismiss.
     */
    public static final String FRAGMENT_TAG = QRScanDialogFragment.class.getName();
    static final String EXTRA_QRCODE_CONTENT = "extra_qrcode_content";
    static final String DIALOG_TYPE_URI = "dialog_type_uri";
    static final String DIALOG_TYPE_PLAIN = "dialog_type_plain";

    /**
     * Defaults to URI mode; setDialogType must be called before onCreateView for a change to take
     * effect.
     */
    String dialogType = DIALOG_TYPE_URI;

    Bundle argsBundle;
    String qrcode;
    QRScanHistoryHelper.ScanInfo info;

    TextView titleBar;
    TextView titleTV;
    TextView contentTV;

    Button jumpBtn;
    Button copyBtn;
    Button cancelBtn;

    WebView webview;
    /**
     * Read from the "IS_FROM_HISTORY" argument; it only decides whether a jump is logged.
     */
    private boolean isFromHistory = false;

    public QRScanDialogFragment() {
    }

    public QRScanDialogFragment(Bundle extras) {
        if (extras != null) {
            // Null extras leave the arguments unset, so the fragment must be given arguments some
            // other way before onCreate reads them.
            setArguments(extras);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.ThemeHolo);
        argsBundle = getArguments();
        // The arguments must hold a ScanInfo under EXTRA_QRCODE_CONTENT; otherwise reading qrCode
        // from it on the next line throws.
        info = (QRScanHistoryHelper.ScanInfo) argsBundle.getSerializable(EXTRA_QRCODE_CONTENT);
        qrcode = info.qrCode;
        isFromHistory = argsBundle.getBoolean("IS_FROM_HISTORY", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout is inflated without a parent view, so the root's layout parameters are not
        // applied during inflation.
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

        // type 1 is a barcode
        if (info.type == 1) {
            // The type word is substituted into the qr_bar_title format string.
            titleBar.setText(String.format(getString(R.string.qr_bar_title), "条形码"));
        } else {
            titleBar.setText(String.format(getString(R.string.qr_bar_title), "二维码"));
        }

        if (DIALOG_TYPE_URI.equals(dialogType)) {
            titleTV.setVisibility(View.VISIBLE);
            jumpBtn.setVisibility(View.VISIBLE);
            copyBtn.setText("复制链接");
            //加载二维码链接,读取title
            readTitle();
        } else if (DIALOG_TYPE_PLAIN.equals(dialogType)) {
            titleTV.setVisibility(View.GONE);
            jumpBtn.setVisibility(View.GONE);
            copyBtn.setText("复制内容");
            // Plain text may span two lines and is cut off with an ellipsis at the end.
            contentTV.setSingleLine(false);
            contentTV.setMaxLines(2);
            contentTV.setEllipsize(TextUtils.TruncateAt.END);
        }

        // Content starting with "/" shows the jump button even in plain mode, so it can still be
        // passed to UriUtis.jump.
        if (!StringUtil.isEmpty(qrcode) && qrcode.startsWith("/")) {
            jumpBtn.setVisibility(View.VISIBLE);
        }
        contentTV.setText(qrcode);

        // When there is no dialog, the back-key handler is not installed.
        if (getDialog() != null) {
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    // Scanning resumes first, then the dialog itself is closed; the isShowing
                    // check stops the following key-up event from resuming the scan a second time.
                    if (keyCode == KeyEvent.KEYCODE_BACK && getDialog().isShowing()) {
                        continueScan();
                        getDialog().dismiss();
                        return true;
                    }
                    return false;
                }
            });
        }
        return dialogVG;
    }

    @Override
    public void onClick(View v) {
        // Jump neither copies nor resumes scanning; like the other buttons, it is followed by
        // removal of the fragment.
        if (v == jumpBtn) {
            if (isFromHistory) {
                HashMap<String, Object> logMap = new HashMap<>();
                logMap.put("url", qrcode);
                CtripActionLogUtil.logCode("c_qrcode_history_goto_url", logMap);
            }
            UriUtis.jump(getActivity(), qrcode);
        } else if (v == copyBtn) {
            clip();
            continueScan();
        } else if (v == cancelBtn) {
            continueScan();
        }
        // Runs after each of the three buttons, so the dialog closes whichever one is pressed.
        dismiss();
    }

    @Override
    public void dismiss() {
        // Removes this fragment by FRAGMENT_TAG through the exchange controller rather than
        // through DialogFragment's own dismiss.
        CtripFragmentExchangeController.removeFragment(getFragmentManager(), FRAGMENT_TAG);
    }

    public void show(FragmentManager fragmentManager) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(this, FRAGMENT_TAG);
        // commitAllowingStateLoss lets the dialog be added even after the activity has saved its
        // state; the addition is then not kept if that state is restored.
        ft.commitAllowingStateLoss();
    }

    public String getDialogType() {
        return dialogType;
    }

    public void setDialogType(String dialogType) {
        this.dialogType = dialogType;
    }

    private void clip() {
        // Uses the older android.text.ClipboardManager, whose setText puts plain text on the
        // clipboard.
        ClipboardManager clipboardMnger = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardMnger.setText(qrcode);
    }

    private void continueScan() {
        Fragment qrscanFragment = getFragmentManager().findFragmentByTag(QRScanFragment.TAG);

        // If no fragment is found under QRScanFragment.TAG, nothing is sent and scanning does not
        // resume.
        if (qrscanFragment != null && qrscanFragment instanceof QRScanFragment) {
            //回到scan状态继续扫描
            QRScanFragment scanFragment = (QRScanFragment) qrscanFragment;
            Message.obtain(scanFragment.getHandler(), R.id.decode_failed).sendToTarget();
        }
    }

    private void readTitle() {

        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // An empty title shows a placeholder and is not stored in the scan history.
                titleTV.setText(TextUtils.isEmpty(title) ? "暂无内容" : title);
                if (!TextUtils.isEmpty(title))
                    QRScanHistoryHelper.getInstance().setUrlTitle(qrcode, title);
            }

        });
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView follow redirects itself, so the title reported
                // is that of the final page.
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // This text is set again at each page start, including redirects, until a title or
                // an error replaces it.
                titleTV.setText("链接内容读取中...");
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                titleTV.setText("链接内容读取失败");
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The load is cancelled and the title shows the failure text.
                handler.cancel();
                titleTV.setText("链接内容读取失败");
            }
        });
        // Starts the load whose callbacks above fill in titleTV.
        webview.loadUrl(qrcode);
    }
}
