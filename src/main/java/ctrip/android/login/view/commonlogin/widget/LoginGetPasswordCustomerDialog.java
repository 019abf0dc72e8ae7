/*
 * Inflates a title, two option texts and a cancel text into this RelativeLayout and funnels taps
 * on the three texts to one listener. setOnClickListener is overridden to store that listener
 * instead of making the layout clickable, so the listener receives the tapped child and can tell
 * the texts apart by id.
 */
package ctrip.android.login.view.commonlogin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.login.R;
import ctrip.foundation.util.StringUtil;

public class LoginGetPasswordCustomerDialog extends RelativeLayout implements View.OnClickListener{

	private TextView dlgTitle;//标题
	private TextView firstTx, lastTx;
	private TextView cancelTx;
	private OnClickListener onClickListener;
	private View view;

	public LoginGetPasswordCustomerDialog(Context context) {
		this(context, null);
	}

	public LoginGetPasswordCustomerDialog(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LoginGetPasswordCustomerDialog(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		// attachToRoot is true, so the returned view is this layout itself.
		view = LayoutInflater.from(context).inflate(R.layout.common_get_password_dialog_layout, this, true);

		dlgTitle = (TextView) view.findViewById(R.id.get_password_title_text);

		firstTx = (TextView) view.findViewById(R.id.first_tx);
		lastTx = (TextView) view.findViewById(R.id.last_tx);
		cancelTx = (TextView) view.findViewById(R.id.cancel_tx);

		firstTx.setOnClickListener(this);
		lastTx.setOnClickListener(this);
		cancelTx.setOnClickListener(this);
	}

	public void setTitle(String title) {
		// The title is hidden first and shown again only for non-empty text.
		dlgTitle.setVisibility(View.GONE);
		if (!StringUtil.emptyOrNull(title)) {
			dlgTitle.setVisibility(View.VISIBLE);
			dlgTitle.setText(title);
		}
	}

	public void setFirstTx(String fTx) {
		// Null or empty text leaves the layout's existing text in place.
		if (!StringUtil.emptyOrNull(fTx)) {
			firstTx.setText(fTx);
		}
	}

	public void setLastTx(String lTx) {
		if (!StringUtil.emptyOrNull(lTx)) {
			lastTx.setText(lTx);
		}
	}

	public void setCancelTx(String lTx) {
		if (!StringUtil.emptyOrNull(lTx)) {
			cancelTx.setText(lTx);
		}
	}

	@Override
	public void onClick(View v){
		// With no listener set, taps do nothing.
		if (onClickListener != null) {
			onClickListener.onClick(v);
		}
	}

	@Override
	public void setOnClickListener(OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}
}
