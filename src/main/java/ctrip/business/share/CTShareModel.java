/*
 * Holds share content — title, message, page URL, an image as either a URL or a Bitmap, and mini
 * program fields — and prepares it for a chosen channel. formatWithShareType appends the page URL
 * to the message for text channels. For image channels it then resolves a local image file: it
 * saves the bitmap, reuses a file cached under the MD5 of the URL, or downloads the image through
 * the config source. Every path ends by posting a message with arg1 of 1, 2 or 3 to the Handler,
 * so setHandler must be called first. The download path finishes asynchronously, from the loader's
 * callbacks.
 */
package ctrip.business.share;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import ctrip.business.share.util.CTShareConfig;
import ctrip.business.share.util.CTUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CTShareModel {
     /**
      * Both constructors set this to a fresh copy of the nine default channels.
      */
     private List<CTShare.CTShareType> mCustomChannelTypes;
	 private String title;
	 private String message;
	 private String webpageUrl;
	 private String imageUrl;
	 private Bitmap bitMap;
	 private String miniProgramPath;
	 private String miniProgramID;
	 private String miniprogramType;
	 /**
	  * Defaults to true, and WXBaseEntryActivity.isShowResultToast is copied from it.
	  */
	 private boolean showResultToast = true;
	 private Handler mHandler;
	 public CTShareModel(String title, String message, String webpageUrl,
			Bitmap bitMap) {
		super();
		this.title = title;
		this.message = message;
		this.webpageUrl = webpageUrl;
		this.bitMap = bitMap;
		this.mCustomChannelTypes = initDefaultChannelTypes();
	}
	public CTShareModel(String title, String message, String webpageUrl,
			String imageUrl) {
		super();
		this.title = title;
		this.message = message;
		this.webpageUrl = webpageUrl;
		this.imageUrl = imageUrl;
		this.mCustomChannelTypes = initDefaultChannelTypes();
	}
	@Override
	public String toString() {
		return "CTShareModel title:" + this.title + " message:" + this.message + " webpageUrl:" + this.webpageUrl + " imageUrl:" 
		       + this.imageUrl + " bitmap:" + this.bitMap; 
	}
	/**
	 * Builds a new list on every call, so a caller changing the result does not affect other
	 * models.
	 */
	public static List<CTShare.CTShareType> initDefaultChannelTypes(){
		List<CTShare.CTShareType> types = new ArrayList<CTShare.CTShareType>();
		types.add(CTShare.CTShareType.CTShareTypeWeixinFriend);
		types.add(CTShare.CTShareType.CTShareTypeWeixinCircle);
		types.add(CTShare.CTShareType.CTShareTypeSinaWeibo);
		types.add(CTShare.CTShareType.CTShareTypeQQ);
		types.add(CTShare.CTShareType.CTShareTypeQQZone);
		types.add(CTShare.CTShareType.CTShareTypeSMS);
		types.add(CTShare.CTShareType.CTShareTypeEmail);
		types.add(CTShare.CTShareType.CTShareTypeCopy);
		types.add(CTShare.CTShareType.CTShareTypeOSMore);
		return types;
	}
	public void setShowResultToast(boolean showResultToast) {
		this.showResultToast = showResultToast;
	}
	public boolean isShowResultToast() {
		return showResultToast;
	}
	public void formatWithShareType(Context context,CTShare.CTShareType shareType){
		// The message field itself is mutated, so calling this twice appends the URL twice. For
		// example, message "Look " with webpageUrl "u" becomes "Look u".
		switch (shareType) {
		case CTShareTypeSinaWeibo:
		case CTShareTypeSMS:
		case CTShareTypeCopy:
		case CTShareTypeOSMore:
		case CTShareTypeEmail:
			if (!CTUtil.emptyOrNull(this.webpageUrl)){
				message += this.webpageUrl; 
			}
			break;
		}
		// Weibo and Email both get the URL appended and go through image resolution. Every other
		// channel not listed here reports 3 at once.
		switch (shareType) {
		case CTShareTypeSinaWeibo:
		case CTShareTypeEmail:
		case CTShareTypeWeixinCircle:
		case CTShareTypeWeixinFriend:
		case CTShareTypeQQ:
		case CTShareTypeQQZone:
		case CTShareTypeBuildPic:
			formatLocalUrlWithImageUrl(context,shareType);
		 break;
		default:
			sendShareMessage(3);
		 break;
		}
	}
	public String getTitle() {
		return title;
	}
	public String getMessage() {
		return message;
	}
	public String getWebpageUrl() {
		return webpageUrl;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public Bitmap getBitMap() {
		return bitMap;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public void setWebpageUrl(String webpageUrl) {
		this.webpageUrl = webpageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public void setBitMap(Bitmap bitMap) {
		this.bitMap = bitMap;
	}
	/**
	 * 小程序跳转没有app id
	 * */
	public void setMiniProgramPath(String miniProgramPath){
		this.setMiniProgramPath(miniProgramPath, "");
	}
	/**
	 * @param miniProgramPath 小程序路径
	 * @param miniProgramID 小程序原始ID
	 */
	public void setMiniProgramPath(String miniProgramPath, String miniProgramID) {
		this.miniProgramPath = miniProgramPath;
		this.miniProgramID = miniProgramID;
	}
	public String getMiniProgramPath(){
		return this.miniProgramPath;
	}

	public String getMiniProgramID() {
		return miniProgramID;
	}
	public String getMiniprogramType() {
		return miniprogramType;
	}
	public void setMiniprogramType(String miniprogramType) {
		this.miniprogramType = miniprogramType;
	}
	/**
	 * A bitmap takes priority over imageUrl, and a local file is resolved only for the bitmap or a
	 * non-empty URL. Both constructors leave the other image field null.
	 */
	public void formatLocalUrlWithImageUrl(final Context context,final CTShare.CTShareType shareType) {
		final String savePath = CTUtil.getShareRootPath(null);
		if (this.bitMap != null){
			File sharePath = new File(savePath);
			// Old share files are trimmed before a new file name is generated in the same folder.
			CTUtil.trimShareFile(sharePath);
			String localUrl = CTUtil.generatorFileName(sharePath);
			CTUtil.saveMyBitmap(localUrl, this.bitMap);
			// imageUrl is replaced only when the file was actually written; otherwise the previous
			// value is kept.
			if (new File(localUrl).exists()){
				setImageUrl(localUrl);
			}
			sendShareMessage(3);
		} else if (!CTUtil.emptyOrNull(this.imageUrl)){
			// The file is named after the URL's MD5, so sharing the same URL again finds the
			// existing file, skips the download and reports 3.
			String imageMD5Url = CTUtil.md5(this.imageUrl);
			final String localUrl =  savePath  + imageMD5Url + ".jpg" ;
			File f = new File(localUrl);
			if (!f.exists()){
				// The progress dialog is shown when loading starts and dismissed on either failure
				// or completion.
				final ProgressDialog dialog = new ProgressDialog(context, R.style.CtripProgressDialog);
				CTShareConfig.IShareConfigSource shareConfigSource = CTShareConfig.getInstance().getShareConfigSource();
				shareConfigSource.loadBitmap(imageUrl, new CTShareConfig.ImageLoadListener() {

					@Override
					public void onLoadingStarted(String uri, ImageView bannerImage) {
						dialog.setMessage("\u52a0\u8f7d\u4e2d...");
						dialog.show();
					}
					@Override
					public void onLoadingFailed(String uri, ImageView bannerImage, Throwable error) {
						// On failure, imageUrl is cleared to null before reporting 2.
						setImageUrl(null);
						sendShareMessage(2);
						dialog.dismiss();
					}

					@Override
					public void onLoadingComplete(String uri, ImageView bannerImage, Bitmap bloadedBitmap) {
					   if (bloadedBitmap != null){
						 CTUtil.saveMyBitmap(localUrl, bloadedBitmap);
						 File f = new File(localUrl);
						 if (f.exists()){
							 setImageUrl(localUrl);
						 }
					   }
					   // 1 is reported even when no bitmap arrived or the save failed. In that
					   // case imageUrl still holds the remote URL.
					   sendShareMessage(1);
					   dialog.dismiss();
					}
				});
			} else {
				setImageUrl(localUrl);
				sendShareMessage(3);
			}
		} else {
			sendShareMessage(3);
		}	
	}
		
	public void setHandler(Handler handler){
		this.mHandler = handler;
	}
	private void sendShareMessage(int arg){
	   // The message is taken from and delivered to mHandler, so it is handled on that Handler's
	   // thread.
	   Message message = mHandler.obtainMessage();
	   message.arg1 = arg;
	   message.sendToTarget();
	}
}
