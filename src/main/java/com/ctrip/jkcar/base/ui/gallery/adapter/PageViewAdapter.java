/*
 * Serves the pages of a ViewPager-style gallery: each page is a zoomable PhotoView that is filled
 * from an ImageItem's URLs through CtripImageLoader, either a small preview followed by the large
 * image, or the large image alone with a spinner. Tapping a page plays an exit animation toward
 * the thumbnail rectangle from the gallery option and then hides the pager view. A long press on a
 * page whose large bitmap has loaded decodes any QR code in it and offers save, share and QR
 * actions in an action sheet. A chosen QR link is sent to jumpFromQRcode, which routes it by its
 * URI type. The tap and long-press handlers act on mPosition, which the caller must keep set to
 * the shown page through setmPosition, not on the position a page was built for.
 */
package com.ctrip.jkcar.base.ui.gallery.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ctrip.jikecar.R;
import com.ctrip.jkcar.base.ui.gallery.Gallery;
import com.ctrip.jkcar.base.ui.gallery.GalleryHelper;
import com.ctrip.jkcar.base.ui.gallery.GalleryView;
import ctrip.base.ui.gallery.ImageItem;
import ctrip.base.ui.gallery.ThumbImgPosition;
import ctrip.base.ui.gallery.util.QRScanDialogFragment;
import ctrip.base.ui.gallery.util.UriUtis;
import ctrip.android.view.h5.plugin.H5UtilPlugin;
import com.ctrip.ubt.mobile.UBTMobileAgent;

import ctrip.android.basebusiness.ui.ActionSheet;
import ctrip.android.bus.Bus;
import ctrip.android.login.provider.User;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.imageloader.DisplayImageOptions;
import ctrip.business.imageloader.listener.ImageLoadListener;
import ctrip.business.market.CtripMarketManager;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.CtripURLUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.UiHandler;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * photoView 图片管理器
 */

public class PageViewAdapter extends PagerAdapter {
    private static final String TAG = PageViewAdapter.class.getSimpleName();
    private LayoutInflater inflater;
    /**
     * Public and replaced wholesale by setData; every index taken from it, in getPosition and in
     * the tap and menu handlers, assumes it is non-empty and covers mPosition.
     */
    public List<ImageItem> arrayList;
    /**
     * Last view ViewPager reported as primary through setPrimaryItem, exposed by getPrimaryItem;
     * null until the first such call.
     */
    private View mCurrentView;
    private View viewPage;
    /**
     * Page offset used only in loop mode by getPosition; grows through setIsAddPosition rather
     * than being replaced.
     */
    private int isAddPosition;
    /**
     * Index of the shown image, set from outside; used for the thumbnail lookup on tap and for
     * picking the item to save or share.
     */
    private int mPosition;
    /**
     * Held in a field so the menu callback can dismiss the same sheet that the long press built.
     */
    private ActionSheet mActionSheet;
    /**
     * When true, getCount reports Integer.MAX_VALUE and getPosition wraps indexes with a modulo
     * over the list size.
     */
    private boolean isInfiniteLoop = false;

    private GalleryView.GalleryGoneListener listener;
    private Activity activity;

    /**
     * A failed load or an empty URI shows the loading drawable, while nothing is shown during
     * loading. RGB_565 uses 2 bytes per pixel instead of 4, halving bitmap memory at the cost of
     * alpha.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.common_pic_loading_s)
            .showImageOnFail(R.drawable.common_pic_loading_s)
            .showImageOnLoading(null)
            .cacheOnDisk(true)
            .setScaleType(ImageView.ScaleType.FIT_CENTER)
            .setBitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /**
     * Null when built with the three-argument constructor, so every use is null-checked and falls
     * back to the default animation, the full menu and no BU key in logs.
     */
    private GalleryView.GalleryOption galleryOption;

    /**
     * Leaves listener and galleryOption null; taps then play the centered shrink and fade, and no
     * gone callback fires.
     */
    public PageViewAdapter(Activity activity, List<ImageItem> array, View viewPager) {
        inflater = LayoutInflater.from(activity);
        this.activity = activity;
        arrayList = array;
        this.viewPage = viewPager;
    }

    public PageViewAdapter(Activity activity, List<ImageItem> array, View viewPager, GalleryView.GalleryOption galleryOption, GalleryView.GalleryGoneListener listener) {
        inflater = LayoutInflater.from(activity);
        this.activity = activity;
        arrayList = array;
        this.viewPage = viewPager;
        this.listener = listener;
        this.galleryOption = galleryOption;
    }

    public void setmPosition(int mPosition) {
        this.mPosition = mPosition;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // instantiateItem returns the page layout itself, so the key object is the view to remove.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return isInfiniteLoop ? Integer.MAX_VALUE : arrayList.size();
    }

    public void setData(ArrayList<ImageItem> urls) {
        this.arrayList = urls;
        notifyDataSetChanged();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position,
                               Object object) {
        super.setPrimaryItem(container, position, object);
        mCurrentView = (View) object;

    }

    public View getPrimaryItem() {
        return mCurrentView;
    }

    private int getPosition(int position) {
        // In loop mode the virtual position is shifted by the accumulated offset and wrapped, e.g.
        // offset 3, position 5 and 4 items give (3 + 5) % 4 = 1.
        return isInfiniteLoop ? (isAddPosition + position) % arrayList.size() : position;
    }

    public void setIsAddPosition(int isAddPosition) {
        // Adds to the existing offset: calls with 2 and then 3 leave an offset of 5.
        this.isAddPosition += isAddPosition;
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        // Logs a view event each time a page is built, including pages ViewPager builds ahead of
        // being shown.
        Gallery.logCode("C_PhotoBrowser_single");
        final View imageLayout = inflater.inflate(R.layout.common_item_pager_image_pure, view, false);
        final PhotoView photoView = (PhotoView) imageLayout.findViewById(R.id.image);
        // The page background is made transparent so the pager background shows behind the image.
        photoView.setBackgroundColor(Color.parseColor("#00000000"));

        photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

            @Override
            public void onViewTap(View tappedView, float x, float y) {
                Map<String, Object> keyValue = new HashMap<>();
                if (null != galleryOption) {
                    keyValue.put("BU", galleryOption.buName);
                }
                // Logged page number is one-based, so index 0 is reported as 1.
                keyValue.put("slidepages", mPosition + 1);
                CtripActionLogUtil.logCode("c_saleflight_exit", keyValue);

                AnimatorSet animatorSet = new AnimatorSet();
                if (null != galleryOption && galleryOption.positionList != null) {

                    // An index beyond the thumbnail list falls back to the first thumbnail instead
                    // of throwing; mPosition itself is overwritten with 0 here.
                    if (mPosition >= galleryOption.positionList.size()) {
                        mPosition = 0;
                    }
                    ThumbImgPosition thumbImgPosition = galleryOption.positionList.get(mPosition);
                    // Both backgrounds are cleared so only the shrinking image stays visible while
                    // it flies to the thumbnail.
                    tappedView.setBackgroundColor(Color.parseColor("#00ffffff"));
                    viewPage.setBackgroundColor(Color.parseColor("#00ffffff"));
                    animatorSet = getAnimatorSet(thumbImgPosition, tappedView);
                } else {
                    // Without thumbnail data the X and Y animators run from the current value to
                    // itself, so the image shrinks to 30% in place while the whole pager fades
                    // out.
                    animatorSet
                            .play(ObjectAnimator.ofFloat(tappedView, View.X, tappedView.getX(), tappedView.getX()))
                            .with(ObjectAnimator.ofFloat(tappedView, View.Y, tappedView.getY(), tappedView.getY()))
                            .with(ObjectAnimator.ofFloat(tappedView, "scaleX", 1.0f, 0.3f))
                            .with(ObjectAnimator.ofFloat(tappedView, "scaleY", 1.0f, 0.3f))
                            .with(ObjectAnimator.ofFloat(viewPage, "alpha", 1.0f, 0.0f));
                }
                animatorSet.setDuration(300);
                animatorSet.setInterpolator(new DecelerateInterpolator());
                // The gone listener is notified when the animation starts, not after it ends.
                if (null != listener) {
                    listener.onGalleryGone();
                }
                // End and cancel both restore the black background and full alpha after hiding, so
                // the pager looks right when it is shown again.
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        viewPage.setVisibility(View.GONE);
                        viewPage.setBackgroundColor(Color.parseColor("#000000"));
                        viewPage.setAlpha(1.0f);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        viewPage.setVisibility(View.GONE);
                        viewPage.setBackgroundColor(Color.parseColor("#000000"));
                        viewPage.setAlpha(1.0f);
                    }
                });
                animatorSet.start();
            }
        });

        photoView.setMinimumScale(1.0f);
        final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);
        // Resolved through getPosition so loop mode maps the virtual page index back into the
        // list.
        final ImageItem imageItem = arrayList.get(getPosition(position));

        LogUtil.d("gallery_log", "position = " + getPosition(position) + ", url = " + imageItem.largeUrl);
        String smallUrl = imageItem.smallUrl;
        // With a preview URL the preview appears first and the large image replaces it; with no
        // preview the spinner path loads the large image alone.
        if (!StringUtil.emptyOrNull(smallUrl)) {
            CtripImageLoader.getInstance().loadBitmap(imageItem.smallUrl, options, new ImageLoadListener() {
                @Override
                public void onLoadingStarted(String imageUri, ImageView view) {
                    photoView.setImageResource(R.drawable.common_pic_loading_s);
                }

                @Override
                public void onLoadingFailed(String imageUri, ImageView view, Throwable e) {
                    photoView.setImageResource(R.drawable.common_pic_loading_s);
                }

                @Override
                public void onLoadingComplete(String imageUri, ImageView view, Bitmap loadedImage) {
                    photoView.setImageBitmap(loadedImage);
                }
            });
            // A failed large load leaves the preview in place and never attaches the long-press
            // menu.
            CtripImageLoader.getInstance().loadBitmap(imageItem.largeUrl, options, new ImageLoadListener() {
                @Override
                public void onLoadingStarted(String imageUri, ImageView view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, ImageView view, Throwable e) {

                }

                @Override
                public void onLoadingComplete(String imageUri, ImageView view, final Bitmap loadedImage) {
                    // The large bitmap is swapped in after a 500 ms delay on the UI thread; the
                    // long-press menu is attached only then, with the large bitmap as the QR
                    // source.
                    UiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            photoView.setImageBitmap(loadedImage);
                            setOnLongClickListener(photoView, loadedImage);
                        }
                    }, 500);
                }
            });

        } else {
            // The spinner is visible from load start until success or failure, and the failure
            // drawable replaces the blank image.
            CtripImageLoader.getInstance().loadBitmap(imageItem.largeUrl, options, new ImageLoadListener() {
                @Override
                public void onLoadingStarted(String imageUri, ImageView view) {
                    photoView.setImageBitmap(null);
                    spinner.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, ImageView view, Throwable e) {
                    photoView.setImageResource(R.drawable.common_pic_loading_s);
                    spinner.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, ImageView view, Bitmap loadedImage) {
                    spinner.setVisibility(View.GONE);
                    photoView.setImageBitmap(loadedImage);
                    setOnLongClickListener(photoView, loadedImage);
                }
            });
        }


        // Index 0 places the new page below existing children of the container.
        view.addView(imageLayout, 0);
        return imageLayout;
    }

    /**
     * Binds the long-press menu to a page; the bitmap is the one scanned for a QR code when the
     * press happens.
     */
    public void setOnLongClickListener(final PhotoView photoView, final Bitmap qrBitmap) {
        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                long qrStart = System.currentTimeMillis(); // qr 时间统计
                // With no bitmap the press is not consumed and returns false, so no menu appears.
                if (null != qrBitmap) {
                    // Decoding runs synchronously on the UI thread during the long press, which is
                    // why its elapsed time is logged.
                    final String qrUrl = (String) Bus.callData(null, "qrcode/decodeBitmap2Url", qrBitmap);
                    LogUtil.d("pageViewAdapter", "qr cost time = " + (System.currentTimeMillis() - qrStart));
                    // The sheet is rebuilt only while mPosition indexes arrayList, because save
                    // and share read that entry.
                    if (mPosition < arrayList.size()) {
                        mActionSheet = new ActionSheet(activity);
                        if (galleryOption != null && galleryOption.needHideShareBtn) {
                            mActionSheet.addMenuItem("保存图片");
                        } else {
                            mActionSheet.addMenuItem("保存图片").addMenuItem("分享");
                        }

                        // The QR entry appears only when decoding returned text, so a sheet has
                        // one to three entries.
                        if (!TextUtils.isEmpty(qrUrl)) {
                            mActionSheet.addMenuItem("识别图中二维码");
                        }
                        mActionSheet.setCancelable(true);
                        mActionSheet.setCanceledOnTouchOutside(true);
                        mActionSheet
                                .setMenuListener(new ActionSheet.MenuListener() {
                                    @Override
                                    public void onItemSelected(final int position, String item) {
                                        // Entry indexes move with the menu: save is always 0;
                                        // share is 1 when shown; the QR entry is 2 after share, or
                                        // 1 when share is hidden. Index 1 therefore checks the
                                        // entry text to tell share from QR.
                                        switch (position) {
                                            case 0:
                                                mActionSheet.dismiss();
                                                GalleryHelper.savePhotoAction(
                                                        activity, arrayList.get(mPosition));
                                                Map<String, Object> keyValue = new HashMap<String, Object>();
                                                if (null != galleryOption && !StringUtil.emptyOrNull(galleryOption.buName)) {
                                                    keyValue.put("BU", galleryOption.buName);
                                                }
                                                CtripActionLogUtil.logCode("c_image_view_download", keyValue);
                                                break;
                                            case 1:
                                                if ("分享".equals(item)) {
                                                    // The large URL is passed both as image and as link
                                                    // to the share data before the share dialog opens.
                                                    GalleryHelper.createNativeShareDataSource("来自携程APP", "分享图片", arrayList.get(mPosition).largeUrl, arrayList.get(mPosition).largeUrl);
                                                    GalleryHelper.showShareDialog(activity, arrayList.get(mPosition).largeUrl);
                                                    Map<String, Object> keyValue1 = new HashMap<String, Object>();
                                                    if (null != galleryOption && !StringUtil.emptyOrNull(galleryOption.buName)) {
                                                        keyValue1.put("BU", galleryOption.buName);
                                                    }
                                                    CtripActionLogUtil.logCode("c_image_view_share", keyValue1);
                                                    mActionSheet.dismiss();
                                                } else if ("识别图中二维码".equals(item)) {
                                                    mActionSheet.dismiss();
                                                    // Routing failures are caught so a bad QR payload
                                                    // only logs the content instead of crashing the
                                                    // press handler.
                                                    try {
                                                        jumpFromQRcode(qrUrl);
                                                    } catch (Exception e) {
                                                        if (qrUrl != null) {
                                                            LogUtil.e(TAG, "unknown qr content: " + qrUrl);
                                                        }
                                                    }
                                                }
                                                break;
                                            case 2:
                                                mActionSheet.dismiss();
                                                try {
                                                    jumpFromQRcode(qrUrl);
                                                } catch (Exception e) {
                                                    if (qrUrl != null) {
                                                        LogUtil.e(TAG, "unknown qr content: " + qrUrl);
                                                    }
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                    }
                    mActionSheet.show();
                    return true;
                }
                return false;
            }
        });
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity check works because each page's key object is its own layout view.
        return view.equals(object);
    }

    @Override
    public Parcelable saveState() {
        // No page state is saved, so after a restore the adapter rebuilds pages from arrayList.
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    /**
     * Builds, without starting, the animation that shrinks a page into its thumbnail. The caller
     * sets duration, interpolator and listeners.
     */
    public AnimatorSet getAnimatorSet(final ThumbImgPosition thumbImgPosition, final View view) {
        AnimatorSet animatorSet = new AnimatorSet();
        Point startPoint = new Point();
        Point endPoint = new Point();
        if (thumbImgPosition != null) {
            float scaleX = 0.0f;
            float scaleY = 0.0f;
            scaleX = (float) thumbImgPosition.widght / view.getWidth();
            scaleY = (float) thumbImgPosition.height / view.getHeight();
            // The smaller ratio keeps the shrunk image inside the thumbnail: a 200x100 thumbnail
            // and a 1000x2000 view give ratios 0.2 and 0.05, so the scale is 0.05.
            float scale = Math.min(scaleX, scaleY);
            // Center of the page view in parent coordinates; integer halves of width and height,
            // so odd sizes drop half a pixel.
            startPoint.set(((int) (view.getX() + view.getWidth() / 2)), (int) (view.getY() + view.getHeight() / 2));
            endPoint.set(thumbImgPosition.leftX + thumbImgPosition.widght / 2, thumbImgPosition.leftY + thumbImgPosition.height / 2);

            //如果图片不在屏幕上，则执行动画收起
            if ((thumbImgPosition.leftX <= 0 && thumbImgPosition.leftX + thumbImgPosition.widght <= 0) ||
                    (thumbImgPosition.leftY <= 0 && thumbImgPosition.leftY + thumbImgPosition.height <= 0)) {
                animatorSet
                        .play(ObjectAnimator.ofFloat(view, View.SCALE_X, 1.0f, 0.3f))
                        .with(ObjectAnimator.ofFloat(view, View.SCALE_Y, 1.0f, 0.3f))
                        .with(ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f));
            } else {
                // Translation moves the view center onto the thumbnail center while scale and
                // alpha shrink and fade it at the same time.
                animatorSet
                        .play(ObjectAnimator.ofFloat(view, "translationX", endPoint.x - startPoint.x))
                        .with(ObjectAnimator.ofFloat(view, "translationY", endPoint.y - startPoint.y))
                        .with(ObjectAnimator.ofFloat(view, View.SCALE_X, 1.0f, scale))
                        .with(ObjectAnimator.ofFloat(view, View.SCALE_Y, 1.0f, scale))
                        .with(ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f));
            }

        } else {
            animatorSet
                    .play(ObjectAnimator.ofFloat(view, View.SCALE_X, 1.0f, 0.3f))
                    .with(ObjectAnimator.ofFloat(view, View.SCALE_Y, 1.0f, 0.3f))
                    .with(ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f));
        }
        return animatorSet;
    }

    private void jumpFromQRcode(String qrCode) {
        // The link is classified first; the type picks the branch in the switch below and decides
        // whether the device header is appended.
        UriUtis.UriType aimType = UriUtis.obtainUriTypeFromQrcode(qrCode);
        boolean isHitWhiteUrlList = false;
        try {
            // Only in-app HTTP links whose lower-cased path contains the scan path get the header;
            // a parse failure leaves the flag false.
            isHitWhiteUrlList = aimType == UriUtis.UriType.INNER_HTTP
                    && Uri.parse(qrCode.toLowerCase()).getPath().contains("/qr/scan/normal");
        } catch (Exception e) {
            //ignore
        }

        if (isHitWhiteUrlList) {
            JSONObject header = new JSONObject();
            try {
                // 携程 APP 的 build id 号
                header.put("buildId", ctrip.android.basebusiness.env.Package.getPackageBuildID());
                // 携程 APP 的 version code
                header.put("versionCode", CtripMarketManager.getGrayReleaseVersion());
                // 携程 APP 的 version name
                header.put("versionName", H5UtilPlugin.getAppVersion(activity));
                // 用户唯一标识
                header.put("cid", ClientID.getClientID());
                // 用户 Token
                header.put("auth", User.getUserAuth());
                // The header JSON is Base64 encoded with NO_WRAP so no line breaks end up in the
                // URL; a JSON failure leaves the link unchanged.
                qrCode = qrCode + "?" + Base64.encodeToString(header.toString().getBytes(), Base64.NO_WRAP);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        switch (aimType) {
            case EXTERNAL_HTTP: {
                // External web links go through a confirmation dialog rather than opening at once.
                showJumpDialog(qrCode, "dialog_type_uri");
                break;
            }
            case INNER_HTTP: {
                UriUtis.jump4SchemeHTTP(activity, qrCode);
                break;
            }
            case INNER: {
                // An inner link not in the ctrip scheme carries the real target in its
                // app_open_url query value, which is Base64-decoded as UTF-8. An encoding error
                // keeps the original link.
                if (!qrCode.startsWith("ctrip://")) {
                    //外部http携程协议转换为URI
                    String query = (String) CtripURLUtil.getValueMap(Uri.parse(qrCode)).get("app_open_url");
                    try {
                        qrCode = new String(Base64.decode(query, 0), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        //ignore
                    }
                }
                UriUtis.jump4SchemeCtrip(qrCode);
                break;
            }
            case CRN: {
                UriUtis.jump4CRN(activity, qrCode);
                break;
            }
            case ILLEGAL: {
                // Unrecognized content is handed to the UBT agent when it uses the ubt scheme;
                // anything else is shown as plain text.
                if (qrCode.startsWith("ctrip-ubt://")) {
                    UBTMobileAgent.getInstance().processURL(qrCode);
                } else {
                    showJumpDialog(qrCode, "dialog_type_plain");
                }
                break;
            }
            default:
                break;
        }
    }

    private void showJumpDialog(String qrCode, String dialogType) {
        QRScanDialogFragment dialogFragment = new QRScanDialogFragment();
        dialogFragment.setDialogType(dialogType);
        dialogFragment.setQrCode(qrCode);
        // The dialog needs a support fragment manager, so for any other activity type nothing is
        // shown.
        if (activity instanceof FragmentActivity) {
            dialogFragment.show(((FragmentActivity) activity).getSupportFragmentManager());
        }
    }
}
