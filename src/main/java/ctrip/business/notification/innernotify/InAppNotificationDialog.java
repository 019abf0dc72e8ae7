/*
 * Shows an in-app notification as a top-anchored dialog that the user can pull down to expand,
 * swipe up to dismiss or tap to open the message's URL. showDialog stores the model and builds the
 * window, inflating the layout and binding a touch listener that tracks gesture state in mTouchY,
 * mIsScroll and mIsExpansion. The model must be set before buildDialog, since initView reads it.
 * hiddenDialog and finishDialog close the window and drop the reference, and hiddenDialog also
 * clears the shared showing flag in InAppNotificationUtil.
 */
package ctrip.business.notification.innernotify;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ctrip.jikecar.R;
import com.ctrip.jkcar.h5.CtripH5Manager;

import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.FoundationContextHolder;

import java.util.HashMap;
import java.util.Map;

public class InAppNotificationDialog {

	private View innerNotifyLayout;
	private ImageView notifyInIcon;
	private ImageView notifyInBottom;
	private TextView notifyInTitle;
	private TextView notifyInBody;
	private View mGoDetailView;// 点击前往
	private boolean mIsScroll = false;
	private float mTouchY;
	private boolean mIsExpansion = false;
	private InnerNotifyModel mModel;
	private Context mContext;
	private AlertDialog alertDialog;

	private void buildDialog(Context context, boolean isExpansion) {
		this.mContext = context;
		View mView = LayoutInflater.from(this.mContext).inflate(
				R.layout.common_in_app_notification, null);
		alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.show();
		// The custom content is set after show(), because AlertDialog installs its own layout when
		// first shown.
		alertDialog.getWindow().setContentView(mView);
		WindowManager.LayoutParams mParams = alertDialog.getWindow()
				.getAttributes();
		// Not touch-modal lets touches outside the banner reach the screen behind, and not
		// focusable leaves key focus there, so the app stays usable while the banner is up.
		mParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		mParams.dimAmount = 1.0f;
		mParams.gravity = Gravity.TOP;
		mParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		alertDialog.getWindow().setAttributes(mParams);
		// Back presses do not close it; it closes only through the gestures below or calls to
		// hiddenDialog or finishDialog.
		alertDialog.setCancelable(false);
		initView(mView, isExpansion);
		Window mWindow = alertDialog.getWindow();
		mWindow.setWindowAnimations(R.style.inner_notification_dialog_sytle);
		mWindow.setBackgroundDrawableResource(android.R.color.transparent);
	}

	private void initView(View mView, boolean isExpansion) {
		innerNotifyLayout = mView.findViewById(R.id.inner_notify_layout);
		notifyInIcon = (ImageView) mView.findViewById(R.id.notify_in_icon);
		notifyInBottom = (ImageView) mView.findViewById(R.id.notify_in_bottom);
		notifyInTitle = (TextView) mView.findViewById(R.id.notify_in_title);
		notifyInBody = (TextView) mView.findViewById(R.id.notify_in_body);
		mGoDetailView = mView.findViewById(R.id.notify_go_detail);

		// An expanded dialog shows up to three body lines ending in an ellipsis plus the go-detail
		// view, which stays hidden while collapsed.
		if (isExpansion) {
			notifyInBody.setSingleLine(false);
			notifyInBody.setEllipsize(TextUtils.TruncateAt.END);
			notifyInBody.setMaxLines(3);
		}
		mGoDetailView.setVisibility(isExpansion?View.VISIBLE:View.GONE);
		
		innerNotifyLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true on ACTION_DOWN is what makes the view receive the following MOVE
				// and UP events.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mTouchY = event.getY();
					return true;
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					// Movement of 30 pixels or less either way still counts as a tap; e.g. down at
					// y=100 and moving to y=135 expands, while y=120 changes nothing.
					if (event.getY() - mTouchY > 30) {
						// 下滑
						notifyInBody.setSingleLine(false);
						notifyInBody.setEllipsize(TextUtils.TruncateAt.END);
						notifyInBody.setMaxLines(3);
						mIsScroll = true;
						mIsExpansion = true;
						mGoDetailView.setVisibility(View.VISIBLE);
						return true;
					} else if (mTouchY - event.getY() > 30) {
						// 上滑
						mIsScroll = true;
						hiddenDialog();
						return true;
					}
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					// mIsScroll tells a tap from a finished swipe: a tap hides the dialog, opens
					// the model URL and logs the click, while after a swipe the flag is only reset
					// for the next gesture.
					if (!mIsScroll) {
						hiddenDialog();
						// 点击
						CtripH5Manager.openUrl(mContext, mModel.url, null);
						// log
						Map<String, Object> logMap = new HashMap<String, Object>();						
						
						// A null titleType or any value other than these four leaves "type" out of
						// the log map.
						if(mModel.titleType==InnerNotifyType.IM_SINGLE_MESSAGE){
							logMap.put("type", "im_single");
						}else if(mModel.titleType==InnerNotifyType.IM_GROUP_MESSAGE){
							logMap.put("type", "im_group");
						}else if(mModel.titleType==InnerNotifyType.ORDER_MESSAGE){
							logMap.put("type", "order");
						}else if(mModel.titleType==InnerNotifyType.OTHER_MESSAGE){
							logMap.put("type", "other");
						}
						logMap.put("url", mModel.url);
						logMap.put("__xyz__",mModel.__xyz__);
						CtripActionLogUtil.logCode("c_inapp_notification", logMap);

						return true;
					} else {
						mIsScroll = false;
					}
				}
				return false;
			}
		});

		// Strong messages always get the alarm icon whatever their type; both IM types share one
		// icon, and a null titleType keeps the layout's default icon.
		if(mModel.isStrong){
			notifyInIcon.setImageResource(R.drawable.notify_in_app_icon_alarm);
		}else if(mModel.titleType==InnerNotifyType.IM_SINGLE_MESSAGE){
			notifyInIcon.setImageResource(R.drawable.notify_in_app_icon_im);
		}else if(mModel.titleType==InnerNotifyType.IM_GROUP_MESSAGE){
			notifyInIcon.setImageResource(R.drawable.notify_in_app_icon_im);
		}else if(mModel.titleType==InnerNotifyType.ORDER_MESSAGE){
			notifyInIcon.setImageResource(R.drawable.notify_in_app_icon_order);
		}else if(mModel.titleType==InnerNotifyType.OTHER_MESSAGE){
			notifyInIcon.setImageResource(R.drawable.notify_in_app_icon_news);
		}
		
		notifyInTitle.setText(mModel.title);
		notifyInBody.setText(mModel.body);

	}

	/**
	 * 检测dialog是否显示
	 * 
	 * @return true 显示 false 隐藏
	 */
	public boolean checkDialogShowing() {
		return alertDialog != null && alertDialog.isShowing();
	}

	@SuppressLint("MissingPermission") 
	public void showDialog(Context context, InnerNotifyModel mModel, boolean isExpansion) {
		// A null model is ignored: no dialog is built and the earlier state is kept.
		if (mModel != null) {
			this.mModel = mModel;
			mIsExpansion = isExpansion;
			buildDialog(context, isExpansion);
			alertDialog.show();
			// Only expanded dialogs vibrate, for 200 ms, and only when the device reports a
			// vibrator.
			if(isExpansion){
				//震动提示
				Vibrator vib = (Vibrator) FoundationContextHolder.getContext().getSystemService(Context.VIBRATOR_SERVICE);
				if(vib!=null&&vib.hasVibrator()){
					vib.vibrate(200L);
				}
			}
			
			
		}
	}

	/**
	 * 隐藏Dialog
	 */
	public void hiddenDialog() {
		if (checkDialogShowing()) {
			alertDialog.dismiss();
		}
		// The reference is cleared even if the dialog was not showing, so checkDialogShowing
		// returns false afterwards.
		alertDialog = null;
		InAppNotificationUtil.isInnerDialogShowing = false;
		mIsExpansion = false;
	}

	/**
	 * 取消Dialog
	 */
	public void finishDialog() {
		// Unlike hiddenDialog, this leaves the shared showing flag and the expansion state
		// untouched.
		if (checkDialogShowing()) {
			alertDialog.cancel();
		}
		alertDialog = null;
	}

	public boolean isExpansion() {
		return mIsExpansion;
	}
}
