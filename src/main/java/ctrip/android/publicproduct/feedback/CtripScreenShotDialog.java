/*
 * Shows a small floating dialog after a screenshot, with a thumbnail and buttons to give feedback,
 * share, or (in test environments) report a bug, and it owns the screenshot file while it is open.
 * The caller sets the thumbnail with setBitmap before show(). onCreate wires the views and asks
 * CustomerInfoManager for chat details, which arrive through the listener and are later passed to
 * the capture screen. onShow starts a 7-second auto-dismiss timer and the slide-in animation.
 * onDismiss releases the thumbnail and deletes the file unless an action has taken it over.
 */
package ctrip.android.publicproduct.feedback;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.ui.anim.CtripSharkAnimation;
import ctrip.android.publicproduct.R;
import ctrip.business.share.CTShare;
import ctrip.business.share.CTShareModel;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.BitmapUtil;
import ctrip.foundation.util.StringUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class CtripScreenShotDialog extends Dialog implements
		View.OnClickListener, DialogInterface.OnShowListener, DialogInterface.OnDismissListener {
	private Context mContext;
	private CustomerInfoManager mCustomerManager;
	private LinearLayout mTvFeedBack, mTvShare, mTvBug;
	private ImageView mImageView;
	private ImageView mShotBgTail;
	/**
	 * Path of the screenshot on disk. It goes to the capture screen or into the share image, and
	 * onDismiss deletes it while mNeedDeleteFile is still true.
	 */
	private String mFilePath;
	private String mPageId;
	private String mPageUrl;
	private Bitmap mBitmap;
	/**
	 * The chat fields start empty and only OnSendSuccess fills them, so a click before that reply
	 * passes empty strings to CaptureShowActivity.
	 */
	private String mChatUrl = "";
	private String mChannel = "";
	private String mBuType = "";
	private String mBuName = "";
	private String mPageCode = "";
	/**
	 * Stays true when the dialog times out or closes without an action, so the screenshot is
	 * deleted. Each click path clears it before dismiss, because the file has been handed to
	 * another screen, deleted by the share code, or is already missing.
	 */
	private boolean mNeedDeleteFile = true;
	/**
	 * Fires once after 7000 ms, since the tick interval equals the duration and onTick does
	 * nothing. If no button is pressed in that time, it logs a misoperation trace and closes the
	 * dialog, which then deletes the file; exceptions from dismiss are swallowed.
	 */
	CountDownTimer mTimer = new CountDownTimer(7000, 7000) {
		@Override
		public void onTick(long millisUntilFinished) {
		}
		@Override
		public void onFinish() {
			CtripActionLogUtil.logTrace("O_Feedback_misoperation",null);
			try {
				dismiss();
			} catch (Exception e) {
			}
		}
	};
	
	/**
	 * Only stores the arguments; the views are built later in onCreate.
	 */
	public CtripScreenShotDialog(Context context, String fileName, String pageId, String url,String pageCode) {
		super(context, R.style.screen_shot_dialog);
		mContext = context;
		mFilePath = fileName;
		mPageId = pageId;
		mPageUrl = url;
		mPageCode = pageCode;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_shot_dialog);
		
		mShotBgTail = (ImageView) findViewById(R.id.shot_bg_tail);
		mImageView = (ImageView) findViewById(R.id.iv_thumbnail);
		mTvFeedBack = (LinearLayout) findViewById(R.id.tv_feedback);
		mTvShare = (LinearLayout) findViewById(R.id.tv_share);
		mTvBug = (LinearLayout) findViewById(R.id.tv_bug_report);
		// Must come after the findViewById for mTvBug, because checkShowBugBtn dereferences it.
		checkShowBugBtn();

		mTvFeedBack.setOnClickListener(this);
		mTvShare.setOnClickListener(this);
		mImageView.setOnClickListener(this);
		mTvBug.setOnClickListener(this);
		// Uses whatever setBitmap stored before show(); if it was never called, the thumbnail
		// stays empty.
		mImageView.setImageBitmap(mBitmap);
		getWindow().setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		setOnShowListener(this);
		setOnDismissListener(this);
		
		// The listener is registered before commitCustomerInfo so that the result of this request
		// reaches this dialog.
		mCustomerManager = CustomerInfoManager.getInstance();
		mCustomerManager.setOnCommitResultListener(new CustomerInfoManager.OnCommitResultListener(){
			@Override
			public void OnSendSuccess(String url,String channel,String buType,String buName) {					
				// Keeps the chat details for the click handlers and also sends them as a local
				// broadcast on feedbackAcction.
				mChatUrl = url;
				mChannel = channel;
				mBuType = buType;
				mBuName = buName;
				Intent intent = new Intent();  
				intent.setAction(FeedbackBroadcastReceiverHelper.feedbackAcction);  
				intent.putExtra("chatUrl", mChatUrl);
				intent.putExtra("channel", channel);
				intent.putExtra("buType", buType);
				intent.putExtra("buName", buName);
				LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
				Map<String,Object> map = new HashMap<String,Object>();
				map.put("res", "suc");
				// A null page id is logged as the literal text "NULL".
				if(mPageId != null)
					map.put("pageID", mPageId);
				else
					map.put("pageID", "NULL");
				Map<String,String> subMap = new HashMap<String,String>();
				subMap.put("url", mChatUrl);
				subMap.put("channel", mChannel);
				subMap.put("buType", buType);
				subMap.put("buName", buName);
				map.put("info", subMap);
				CtripActionLogUtil.logTrace("O_Feedback_req_kf_res", map);
			}
			
			@Override
			public void OnSendFailed() {
				Map<String,Object> map = new HashMap<String,Object>();
				map.put("res", "fail");
				if(mPageId != null)
					map.put("pageID", mPageId);
				else
					map.put("pageID", "NULL");
				CtripActionLogUtil.logTrace("O_Feedback_req_kf_res", map);
			}
			
			// A timeout logs nothing and leaves the chat fields empty.
			@Override
			public void OnSendTimeOut() {
								
			}
		});		
		mCustomerManager.commitCustomerInfo(mPageId);
		Map<String,Object> map = new HashMap<String,Object>();
		if(mPageId != null)
			map.put("pageID", mPageId);
		else
			map.put("pageID", "NULL");
		CtripActionLogUtil.logTrace("O_Feedback_req_kf", map);
	}

	/**
	 * Shrinks the screenshot to an 80 x 126 dip thumbnail and recycles the source bitmap, so the
	 * caller must not use bm afterwards. Call it before show() so that onCreate can display the
	 * result.
	 */
	public synchronized void setBitmap(Bitmap bm) {
		mBitmap = BitmapUtil.resizeBitmap(bm,DeviceInfoUtil.getPixelFromDip(80),DeviceInfoUtil.getPixelFromDip(126));
		bm.recycle();
	}

	/**
	 * Decodes the full-size screenshot from disk on each call; the share code uses it to build the
	 * composite image.
	 */
	private synchronized Bitmap getBitmap() {
		return BitmapFactory.decodeFile(mFilePath);
	}

	@Override
	public void onClick(View v) {
		if (v == null)
			return;
		// Any click first stops the auto-dismiss timer.
		mTimer.cancel();
		final int id = v.getId();
		// If the screenshot has vanished there is nothing to open, share or delete, so the dialog
		// just closes without trying to delete.
		if (!checkFileExist()) {
			mNeedDeleteFile = false;
			dismiss();
			return;
		}
		// Tapping the thumbnail acts like the feedback button: both open the capture screen in
		// "normal" mode, which takes over the file.
		if (id == R.id.tv_feedback || id == R.id.iv_thumbnail) {
			CtripActionLogUtil.logCode("C_Screenshot_feedback");
			
			Intent intent = new Intent(getContext(),CaptureShowActivity.class);
			intent.putExtra("filePath",mFilePath);
			intent.putExtra("pageId",mPageId);
			intent.putExtra("chatUrl", mChatUrl);
			intent.putExtra("channel", mChannel);
			intent.putExtra("buType", mBuType);
			intent.putExtra("buName", mBuName);
			intent.putExtra("captureCategory", "normal");
			getContext().startActivity(intent);
			mNeedDeleteFile = false;
			dismiss();
		}else if (id == R.id.tv_share) {
			CtripActionLogUtil.logCode("C_Screenshot_share");
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("content", mPageId);
			CtripActionLogUtil.logTrace("O_Share_Printscreen_result_content" , hashMap);
			CTShare shareUtil = new CTShare(mContext, "Printscreen");
			shareUtil.doCustomShare(new CTShare.CTShareDataSourceListener() {
				@Override
				public CTShareModel getShareModel(CTShare.CTShareType type) {
					String content = "";
					String pageUrl = "";
					Bitmap shareBitmap = null;
					// Only plain http addresses become the share link. For example, an https page
					// URL leaves pageUrl empty, although the QR code is still built from mPageUrl.
					if (mPageUrl.startsWith("http://")) {
						pageUrl = mPageUrl;
					}
					// Weibo gets the screenshot joined with a QR panel, plus text and link. The
					// system "more" share gets no model. Every other channel gets only the
					// composite image. In each branch the file is deleted only after getBitmap has
					// read it.
					if (type == CTShare.CTShareType.CTShareTypeSinaWeibo) {
						shareBitmap = CtripScreenShotUtils.mosaicBitmap(mContext,getBitmap(), 
							CtripScreenShotUtils.getQRLayoutBitmap(mContext,mPageUrl,mPageCode));
						content = "#携程旅行#我有个好东西要分享，@携程旅行 ";
						CTShareModel shareModel = new CTShareModel("", content, pageUrl, shareBitmap);
						CtripScreenShotUtils.deleteImage(mContext, mFilePath);
						return shareModel;
					}else if(type == CTShare.CTShareType.CTShareTypeOSMore){
						CTShareModel shareModel = null;
						CtripScreenShotUtils.deleteImage(mContext, mFilePath);
						return shareModel;
					}else {
						shareBitmap = CtripScreenShotUtils.mosaicBitmap(mContext,getBitmap(),
													CtripScreenShotUtils.getQRLayoutBitmap(mContext,mPageUrl,mPageCode));
						CTShareModel shareModel = new CTShareModel("", "", "", shareBitmap);
						CtripScreenShotUtils.deleteImage(mContext, mFilePath);
						return shareModel;
					}
				}
			}, new CTShare.CTShareResultListener() {
				@Override
				public void onShareResultBlock(CTShare.CTShareResult iEShareResult, CTShare.CTShareType iEShareType, String error) {
					// Only successful shares to QQ, WeChat moments, WeChat friends and Weibo are
					// logged; failures and other channels log nothing.
					if (iEShareResult.equals(CTShare.CTShareResult.CTShareResultSuccess)) {
						if (iEShareType.equals(CTShare.CTShareType.CTShareTypeQQ)) {
							CtripActionLogUtil.logCode("c_share_qrcode_qq");
						}else if (iEShareType.equals(CTShare.CTShareType.CTShareTypeWeixinCircle)) {
							CtripActionLogUtil.logCode("c_share_qrcode_friends");
						}else if (iEShareType.equals(CTShare.CTShareType.CTShareTypeWeixinFriend)) {
							CtripActionLogUtil.logCode("c_share_qrcode_wechat");
						}else if (iEShareType.equals(CTShare.CTShareType.CTShareTypeSinaWeibo)) {
							CtripActionLogUtil.logCode("c_share_qrcode_weibo");
						}
					}
				}
			}, 15);
			// The share callbacks delete the file themselves, so onDismiss must not delete it
			// again.
			mNeedDeleteFile = false;
			dismiss();
		}else if(id == R.id.tv_bug_report){
			CtripActionLogUtil.logCode("C_Screenshot_report_buge");
			
			Intent intent = new Intent(getContext(),CaptureShowActivity.class);
			intent.putExtra("filePath",mFilePath);
			intent.putExtra("pageId",mPageId);
			intent.putExtra("chatUrl", mChatUrl);
			intent.putExtra("channel", mChannel);
			intent.putExtra("buType", mBuType);
			intent.putExtra("buName", mBuName);
			intent.putExtra("captureCategory", "reportBug");
			getContext().startActivity(intent);
			mNeedDeleteFile = false;
			dismiss();
		}
	}

	/**
	 * Returns false for a null or empty path as well as for a file that does not exist.
	 */
	private boolean checkFileExist() {
		if (!StringUtil.emptyOrNull(mFilePath)) {
			File file = new File(mFilePath);
			if (file != null && file.exists()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onShow(DialogInterface dialog) {
		// The timer starts on show, not on creation, so the 7 seconds count from when the dialog
		// becomes visible.
		mTimer.start();
		// Slides the tail image in from 120 px to the right over 500 ms; fillAfter keeps it at the
		// end position.
		TranslateAnimation amimation = new TranslateAnimation(
				120, 0, 0, 0);
		amimation.setInterpolator(new AccelerateDecelerateInterpolator());
		amimation.setDuration(500);
		amimation.setFillAfter(true);
		amimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			// When the slide ends, the tail gets a CtripSharkAnimation with a 10 degree rotation,
			// so the two animations run one after the other.
			@Override
			public void onAnimationEnd(Animation animation) {
				CtripSharkAnimation sharkAnimation = new CtripSharkAnimation(
						mShotBgTail, 500, 0);
				sharkAnimation
						.setInterpolator(new AccelerateDecelerateInterpolator());
				sharkAnimation.setRotateDegree(10);
				mShotBgTail.startAnimation(sharkAnimation);
			}
		});
		mShotBgTail.startAnimation(amimation);
	}
	
	/**
	 * Only valid after onCreate has assigned mTvBug.
	 */
	public void checkShowBugBtn()
	{
		if (Env.isTestEnv()){
			mTvBug.setVisibility(View.VISIBLE);
		} else {
			mTvBug.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Cancelling here stops a pending timer from logging a misoperation for a dialog that a
		// button has already closed.
		mTimer.cancel();
		// The thumbnail belongs to this dialog, so it is recycled when the dialog closes.
		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
		if (mNeedDeleteFile) {
			CtripScreenShotUtils.deleteImage(mContext, mFilePath);
		}

	}
}
