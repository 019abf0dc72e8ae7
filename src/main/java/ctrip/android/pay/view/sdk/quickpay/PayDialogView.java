/*
 * Dialog body view that inflates its own layout and shows a message with either one button or a
 * left and right pair. Each addViewListener overload fills the texts from a string array, shows
 * its own button set, hides the other set, and wires clicks to the given callbacks. newInstance is
 * the only path here that tags the view with the class name.
 */
package ctrip.android.pay.view.sdk.quickpay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.pay.R;
import ctrip.base.component.dialog.CtripDialogHandleEvent;

public class PayDialogView extends LinearLayout {
    /**
     * Fully qualified class name, which newInstance uses as the view tag.
     */
    private final static String TAG = PayDialogView.class.getName();

    private TextView tvDialogContent;
    private TextView tvDialogLeft;
    private TextView tvDialogRight;
    private TextView tvDialogSingle;
    private LinearLayout llDialogButtons;

    public PayDialogView(Context context) {
        super(context);
        initPayDialogView(context);
    }

    public PayDialogView(Context context, AttributeSet attrs) {

        super(context, attrs);
        initPayDialogView(context);
    }

    public PayDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPayDialogView(context);
    }

    public static PayDialogView newInstance(Context context) {
        PayDialogView payDialogView = new PayDialogView(context);
        // The tag lets the view be found later with findViewWithTag; views built directly through
        // the constructors carry no tag.
        payDialogView.setTag(TAG);
        return payDialogView;
    }

    private void initPayDialogView(Context context) {
        // Passing this as the root attaches the inflated layout to this view and returns this
        // view, so the lookups below search its own children.
        View rootView = LayoutInflater.from(context).
                inflate(R.layout.pay_quick_dialog_view, this);

        tvDialogContent = (TextView) rootView.findViewById(R.id.quick_pay_dialog_view);
        tvDialogLeft = (TextView) rootView.findViewById(R.id.quick_pay_dialog_left);
        tvDialogRight = (TextView) rootView.findViewById(R.id.quick_pay_dialog_right);
        tvDialogSingle = (TextView) rootView.findViewById(R.id.quick_pay_dialog_single_button);

        llDialogButtons = (LinearLayout) rootView.findViewById(R.id.quick_pay_dialog_buttons);

    }

    /**
     * 设值
     *
     * @param viewList index,0:content 1:按钮
     */
    public void addViewListener(final String[] viewList,
                                final CtripDialogHandleEvent singleCallback) {
        // A null array is ignored. Otherwise it needs at least two entries, or reading index 1
        // throws ArrayIndexOutOfBoundsException. Calling again replaces both the text and the
        // click listener.
        if (viewList != null) {
            tvDialogSingle.setVisibility(View.VISIBLE);
            llDialogButtons.setVisibility(View.GONE);
            tvDialogContent.setText(viewList[0]);
            tvDialogSingle.setText(viewList[1]);

            tvDialogSingle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a null callback the button stays clickable but does nothing.
                    if (singleCallback != null) {
                        singleCallback.callBack();
                    }
                }
            });

        }
    }

    /**
     * 设值
     *
     * @param viewList index,0:content 1:左按钮 2:右按钮
     */
    public void addViewListener(final String[] viewList,
                                final CtripDialogHandleEvent leftCallback,
                                final CtripDialogHandleEvent rightCallback) {
        // Needs at least three entries (content, left label, right label); a null array leaves the
        // view unchanged.
        if (viewList != null) {
            // Hiding the single button leaves only the pair visible, which matters when the same
            // view was first set up with the one-button overload.
            tvDialogSingle.setVisibility(View.GONE);
            llDialogButtons.setVisibility(View.VISIBLE);

            tvDialogContent.setText(viewList[0]);
            tvDialogLeft.setText(viewList[1]);
            tvDialogRight.setText(viewList[2]);
            tvDialogLeft.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (leftCallback != null) {
                        leftCallback.callBack();
                    }
                }
            });


            tvDialogRight.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rightCallback != null) {
                        rightCallback.callBack();
                    }
                }
            });
        }
    }


}
