/*
 * A ToggleButton whose checked state can be frozen: after setCanCheck(false), setChecked calls are
 * ignored until the flag is set back to true.
 */
package ctrip.android.pay.view.sdk.fastpay;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

public class FastPayToggleButton extends ToggleButton{

    // 为false时忽略setChecked调用
    private boolean isCanCheck=true;

    public FastPayToggleButton(Context context) {
        super(context);
    }

    public FastPayToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FastPayToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }



    public void setCanCheck(boolean canCheck) {
        isCanCheck = canCheck;
    }

    /**
     * ToggleButton's toggle goes through setChecked, so user taps are blocked too while checking
     * is disabled. The field initializer runs only after super() returns, so any setChecked call
     * made inside the superclass constructor sees false and is dropped.
     */
    @Override
    public void setChecked(boolean checked) {
        if(isCanCheck){
            super.setChecked(checked);
        }

    }
}
