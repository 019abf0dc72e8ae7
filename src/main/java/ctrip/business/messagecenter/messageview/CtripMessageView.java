package ctrip.business.messagecenter.messageview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class CtripMessageView extends FrameLayout implements CtripMessageViewHelper.MessageViewInterface {
	private int nTotalCount=0;
	private TextView mMessageView;
	
	public CtripMessageView(Context context) {
		this(context, null);
	}
	
	public CtripMessageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public CtripMessageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public void setOnClickListener(OnClickListener l) {
		View view = null;
		if(getChildCount() > 0){
			view = getChildAt(0);
		}
		if(view != null && view != mMessageView){
			view.setOnClickListener(l);	
		}else{
			super.setOnClickListener(l);
		}
	}
	
	public void setOnClickListenerToSelf(OnClickListener listener) {
		super.setOnClickListener(listener);
	}

	public void setMessageCount(int count) {
		if (mMessageView != null) {
			if(count == 0) {
				nTotalCount = 0;
				mMessageView.setVisibility(GONE);	
			}else{
				nTotalCount = count;
				mMessageView.setText(String.valueOf(count));
				mMessageView.setVisibility(VISIBLE);
			}
		}
	}
	
	public void setMessageText(String text) {
		if (mMessageView != null) {
			if(text == null || text.length() == 0){
				mMessageView.setVisibility(GONE);	
			}else{
				nTotalCount = 0;
				mMessageView.setText(text);	
				mMessageView.setVisibility(VISIBLE);
			}
		}
	}
	
	public void addMessageCount(int count) {
		if(count > 0) {
			setMessageCount(nTotalCount + count);
		}
	}
	
	public void initMessageView(int style) {
		if(mMessageView == null){
			mMessageView = CtripMessageViewHelper.createMessageView(getContext(),style);
			mMessageView.setFocusable(false);
		}
		if (mMessageView.getParent() == null ) {
			addView(mMessageView);
		}
	}
	
}
