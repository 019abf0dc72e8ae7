package ctrip.business.messagecenter.messageview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import ctrip.business.R;

public class CtripMessageViewHelper { 
	/**
	 * Creates the message bubble TextView from the given style, falling back to the default style when 0.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public static TextView createMessageView(Context context, int nMessageStyle) {
		
		TypedArray ta = context.obtainStyledAttributes(null, R.styleable.CtripMessageView, 0,
				nMessageStyle == 0 ? R.style.CtripMessageView : nMessageStyle);
		
		TextView mMessageView = null;
		mMessageView = new TextView(context);
		
		if (ta != null) {
			if(Build.VERSION.SDK_INT >= 16){  
				mMessageView.setBackground(ta.getDrawable(R.styleable.CtripMessageView_cbackground));  
			} else {  
				mMessageView.setBackgroundDrawable(ta.getDrawable(R.styleable.CtripMessageView_cbackground));   
			} 
			
			int nTextApearands = ta.getResourceId(R.styleable.CtripMessageView_textAppearance, 0);
			if (nTextApearands > 0) {
				mMessageView.setTextAppearance(context, nTextApearands);
			}
			mMessageView.setGravity( Gravity.CENTER);
			mMessageView.setVisibility(View.GONE);

			int nWidth = ta.getDimensionPixelSize(R.styleable.CtripMessageView_width, FrameLayout.LayoutParams.WRAP_CONTENT);
			int nHeight = ta.getDimensionPixelSize(R.styleable.CtripMessageView_cheight, FrameLayout.LayoutParams.WRAP_CONTENT);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(nWidth, nHeight);
			lp.gravity  = ta.getInt(R.styleable.CtripMessageView_gravity, -1);
			lp.leftMargin =  ta.getDimensionPixelSize(R.styleable.CtripMessageView_marginLeft, 0);
			lp.topMargin =  ta.getDimensionPixelSize(R.styleable.CtripMessageView_marginTop, 0);
			lp.rightMargin =  ta.getDimensionPixelSize(R.styleable.CtripMessageView_marginRight, 0);
			lp.bottomMargin =  ta.getDimensionPixelSize(R.styleable.CtripMessageView_marginBottom, 0);
			mMessageView.setLayoutParams(lp);

			ta.recycle();
		}
		return mMessageView;
	}
	
	public interface MessageViewInterface {
		public void setMessageCount(int count);
		public void addMessageCount(int count);
		public void setMessageText(String text);
		public void initMessageView(int nStyle);
	
	}
}
