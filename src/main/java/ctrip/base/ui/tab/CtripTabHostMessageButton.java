/*
 * A tab-bar button made of a text view that can carry a sized compound drawable, plus a separate
 * message-dot view whose visibility can be toggled and queried. Its content is inflated from a
 * layout resource when the view is constructed, so the setters can be used right after
 * construction.
 */
package ctrip.base.ui.tab;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import ctrip.android.basebusiness.ui.text.CtripTextView;
import ctrip.business.R;

/**
 * tab 栏消息按钮
 * textview,小红点控件
 */
public class CtripTabHostMessageButton extends RelativeLayout{
    public CtripTextView mCtripTextView;
    private View mMessageIcon;
    public CtripTabHostMessageButton(Context context){
        this(context,null);
    }

    public CtripTabHostMessageButton(Context context,
                                     AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CtripTabHostMessageButton(Context context,
                                     AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupView(context);
    }


    public void setDrawable(Drawable drawable,int driection,int width,int height){
        mCtripTextView.setCompoundDrawable(drawable, driection, width, height);
    }


    /**
     * init view tree
     */
    private void setupView(Context context){
        // Inflated with a null root and then added, so the layout params on the layout's root
        // element are not used; addView applies this RelativeLayout's default params.
        View view = inflate(getContext(), R.layout.common_tab_host_message_button, null);
        mCtripTextView = (CtripTextView) view.findViewById(R.id.ctrip_text_view);
        mCtripTextView.setIncludeFontPadding(false);
        mMessageIcon = view.findViewById(R.id.message_icon);
        addView(view);
    }

    /**
     *  set text
     * @param text
     */
    public void setText(String text){
        mCtripTextView.setText(text);
    }

    /**
     * set message icon visible status
     * @param isVisible
     */
    public void setMessageIconVisible(boolean isVisible){
        // GONE rather than INVISIBLE, so a hidden dot takes no space in the layout.
        int i = isVisible ? VISIBLE:GONE;
        mMessageIcon.setVisibility(i);
    }

    /**
     * get icon visible status
     * @return
     */
    public boolean getMessageIconStatus(){
        // Reports false when the dot view was not found, as well as when it is hidden.
        return mMessageIcon!=null && mMessageIcon.getVisibility()==View.VISIBLE;
    }
}
