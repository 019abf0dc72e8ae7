/*
 * Shows an image file full screen with a grid of share channels beneath it. The image path comes
 * from the "ImagePath" argument, and the image is scaled to the screen width with its aspect ratio
 * kept. Tapping a channel wraps the path in a CTShareModel and copies the static result listener,
 * and for some channels the share type, into that channel's entry activity statics. It then starts
 * the share through CTShareUtil, logs the choice and dismisses. The close button reports a cancel
 * result instead. Callers must set the static shareResultListener, and shareTypeEnum for the
 * cancel report, before the user taps.
 */
package ctrip.business.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import ctrip.business.share.qqapi.TencentEntryActivity;
import ctrip.business.share.util.CTLocLogUtil;
import ctrip.business.share.util.CTShareUtil;
import ctrip.business.share.util.CTUtil;
import ctrip.business.share.wbsina.WBSinaEntryActivity;
import ctrip.business.share.wxapi.WXBaseEntryActivity;

import java.io.File;

public class CTShareImageDialog extends DialogFragment {

	/**
	 * Taken from the "ImagePath" argument and null without arguments. In that case no image is
	 * shown, and shared models carry a null image URL.
	 */
	private String imagePath;
	private Bitmap bitmap = null;
	private int spanSize = 5;
	/**
	 * These statics are shared by every instance and must be set before showing. The close button
	 * reports shareTypeEnum back together with a cancel result.
	 */
	public static CTShare.CTShareType shareTypeEnum;
	public static CTShare.CTShareResultListener shareResultListener = null;
	private RecyclerView recyclerGrid;
	private CTShareRecyclerAdapter shareRecyclerAdapter;
	private RelativeLayout belowImageView;
	private LinearLayout recyclerLayout;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			imagePath = getArguments().getString("ImagePath");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.share_sdk_full_screen_image_layout,
				null);
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		ImageView imageView = (ImageView) view.findViewById(R.id.share_sdk_full_screen_image);
		// The image is shown only when the path is non-empty, the file exists and decoding
		// succeeds. Otherwise the ImageView keeps its layout size and stays empty.
		if (!CTUtil.emptyOrNull(imagePath)){
			File file = new File(imagePath);
			if (file.exists()){
				bitmap = BitmapFactory.decodeFile(imagePath);
				if (bitmap != null){
					WindowManager wm = (WindowManager) getActivity().getSystemService(
							Context.WINDOW_SERVICE);
					int width = wm.getDefaultDisplay().getWidth();
					// The height keeps the bitmap's aspect ratio at full screen width. For
					// example, a 1080x1920 bitmap on a 720-pixel-wide screen gives 1920/1080*720 =
					// 1280.
					int height = (int)((float)bitmap.getHeight()/(float)bitmap.getWidth() * width);
					// This cast requires the ImageView's parent to be a RelativeLayout.
					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)imageView.getLayoutParams();
					layoutParams.width = width;
					layoutParams.height = height;
					imageView.setLayoutParams(layoutParams);
					imageView.setImageBitmap(bitmap);
					
				}
				
			}
		}
		
		recyclerLayout = (LinearLayout) view.findViewById(R.id.share_sdk_recyclerView_layout);
		belowImageView =  (RelativeLayout)view.findViewById(R.id.share_sdk_below_image_view);
		// Posting delays the work until after layout, when recyclerLayout has a measured height;
		// reading it earlier would give 0. The area below the image is then sized to match the
		// grid panel.
		recyclerLayout.post(new Runnable() {
			@Override
			public void run() {
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) belowImageView.getLayoutParams();
				lp.height = recyclerLayout.getHeight();
				belowImageView.setLayoutParams(lp);
				belowImageView.requestLayout();
			}
		});
		view.findViewById(R.id.share_sdk_image_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CTShare.dictionary.put("shareType", CTShare.CTShareType.CTShareTypeCancel);
				CTLocLogUtil.logTrace("c_buildpic_operation_click", CTShare.dictionary);
				// The listener receives a cancel result with the last stored share type and a
				// localized message, and only then is the dialog dismissed.
				shareResultListener.onShareResultBlock(CTShare.CTShareResult.CTShareResultCancel, CTShareImageDialog.shareTypeEnum, CTShareImageDialog.this.getString(R.string.share_sdk_cancel));
				dismiss();
			}
		});
		recyclerGrid = (RecyclerView) view.findViewById(R.id.share_sdk_image_recycler);
		GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), spanSize, LinearLayoutManager.VERTICAL, false);
		recyclerGrid.setLayoutManager(gridLayoutManager);
		recyclerGrid.addItemDecoration(new CTShareGridSpacingItemDecoration(spanSize, CTUtil.getPixelFromDip(getResources().getDisplayMetrics(), 10), true));
		recyclerGrid.setHasFixedSize(true);
		// The adapter gets a fixed mask instead of an argument, and mode 2 selects its image-share
		// layout.
		shareRecyclerAdapter = new CTShareRecyclerAdapter(getActivity(), 4111, 2);
		shareRecyclerAdapter.setOnItemClickListener(new CTShareRecyclerAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view) {
				// Only the image path is set; title, message and URL are empty, and there is no
				// bitmap.
				CTShareModel shareModel = new CTShareModel("", "", "", imagePath);
				CTShare.CTShareType shareType = CTShare.CTShareType.CTShareTypeNone;
				// A tapped view without a share_type tag counts as CTShareTypeNone. It falls
				// through to default but is still logged, and the dialog is still dismissed.
				if (view.getTag(R.id.share_type) != null){
					shareType = (CTShare.CTShareType)view.getTag(R.id.share_type);	
				}
				switch (shareType) {
				  case CTShareTypeBuildPic:
					  CTShare.dictionary.put("shareType", "CTShareTypeSavePic");
					  // The album file is named "Share" plus the current milliseconds. Only a
					  // successful save calls the result listener; a failure just shows a toast.
					  if (CTUtil.saveImageToSysAlbum(getActivity(), "Share" + System.currentTimeMillis(), imagePath)){
						  CTUtil.showToast(getActivity(), "\u5df2\u4fdd\u5b58\u81f3\u76f8\u518c");
						  shareResultListener.onShareResultBlock(CTShare.CTShareResult.CTShareResultSuccess, shareType, "\u5df2\u4fdd\u5b58\u5230\u76f8\u518c");
					  } else {
						  CTUtil.showToast(getActivity(), "\u4fdd\u5b58\u5931\u8d25");
					  }
					  break;
				   case CTShareTypeQQ:
					  CTShare.dictionary.put("shareType", CTShare.CTShareType.CTShareTypeQQ);
					  // The entry activities receive the outcome later, so the type and listener
					  // are stored in their statics before the share call.
					  TencentEntryActivity.shareTypeEnum = shareType;
					  TencentEntryActivity.shareResultListener = shareResultListener;
					  CTShareUtil.getInstance().shareToQQ(shareModel);
					  break;
				   case CTShareTypeSinaWeibo:
					  CTShare.dictionary.put("shareType", CTShare.CTShareType.CTShareTypeSinaWeibo);
					  // Only the listener is passed here; the Weibo entry activity is not given
					  // the share type.
					  WBSinaEntryActivity.shareResultListener = shareResultListener;
					  CTShareUtil.getInstance().shareToSinaWB(shareModel);
					  break;
				   case CTShareTypeWeixinFriend:
				   case CTShareTypeWeixinCircle:
					  if (shareType == CTShare.CTShareType.CTShareTypeWeixinFriend){
						  CTShare.dictionary.put("shareType", CTShare.CTShareType.CTShareTypeWeixinFriend);
					  } else {
						  CTShare.dictionary.put("shareType", CTShare.CTShareType.CTShareTypeWeixinCircle);
					  }
					  WXBaseEntryActivity.shareTypeEnum = shareType;
					  WXBaseEntryActivity.shareResultListener = shareResultListener;
					  // The model is new, so this flag carries its default value of true.
					  WXBaseEntryActivity.isShowResultToast = shareModel.isShowResultToast();
					  // The second argument is true only for the circle channel and false for the
					  // friend channel.
					  CTShareUtil.getInstance().shareToWeiXin(shareModel, shareType == CTShare.CTShareType.CTShareTypeWeixinCircle ? true : false);
					  break;
				   default:
					   break;
				}
				// This logs after the switch, so the dictionary holds this tap's share type. For
				// an untagged view it still holds whatever value was stored before.
				CTLocLogUtil.logTrace("c_buildpic_operation_click", CTShare.dictionary);
				dismiss();
			}
		});
		recyclerGrid.setAdapter(shareRecyclerAdapter);
		return view;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		Window win = getDialog().getWindow();
		win.setBackgroundDrawable(new ColorDrawable(getResources().getColor(
				R.color.share_sdk_transparent)));
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		WindowManager.LayoutParams params = win.getAttributes();
		// MATCH_PARENT in both directions makes the window cover the whole screen, unlike the
		// bottom sheet in CTShareDialog.
		params.width = LinearLayout.LayoutParams.MATCH_PARENT;
		params.height = LinearLayout.LayoutParams.MATCH_PARENT;
		win.setAttributes(params);
	}
}
