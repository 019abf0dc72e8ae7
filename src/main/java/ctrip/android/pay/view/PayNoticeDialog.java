/*
 * A RelativeLayout that inflates the pay_notice_dialog layout, wraps it, and sizes itself as a
 * centered 250dp-tall box. Setters then fill in the title, notice texts and button text, and
 * attach the cancel and submit click listeners. Each setter checks that its child view was found
 * in the inflated layout before touching it. The title notice and sub-notice become visible only
 * once their setters are called.
 */
package ctrip.android.pay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.pay.R;
import ctrip.business.util.DeviceInfoUtil;

public class PayNoticeDialog extends RelativeLayout {

    private TextView mDialogTitle;
    private TextView mNoticeContent;
    private TextView mSubNoticeContent;
    private TextView mConfirmSubmit;
    private ImageButton mCancelBtn;
    private TextView mPayTitleNotice;

    public PayNoticeDialog(Context context) {
        super(context);
        setupChildViews(context);
    }

    public PayNoticeDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupChildViews(context);
    }

    private void setupChildViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is inflated with no parent, so its root's own layout attributes are not
        // applied. The root is attached later with addView.
        View root = inflater.inflate(R.layout.pay_notice_dialog, null);
        mDialogTitle = (TextView) root.findViewById(R.id.title);
        mNoticeContent = (TextView) root.findViewById(R.id.notice);
        mSubNoticeContent = (TextView) root.findViewById(R.id.sub_notice);
        mConfirmSubmit = (TextView) root.findViewById(R.id.confirm_submit);
        mCancelBtn = (ImageButton) root.findViewById(R.id.imgCancel);
        mPayTitleNotice = (TextView) root.findViewById(R.id.tv_pay_title_notice);

        // The parameters are FrameLayout.LayoutParams: width -1 (match parent), height 250dp,
        // centered, with 15dp side margins. They therefore fit a FrameLayout parent.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, DeviceInfoUtil.getPixelFromDip(250));
        lp.gravity = Gravity.CENTER;
        lp.leftMargin = DeviceInfoUtil.getPixelFromDip(15);
        lp.rightMargin = DeviceInfoUtil.getPixelFromDip(15);
        setLayoutParams(lp);
        addView(root);
    }

    /**
     * This makes the title notice visible, and no method here hides it again.
     */
    public void setTitleNotice(CharSequence content) {
        if (mPayTitleNotice != null) {
            mPayTitleNotice.setVisibility(View.VISIBLE);
            mPayTitleNotice.setText(content);
        }
    }

    public void setDialogTitle(CharSequence title) {
        if (mDialogTitle != null) {
            mDialogTitle.setText(title);
        }
    }

    public void setNoticeContent(CharSequence content) {
        if (mNoticeContent != null) {
            mNoticeContent.setText(content);
        }
    }

    public void setNoticeContent(CharSequence content, int topMargin, int bottomMargin) {
        if (mNoticeContent != null) {
            setNoticeContent(content);
            // The notice view's parameters must be LinearLayout.LayoutParams or the cast throws.
            // The margins are written into the existing parameter object, so they take effect at
            // the view's next layout pass.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mNoticeContent.getLayoutParams();
            lp.topMargin = topMargin;
            lp.bottomMargin = bottomMargin;
        }
    }

    public void setSubNoticeContent(CharSequence noticeSub) {
        if (mSubNoticeContent != null) {
            // As with the title notice, setting the sub-notice makes it visible for good.
            mSubNoticeContent.setVisibility(View.VISIBLE);
            mSubNoticeContent.setText(noticeSub);
        }
    }

    public void setSubmitBtnText(CharSequence btnText) {
        if (mConfirmSubmit != null) {
            mConfirmSubmit.setText(btnText);
        }
    }

    public void setOnCancelClickListener(View.OnClickListener onCancelClickListener) {
        if (mCancelBtn != null) {
            mCancelBtn.setOnClickListener(onCancelClickListener);
        }
    }

    public void setOnSubmitClickListener(View.OnClickListener onSubmitClickListener) {
        if (mConfirmSubmit != null) {
            mConfirmSubmit.setOnClickListener(onSubmitClickListener);
        }
    }
}
