/*
 * Static helpers for the share sheet that share class-level state. showAlert creates the
 * alert-styled Dialog and keeps it in dlg. initAllShareButton turns the static shareTypes mask
 * into item maps, using the same keys as the RecyclerView adapter. showPromoDetailDialog shows a
 * promotion's image and HTML note in a centered dialog. Because dlg and shareTypes are static,
 * shareTypes must be set before items are built, and each showAlert call replaces the previous
 * dialog reference.
 */
package ctrip.business.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;

import ctrip.business.share.util.CTShareConfig;
import ctrip.business.share.util.CTShareUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

public final class CTShareView {

	/**
	 * Callback for a chosen channel, given its CTShareType.
	 */
	public interface ShareItemButtonSelectedListener {
		void onItemButtonSelected(CTShare.CTShareType type);
	}

	public interface ShareMoreButtonClickedListener {
		void onMoreButtonClicked();
	}
	
	public interface ShareCancelButtonClickedListener {
		void onCancelButtonClicked();
	}
	
	/**
	 * A single shared reference, overwritten by every showAlert call.
	 */
	public static Dialog dlg;
	/**
	 * Read only by initAllShareButton. A value of zero or less turns on every channel, the picture
	 * entry included. A positive value enables only the channels whose bits are set.
	 */
	public static int shareTypes;
    /**
     * The four keys carried by each item map from initAllShareButton.
     */
    private static String[] from = { "image", "item", "sharetype", "position" };
    


	private static int numColumns = 5;
    
	
    private static ArrayList<HashMap<String, Object>> listItems;

	/**
	 * Stores the new alert-styled Dialog in dlg, replacing any earlier one so other static code
	 * can reach it.
	 */
	public static void showAlert(Context context, final CTShareModel model,
			final ShareItemButtonSelectedListener listener,
			final ShareMoreButtonClickedListener more,
			final ShareCancelButtonClickedListener cancel,CTSharePromoModel promoModel) {


		int displayStyle = R.style.ShareSDKCtripDialog_Alert;
		

		dlg = new Dialog(context, displayStyle);
		

		
        
	}

	
	/**
	 * Builds the same map shape as the adapter's full list, with three differences. The mask comes
	 * from the static field, there is no 11-item cap, and the email slot can become an IM entry.
	 * Returns null without a context or resources.
	 */
	private static ArrayList<HashMap<String, Object>> initAllShareButton(Context context, CTShareModel shareModel) {
		if (context == null) {
			return null;
		}
        Resources res = context.getResources();
        if (res == null) {
        	return null;
        }
        ArrayList<HashMap<String, Object>> listItems = new ArrayList<HashMap<String,Object>>();
        HashMap<String,Object> map = null;

		CTShare.CTShareType[] types = CTShare.CTShareType.values();
		for (CTShare.CTShareType type : types) {
			// Reset on each pass, so a type that builds nothing does not re-add the previous
			// type's map.
			map = null;

			// Types hidden by CTShareUtil are skipped before the mask is looked at.
			if(CTShareUtil.getInstance().isShowShareBtWithShareType(type)){
                switch (type) {
			    // 微信朋友
                    case CTShareTypeWeixinFriend:
                        // Each case enables its entry when its bit is set or the mask is zero or
                        // less.
                        if ((shareTypes & 1)==1||shareTypes <= 0) {
                            map = new HashMap<String,Object>();
                            map.put("image", R.drawable.ico_share_sdk_wechat);
                            map.put("item", res.getString(R.string.share_sdk_wechat));
                            map.put("sharetype", CTShare.CTShareType.CTShareTypeWeixinFriend);
                        }
                        break;
                    // 微信朋友圈
			        case CTShareTypeWeixinCircle:
                        if ((shareTypes & 2)==2||shareTypes <= 0) {
			        		map = new HashMap<String,Object>();
						    map.put("image", R.drawable.ico_share_sdk_friends);
						    map.put("item", res.getString(R.string.share_sdk_wechat_friend));
						    map.put("sharetype", CTShare.CTShareType.CTShareTypeWeixinCircle);
                        }
			        	break;
			        // 微博
			        case CTShareTypeSinaWeibo:
                        if ((shareTypes & 4)==4 ||shareTypes <= 0) {
			        		map = new HashMap<String,Object>();
						    map.put("image", R.drawable.ico_share_sdk_sina);
						    map.put("item", res.getString(R.string.share_sdk_sina));
						    map.put("sharetype", CTShare.CTShareType.CTShareTypeSinaWeibo);
                        }
			        	break;
			        // QQ
			        case CTShareTypeQQ:
                        if ((shareTypes & 8)==8||shareTypes <= 0) {
			        		map = new HashMap<String,Object>();
						    map.put("image", R.drawable.ico_share_sdk_qq);
						    map.put("item", res.getString(R.string.share_sdk_qq));
						    map.put("sharetype", CTShare.CTShareType.CTShareTypeQQ);
                        }
			        	break;
			        // QQ空间
			        case CTShareTypeQQZone:
                        if ((shareTypes & 16)==16||shareTypes <= 0) {
			        		map = new HashMap<String,Object>();
						    map.put("image", R.drawable.ico_share_sdk_qzone);
						    map.put("item", res.getString(R.string.share_sdk_qzone));
						    map.put("sharetype", CTShare.CTShareType.CTShareTypeQQZone);
                        }
			        	break;
			        // 短信
			        case CTShareTypeSMS:
                        if ((shareTypes & 32)==32||shareTypes <= 0) {
			        		map = new HashMap<String,Object>();
						    map.put("image", R.drawable.ico_share_sdk_message);
						    map.put("item", res.getString(R.string.share_sdk_sms));
						    map.put("sharetype", CTShare.CTShareType.CTShareTypeSMS);
                        }
			        	break;
			        // 邮件
			        case CTShareTypeEmail:
                        if ((shareTypes & 64)==64||shareTypes <= 0) {
                            // With a mask of exactly 0 and an IM user, this slot produces an IM
                            // entry instead of email. A negative mask or bit 64 gives email: -1
                            // and 64 both yield email, even for an IM user.
                            CTShareConfig.IShareConfigSource shareConfigSource= CTShareConfig.getInstance().getShareConfigSource();
                            if(shareTypes==0&&shareConfigSource!=null&&shareConfigSource.isIMUser()){
                                map = new HashMap<String,Object>();
                                map.put("image", R.drawable.ico_share_sdk_im);
                                map.put("item", res.getString(R.string.share_sdk_im));
                                map.put("sharetype", CTShare.CTShareType.CTShareTypeIMFriend);
                            }else{
                                map = new HashMap<String,Object>();
                                map.put("image", R.drawable.ico_share_sdk_email);
                                map.put("item", res.getString(R.string.share_sdk_email));
                                map.put("sharetype", CTShare.CTShareType.CTShareTypeEmail);
                            }
                        }
			        	break;
			        // 复制
			        case CTShareTypeCopy:
                        if ((shareTypes & 128)==128||shareTypes <= 0) {
			        		map = new HashMap<String,Object>();
						    map.put("image", R.drawable.ico_share_sdk_clipboard);
						    map.put("item", res.getString(R.string.share_sdk_copy));
						    map.put("sharetype", CTShare.CTShareType.CTShareTypeCopy);
                        }
			        	break;
					case CTShareTypeIMFriend:
                        // Here the IM entry uses bit 256 and the picture entry uses bit 512. The
                        // picture entry reuses the clipboard icon.
                        if ((shareTypes & 256)==256||shareTypes <= 0) {
                            map = new HashMap<String,Object>();
                            map.put("image", R.drawable.ico_share_sdk_im);
                            map.put("item", res.getString(R.string.share_sdk_im));
                            map.put("sharetype", CTShare.CTShareType.CTShareTypeIMFriend);
                        }
			        	break;
                    case CTShareTypeBuildPic:
                        if ((shareTypes & 512)==512||shareTypes <= 0) {
                            map = new HashMap<String,Object>();
                            map.put("image", R.drawable.ico_share_sdk_clipboard);
                            map.put("item", res.getString(R.string.share_sdk_images));
                            map.put("sharetype", CTShare.CTShareType.CTShareTypeBuildPic);
                        }
                        break;
			        default: {
			        	break;
			        }
                }
                // Every built map is kept; unlike the adapter, there is no size limit.
                if (map != null) {
                    listItems.add(map);
                }
            }
		}
        // Numbers the kept items 0, 1, 2 and so on under position, in list order.
        int position = 0;
        for (HashMap<String, Object> item : listItems) {
        	item.put("position", position);
        	position++;
        }
        return listItems;
    }

    /**
     * Does nothing unless context is an Activity. promoModel must be non-null, since its fields
     * are read directly.
     */
    private static void showPromoDetailDialog(final Context context, CTSharePromoModel promoModel) {
        if (context instanceof Activity) {
            final Dialog dialog = new Dialog(context, R.style.ShareSDKPromoDialog);
            //获取LayoutInflater
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            //获取自定义对话框
            final View  layout = inflater.inflate(R.layout.share_promo_dialog_layout, null);

            ImageView closeImg = (ImageView) layout.findViewById(R.id.promo_close);
            closeImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            ImageView boxImg = (ImageView) layout.findViewById(R.id.promo_box_img);

            // The image is loaded only for a non-empty URL, through the same config source used
            // for avatars.
            if (!StringUtil.emptyOrNull(promoModel.shareBoxImg)) {
                CTShareConfig.getInstance().getShareConfigSource().displayImage(promoModel.shareBoxImg,boxImg);
            }
            WebView web = (WebView) layout.findViewById(R.id.promo_content_html);

            if (!StringUtil.emptyOrNull(promoModel.shareBoxNote)) {
                // With a null base URL the WebView treats the note as loaded from about:blank, so
                // relative links in it do not resolve against any site.
                web.loadDataWithBaseURL(null, promoModel.shareBoxNote, "text/html", "utf-8", null);
            }

            Window dialogWindow = dialog.getWindow();
            // Centers the dialog; onWindowAttributesChanged applies the edited params to the
            // window.
            WindowManager.LayoutParams lp = dialogWindow.getAttributes(); 
            lp.gravity = Gravity.CENTER;
            //当Window的Attributes改变时系调用此函数
            dialog.onWindowAttributesChanged(lp);
            // Tapping outside the dialog or on the close image dismisses it.
            dialog.setCanceledOnTouchOutside(true);

            // The content is set before show, so the dialog opens with the promo layout.
            dialog.setContentView(layout);
            dialog.show();
        }
    }
}
