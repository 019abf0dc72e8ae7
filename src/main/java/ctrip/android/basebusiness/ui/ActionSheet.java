package ctrip.android.basebusiness.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 从底部弹出的菜单：若干菜单项与一个取消项
 */
public class ActionSheet extends Dialog {

    public interface MenuListener {
        void onItemSelected(int position, String item);

        void onCancel();
    }

    private final List<String> mItems = new ArrayList<String>();
    private final LinearLayout mMenuLayout;
    private MenuListener mMenuListener;

    public ActionSheet(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mMenuLayout = new LinearLayout(context);
        mMenuLayout.setOrientation(LinearLayout.VERTICAL);
        mMenuLayout.setBackgroundColor(0xFFF2F2F2);
        setContentView(mMenuLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mMenuListener != null) {
                    mMenuListener.onCancel();
                }
            }
        });
    }

    public ActionSheet addMenuItem(String item) {
        mItems.add(item);
        return this;
    }

    public void setMenuListener(MenuListener listener) {
        mMenuListener = listener;
    }

    @Override
    public void show() {
        mMenuLayout.removeAllViews();
        for (int i = 0; i < mItems.size(); i++) {
            final int position = i;
            final String item = mItems.get(i);
            mMenuLayout.addView(newItem(item, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mMenuListener != null) {
                        mMenuListener.onItemSelected(position, item);
                    }
                }
            }));
        }
        mMenuLayout.addView(newItem(getContext().getString(android.R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        }));
        super.show();
    }

    private TextView newItem(String text, View.OnClickListener listener) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(16);
        textView.setTextColor(0xFF333333);
        textView.setBackgroundColor(0xFFFFFFFF);
        int height = (int) (48 * getContext().getResources().getDisplayMetrics().density);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        lp.topMargin = 1;
        textView.setLayoutParams(lp);
        textView.setOnClickListener(listener);
        return textView;
    }
}
