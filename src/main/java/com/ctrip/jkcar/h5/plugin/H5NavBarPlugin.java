/*
 * Builds and wires the native title bar of a hybrid web page from JSON commands that page scripts
 * send through the @JavascriptInterface methods. refresh parses the "left", "right", center and
 * "moreMenus" arrays into NavBarItem lists with getNavItemListFromJsonArray. Then, in a Runnable
 * posted to mHandler, checkNavbarItems finds the bar's views in whichever of h5Fragment or
 * hybridv3Fragment is set, checking h5Fragment first, and the refresh methods show each item as an
 * image, a text button or the message box. The bar's buttons share clickListener, which maps the
 * tapped view back to its stored NavBarItem and either handles the tag natively or reports it to
 * the page through callBackToH5. showImageButtonWithItem and ctripImageLoadingListenerForHybrid
 * share paddingRecord, so a view id recorded as padded is not padded again.
 */
package com.ctrip.jkcar.h5.plugin;

import ctrip.android.view.h5.plugin.H5URLCommand;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ctrip.jikecar.R;
import ctrip.base.ui.sidebar.CtripSideBar;
import ctrip.business.util.DeviceInfoUtil;
import com.ctrip.jkcar.h5.H5URL;
import com.ctrip.jkcar.h5.fragment.H5Fragment;
import com.ctrip.jkcar.h5.fragment.Hybridv3Fragment;
import com.ctrip.jkcar.h5.view.CtripH5GroupButton;
import ctrip.android.view.h5.view.H5TitleBarEnum;
import com.ctrip.jkcar.h5.view.H5WebView;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.iconfont.IconFontView;
import ctrip.android.basebusiness.utils.CtripSpannableUtil;
import ctrip.android.basebusiness.utils.CtripStatusBarUtil;
import ctrip.android.bus.Bus;
import ctrip.android.pkg.PackageFilePath;
import ctrip.business.imageloader.listener.ImageLoadListener;
import ctrip.business.imageloader.view.CtripImageInfo;
import ctrip.business.messagecenter.messageview.CtripMessageBox;
import ctrip.business.pic.support.AsyncImageLoaderHelper;
import ctrip.business.pic.support.CtripImageLoadingListener;
import ctrip.business.pic.support.ImageLoaderHelper;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridge plugin for the title bar; the host fragment, activity, context, handler and callBackToH5
 * come from H5Plugin, and each method below picks h5Fragment when it is set and falls back to
 * hybridv3Fragment otherwise.
 */
public class H5NavBarPlugin extends H5Plugin {
    public static String TAG = "NavBar_a";

    /**
     * Right-hand image slots, looked up in checkNavbarItems. A single right item is drawn in slot
     * 2; with two items, the first goes to slot 1 and the second to slot 2.
     */
    public ImageView mRightButton1;
    public ImageView mRightButton2;

    /**
     * Text versions of the same two right-hand slots, used when an item has a title but no image
     * could be shown.
     */
    public TextView mRightTxtBtn1;
    public TextView mRightTxtBtn2;

    /**
     * The NavBarItem currently drawn in each view; clickListener reads these to turn a tapped view
     * into a tag name. refresh sets all five to null before rebuilding, so a slot left empty by
     * the new command yields a null tag when tapped.
     */
    public NavBarItem rightTxtBtnItem1 = null;
    public NavBarItem rightTxtBtnItem2 = null;
    public NavBarItem rightImgBtn1Item = null;
    public NavBarItem rightImgBtn2Item = null;
    public NavBarItem centerBtnItem = null;

    /**
     * Center image and segment tabs compete with the fragment's mCenterTitle; refresh hides both
     * and then shows only the one the command asks for.
     */
    public ImageView mCenterImageView;
    public CtripH5GroupButton mCenterGroupTab;
    public CtripMessageBox mCtripMessageBox;

    /**
     * First item of the last non-empty "left" array; unlike the right and center fields it is not
     * reset by refresh, only replaced.
     */
    private NavBarItem leftBtnItem = null;

    /**
     * One bar button as parsed from a JSON entry by getNavItemListFromJsonArray. Image sources are
     * tried in the order imageResId, imagePath, httpImageUrl by showImageButtonWithItem; title
     * doubles as the text label and, for "call" tags, as the phone number; color has already been
     * normalized by checkButtonColor.
     */
    public static class NavBarItem {
        public String imagePath;
        public String pressedImagePath;
        public String tagName;
        public String title;
        public String httpImageUrl;
        public int imageResId;
        public int pressedImageId;
        public int badgeNum;
        public boolean isDisable;
        public String color;
        public String highlightColor;
        public String pageId;
        public String businessCode;
        public int imageTintColor = Color.WHITE;
        public int conversation;

        /**
         * Prefixes the argument, not the field, with H5URL.getHybridWebappAbsolutePath() by plain
         * concatenation with no separator added; returns null for a null or empty argument, which
         * Drawable.createFromPath then cannot load.
         */
        public String imageAbsolutePath(String imagePath) {
            String aImageName = null;
            if (!StringUtil.emptyOrNull(imagePath)) {
                String aBasePath = H5URL.getHybridWebappAbsolutePath();
                aImageName = aBasePath + imagePath;
            }
            return aImageName;
        }
    }

    /**
     * Chooses how clicks are reported: false handles back and call tags natively and sends other
     * tags by name, true sends every tag wrapped in one c_global_onNavigatorClick event. refresh
     * resets it on each command.
     */
    private Boolean isHyplugin = false;

    /**
     * Single listener for the right buttons, center title and image, message box and left button;
     * what a tap does depends on the item recorded for that view and on isHyplugin.
     */
    protected View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // If the tapped view's item slot is null (or the view is not matched), tagName stays
            // null and falls through to the generic callback below.
            String tagName = null;
            NavBarItem item = null;
            if (v == mRightButton1) {
                if (rightImgBtn1Item != null) {
                    tagName = rightImgBtn1Item.tagName;
                    item = rightImgBtn1Item;
                }
            } else if (v == mRightButton2) {
                if (rightImgBtn2Item != null) {
                    tagName = rightImgBtn2Item.tagName;
                    item = rightImgBtn2Item;
                }
            } else if (v == mRightTxtBtn1) {
                if (rightTxtBtnItem1 != null) {
                    tagName = rightTxtBtnItem1.tagName;
                    item = rightTxtBtnItem1;
                }
            } else if (v == mRightTxtBtn2) {
                if (rightTxtBtnItem2 != null) {
                    tagName = rightTxtBtnItem2.tagName;
                    item = rightTxtBtnItem2;
                }
            } else if (v == mCenterImageView || (h5Fragment != null && v == h5Fragment.mCenterTitle) || (hybridv3Fragment != null && v == hybridv3Fragment.mCenterTitle)) {
                if (centerBtnItem != null) {
                    tagName = centerBtnItem.tagName;
                    item = centerBtnItem;
                }
            } else if (v == mCommonTitleviewBtnLeft) {
                if (leftBtnItem != null) {
                    tagName = leftBtnItem.tagName;
                    item = leftBtnItem;
                }
            }
            if (!isHyplugin) {
                // equalsIgnoreCase on a constant is used so a null tagName compares false instead
                // of throwing.
                if (kBackTagName.equalsIgnoreCase(tagName)) {
                    // Only a host activity of type CtripBaseActivity gets this handling; the shell
                    // command "input keyevent 4" is started in a separate process, its IOException
                    // is only printed, and the process is not waited on or checked.
                    if (h5Fragment != null && h5Fragment.getActivity() instanceof CtripBaseActivity) {
                        Runtime runtime = Runtime.getRuntime();
                        try {
                            runtime.exec("input keyevent 4");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else if (hybridv3Fragment != null && hybridv3Fragment.getActivity() instanceof CtripBaseActivity  ) {
                        Runtime runtime = Runtime.getRuntime();
                        try {
                            runtime.exec("input keyevent 4");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else if ("call".equalsIgnoreCase(tagName) || "call_text".equalsIgnoreCase(tagName)) {
                    String phoneNumber = null;
                    String bizCode = null;
                    String pgId=null;
                    if (item != null) {
                        phoneNumber = item.title;
                        bizCode = item.businessCode;
                        pgId=item.pageId;
                    }
                    if (null!=h5Activity){
                        Bus.callData(h5Activity, "call/goCall", h5Activity, phoneNumber, bizCode, pgId);
                    }
                } else {
                    // Every other tag, including null when no item was recorded for the view, is
                    // passed to the page by name with no payload.
                    callBackToH5(tagName, null);
                }
            } else {
                // org.json's put removes a key whose value is null, so the sent object carries no
                // "param" key, and no "tagname" key either when no item matched the tapped view.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("tagname", tagName);
                    jsonObject.put("param", null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callBackToH5("c_global_onNavigatorClick", jsonObject);
            }
        }
    };

    /**
     * Tag names compared case-insensitively in updateImagesByTagName and clickListener; the
     * "more_*" names identify entries of the more-menu side bar.
     */
    private static final String kBackTagName = "back";
    private static final String kPhoneTagName = "phone";
    private static final String kPhoneTextTagName = "phone_text";
    private static final String kFavoritedTagName = "favorited";
    private static final String kFavoritedTextTagName = "favorited_text";
    private static final String kFavoriteTagName = "favorite";
    private static final String kFavoriteTextTagName = "favorite_text";
    private static final String kShareTagName = "share";
    private static final String kShareTextTagName = "share_text";
    private static final String kCustomServiceTagName = "customer_service";
    private static final String kCustomServiceTextTagName = "customer_service_text";
    private static final String kMoreTagName = "more";
    private static final String kMoreTextTagName = "more_text";
    /**
     * A right item with this tag is drawn through mCtripMessageBox instead of an image or text
     * button.
     */
    private static final String kMessageCenter = "message_center";
    private static final String kCityLocation = "city_location";
    private static final String kShowHomeItem = "isShowHomeItem";
    /**
     * Protected so subclasses can test more-menu entries; filterHomeAndMessageCenterMenu and
     * refreshLeftMoreNavbarItem drop entries carrying the message-center name.
     */
    protected static final String kMoreMyOrderTagName = "more_my_order";
    protected static final String kMoreMessageCenterTagName = "more_message_center";
    protected static final String kMoreMyFavoriteTagName = "more_my_favorite";
    protected static final String kMoreShareTagName = "more_share";
    protected static final String kMorePhoneTagName = "more_phone";

    /**
     * Badge labels for the two right slots: index 0 sits on slot 1 and index 1 on slot 2, so the
     * badge loop in refreshRightNavbarItem can index it by item position.
     */
    protected TextView[] mbadgeNums;
    protected IconFontView mLeftBtnBackArrow;
    protected TextView mLeftTitle;
    /**
     * Left image button; it gets clickListener only from refreshLeftNavbarItem for non-back items,
     * not from checkNavbarItems.
     */
    protected ImageView mCommonTitleviewBtnLeft;

    /**
     * Leaves both fragment references unset; methods that need a fragment then do nothing or find
     * no views until one is supplied elsewhere.
     */
    public H5NavBarPlugin() {

    }

    public H5NavBarPlugin(H5Fragment h5Fragment) {
        super(h5Fragment);
    }

    public H5NavBarPlugin(Hybridv3Fragment hybridv3Fragment) {
        super(hybridv3Fragment);
    }

    public H5NavBarPlugin(H5WebView h5WebView) {
        super(h5WebView);
    }

    /**
     * Gives known tag names a built-in drawable, overriding any id taken from "a_icon". For
     * example tag "Share" resolves "common_icon_hybrid_share" through getResourceIdByName; an
     * unrecognized tag leaves imageResId unchanged. Every branch leaves the pressed name empty, so
     * pressedImageId is not touched here. The item must be non-null.
     */
    public static void updateImagesByTagName(NavBarItem item) {
        String tagName = item.tagName;
        if (!StringUtil.emptyOrNull(tagName)) {
            String tmpImagePath = "";
            String tmpPressedImagePath = "";
            // "call" and "phone" share one icon; the text variants below follow the same pattern
            // with a "_text" suffix.
            if (tagName.equalsIgnoreCase("call") || tagName.equalsIgnoreCase(kPhoneTagName)) {
                tmpImagePath = "common_icon_phone";
                tmpPressedImagePath = "";
            } else if (tagName.equalsIgnoreCase("call_text") || tagName.equalsIgnoreCase(kPhoneTextTagName)) {
                tmpImagePath = "common_icon_phone_text";
                tmpPressedImagePath = "";
            } else if (tagName.equalsIgnoreCase("home")) {
                tmpImagePath = "common_icon_home";
                tmpPressedImagePath = "";
            } else if (tagName.equalsIgnoreCase("home_text")) {
                tmpImagePath = "common_icon_home_text";
                tmpPressedImagePath = "";
            } else if (tagName.equalsIgnoreCase(kFavoritedTagName)) {
                tmpImagePath = "common_icon_hybrid_favorite";
                tmpPressedImagePath = "";
            } else if (tagName.equalsIgnoreCase(kFavoritedTextTagName)) {
                tmpImagePath = "common_icon_hybrid_favorite_text";
                tmpPressedImagePath = "";
            } else if (tagName.equalsIgnoreCase(kFavoriteTagName)) {
                tmpImagePath = "common_icon_hybrid_unfavorite";
                tmpPressedImagePath = "";
            } else if (tagName.equalsIgnoreCase(kFavoriteTextTagName)) {
                tmpImagePath = "common_icon_hybrid_unfavorite_text";
                tmpPressedImagePath = "";
            } else if (tagName.equalsIgnoreCase(kShareTagName)) {
                tmpImagePath = "common_icon_hybrid_share";
                tmpPressedImagePath = "";
            } else if (tagName.equalsIgnoreCase(kShareTextTagName)) {
                tmpImagePath = "common_icon_hybrid_share_text";
                tmpPressedImagePath = "";
            } else if (tagName.equalsIgnoreCase(kCustomServiceTagName)) {
                tmpImagePath = "common_icon_customer_service";
                tmpPressedImagePath = "";
            } else if (tagName.equalsIgnoreCase(kCustomServiceTextTagName)) {
                tmpImagePath = "common_icon_customer_service_text";
                tmpPressedImagePath = "";
            } else if (tagName.equalsIgnoreCase(kMoreMyOrderTagName)) {
                // 更多 => 我的订单
                tmpImagePath = "common_ico_sidebar_order";
                tmpPressedImagePath = "";
            } else if (tagName.equalsIgnoreCase(kMoreMessageCenterTagName)) {
                // 更多 => 消息中心
                tmpImagePath = "common_ico_sidebar_message";
                tmpPressedImagePath = "";
            } else if (tagName.equalsIgnoreCase("more_home")) {
                //更多 => 首页
                tmpImagePath = "common_ico_sidebar_home";
                tmpPressedImagePath = "";
            } else if (tagName.equalsIgnoreCase(kMoreMyFavoriteTagName)) {
                // 更多 => 我的收藏
                tmpImagePath = "common_ico_sidebar_favourite";
                tmpPressedImagePath = "";
            } else if (tagName.equalsIgnoreCase(kMoreTagName)) {
                tmpImagePath = "common_iconmorenormal";
                tmpPressedImagePath = "";
            } else if (tagName.equalsIgnoreCase(kMoreTextTagName)) {
                tmpImagePath = "common_iconmorenormal_text";
                tmpPressedImagePath = "";
            } else if (tagName.equalsIgnoreCase("search")) {
                tmpImagePath = "common_iconzoomnormal";
                tmpPressedImagePath = "";
            } else if (tagName.equalsIgnoreCase("search_text")) {
                tmpImagePath = "common_iconzoomnormal_text";
                tmpPressedImagePath = "";
            } else if (tagName.equalsIgnoreCase(kMoreShareTagName)) {
                // 更多 => 分享
                tmpImagePath = "common_ico_sidebar_share";
                tmpPressedImagePath = "";
            } else if (tagName.equalsIgnoreCase(kMorePhoneTagName)) {
                // 更多 => 联系客服
                tmpImagePath = "common_ico_sidebar_contact";
                tmpPressedImagePath = "";
            } else if (tagName.equalsIgnoreCase(kBackTagName)) {
                // 返回
                tmpImagePath = "common_btn_back_arrow";
                tmpPressedImagePath = "";
            } else if (tagName.equalsIgnoreCase(kCityLocation)) {
                // 选择城市
                tmpImagePath = "change_salecity";
                tmpPressedImagePath = "";
            }
            // Only a recognized tag produces a name, so unknown tags keep the a_icon result; a
            // name missing from the app's drawables resolves to 0, which showImageButtonWithItem
            // treats as no image.
            if (!StringUtil.emptyOrNull(tmpImagePath)) {
                item.imageResId = getResourceIdByName(tmpImagePath);
            }
            if (!StringUtil.emptyOrNull(tmpPressedImagePath)) {
                item.pressedImageId = getResourceIdByName(tmpPressedImagePath);
            }
        }
    }

    /**
     * Builds the parameters for side-bar action logs from the page's load URL. moduleName and
     * pageInfo are added only when PackageFilePath finds a sandbox name for that URL; platform is
     * set to "hybrid" in every case. With no fragment the empty string is passed as the URL.
     */
    private Map<String, Object> getSidebarLogParams() {
        Map<String, Object> map = new HashMap<>();
        String pageUrl = "";
        if (h5Fragment != null) {
            pageUrl = h5Fragment.getLoadURL();
        } else if (hybridv3Fragment != null) {
            pageUrl = hybridv3Fragment.getLoadURL();
        }

        String sandboxName = PackageFilePath.getSandboxNameByPageURL(pageUrl);
        if (!StringUtil.emptyOrNull(sandboxName)) {
            map.put("moduleName", sandboxName);
            String path = PackageFilePath.getRelativeFilePath(pageUrl);
            map.put("pageInfo", path);
        }
        map.put("platform", "hybrid");
        return map;
    }

    /**
     * INVISIBLE keeps the view's space in the layout, so neighbours positioned relative to it stay
     * in place; null views are ignored.
     */
    private void hideView(View v) {
        if (v != null) {
            v.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * GONE removes the view from layout; used for badges and the center image, whose space should
     * collapse.
     */
    private void goneView(View v) {
        if (v != null) {
            v.setVisibility(View.GONE);
        }
    }

    /**
     * Measures with the view's own paint, so the result depends on whatever text size the view had
     * before; true when the text is as wide as len or wider.
     */
    private boolean isOverTextView(String text, TextView textView, int len) {
        TextPaint textPaint = textView.getPaint();
        int needWidth = (int) textPaint.measureText(text.toString());
        return needWidth >= len;
    }

    /**
     * Draws a two-line title, title plus "\n" plus subtitle, styled by CtripSpannableUtil with
     * sizes 17 and 14 and the title bar's colors. The available width is the screen width minus 70
     * converted by DeviceInfoUtil.getPixelFromDip on each side. Does nothing when no fragment
     * supplies an H5TitleBarEnum.
     */
    public void setTextTitleSize(String title, String subtitle) {
        H5TitleBarEnum titleBarEnum = null;
        if (h5Fragment != null) {
            titleBarEnum = h5Fragment.getH5TitleBarEnum();
        } else if (hybridv3Fragment != null) {
            titleBarEnum = hybridv3Fragment.getH5TitleBarEnum();
        }
        if (titleBarEnum != null) {
            int titleColor = titleBarEnum.getTitleColor();
            int subtitleColor = titleBarEnum.getSubTitleColor();
            Map<String, Integer> map = new HashMap<>();
            map.put("titleColor", titleColor);
            map.put("subTitleColor", subtitleColor);
            map.put("titleSize", 17);
            map.put("subTitleSize", 14);

            CharSequence text = getSpannableString(title + "\n", subtitle, map);

            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            int nTitleWidth = dm.widthPixels - DeviceInfoUtil.getPixelFromDip(dm, 70) * 2;
            TextView mTitleTextView = null;
            if (h5Fragment != null) {
                mTitleTextView = h5Fragment.mCenterTitle;
            } else if (hybridv3Fragment != null) {
                mTitleTextView = hybridv3Fragment.mCenterTitle;
            }
            // The chosen fragment's mCenterTitle must exist here; the whole two-line string is
            // measured as one run at the view's current size.
            TextPaint textPaint = mTitleTextView.getPaint();
            float needWidth = textPaint.measureText(text.toString());
            // Too wide: the base size drops to 14 and the span sizes shrink by how far over it is.
            // With an available width of 800 and a measured 1300, ratio 1.625 takes the 1.5 branch
            // and the subtitle becomes 12; 1700 gives 2.125 and 15/11; 1100 gives 1.375 and
            // subtitle 13; 1000 gives 1.25 and keeps 17/14.
            if (needWidth > nTitleWidth) {
                mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                mTitleTextView.setTextColor(titleColor);
                float ratio = needWidth / nTitleWidth;
                if (ratio - 2 > 0) {
                    map.put("titleSize", 15);
                    map.put("subTitleSize", 11);
                    text = getSpannableString(title + "\n", subtitle, map);
                } else if (ratio - 1.5 > 0) {
                    map.put("subTitleSize", 12);
                    text = getSpannableString(title + "\n", subtitle, map);
                } else if (ratio - 1.3 > 0) {
                    map.put("subTitleSize", 13);
                    text = getSpannableString(title + "\n", subtitle, map);
                }
            } else {
                // Fits: the base size goes up to 18, while the span's own sizes of 17 and 14 are
                // kept.
                mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                mTitleTextView.setTextColor(titleColor);
            }
            mTitleTextView.setGravity(Gravity.CENTER);
            mTitleTextView.setText(text);
        }
    }

    /**
     * Single-line title: null text is ignored, and text too wide for the same width as
     * setTextTitleSize is shown at 14 instead of 18. The color comes from the fragment's title bar
     * enum, which must be non-null.
     */
    private void setTitleText(CharSequence text) {
        if (text != null) {
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            int nTitleWidth = dm.widthPixels - DeviceInfoUtil.getPixelFromDip(dm, 70) * 2;
            TextView mTitleTextView = null;
            if (h5Fragment != null) {
                mTitleTextView = h5Fragment.mCenterTitle;
            } else if (hybridv3Fragment != null) {
                mTitleTextView = hybridv3Fragment.mCenterTitle;
            }
            if (mTitleTextView != null) {
                if (isOverTextView(text.toString(), mTitleTextView, nTitleWidth)) {
                    mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                } else {
                    mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                }
                mTitleTextView.setGravity(Gravity.CENTER);
                mTitleTextView.setText(text);
                if (h5Fragment != null) {
                    mTitleTextView.setTextColor(h5Fragment.getH5TitleBarEnum().getTitleColor());
                } else if (hybridv3Fragment != null) {
                    mTitleTextView.setTextColor(hybridv3Fragment.getH5TitleBarEnum().getTitleColor());
                }
            }
        }
    }

    /**
     * Returns -1 for an empty name and otherwise the drawable id in the app's own package from
     * Resources.getIdentifier, which gives 0 when no such drawable exists; callers test for a
     * value above 0, which excludes both.
     */
    public static int getResourceIdByName(String imageName) {
        int identifier;
        if (StringUtil.emptyOrNull(imageName)) {
            identifier = -1;
        } else {
            Context sysContext = FoundationContextHolder.context;
            identifier = sysContext.getResources().getIdentifier(imageName, "drawable", sysContext.getPackageName());
        }
        return identifier;
    }

    private SpannableStringBuilder getSpannableString(String src1, String src2, int style1, int style2) {
        SpannableStringBuilder spannableString;
        if (mContext != null) {
            CtripSpannableUtil spannableUtil = new CtripSpannableUtil(mContext);
            spannableString = spannableUtil.getSpannableString(src1, src2, style1, style2);
        } else {
            spannableString = new SpannableStringBuilder("");
        }
        return spannableString;
    }

    /**
     * Two-part span built by CtripSpannableUtil from the size and color keys in map; without a
     * context it returns an empty builder, so the title shows nothing.
     */
    private SpannableStringBuilder getSpannableString(String src1, String src2, Map<String, Integer> map) {
        SpannableStringBuilder spannableString;
        if (mContext != null) {
            CtripSpannableUtil spannableUtil = new CtripSpannableUtil(mContext);
            spannableString = spannableUtil.getSpannableString(src1, src2, map);
        } else {
            spannableString = new SpannableStringBuilder("");
        }
        return spannableString;
    }

    /**
     * Looks up the bar's views in the host fragment and gives the clickable ones clickListener.
     * For h5Fragment each field is looked up only while it is still null, so views are cached; for
     * hybridv3Fragment every call looks them all up again and re-registers initRadioGroup. The
     * layout must contain every id used here, since the result is used without a null check. When
     * neither fragment has a view yet, nothing changes and callers work with whatever fields were
     * set before.
     */
    protected void checkNavbarItems() {
        if (h5Fragment != null && h5Fragment.getView() != null) {
            if (mCtripMessageBox == null) {
                // The message box and right image buttons start INVISIBLE so only buttons named by
                // a command appear.
                mCtripMessageBox = (CtripMessageBox) h5Fragment.getView().findViewById(R.id.ctrip_message_box);
                mCtripMessageBox.setVisibility(View.INVISIBLE);
                mCtripMessageBox.setOnClickListener(clickListener);
            }
            if (mRightButton1 == null) {
                mRightButton1 = (ImageView) h5Fragment.getView().findViewById(R.id.common_titleview_btn_right1);
                mRightButton1.setVisibility(View.INVISIBLE);
                mRightButton1.setOnClickListener(clickListener);
            }
            if (mRightButton2 == null) {
                mRightButton2 = (ImageView) h5Fragment.getView().findViewById(R.id.common_titleview_btn_right2);
                mRightButton2.setVisibility(View.INVISIBLE);
                mRightButton2.setOnClickListener(clickListener);
            }
            if (mCenterImageView == null) {
                mCenterImageView = (ImageView) h5Fragment.getView().findViewById(R.id.common_titleview_imageView);
                mCenterImageView.setOnClickListener(clickListener);
            }
            // The tab listener is attached once, when the tab group is first found.
            if (mCenterGroupTab == null) {
                mCenterGroupTab = (CtripH5GroupButton) h5Fragment.getView().findViewById(R.id.common_tab_group_button);
                initRadioGroup();
            }
            if (mRightTxtBtn1 == null) {
                mRightTxtBtn1 = (TextView) h5Fragment.getView().findViewById(R.id.common_right_navbar_textview1);
                mRightTxtBtn1.setOnClickListener(clickListener);
            }
            if (mRightTxtBtn2 == null) {
                mRightTxtBtn2 = (TextView) h5Fragment.getView().findViewById(R.id.common_right_navbar_textview2);
                mRightTxtBtn2.setOnClickListener(clickListener);
            }
            if (mCommonTitleviewBtnLeft == null) {
                mCommonTitleviewBtnLeft = (ImageView) h5Fragment.getView().findViewById(R.id.common_titleview_btn_left);
            }
            if (mLeftBtnBackArrow == null) {
                mLeftBtnBackArrow = (IconFontView) h5Fragment.getView().findViewById(R.id.left_btn_back_arrow);
            }
            if (mLeftTitle == null) {
                mLeftTitle = (TextView) h5Fragment.getView().findViewById(R.id.left_title);
            }
            // Created as a pair so badge index i always lines up with right item position i.
            if (mbadgeNums==null){
                mbadgeNums=new TextView[2];
                mbadgeNums[0] = (TextView) h5Fragment.getView().findViewById(R.id.ibadge_img_right1);
                mbadgeNums[1] = (TextView) h5Fragment.getView().findViewById(R.id.ibadge_img_right2);
            }
        } else if (hybridv3Fragment != null && hybridv3Fragment.getView() != null) {
            mCtripMessageBox = (CtripMessageBox) hybridv3Fragment.getView().findViewById(R.id.ctrip_message_box);
            mCtripMessageBox.setVisibility(View.INVISIBLE);
            mCtripMessageBox.setOnClickListener(clickListener);
            mRightButton1 = (ImageView) hybridv3Fragment.getView().findViewById(R.id.common_titleview_btn_right1);
            mRightButton1.setVisibility(View.INVISIBLE);
            mRightButton1.setOnClickListener(clickListener);
            mRightButton2 = (ImageView) hybridv3Fragment.getView().findViewById(R.id.common_titleview_btn_right2);
            mRightButton2.setVisibility(View.INVISIBLE);
            mRightButton2.setOnClickListener(clickListener);
            mCenterImageView = (ImageView) hybridv3Fragment.getView().findViewById(R.id.common_titleview_imageView);
            mCenterImageView.setOnClickListener(clickListener);
            mCenterGroupTab = (CtripH5GroupButton) hybridv3Fragment.getView().findViewById(R.id.common_tab_group_button);
            initRadioGroup();
            mRightTxtBtn1 = (TextView) hybridv3Fragment.getView().findViewById(R.id.common_right_navbar_textview1);
            mRightTxtBtn1.setOnClickListener(clickListener);
            mRightTxtBtn2 = (TextView) hybridv3Fragment.getView().findViewById(R.id.common_right_navbar_textview2);
            mRightTxtBtn2.setOnClickListener(clickListener);
            mCommonTitleviewBtnLeft = (ImageView) hybridv3Fragment.getView().findViewById(R.id.common_titleview_btn_left);
            mLeftBtnBackArrow = (IconFontView) hybridv3Fragment.getView().findViewById(R.id.left_btn_back_arrow);
            mLeftTitle = (TextView) hybridv3Fragment.getView().findViewById(R.id.left_title);
            mbadgeNums = new TextView[2];
            mbadgeNums[0] = (TextView) hybridv3Fragment.getView().findViewById(R.id.ibadge_img_right1);
            mbadgeNums[1] = (TextView) hybridv3Fragment.getView().findViewById(R.id.ibadge_img_right2);
        }
    }

    /**
     * Shows item's image in imgView and returns whether something was shown. Sources are tried in
     * order: a drawable resource when imageResId is above 0, then a file under the hybrid webapp
     * path, then httpImageUrl loaded remotely. For remote images true is returned at once, before
     * the load finishes. A null item or view returns false.
     */
    private boolean showImageButtonWithItem(NavBarItem item, final ImageView imgView) {
        boolean b_show = false;
        if (item != null && imgView != null) {
            if (item.imageResId > 0) {
                imgView.setVisibility(View.VISIBLE);
                b_show = true;
                StateListDrawable bg = new StateListDrawable();
                BitmapDrawable normal = null;
                BitmapDrawable pressed = null;
                if (item.imageResId > 0) {
                    // The resource must decode to a BitmapDrawable, as the cast requires.
                    normal = (BitmapDrawable) mContext.getResources().getDrawable(item.imageResId);
                    // Padding is adjusted only for the two right-hand slots. An icon whose larger
                    // side is 44 or less gets its padding doubled on all sides: left padding 6 and
                    // a 40x40 bitmap give padding 12; a 60x30 bitmap, larger side 60, is left
                    // alone. The id is then recorded so a later item in the same slot is not
                    // padded again.
                    if ((imgView.getId() == R.id.common_titleview_btn_right1 || imgView.getId() == R.id.common_titleview_btn_right2)) {
                        if (paddingRecord.size() == 0) {
                            int i_height = Math.max(normal.getBitmap().getHeight(), normal.getBitmap().getWidth());
                            LogUtil.d("WW", "hybrid Drawable " + item.imagePath + " height = " + i_height);
                            LogUtil.d("WW", "native imgView height = " + imgView.getHeight() + " native imgView.getPaddingLeft() = " + imgView.getPaddingLeft());
                            if (i_height <= 44) {
                                int i_padding = imgView.getPaddingLeft() * 2;
                                imgView.setPadding(i_padding, i_padding, i_padding, i_padding);
                                paddingRecord.put(imgView.getId(), true);
                            }
                        } else if (paddingRecord.size() > 0) {
                            if (paddingRecord.get(imgView.getId()) != null) {
                                if (!paddingRecord.get(imgView.getId())) {
                                    int i_height = Math.max(normal.getBitmap().getHeight(), normal.getBitmap().getWidth());
                                    LogUtil.d("WW", "hybrid Drawable " + item.imagePath + " height = " + i_height);
                                    LogUtil.d("WW", "native imgView height = " + imgView.getHeight() + " native imgView.getPaddingLeft() = " + imgView.getPaddingLeft());
                                    if (i_height <= 44) {
                                        int i_padding = imgView.getPaddingLeft() * 2;
                                        imgView.setPadding(i_padding, i_padding, i_padding, i_padding);
                                        paddingRecord.put(imgView.getId(), true);
                                    }
                                }
                            }
                            if (paddingRecord.get(imgView.getId()) == null) {
                                int i_height = Math.max(normal.getBitmap().getHeight(), normal.getBitmap().getWidth());
                                LogUtil.d("WW", "hybrid Drawable " + item.imagePath + " height = " + i_height);
                                LogUtil.d("WW", "native imgView height = " + imgView.getHeight() + " native imgView.getPaddingLeft() = " + imgView.getPaddingLeft());
                                if (i_height <= 44) {
                                    int i_padding = imgView.getPaddingLeft() * 2;
                                    imgView.setPadding(i_padding, i_padding, i_padding, i_padding);
                                    paddingRecord.put(imgView.getId(), true);
                                }
                            }
                        }
                    }
                }
                if (item.pressedImageId > 0) {
                    pressed = (BitmapDrawable) mContext.getResources().getDrawable(item.pressedImageId);
                }
                // The pressed state is added before the empty state set because StateListDrawable
                // uses the first matching entry and an empty set matches every state; reversing
                // the order would hide the pressed image.
                if (pressed != null) {
                    bg.addState(new int[]{android.R.attr.state_pressed}, pressed);
                }
                if (normal != null) {
                    bg.addState(new int[]{}, normal);
                }
                showDrawableWithTintColorIfNeed(item, bg, imgView);
            } else if (!StringUtil.emptyOrNull(item.imagePath)) {
                imgView.setVisibility(View.VISIBLE);
                b_show = true;
                StateListDrawable bg = new StateListDrawable();
                BitmapDrawable normal = null;
                BitmapDrawable pressed = null;

                if (!StringUtil.emptyOrNull(item.imagePath)) {
                    // Drawable.createFromPath returns null when the file is missing or cannot be
                    // decoded, which sends control to the httpImageUrl fallback below.
                    normal = (BitmapDrawable) Drawable.createFromPath(item.imageAbsolutePath(item.imagePath));
                    if (normal != null && (imgView.getId() == R.id.common_titleview_btn_right1 || imgView.getId() == R.id.common_titleview_btn_right2)) {
                        if (paddingRecord.size() == 0) {
                            int i_height = Math.max(normal.getBitmap().getHeight(), normal.getBitmap().getWidth());
                            LogUtil.d("WW", "hybrid Drawable " + item.imagePath + " height = " + i_height + "  imageView.getPaddingLeft() = " + imgView.getPaddingLeft());
                            if (i_height <= 44) {
                                int i_padding = imgView.getPaddingLeft() * 2;
                                // A view whose left padding is zero doubles its right padding
                                // instead, so the icon still shrinks inside the slot.
                                if (i_padding == 0) {
                                    i_padding = imgView.getPaddingRight() * 2;
                                }
                                imgView.setPadding(i_padding, i_padding, i_padding, i_padding);
                                paddingRecord.put(imgView.getId(), true);
                            }
                        } else if (paddingRecord.size() > 0) {
                            if (paddingRecord.get(imgView.getId()) != null) {
                                if (!paddingRecord.get(imgView.getId())) {
                                    int i_height = Math.max(normal.getBitmap().getHeight(), normal.getBitmap().getWidth());
                                    LogUtil.d("WW", "hybrid Drawable " + item.imagePath + " height = " + i_height + "  imageView.getPaddingLeft() = " + imgView.getPaddingLeft());
                                    if (i_height <= 44) {
                                        int i_padding = imgView.getPaddingLeft() * 2;
                                        if (i_padding == 0) {
                                            i_padding = imgView.getPaddingRight() * 2;
                                        }
                                        imgView.setPadding(i_padding, i_padding, i_padding, i_padding);
                                        paddingRecord.put(imgView.getId(), true);
                                    }
                                }
                            }
                            if (paddingRecord.get(imgView.getId()) == null) {
                                int i_height = Math.max(normal.getBitmap().getHeight(), normal.getBitmap().getWidth());
                                LogUtil.d("WW", "hybrid Drawable " + item.imagePath + " height = " + i_height + "  imageView.getPaddingLeft() = " + imgView.getPaddingLeft());
                                if (i_height <= 44) {
                                    int i_padding = imgView.getPaddingLeft() * 2;
                                    if (i_padding == 0) {
                                        i_padding = imgView.getPaddingRight() * 2;
                                    }
                                    imgView.setPadding(i_padding, i_padding, i_padding, i_padding);
                                    paddingRecord.put(imgView.getId(), true);
                                }
                            }
                        }
                    }
                }
                if (normal != null) {
                    if (!StringUtil.emptyOrNull(item.pressedImagePath)) {
                        pressed = (BitmapDrawable) Drawable.createFromPath(item.imageAbsolutePath(item.pressedImagePath));
                    }
                    if (pressed != null) {
                        bg.addState(new int[]{android.R.attr.state_pressed}, pressed);
                    }
                    if (normal != null) {
                        bg.addState(new int[]{}, normal);
                    }
                    showDrawableWithTintColorIfNeed(item, bg, imgView);
                } else if (!StringUtil.emptyOrNull(item.httpImageUrl)) {
                    // displayImage binds the URL to imgView.
                    // ctripImageLoadingListenerForHybrid acts only when the loader passes it a
                    // non-null view.
                    ImageLoaderHelper.displayImage(item.httpImageUrl, imgView, AsyncImageLoaderHelper.getCtripDispalyImageOption(),
                            ctripImageLoadingListenerForHybrid);
                    // A second load of the same URL; on completion it makes imgView visible and
                    // hands the bitmap, wrapped in a BitmapDrawable, to the same listener together
                    // with whatever view this callback received. Start and failure are ignored, so
                    // a failed load leaves the view as it was.
                    ImageLoaderHelper.loadImage(item.httpImageUrl, new ImageLoadListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, ImageView imageView) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, ImageView imageView, Throwable throwable) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, ImageView view, Bitmap bitmap) {
                            imgView.setVisibility(View.VISIBLE);
                            ctripImageLoadingListenerForHybrid.onLoadingComplete(imageUri, view, new BitmapDrawable(bitmap));
                        }
                    });
                } else {
                    b_show = false;
                }
            } else if (!StringUtil.emptyOrNull(item.httpImageUrl)) {
                b_show = true;
                ImageLoaderHelper.displayImage(item.httpImageUrl, imgView, AsyncImageLoaderHelper.getCtripDispalyImageOption(),
                        ctripImageLoadingListenerForHybrid);
                ImageLoaderHelper.loadImage(item.httpImageUrl, new ImageLoadListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, ImageView imageView) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, ImageView imageView, Throwable throwable) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, ImageView view, Bitmap bitmap) {
                        imgView.setVisibility(View.VISIBLE);
                        ctripImageLoadingListenerForHybrid.onLoadingComplete(imageUri, view, new BitmapDrawable(bitmap));
                    }
                });
            }
        }
        return b_show;
    }

    /**
     * Tints the drawable with the item's color, or with the title bar's icon color when the item
     * has none or it parses to 0, using MULTIPLY so white areas take the tint color and black
     * stays black. mutate() keeps the filter from reaching other drawables that share the same
     * resource state. With neither fragment set, no filter is applied. The image is then shown at
     * FIT_CENTER.
     */
    private void showDrawableWithTintColorIfNeed(NavBarItem item, Drawable drawable, ImageView imageView) {
        int color = 0;
        if (item != null && !StringUtil.isEmpty(item.color)) {
            color = parseColor(item.color);
        }
        drawable = drawable.mutate();
        if (h5Fragment != null) {
            if (color == 0) {
                color = h5Fragment.getH5TitleBarEnum().getIconColor();
            }
            drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
        } else if (hybridv3Fragment != null) {
            if (color == 0) {
                color = hybridv3Fragment.getH5TitleBarEnum().getIconColor();
            }
            drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
        }
        imageView.setScaleType(ScaleType.FIT_CENTER);
        imageView.setImageDrawable(drawable);
    }

    /**
     * Accepts anything Color.parseColor does, such as "#333333" or "#80ffffff"; an empty or
     * unparseable string gives 0, which callers read as "no color", so a fully transparent color
     * like "#00000000" is treated the same way.
     */
    private static int parseColor(String color) {
        int intColor = 0;
        if (!StringUtil.isEmpty(color)) {
            try {
                intColor = Color.parseColor(color);
            } catch (Exception e) {
            }
        }
        return intColor;
    }

    /**
     * Fills the right side from at most two items. A null or empty list hides every right view and
     * badge. Lists longer than two match neither branch and change nothing; refresh trims to two
     * before calling. Items for the message box color fallback need a fragment, since the ternary
     * dereferences hybridv3Fragment when h5Fragment is null.
     */
    private void refreshRightNavbarItem(ArrayList<NavBarItem> itemList) {
        if (itemList != null && itemList.size() != 0) {
            int itemLen = itemList.size();

            if (itemLen == 1) {

                NavBarItem item = itemList.get(0);
                // Single message-center item: the box is shown in Normal mode, tinted with the
                // item color or the bar's icon color, and no button slot is filled.
                if (itemList.get(0) != null && kMessageCenter.equalsIgnoreCase(itemList.get(0).tagName)) {
                    mCtripMessageBox.setVisibility(View.VISIBLE);
                    mCtripMessageBox.initBox(h5Activity, CtripMessageBox.MessageBoxType.Normal, "BizTech", null, null);
                    int color = 0;
                    if (!StringUtil.isEmpty(item.color)) {
                        color = parseColor(item.color);
                    }
                    mCtripMessageBox.setIconColor(color == 0 ? (h5Fragment != null ? h5Fragment.getH5TitleBarEnum() : hybridv3Fragment.getH5TitleBarEnum()).getIconColor() : color);
                    mCtripMessageBox.refresh();
                } else {
                    // Otherwise slot 2 is used: an image if one could be shown, else the title as
                    // text in the bar's text button color, overridden by the item color when
                    // present. An item with neither leaves slot 2 empty.
                    boolean isShowRightImageBtn = showImageButtonWithItem(item, mRightButton2);

                    if (isShowRightImageBtn) {
                        rightImgBtn2Item = item;
                    } else if (!StringUtil.emptyOrNull(item.title)) {
                        mRightTxtBtn2.setVisibility(View.VISIBLE);
                        mRightTxtBtn2.setText(item.title);

                        if (h5Fragment != null) {
                            mRightTxtBtn2.setTextColor(h5Fragment.getH5TitleBarEnum().getTextButtonColor());
                        } else if (hybridv3Fragment != null) {
                            mRightTxtBtn2.setTextColor(hybridv3Fragment.getH5TitleBarEnum().getTextButtonColor());
                        }

                        if (!StringUtil.isEmpty(item.color)) {
                            mRightTxtBtn2.setTextColor(parseColor(item.color));
                        }
                        rightTxtBtnItem2 = item;
                    }
                }

                // Badge count above 0 shows the label, with 100 or more shown as "..."; 7 shows
                // "7", 150 shows "...". Slot 1's badge is hidden because only slot 2 is in use.
                if (item.badgeNum > 0) {
                    mbadgeNums[1].setVisibility(View.VISIBLE);
                    if (item.badgeNum >= 100) {
                        mbadgeNums[1].setText("...");
                    } else {
                        mbadgeNums[1].setText(String.valueOf(item.badgeNum));
                    }
                } else {
                    mbadgeNums[1].setVisibility(View.GONE);
                }
                mbadgeNums[0].setVisibility(View.GONE);

            } else if (itemLen == 2) {

                NavBarItem firstItem = itemList.get(0);
                NavBarItem secondItem = itemList.get(1);

                // Two items: the first goes to slot 1 or the message box, the second to slot 2 or
                // the message box. Both flags count a message box as shown, which drives the
                // layout rules below.
                boolean isFirstShowMessageCenter = false;
                boolean isShowFirstRightImageBtn;
                if (firstItem != null && kMessageCenter.equalsIgnoreCase(firstItem.tagName)) {
                    isFirstShowMessageCenter = true;
                    mCtripMessageBox.setVisibility(View.VISIBLE);
                    mCtripMessageBox.initBox(h5Activity, CtripMessageBox.MessageBoxType.Normal, "BizTech", null, null);
                    isShowFirstRightImageBtn = true;

                    int color = 0;
                    if (!StringUtil.isEmpty(firstItem.color)) {
                        color = parseColor(firstItem.color);
                    }
                    mCtripMessageBox.setIconColor(color == 0 ? (h5Fragment != null ? h5Fragment.getH5TitleBarEnum() : hybridv3Fragment.getH5TitleBarEnum()).getIconColor() : color);
                    mCtripMessageBox.refresh();

                } else {

                    isShowFirstRightImageBtn = showImageButtonWithItem(firstItem, mRightButton1);

                    if (isShowFirstRightImageBtn) {
                        rightImgBtn1Item = firstItem;
                    } else if (!StringUtil.emptyOrNull(firstItem.title)) {
                        // A text first item also sets mRightTxtBtn2's color; if the second item is
                        // text too, its own color setting below replaces this.
                        mRightTxtBtn1.setVisibility(View.VISIBLE);
                        mRightTxtBtn1.setText(firstItem.title);

                        if (h5Fragment != null) {
                            mRightTxtBtn1.setTextColor(h5Fragment.getH5TitleBarEnum().getTextButtonColor());
                            mRightTxtBtn2.setTextColor(h5Fragment.getH5TitleBarEnum().getTextButtonColor());
                        } else if (hybridv3Fragment != null) {
                            mRightTxtBtn1.setTextColor(hybridv3Fragment.getH5TitleBarEnum().getTextButtonColor());
                            mRightTxtBtn2.setTextColor(hybridv3Fragment.getH5TitleBarEnum().getTextButtonColor());
                        }

                        if (!StringUtil.isEmpty(firstItem.color)) {
                            mRightTxtBtn1.setTextColor(parseColor(firstItem.color));
                            mRightTxtBtn2.setTextColor(parseColor(firstItem.color));
                        }
                        rightTxtBtnItem1 = firstItem;
                    }
                }

                boolean isShowSecondRightImageBtn;
                if (secondItem != null && kMessageCenter.equalsIgnoreCase(secondItem.tagName)) {
                    this.mCtripMessageBox.setVisibility(View.VISIBLE);
                    this.mCtripMessageBox.initBox(h5Activity, CtripMessageBox.MessageBoxType.Normal, "BizTech", null, null);
                    isShowSecondRightImageBtn = true;
                    // When both items are message-center, the box shows only once and the
                    // first-item flag is cleared so the layout rule below does not move the box
                    // next to itself.
                    if (isFirstShowMessageCenter) {
                        isFirstShowMessageCenter = false;
                    }

                    int color = 0;
                    if (!StringUtil.isEmpty(secondItem.color)) {
                        color = parseColor(secondItem.color);
                    }
                    this.mCtripMessageBox.setIconColor(color == 0 ? (h5Fragment != null ? h5Fragment.getH5TitleBarEnum() : hybridv3Fragment.getH5TitleBarEnum()).getIconColor() : color);
                    this.mCtripMessageBox.refresh();

                } else {
                    isShowSecondRightImageBtn = showImageButtonWithItem(secondItem, mRightButton2);

                    if (isShowSecondRightImageBtn) {
                        rightImgBtn2Item = secondItem;
                    } else if (!StringUtil.emptyOrNull(secondItem.title)) {
                        mRightTxtBtn2.setVisibility(View.VISIBLE);
                        mRightTxtBtn2.setText(secondItem.title);

                        if (h5Fragment != null) {
                            mRightTxtBtn2.setTextColor(h5Fragment.getH5TitleBarEnum().getTextButtonColor());
                        } else if (hybridv3Fragment != null) {
                            mRightTxtBtn2.setTextColor(hybridv3Fragment.getH5TitleBarEnum().getTextButtonColor());
                        }

                        if (!StringUtil.isEmpty(secondItem.color)) {
                            mRightTxtBtn2.setTextColor(parseColor(secondItem.color));
                        }
                        rightTxtBtnItem2 = secondItem;
                    }
                }
                // Message box first and something shown second: the box is placed to the left of
                // slot 2. Second shown but first neither image nor box: text button 1 is placed to
                // the left of slot 2. These layout params replace the view's previous ones.
                if (isFirstShowMessageCenter && isShowSecondRightImageBtn) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.LEFT_OF, R.id.common_titleview_btn_right2);
                    params.addRule(RelativeLayout.CENTER_VERTICAL);
                    mCtripMessageBox.setLayoutParams(params);
                } else if (isShowSecondRightImageBtn && !isShowFirstRightImageBtn) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.LEFT_OF, R.id.common_titleview_btn_right2);
                    params.addRule(RelativeLayout.CENTER_VERTICAL);
                    mRightTxtBtn1.setLayoutParams(params);
                }

                // Badge i follows item i, matching the index order of mbadgeNums.
                for (int i = 0; i < itemLen; i++) {
                    NavBarItem item = itemList.get(i);
                    if (item.badgeNum > 0) {
                        mbadgeNums[i].setVisibility(View.VISIBLE);
                        if (item.badgeNum >= 100) {
                            mbadgeNums[i].setText("...");
                        } else {
                            mbadgeNums[i].setText(String.valueOf(item.badgeNum));
                        }
                    } else {
                        mbadgeNums[i].setVisibility(View.GONE);
                    }
                }
            }
        } else {
            hideView(mRightTxtBtn1);
            hideView(mRightTxtBtn2);
            hideView(mRightButton1);
            hideView(mRightButton2);
            hideView(mCtripMessageBox);
            if (mbadgeNums != null) {
                goneView(mbadgeNums[0]);
                goneView(mbadgeNums[1]);
            }
        }
    }

    //左边按钮变关闭
    public void setLeftBtnToClose() {
        // Turns the left side into a close control: missing views are looked up from the
        // fragment's view, the title is set to "关闭", the left image is removed, and a tap finishes
        // the host activity. A fragment view must exist, since mLeftTitle and
        // mCommonTitleviewBtnLeft are used without a null check afterwards.
        if (mLeftTitle == null) {
            if (h5Fragment != null) {
                View h5View = h5Fragment.getView();
                if (h5View != null) {
                    mLeftTitle = (TextView) h5View.findViewById(R.id.left_title);
                }
            } else if (hybridv3Fragment != null) {
                View hv3View = hybridv3Fragment.getView();
                if (hv3View != null) {
                    mLeftTitle = (TextView) hv3View.findViewById(R.id.left_title);
                }
            }
        }
        if (mCommonTitleviewBtnLeft == null) {
            if (h5Fragment != null) {
                View h5View = h5Fragment.getView();
                if (h5View != null) {
                    mCommonTitleviewBtnLeft = (ImageView) h5View.findViewById(R.id.common_titleview_btn_left);
                }
            } else if (hybridv3Fragment != null) {
                View hv3View = hybridv3Fragment.getView();
                if (hv3View != null) {
                    mCommonTitleviewBtnLeft = (ImageView) hv3View.findViewById(R.id.common_titleview_btn_left);
                }
            }
        }

        mLeftTitle.setText("关闭");
        mCommonTitleviewBtnLeft.setVisibility(View.GONE);
        if (h5Fragment != null) {
            mLeftTitle.setTextColor(h5Fragment.getH5TitleBarEnum().getTextButtonColor());
            mLeftTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (h5Fragment != null && h5Fragment.getActivity() != null) {
                        h5Fragment.getActivity().finish();
                    }
                }
            });
        } else if (hybridv3Fragment != null) {
            mLeftTitle.setTextColor(hybridv3Fragment.getH5TitleBarEnum().getTextButtonColor());
            mLeftTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (hybridv3Fragment != null && hybridv3Fragment.getActivity() != null) {
                        hybridv3Fragment.getActivity().finish();
                    }
                }
            });
        }
    }

    /**
     * Uses only the first left item and records it for clickListener. An empty or null list
     * returns at once, leaving the left side as the previous command set it.
     */
    private void refreshLeftNavbarItem(ArrayList<NavBarItem> itemList) {
        if (itemList == null || itemList.size() == 0) {
            return;
        }
        NavBarItem item = itemList.get(0);
        leftBtnItem = item;
        // Back item: the icon comes from refreshBackBtn and the text is cleared; no listener is
        // attached here, so the button keeps whichever listener it already had.
        if (kBackTagName.equalsIgnoreCase(item.tagName)) {
            refreshBackBtn(item);
            mLeftTitle.setText("");
        } else {
            // Other items: tapping reports the tag through clickListener. An image replaces the
            // arrow; otherwise a title is shown as text with the selector drawable behind it. An
            // item with neither leaves the arrow and text as they were.
            mCommonTitleviewBtnLeft.setOnClickListener(clickListener);
            boolean isShowImage = showImageButtonWithItem(item, mCommonTitleviewBtnLeft);
            if (isShowImage) {
                mLeftBtnBackArrow.setVisibility(View.GONE);
                mLeftTitle.setText("");
            } else if (!TextUtils.isEmpty(item.title)) {
                mLeftTitle.setText(item.title);
                if (h5Fragment != null) {
                    mLeftTitle.setTextColor(h5Fragment.getH5TitleBarEnum().getTextButtonColor());
                } else if (hybridv3Fragment != null) {
                    mLeftTitle.setTextColor(hybridv3Fragment.getH5TitleBarEnum().getTextButtonColor());
                }
                mLeftBtnBackArrow.setVisibility(View.GONE);
                mCommonTitleviewBtnLeft.setImageResource(R.drawable.common_btn_title_left_bg_selector);
            }
        }
    }

    /**
     * Picks the back icon from the title bar style: white and gray bars use the alternate icon
     * only when the color string is exactly "#099dfe", else the black one; the blue bar uses the
     * white icon. A color that parses to the bar's own background switches to the selector
     * drawable instead. With no fragment nothing changes.
     */
    private void refreshBackBtn(NavBarItem item) {
        if (h5Fragment != null) {
            boolean isBlue = item != null && StringUtil.equals("#099dfe", item.color) ;
            if (h5Fragment.getH5TitleBarEnum() == H5TitleBarEnum.WHITE_TITLE_BAR) {
                mCommonTitleviewBtnLeft.setImageResource(isBlue ? R.drawable.common_btn_blue_back : R.drawable.common_btn_black_back);
            } else if (h5Fragment.getH5TitleBarEnum() == H5TitleBarEnum.GRAY_TITLE_BAR) {
                mCommonTitleviewBtnLeft.setImageResource(isBlue ? R.drawable.common_btn_blue_back : R.drawable.common_btn_black_back);
            } else if (h5Fragment.getH5TitleBarEnum() == H5TitleBarEnum.BLUE_TITLE_BAR) {
                mCommonTitleviewBtnLeft.setImageResource(R.drawable.common_btn_white_back);
            }
            if (item != null && h5Fragment.getH5TitleBarEnum().getBackgroundColor() == parseColor(item.color)) {
                mCommonTitleviewBtnLeft.setImageResource(R.drawable.common_btn_title_left_bg_selector);
            }
            mCommonTitleviewBtnLeft.setVisibility(View.VISIBLE);
        } else if (hybridv3Fragment != null) {
            boolean isBlue = item != null && StringUtil.equals("#099dfe", item.color) ;
            H5TitleBarEnum h5TitleBarEnum = hybridv3Fragment.getH5TitleBarEnum();
            if (h5TitleBarEnum == H5TitleBarEnum.WHITE_TITLE_BAR) {
                mCommonTitleviewBtnLeft.setImageResource(isBlue ? R.drawable.common_btn_blue_back : R.drawable.common_btn_black_back);
            } else if (h5TitleBarEnum == H5TitleBarEnum.GRAY_TITLE_BAR) {
                mCommonTitleviewBtnLeft.setImageResource(isBlue ? R.drawable.common_btn_blue_back : R.drawable.common_btn_black_back);
            } else if (h5TitleBarEnum == H5TitleBarEnum.BLUE_TITLE_BAR) {
                mCommonTitleviewBtnLeft.setImageResource(R.drawable.common_btn_white_back);
            }
            if (item != null && h5TitleBarEnum != null && h5TitleBarEnum.getBackgroundColor() == parseColor(item.color)) {
                mCommonTitleviewBtnLeft.setImageResource(R.drawable.common_btn_title_left_bg_selector);
            }
            mCommonTitleviewBtnLeft.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Center button: the title text is set, tab segments hidden, and the title made tappable
     * through clickListener. Visibility is checked right after showImageButtonWithItem, so a
     * center image still loading from httpImageUrl is not visible yet and gets no listener here.
     */
    private void refreshCenterButton(NavBarItem item) {
        if (item != null) {
            setTitleText(item.title);
            centerBtnItem = item;
            mCenterGroupTab.setVisibility(View.INVISIBLE);

            if (h5Fragment != null) {
                h5Fragment.mCenterTitle.setVisibility(View.VISIBLE);
                h5Fragment.mCenterTitle.setOnClickListener(clickListener);
            } else if (hybridv3Fragment != null) {
                hybridv3Fragment.mCenterTitle.setVisibility(View.VISIBLE);
                hybridv3Fragment.mCenterTitle.setOnClickListener(clickListener);
            }
            showImageButtonWithItem(item, mCenterImageView);
            if (mCenterImageView.getVisibility() == View.VISIBLE) {
                mCenterImageView.setOnClickListener(clickListener);
            }
        }
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void refresh(String paramString) {
        // Entry point for a full bar update. Arguments are parsed on the calling thread; all view
        // work runs in the Runnable posted to mHandler. A finishing activity returns without any
        // callback.
        writeLog(paramString);
        if (h5Activity != null && h5Activity.isFinishing())
            return;
        H5URLCommand cmd = new H5URLCommand(paramString);
        final JSONObject object = cmd.getArgumentsDict();
        // optString turns a JSON boolean true into "true", so both true and "true" select plugin
        // mode; anything else, including missing arguments, selects native mode. The flag is set
        // before the post, so taps from then on use the new mode.
        if (object != null && object.optString("isHyPlugin").equals("true")) {
            isHyplugin = true;
        } else {
            isHyplugin = false;
        }
        // 如果使用h5的后退, 要告诉fragment别使用fragment的默认的goback
        if (h5Fragment != null) {
            h5Fragment.isUseH5Back = true;
        }

        // When the command has no arguments, object is null; the Runnable then stops at the first
        // object access inside the try, after the bar has already been cleared. Any exception is
        // only printed, leaving the bar partly updated.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                checkNavbarItems();
                try {
                    // Clears every slot's item and hides the views so buttons from the previous
                    // command cannot linger or answer taps.
                    centerBtnItem = null;
                    rightTxtBtnItem1 = null;
                    rightTxtBtnItem2 = null;
                    rightImgBtn1Item = null;
                    rightImgBtn2Item = null;
                    hideView(mRightButton1);
                    hideView(mRightButton2);
                    hideView(mRightTxtBtn1);
                    hideView(mRightTxtBtn2);
                    goneView(mCenterImageView);
                    hideView(mCenterGroupTab);
                    hideView(mCtripMessageBox);
                    mCenterImageView.setOnClickListener(null);
                    if (h5Fragment != null) {
                        h5Fragment.mCenterTitle.setOnClickListener(null);
                    } else if (hybridv3Fragment != null) {
                        hybridv3Fragment.mCenterTitle.setOnClickListener(null);
                    }

                    // Style is applied before any item list is parsed; the parsing and the refresh
                    // methods read the fragment's H5TitleBarEnum for colors.
                    String navBarStyle = object.optString("navBarStyle");
                    if (!StringUtil.isEmpty(navBarStyle)) {
                        if (h5Fragment != null) {
                            h5Fragment.setNavBarStyle(navBarStyle, true);
                        } else if (hybridv3Fragment != null) {
                            hybridv3Fragment.setNavBarStyle(navBarStyle, true);
                        }
                    }

                    // Line and shadow default to shown; an absent or bad "shadowBackground" gives
                    // color 0.
                    boolean showLine = object.optBoolean("showLine", true);
                    boolean showShadow = object.optBoolean("showShadow", true);
                    String showShadowBg = object.optString("shadowBackground");
                    int shadowBgColor = parseColor(showShadowBg);


                    if (h5Fragment != null) {
                        h5Fragment.setNavBarLineAndShadow(showLine, showShadow, shadowBgColor);
                    } else if (hybridv3Fragment != null) {
                        hybridv3Fragment.setNavBarLineAndShadow(showLine, showShadow, shadowBgColor);
                    }

                    // Center precedence: the first "centerButtons" entry wins; otherwise
                    // "centerSegments" with at least two entries becomes tabs; otherwise the
                    // "center" array sets the title. A single segment is ignored and falls through
                    // to "center".
                    JSONArray centerButton = object.optJSONArray("centerButtons");

                    ArrayList<NavBarItem> itemList = getNavItemListFromJsonArray(centerButton);
                    if (itemList != null && itemList.size() > 0) {
                        refreshCenterButton(itemList.get(0));
                    } else {

                        JSONArray array = object.optJSONArray("center");
                        JSONArray centerSegments = object.optJSONArray("centerSegments");
                        ArrayList<NavBarItem> segments = getNavItemListFromJsonArray(centerSegments);
                        if (segments != null && segments.size() >= 2) {
                            ArrayList<String> titleList = new ArrayList<>();
                            ArrayList<String> tagNameList = new ArrayList<>();
                            for (int i = 0; i < segments.size(); i++) {
                                titleList.add(segments.get(i).title);
                                tagNameList.add(segments.get(i).tagName);
                            }
                            if (h5Fragment != null) {
                                h5Fragment.mCenterTitle.setVisibility(View.INVISIBLE);
                            } else if (hybridv3Fragment != null) {
                                hybridv3Fragment.mCenterTitle.setVisibility(View.INVISIBLE);
                            }
                            mCenterGroupTab.setTabItemArrayText(titleList);
                            mCenterGroupTab.setTagNameList(tagNameList);
                            mCenterGroupTab.setVisibility(View.VISIBLE);
                        } else if (array != null) {
                            int arrLen = array.length();
                            JSONObject center = array.optJSONObject(0);
                            if (center != null) {
                                String titleStr = center.optString("value", "");
                                // One center entry sets a plain title from "value". With two or
                                // more, only a second entry tagged "subtitle" produces the
                                // two-line title; any other second entry leaves the title
                                // unchanged.
                                if (arrLen == 1) {
                                    setTitleText(titleStr);
                                    if (h5Fragment != null) {
                                        h5Fragment.mCenterTitle.setVisibility(View.VISIBLE);
                                    } else if (hybridv3Fragment != null) {
                                        hybridv3Fragment.mCenterTitle.setVisibility(View.VISIBLE);
                                    }
                                } else if (arrLen > 1) {
                                    JSONObject centerSub = array.optJSONObject(1);
                                    String subTitleTagName = centerSub.optString("tagname", "");
                                    if ("subtitle".equalsIgnoreCase(subTitleTagName)) {
                                        String subTitleText = centerSub.optString("value", "");

                                        setTextTitleSize(titleStr, subTitleText);

                                        if (h5Fragment != null) {
                                            h5Fragment.mCenterTitle.setVisibility(View.VISIBLE);
                                        } else if (hybridv3Fragment != null) {
                                            hybridv3Fragment.mCenterTitle.setVisibility(View.VISIBLE);
                                        }
                                    }

                                }
                            }
                        }
                    }

                    // The title color is reset from the bar style on every command, after any
                    // center branch.
                    if (h5Fragment != null) {
                        h5Fragment.mCenterTitle.setTextColor(
                                h5Fragment.getH5TitleBarEnum().getTitleColor());
                    } else if (hybridv3Fragment != null) {
                        hybridv3Fragment.mCenterTitle.setTextColor(
                                hybridv3Fragment.getH5TitleBarEnum().getTitleColor());
                    }

                    boolean mShowMessageBox = false;
                    NavBarItem moreItem = null;
                    JSONArray array = object.optJSONArray("right");
                    itemList = getNavItemListFromJsonArray(array);
                    // Only the first two right items are kept; the copy detaches the list from
                    // subList so later changes do not reach the parsed list.
                    if (itemList != null && itemList.size() > 2) {
                        itemList = new ArrayList<>(itemList.subList(0, 2));
                    }

                    if (itemList != null) {
                        // A "more" tag among the kept items switches on the more-menu; items
                        // beyond the first two are not checked.
                        for (int i = 0; i < itemList.size(); i++) {
                            NavBarItem navBarItem = itemList.get(i);
                            if (navBarItem != null) {
                                if (!StringUtil.emptyOrNull(navBarItem.tagName) && navBarItem.tagName.equalsIgnoreCase("more")) {
                                    mShowMessageBox = true;
                                    moreItem = navBarItem;
                                    break;
                                }
                            }
                        }
                    }
                    // The right side is drawn before the more-menu so that
                    // refreshLeftMoreNavbarItem, which hides slot 2 and shows the box in More
                    // mode, has the last word.
                    refreshRightNavbarItem(itemList);

                    if (mShowMessageBox) {
                        array = object.optJSONArray("moreMenus");
                        ArrayList<NavBarItem> itemArrayList = getNavItemListFromJsonArray(array);
                        // The home entry is shown unless the first "more_home" entry is disabled,
                        // the same rule as checkShowHomeNavItem.
                        boolean isShowHomeItem = true;
                        if (itemArrayList != null) {
                            for (int ii = 0; ii < itemArrayList.size(); ii++) {
                                NavBarItem item = itemArrayList.get(ii);
                                if (item != null && "more_home".equalsIgnoreCase(item.tagName)) {
                                    if (!item.isDisable) {
                                        isShowHomeItem = true;
                                    } else {
                                        isShowHomeItem = false;
                                    }
                                    break;
                                }
                            }
                        }
                        refreshLeftMoreNavbarItem(itemArrayList, isShowHomeItem, moreItem);
                    }

                    array = object.optJSONArray("left");
                    ArrayList<NavBarItem> itemList1;
                    // No "left" key gives a default back item, so a back button appears; an empty
                    // "left" array parses to null and leaves the left side unchanged.
                    if (array == null) {
                        itemList1 = new ArrayList<>();
                        NavBarItem item = new NavBarItem();
                        item.tagName = kBackTagName;
                        itemList1.add(item);
                    } else {
                        itemList1 = getNavItemListFromJsonArray(array);
                    }
                    refreshLeftNavbarItem(itemList1);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Sent right after posting, without waiting for the Runnable to update the bar.
        callBackToH5(cmd.getCallbackTagName(), null);
    }

    /**
     * Returns a new list without "more_home", "more_message_center" and disabled entries; the
     * input is not modified and null gives an empty list. Names are matched case-sensitively here,
     * so "More_Home" is kept, unlike in checkShowHomeNavItem.
     */
    public static ArrayList<NavBarItem> filterHomeAndMessageCenterMenu(ArrayList<NavBarItem> itemArrayList) {
        ArrayList<NavBarItem> tempArrayList = new ArrayList<>();
        if (itemArrayList != null) {
            Iterator<NavBarItem> iterator = itemArrayList.iterator();
            while (iterator.hasNext()) {
                NavBarItem item = iterator.next();
                if (!"more_home".equals(item.tagName)
                        && !kMoreMessageCenterTagName.equals(item.tagName)) {
                    if (!item.isDisable) {
                        tempArrayList.add(item);
                    }
                }
            }
        }
        return tempArrayList;
    }

    /**
     * Returns false only when the first "more_home" entry, matched case-insensitively, is
     * disabled: [share, more_home disabled] gives false, a list with no home entry or null gives
     * true.
     */
    public static boolean checkShowHomeNavItem(ArrayList<NavBarItem> itemArrayList) {
        boolean isShowHomeItem = true;
        if (itemArrayList != null) {
            for (int ii = 0; ii < itemArrayList.size(); ii++) {
                NavBarItem item = itemArrayList.get(ii);
                if (item != null && "more_home".equalsIgnoreCase(item.tagName)) {
                    if (!item.isDisable) {
                        isShowHomeItem = true;
                    } else {
                        isShowHomeItem = false;
                    }
                    break;
                }
            }
        }
        return isShowHomeItem;
    }

    /**
     * Supplies the host fragment's title bar style so colors are normalized for it; with no
     * fragment the style is null and checkButtonColor clears every color.
     */
    public ArrayList<NavBarItem> getNavItemListFromJsonArray(JSONArray array) {
        H5TitleBarEnum h5TitleBarEnum = null;
        if (h5Fragment != null) {
            h5TitleBarEnum = h5Fragment.getH5TitleBarEnum();
        } else if (hybridv3Fragment != null) {
            h5TitleBarEnum = hybridv3Fragment.getH5TitleBarEnum();
        }
        return getNavItemListFromJsonArray(array, h5TitleBarEnum);
    }

    /**
     * Returns null, not an empty list, for a null or empty array, and callers test for that.
     * Missing keys take the defaults shown, with badgeNumber 0. An entry that is not a JSON object
     * throws JSONException, which ends the loop and returns the items parsed so far:
     * [{"tagname":"share"}, 5] gives one item.
     */
    public static ArrayList<NavBarItem> getNavItemListFromJsonArray(JSONArray array, H5TitleBarEnum h5TitleBarEnum) {
        ArrayList<NavBarItem> itemList;
        if (array != null && array.length() != 0) {
            itemList = new ArrayList<>();
            try {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    NavBarItem item = new NavBarItem();
                    item.isDisable = obj.optBoolean("isDisable", false);
                    item.imagePath = obj.optString("imagePath", "");
                    item.pressedImagePath = obj.optString("pressedImagePath", "");
                    item.tagName = obj.optString("tagname", "");
                    item.title = obj.optString("value", "");
                    item.badgeNum = obj.optInt("badgeNumber");
                    item.pageId=obj.optString("pageId","");
                    item.businessCode=obj.optString("businessCode","");
                    item.httpImageUrl = obj.optString("httpImageUrl", "");
                    item.color = checkButtonColor(h5TitleBarEnum, obj.optString("color", ""));
                    item.highlightColor = obj.optString("highlightColor", "");

                    // "icon_arrowx" is renamed to its drawable name; an empty icon gives -1 and an
                    // unknown one 0, both of which count as no image, before updateImagesByTagName
                    // may replace it by tag.
                    String iconName = obj.optString("a_icon", "");
                    if ("icon_arrowx".equalsIgnoreCase(iconName)) {
                        iconName = "common_icon_arrowx";
                    }
                    int resId = getResourceIdByName(iconName);
                    item.imageResId = resId;

                    updateImagesByTagName(item);

                    itemList.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            itemList = null;
        }
        return itemList;
    }

    /**
     * Normalizes a button color to the bar style: empty input or no style gives ""; a color equal
     * to the bar background is kept; the blue bar forces "#ffffff"; gray and white bars keep
     * exactly "#099dfe" and turn anything else into "#333333". Any other style gives "". For
     * example "#FF0000" on the gray bar becomes "#333333".
     */
    private static String checkButtonColor(H5TitleBarEnum h5TitleBarEnum, String color) {
        String newColor = "";
        if (!StringUtil.isEmpty(color)) {
            if (h5TitleBarEnum == null) {
                newColor = "";
            } else if (h5TitleBarEnum.getBackgroundColor() == parseColor(color)) {
                newColor = color;
            } else {
                if (h5TitleBarEnum == H5TitleBarEnum.BLUE_TITLE_BAR) {
                    newColor = "#ffffff";
                } else if (h5TitleBarEnum == H5TitleBarEnum.GRAY_TITLE_BAR) {
                    if (StringUtil.equals(color, "#099dfe")) {
                        newColor = color;
                    } else {
                        newColor = "#333333";
                    }
                } else if (h5TitleBarEnum == H5TitleBarEnum.WHITE_TITLE_BAR) {
                    if (StringUtil.equals(color, "#099dfe")) {
                        newColor = color;
                    } else {
                        newColor = "#333333";
                    }
                }
            }
        }
        return newColor;
    }

    /**
     * Removes home, message-center and disabled entries from the caller's list in place, hides
     * slot 2 and shows the message box in More mode with the remaining entries. Nothing is shown
     * when the box was never found.
     */
    private void refreshLeftMoreNavbarItem(ArrayList<NavBarItem> navArray, boolean isShowHomeItem, NavBarItem moreItem) {
        if (navArray != null) {
            Iterator<NavBarItem> iterator = navArray.iterator();
            NavBarItem item;
            while (iterator.hasNext()) {
                item = iterator.next();
                if ("more_home".equals(item.tagName)
                        || kMoreMessageCenterTagName.equals(item.tagName)
                        || item.isDisable) {
                    iterator.remove();
                }
            }
        }
        if (mCtripMessageBox != null) {
            hideView(mRightButton2);
            this.mCtripMessageBox.setVisibility(View.VISIBLE);
            this.mCtripMessageBox.initBox(h5Activity, CtripMessageBox.MessageBoxType.More, "BizTech", navArray,
                    new CtripSideBar.SideItemClickEvent() {
                        // Each side-bar tap logs action code "c_sidebar_item_" plus the tag with
                        // getSidebarLogParams, then reports the tag to the page with an empty JSON
                        // object.
                        public void navigateTo(String tagName) {
                            Map<String, Object> map = getSidebarLogParams();
                            map.put("tagName", tagName);
                            CtripActionLogUtil.logCode("c_sidebar_item_" + tagName, map);

                            callBackToH5(tagName, new JSONObject());
                        }
                    });

            // The more icon takes the "more" item's color, or the bar's icon color when it has
            // none or it parses to 0.
            if (h5Fragment != null) {
                int color = 0;
                if (moreItem != null && !StringUtil.isEmpty(moreItem.color)) {
                    color = parseColor(moreItem.color);
                }
                mCtripMessageBox.setTinkColor(color == 0 ? h5Fragment.getH5TitleBarEnum().getIconColor() : color);
            } else if (hybridv3Fragment != null) {
                int color = 0;
                if (moreItem != null && !StringUtil.isEmpty(moreItem.color)) {
                    color = parseColor(moreItem.color);
                }
                mCtripMessageBox.setTinkColor(color == 0 ? hybridv3Fragment.getH5TitleBarEnum().getIconColor() : color);
            }
            this.mCtripMessageBox.showHomeItem(isShowHomeItem);
            this.mCtripMessageBox.refresh();
        }
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void setToolBarHidden(String paramString) {
        // Only logs the command; no callback is sent.
        writeLog(paramString);
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void setNavBarHidden(String paramString) {
        // Missing "isHidden" defaults to true, so an empty argument object hides the bar; hiding
        // also restores the default status bar color, showing does not touch it. Without arguments
        // nothing happens and no callback is sent.
        writeLog(paramString);
        final H5URLCommand cmd = new H5URLCommand(paramString);
        final JSONObject jsonObject = cmd.getArgumentsDict();
        if (jsonObject != null) {
            final boolean hidden = jsonObject.optBoolean("isHidden", true);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (hidden) {
                        if (h5Fragment != null) {
                            h5Fragment.mTitleView.setVisibility(View.GONE);
                        } else if (hybridv3Fragment != null) {
                            hybridv3Fragment.mTitleView.setVisibility(View.GONE);
                        }
                        CtripStatusBarUtil.setDefaultStatusBarColor(h5Activity);
                    } else {
                        if (h5Fragment != null) {
                            h5Fragment.mTitleView.setVisibility(View.VISIBLE);
                        } else if (hybridv3Fragment != null) {
                            hybridv3Fragment.mTitleView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
            callBackToH5(cmd.getCallbackTagName(), null);
        }
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void setStatusBarColor(String paramString) {
        // Color defaults to "#000000" and alpha to 0; an unparseable color throws inside
        // Color.parseColor and is swallowed, so the status bar stays as it was. No callback is
        // sent.
        writeLog(paramString);
        final H5URLCommand cmd = new H5URLCommand(paramString);
        final JSONObject jsonObject = cmd.getArgumentsDict();
        if (jsonObject != null) {
            final String color = jsonObject.optString("color", "#000000");
            final int alpha = jsonObject.optInt("alpha", 0);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        CtripStatusBarUtil.setStatusBarColor(h5Activity, Color.parseColor(color), alpha);
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void setTransparentForWindow(String paramString) {
        // Parameters are only logged; the window is always switched the same way.
        writeLog(paramString);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                CtripStatusBarUtil.setTranslucentForImageView(h5Activity, 0, null);
            }
        });
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void setLightStatusBar(String paramString) {
        // isDark defaults to false and is passed straight to CtripStatusBarUtil; without arguments
        // nothing is done, and no callback is sent.
        writeLog(paramString);
        final H5URLCommand cmd = new H5URLCommand(paramString);
        final JSONObject jsonObject = cmd.getArgumentsDict();
        if (jsonObject != null) {
            final boolean dark = jsonObject.optBoolean("isDark", false);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    CtripStatusBarUtil.setStatusBarLightMode(h5Activity, dark);
                }
            });
        }
    }

    /**
     * Taps on the already selected segment are ignored. Otherwise the tag is reported first and
     * the selection change is posted to the tab view, so it runs after the current tap has been
     * handled. mCenterGroupTab must be non-null.
     */
    public void initRadioGroup() {
        mCenterGroupTab.setOnTabItemSelectedListener(new CtripH5GroupButton.OnTabItemSelectedListener() {
            @Override
            public void onTabItemClicked(final int whichButton, final String tagName) {
                if (mCenterGroupTab.getIndex() != whichButton) {
                    performTabButtonClick(tagName);
                    mCenterGroupTab.post(new Runnable() {
                        @Override
                        public void run() {
                            mCenterGroupTab.setSelectedButton(whichButton);
                        }
                    });
                }
            }
        });
    }

    private void performTabButtonClick(String tagName) {
        callBackToH5(tagName, null);
    }

    /**
     * View id mapped to true once that view's padding has been doubled; shared by
     * showImageButtonWithItem and the loader listener so repeat loads into the same slot do not
     * enlarge the padding again.
     */
    Map<Integer, Boolean> paddingRecord = new HashMap<>();

    /**
     * Completion handler for remote images; it does nothing without a view. A failed load (empty
     * URI or no drawable) clears the loader's memory entry for the URI and shows a placeholder,
     * mDefStateRes when hasLoadingImg() is true, otherwise the built-in loading image.
     */
    public CtripImageLoadingListener ctripImageLoadingListenerForHybrid = new CtripImageLoadingListener() {
        @Override
        public void onLoadingComplete(String uri, ImageView imageView, Drawable loadedDrawable, CtripImageInfo info) {
            if (imageView != null) {
                if (StringUtil.emptyOrNull(uri) || loadedDrawable == null) {
                    cleanMemByUrl(uri);
                    imageView.setScaleType(ScaleType.FIT_XY);
                    BitmapDrawable drawable = (BitmapDrawable) H5NavBarPlugin.this.mContext.getResources().getDrawable(hasLoadingImg() ? mDefStateRes : R.drawable.common_pic_loading_s);
                    if (drawable != null) {
                        Bitmap bm = drawable.getBitmap();
                        // Same doubling rule as showImageButtonWithItem but based on bitmap width
                        // only and applied to any view, not just the right slots: width 40 and
                        // left padding 0 with right padding 5 gives padding 10.
                        if (paddingRecord.size() == 0) {
                            if (bm != null && bm.getWidth() <= 44) {
                                LogUtil.d("WW", "remote Drawable width = 44 imageView.getPaddingLeft() = " + imageView.getPaddingLeft());
                                int i_padding = imageView.getPaddingLeft() * 2;
                                if (i_padding == 0) {
                                    i_padding = imageView.getPaddingRight() * 2;
                                }
                                imageView.setPadding(i_padding, i_padding, i_padding, i_padding);
                                paddingRecord.put(imageView.getId(), true);
                            }
                        } else if (paddingRecord.size() > 0) {
                            if (paddingRecord.get(imageView.getId()) != null) {
                                if (!paddingRecord.get(imageView.getId())) {
                                    if (bm != null && bm.getWidth() <= 44) {
                                        LogUtil.d("WW", "remote Drawable width = 44 imageView.getPaddingLeft() = " + imageView.getPaddingLeft());
                                        int i_padding = imageView.getPaddingLeft() * 2;
                                        if (i_padding == 0) {
                                            i_padding = imageView.getPaddingRight() * 2;
                                        }
                                        imageView.setPadding(i_padding, i_padding, i_padding, i_padding);
                                        paddingRecord.put(imageView.getId(), true);
                                    }
                                }
                            }
                            if (paddingRecord.get(imageView.getId()) == null) {
                                if (bm != null && bm.getWidth() <= 44) {
                                    LogUtil.d("WW", "remote Drawable width = 44 imageView.getPaddingLeft() = " + imageView.getPaddingLeft());
                                    int i_padding = imageView.getPaddingLeft() * 2;
                                    if (i_padding == 0) {
                                        i_padding = imageView.getPaddingRight() * 2;
                                    }
                                    imageView.setPadding(i_padding, i_padding, i_padding, i_padding);
                                    paddingRecord.put(imageView.getId(), true);
                                }
                            }

                        }
                    }

                    // Tints the placeholder with the bar's icon color; this also sets FIT_CENTER,
                    // replacing the FIT_XY set above.
                    showDrawableWithTintColorIfNeed(null, drawable, imageView);
                } else {
                    if (loadedDrawable != null) {
                        if (paddingRecord.size() == 0) {
                            // Success uses the width reported in info for the padding check, then
                            // makes the view visible with mScaleType.
                            if (info.getWidth() <= 44) {
                                LogUtil.d("WW", "remote Drawable width = 44 imageView.getPaddingLeft() = " + imageView.getPaddingLeft());
                                int i_padding = imageView.getPaddingLeft() * 2;
                                if (i_padding == 0) {
                                    i_padding = imageView.getPaddingRight() * 2;
                                }
                                imageView.setPadding(i_padding, i_padding, i_padding, i_padding);
                                paddingRecord.put(imageView.getId(), true);
                            }
                        } else if (paddingRecord.size() > 0) {
                            if (paddingRecord.get(imageView.getId()) != null) {
                                if (!paddingRecord.get(imageView.getId())) {
                                    if (info.getWidth() <= 44) {
                                        LogUtil.d("WW", "remote Drawable width = 44 imageView.getPaddingLeft() = " + imageView.getPaddingLeft());
                                        int i_padding = imageView.getPaddingLeft() * 2;
                                        if (i_padding == 0) {
                                            i_padding = imageView.getPaddingRight() * 2;
                                        }
                                        imageView.setPadding(i_padding, i_padding, i_padding, i_padding);
                                        paddingRecord.put(imageView.getId(), true);
                                    }
                                }
                            }
                            if (paddingRecord.get(imageView.getId()) == null) {
                                if (info.getWidth() <= 44) {
                                    LogUtil.d("WW", "remote Drawable width = 44 imageView.getPaddingLeft() = " + imageView.getPaddingLeft());
                                    int i_padding = imageView.getPaddingLeft() * 2;
                                    if (i_padding == 0) {
                                        i_padding = imageView.getPaddingRight() * 2;
                                    }
                                    imageView.setPadding(i_padding, i_padding, i_padding, i_padding);
                                    paddingRecord.put(imageView.getId(), true);
                                }
                            }
                        }
                    }
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setScaleType(mScaleType);
                }
            }
        }
    };
}
