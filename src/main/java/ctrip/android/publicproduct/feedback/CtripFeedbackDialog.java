/*
 * A dialog fragment that collects user feedback: a phone number or email, free text, and a
 * screenshot passed in through its arguments. When the view is built, the contact field is filled
 * from the logged-in user's phone, then from the number saved at the last submit if that is under
 * 90 days old; 11-digit numbers are shown masked while the real value is kept in a field. Submit
 * checks the contact, sends a request carrying the Base64 screenshot bytes and closes the host
 * activity. onDestroy then saves either the number and submit time or the unsent draft text. The
 * call-center button uploads a screenshot file and opens the chat URL with the uploaded path,
 * unless the progress dialog was cancelled first.
 */
package ctrip.android.publicproduct.feedback;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.ui.text.CtripEditText;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.publicproduct.R;
import com.ctrip.jkcar.h5.CtripH5Manager;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.base.component.dialog.CtripProcessDialogFragmentV2;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.login.UserInfoViewModel;
import ctrip.business.pic.picupload.CtripFileUploader;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.imm.CtripInputMethodManager;
import ctrip.foundation.util.StringUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CtripFeedbackDialog extends DialogFragment implements View.OnClickListener{

	private TextView mTextCancel, mTextSubmit;

	private CtripEditText mPhoneEmail, mContent;

	private ImageView mThumbImg;

	private Bitmap thumbBitmap;

	/**
	 * mContentText mirrors the content field through mTextWatch; mPhoneEmailText holds the real,
	 * unmasked contact that submit validates and sends; mPhoneShowText is what the field showed
	 * when it gained focus.
	 */
	private String mContentText = "" , mPhoneEmailText = "" , mPhoneShowText = "";
	
	private boolean isPhoneFocus = false ;//用户是否为输入焦点

	private String mChatUrl;

	private String mChannel;

	private String mBuType;

	private String mBuName;

	/**
	 * Set only after a successful send; onDestroy reads it to decide what to persist.
	 */
	private boolean mSubmit;
	/**
	 * Preference file name; the keys in it are feedback_number, submit_time and feedback_content.
	 */
	public static String SHARE_PREF_NAME = "feedback_info";

	/**
	 * Argument key for the screenshot bytes that submit Base64-encodes.
	 */
	public static String BITMAP_BYTE_ARRAY = "bitmap_byte_array";
	/**
	 * 90 days in ms: 90*24*60*60*1000 = 7,776,000,000. The L suffix makes the product long; in int
	 * arithmetic it would overflow past 2,147,483,647.
	 */
	private static long EXPIRE_TIME = 90L * 24 * 60 * 60 * 1000;

	private SharedPreferences mPreferences;

	private View callCenterPanel,callCenterButton;
	
	private int imgHeight;
	
	private int imgWidth;
	
	private CtripProcessDialogFragmentV2 mLoadingDialog;
	
	/**
	 * Set by the progress dialog's cancel callback; checked in the upload callback so a cancelled
	 * upload does not open the chat page.
	 */
	private boolean mIsCancle = false;
	
	private TextWatcher mTextWatch = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
										  int count) {
			

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			mContentText = s.toString();
		}
		
	};

	private TextWatcher mPhoneTextWatch = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Typed text is recorded only while the field has focus, so the masked text written on
			// focus loss never replaces the real number in mPhoneEmailText.
			if(isPhoneFocus){
				if(s == null && s.length()==0){
					mPhoneEmailText = "" ;
				}else {
					mPhoneEmailText = s.toString() ;
				}
			}

		}

	};

	/**
	 * Callers supply the arguments read later: thumbimg, chatUrl, channel, buType, buName, height,
	 * width, pageId and the screenshot byte array.
	 */
	public static CtripFeedbackDialog getInstance(Bundle bundle) {
		CtripFeedbackDialog baseDialogFragment = new CtripFeedbackDialog();
		baseDialogFragment.setArguments(bundle);
		return baseDialogFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_FRAME, R.style.ThemeHolo);
		// Mode 0 is Context.MODE_PRIVATE.
		mPreferences = getActivity()
				.getSharedPreferences(SHARE_PREF_NAME, 0);
	}

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.common_feedback_layout, null);
		mTextCancel = (TextView) view.findViewById(R.id.feedback_cancel);
		mTextSubmit = (TextView) view.findViewById(R.id.feedback_submit);
		mPhoneEmail = (CtripEditText) view
				.findViewById(R.id.feedback_phone_email);
		mThumbImg = (ImageView) view.findViewById(R.id.thumb_img);
		callCenterPanel = view.findViewById(R.id.call_center_service_panel);
		callCenterButton = view.findViewById(R.id.call_center_service_button);
		callCenterButton.setOnClickListener(this);
       
		// Indents the first child of the phone wrapper by 15dp.
		RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) (mPhoneEmail
				.getChildAt(0).getLayoutParams());
        rl.leftMargin = DeviceInfoUtil.getPixelFromDip(15);
        
        mPhoneEmail.getmEditText().setSingleLine(true);

		mPhoneEmail.getmEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					isPhoneFocus = true ;
					mPhoneShowText = mPhoneEmail.getEditorText() ;
					// A masked value such as 138****5678 (11 chars, contains ****) is swapped back
					// to the real number so the user edits the real digits.
					if(mPhoneShowText!=null && !mPhoneShowText.contains("@") && mPhoneShowText.length() == 11 && mPhoneShowText.contains("****")){
						mPhoneEmail.getmEditText().setText(mPhoneEmailText);
					}

				}else {
					// The flag is cleared before the masked text is written, so the watcher
					// ignores that write.
					isPhoneFocus = false ;
					String phoneNumber = mPhoneEmail.getEditorText();
					mPhoneEmailText = mPhoneEmail.getEditorText();
					if(phoneNumber !=null && !phoneNumber.contains("@") && phoneNumber.length() == 11 && StringUtil.isNumString(phoneNumber)==1){
						// Masks digits 4–7: 13812345678 gives "138" + "****" + "5678" =
						// 138****5678.
						String showPhone = phoneNumber.substring(0,3) + "****" + phoneNumber.substring(7);
						mPhoneEmail.setEditorText(showPhone);
					}else{
						mPhoneEmail.setEditorText(phoneNumber);
					}
					mPhoneEmail.getmEditText().clearFocus();
				}
				mPhoneEmail.setSelected(hasFocus);
				// The clear button shows only while the field is focused and non-empty.
				mPhoneEmail.showClearButton(hasFocus && !StringUtil.emptyOrNull(mPhoneEmail.getmEditText().getText().toString()));
			}
		});
		
		mContent = (CtripEditText) view.findViewById(R.id.feedback_content);
		
		mContent.clearFocus();
		
		// The content field's clear button is 22x22dp, pinned right with a 15dp top margin; the
		// editor fills the space to its left and is multi-line, top-aligned.
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				 DeviceInfoUtil.getPixelFromDip(22), DeviceInfoUtil.getPixelFromDip(22));
		rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rlp.topMargin = DeviceInfoUtil.getPixelFromDip(15);
		rlp.leftMargin = DeviceInfoUtil.getPixelFromDip(15);
		
		mContent.setCleanImgLayoutParams(rlp);
		
		RelativeLayout.LayoutParams crlp = new RelativeLayout.LayoutParams(
				 RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		crlp.addRule(RelativeLayout.LEFT_OF, R.id.ID_CLEAR_BUTTON);
		crlp.addRule(RelativeLayout.CENTER_VERTICAL);
		
		mContent.getmEditText().setLayoutParams(crlp);
		mContent.getmEditText().setGravity(Gravity.TOP);
		mContent.getmEditText().setSingleLine(false);
		
		String phoneNumber = "" ;

		// Prefers the bound mobile and falls back to the account mobile; with no logged-in user
		// the field stays empty here.
		UserInfoViewModel userInfoViewModel= CtripLoginManager.getUserModel();
		if(userInfoViewModel!=null){
			phoneNumber = userInfoViewModel.bindedMobilePhone;
			if(StringUtil.emptyOrNull(phoneNumber)){
				phoneNumber = userInfoViewModel.mobilephone;
			}
		}

		if(!StringUtil.emptyOrNull(phoneNumber)){
			if(!phoneNumber.contains("@") && phoneNumber.length() == 11 && StringUtil.isNumString(phoneNumber)==1){
				String showPhone = phoneNumber.substring(0,3) + "****" + phoneNumber.substring(7);
				mPhoneEmail.setEditorText(showPhone);
			}else{
				mPhoneEmail.setEditorText(phoneNumber);
			}
			mPhoneEmailText = phoneNumber;
		}

		long lastSubmitTime = mPreferences.getLong("submit_time", 0L);
		// A zero time means no submit has been recorded, so the stored number, if any, is still
		// used; otherwise it is used only within EXPIRE_TIME and overrides the login number.
		if (lastSubmitTime == 0
				|| (System.currentTimeMillis() - lastSubmitTime) <= EXPIRE_TIME) {
			    phoneNumber = mPreferences.getString("feedback_number","");
			    if(!StringUtil.emptyOrNull(phoneNumber)){
					if(!phoneNumber.contains("@") && phoneNumber.length() == 11 && StringUtil.isNumString(phoneNumber)==1){
						String showPhone = phoneNumber.substring(0,3) + "****" + phoneNumber.substring(7);
						mPhoneEmail.setEditorText(showPhone);
					}else{
						mPhoneEmail.setEditorText(phoneNumber);
					}
					mPhoneEmailText = phoneNumber;
				}
		}

		mPhoneEmail.getmEditText().clearFocus();

		// Restores the draft that onDestroy saved when the dialog closed without submitting; after
		// a submit it is removed, so this yields "".
		mContentText = mPreferences.getString("feedback_content", "");
		mContent.getmEditText().setText(mContentText);
		mContent.showClearButton(false);
		
		// The thumbnail only shows the screenshot; submit sends the separate byte-array argument.
		Bitmap bitmap = (Bitmap)getArguments().getParcelable("thumbimg")  ;
		mThumbImg.setImageBitmap(bitmap);

		
		mTextCancel.setOnClickListener(this);
		mTextSubmit.setOnClickListener(this);
		mContent.setEditorWatchListener(mTextWatch);

		view.setOnClickListener(this);

		mChatUrl = getArguments().getString("chatUrl");
		mChannel = getArguments().getString("channel");
		mBuType = getArguments().getString("buType");
		mBuName = getArguments().getString("buName");
		imgHeight = getArguments().getInt("height");
		imgWidth = getArguments().getInt("width");
		// Without both a chat URL and a channel, the call-center entry is hidden.
		if (StringUtil.emptyOrNull(mChatUrl) || StringUtil.emptyOrNull(mChannel)) {
			callCenterPanel.setVisibility(View.GONE);
		}

		mPhoneEmail.setFocusable(true);
		mPhoneEmail.setFocusableInTouchMode(true) ;
		// The watcher is attached after the prefill, so the programmatic setEditorText calls above
		// do not pass through it.
		mPhoneEmail.requestFocus();
		mPhoneEmail.setEditorWatchListener(mPhoneTextWatch);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if(mPhoneEmail != null){
		}
	}

	@Override
	public void onClick(View v) {

		if(v != null) {
			int id = v.getId();

			if (id == R.id.feedback_cancel) {
					CtripActionLogUtil.logCode("C_Feedback_return");
					CtripInputMethodManager.hideSoftInput(mPhoneEmail.getmEditText());
					dismiss();

			} else if (id == R.id.feedback_submit) {

					CtripActionLogUtil.logCode("C_Feedback_commit");

					CtripFeedBackManager.FeedBackRequestModel model = new CtripFeedBackManager.FeedBackRequestModel();


					Pattern p = Pattern.compile("\\S+@(\\S+\\.)+[\\S]{1,6}");
					Matcher m = p.matcher(mPhoneEmailText);

					// The 11-digit numeric check runs first, so a value that passes is sent as a
					// phone and never as an email.
					if (mPhoneEmailText.length() == 11 && StringUtil.isNumString(mPhoneEmailText)==1) {
						model.MobilePhone = mPhoneEmailText;
					} else if (m.matches()) {
						model.Email = mPhoneEmailText;
					} else{

						// An invalid contact shows a toast and returns, leaving the dialog open
						// and mSubmit false.
						CommonUtil.showToast("请输入正确的手机号或邮箱");
						return;
					}

					model.Remark = mContent.getEditorText();
					// NO_WRAP gives a single line with no inserted line breaks.
					model.Image = Base64.encodeToString(
							getArguments().getByteArray(BITMAP_BYTE_ARRAY),
							Base64.NO_WRAP);
					model.SubmitFrom = "Printscreen";
					model.PageID = getArguments().getString("pageId");
					CtripFeedBackManager.getInstance().sendFeedBack(model);
					CommonUtil.showToast("提交成功");

					// Must be set before dismiss so that onDestroy saves the number instead of the
					// draft.
					mSubmit = true;

					CtripInputMethodManager.hideSoftInput(mPhoneEmail.getmEditText());

					dismiss();

					// Closes the host activity as well as the dialog.
					getActivity().finish();
			} else if (id == R.id.call_center_service_button) {
					upLoadImage();
			}
		}
	}

	@Override
	public void onDestroy() {
		// Hides the keyboard before the view goes away.
		CtripInputMethodManager.hideSoftInput(mPhoneEmail.getmEditText());
		super.onDestroy();
		// On submit the number and submit time are written and the content draft is removed.
		// Otherwise only the content draft is written.
		if (mSubmit) {
			mPreferences.edit().putString("feedback_number", mPhoneEmailText)
					.putLong("submit_time", System.currentTimeMillis())
					.remove("feedback_content").commit();
		} else {
			mPreferences.edit().putString("feedback_content", mContentText)
					.commit();
		}
	}

	public void setThumbBitmap(Bitmap bitmap) {
		mThumbImg.setImageBitmap(bitmap);
	}
	
	public void upLoadImage() {
		// Reset on each upload so a cancel from an earlier upload does not block this one.
		mIsCancle = false;
		// Runs before the upload starts so that mLoadingDialog exists when complete() dismisses
		// it.
		showDialog() ;
		CtripFileUploader uploader = new CtripFileUploader();
		ArrayList<CtripFileUploader.ImageUploadOption> optionList =
	    		new ArrayList<CtripFileUploader.ImageUploadOption>();
        CtripFileUploader.ImageUploadOption option = new CtripFileUploader.ImageUploadOption();
        option.channel = "basebusiness";
        // Upload limit of 200*1024 = 204,800 bytes.
        option.maxSize = 200 * 1024;
        option.isPublic = true;
        option.needExif = false;
        // Uploads the fixed shot.jpg under external storage, not the bytes held in the arguments.
        option.filePath = Environment.getExternalStorageDirectory().toString() + "/CTRIP/shot.jpg";
        optionList.add(option);
        CtripFileUploader.ExtraConfig config = new CtripFileUploader.ExtraConfig();
        uploader.uploadImageFileList(optionList, config, new CtripFileUploader.UploadFileListCallBack() {
			
			@Override
			public void process(CtripFileUploader.UploadResultInfo info) {
			}
			
			@Override
			public void complete(ArrayList<CtripFileUploader.UploadResultInfo> resultList) {
				mLoadingDialog.dismiss();
				// Only the first result is used, and only if the user did not cancel.
				if(resultList!=null && resultList.get(0)!=null && !mIsCancle){
					String remotePath = resultList.get(0).remoteFilePath;
					try {
						if(!StringUtil.emptyOrNull(remotePath)){
							// Type 1 carries path, height and width: "/x.jpg", 800 and 480 give
							// 1|/x.jpg|800|480, URL-encoded as the aminfo parameter.
							String msg = "1|"+remotePath+"|"+ imgHeight+"|"+imgWidth;
							msg = "aminfo=" + URLEncoder.encode(msg,"UTF-8");
							CtripH5Manager.openUrl(getActivity(), mChatUrl +"&" + msg +"&Exinfo=", null);
						}else{
							// With no remote path, a type-3 text message is sent in place of the
							// image info.
							String msg = "3|若有问题截屏，请点击右下角加好按钮发送图片";
							msg = "aminfo=" + URLEncoder.encode(msg,"UTF-8");
							CtripH5Manager.openUrl(getActivity(), mChatUrl +"&" + msg +"&Exinfo=", null);
						}
					} catch (Exception e) {
						
					}
				}
				
			}
		});

	}
	
    public void showDialog() {
    	 CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS, "RECOMMEND").setBussinessCancleable(true).setDialogContext("上传图片...");
    	 // Back and outside taps do not close the progress dialog; only its own cancel action
    	 // does, through the callback below.
    	 builder.setBackable(false).setSpaceable(false);
    	 mLoadingDialog = (CtripProcessDialogFragmentV2) CtripDialogManager.showDialogFragment(getActivity().getSupportFragmentManager(), builder.setBussinessCancleable(true).creat(), null, null);
    	 mLoadingDialog.singleClickCallBack = new CtripDialogHandleEvent() {
 			
 			@Override
 			public void callBack() {
 				mIsCancle = true;
 				
 			}
 		};
    }

}
