/*
 * Shows a list of images as swipeable full-screen pages and handles what the user does on each
 * page. For each page the adapter inflates a PhotoView with a spinner and loads the image through
 * the shared ImageLoader, showing a small preview first when one exists. A tap plays an exit
 * animation toward the matching thumbnail, or a shrink-and-fade, and then hides the pager. A long
 * press decodes a QR code from the loaded bitmap and offers save, share and QR-recognition
 * actions; a recognized code is routed by its URI type. The caller must keep mPosition in step
 * with the visible page, because the tap, thumbnail lookup and action-sheet item all read it.
 */
package ctrip.base.ui.gallery.adapter;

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
import android.widget.ProgressBar;

import com.ctrip.android.asyncimageloader.core.DisplayImageOptions;
import com.ctrip.android.asyncimageloader.core.ImageLoader;
import com.ctrip.android.asyncimageloader.core.assist.FailReason;
import com.ctrip.android.asyncimageloader.core.assist.ImageScaleType;
import com.ctrip.android.asyncimageloader.core.listener.SimpleImageLoadingListener;
import com.ctrip.ubt.mobile.UBTMobileAgent;

import ctrip.android.basebusiness.ui.ActionSheet;
import ctrip.android.bus.Bus;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.android.view.h5.plugin.H5UtilPlugin;
import ctrip.base.ui.gallery.Gallery;
import ctrip.base.ui.gallery.GalleryHelper;
import ctrip.base.ui.gallery.GalleryView;
import ctrip.base.ui.gallery.ImageItem;
import ctrip.base.ui.gallery.ThumbImgPosition;
import ctrip.base.ui.gallery.util.QRScanDialogFragment;
import ctrip.base.ui.gallery.util.UriUtis;
import ctrip.business.R;
import ctrip.business.login.User;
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
 * 展示图片 ViewPager滑动的Adapter
 */
public class PageViewAdapter extends PagerAdapter {
    /**
     * Built from the activity at construction and reused to inflate every page.
     */
    private LayoutInflater inflater;
    private Activity activity;
    private boolean isInfiniteLoop = false;
    /**
     * Public and replaced wholesale by setData; page lookups and the long-press actions index into
     * it by getPosition and mPosition.
     */
    public List<ImageItem> arrayList;

    /**
     * Index of the page the user is on, pushed in from outside by setmPosition; the tap handler
     * may reset it to 0 when it exceeds the thumbnail list.
     */
    private int mPosition;
    /**
     * The pager container itself, which the exit animation fades and then hides, restoring its
     * black background and full alpha afterwards.
     */
    private View viewPage;
    /**
     * Offset added to pager positions when looping; setIsAddPosition adds to it rather than
     * replacing it.
     */
    private int isAddPosition;//循环滑动+1

    /**
     * Null when the short constructor is used, so every read of it is null-checked.
     */
    private GalleryView.GalleryOption galleryOption;//框架参数
    private GalleryView.GalleryGoneListener listener;
    private View mCurrentView;
    /**
     * Kept as a field so the menu listener created inside the long-press handler can dismiss the
     * same sheet it belongs to.
     */
    private ActionSheet mActionSheet;

    /**
     * Leaves galleryOption and listener null, which disables the thumbnail fly-back animation, the
     * BU log field, the hide-share flag and the gone callback.
     */
    public PageViewAdapter(Activity activity, List<ImageItem> arrayList, View viewPager) {
        super();
        inflater = LayoutInflater.from(activity);
        this.activity = activity;
        this.arrayList = arrayList;
        this.viewPage = viewPager;
    }

    public PageViewAdapter(Activity activity, List<ImageItem> arrayList, View viewPager, GalleryView.GalleryOption galleryOption, GalleryView.GalleryGoneListener listener) {
        super();
        inflater = LayoutInflater.from(activity);
        this.activity = activity;
        this.arrayList = arrayList;
        this.viewPage = viewPager;
        this.listener = listener;
        this.galleryOption = galleryOption;
    }

    public void setmPosition(int mPosition) {
        this.mPosition = mPosition;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * With looping on, the pager is given Integer.MAX_VALUE pages and getPosition folds them back
     * onto the real list.
     */
    @Override
    public int getCount() {
        // Infinite loop
        return isInfiniteLoop ? Integer.MAX_VALUE : arrayList.size();
    }

    /**
     * notifyDataSetChanged makes the pager re-query getCount and the pages for the new list.
     */
    public void setData(ArrayList<ImageItem> arrayList) {
        this.arrayList = arrayList;
        notifyDataSetChanged();
    }

    /**
     * Remembers the page the pager currently treats as primary so getPrimaryItem can hand it out.
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        mCurrentView = (View) object;
    }

    public View getPrimaryItem() {
        return mCurrentView;
    }

    /**
     * get really position
     */
    private int getPosition(int position) {
        // Maps a pager position to a list index; for example with 5 images, an offset of 2 and
        // position 4 the result is (4 + 2) % 5 = 1. Without looping the position is used as is.
        return isInfiniteLoop ? (position+isAddPosition) % arrayList.size() : position;
    }

    public void setIsAddPosition(int isAddPosition) {
        // Accumulates: calling it with 1 twice leaves the offset at 2.
        this.isAddPosition = this.isAddPosition + isAddPosition;
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        // Logs a view event each time a page is created, so it fires on preloaded neighbour pages
        // as well as on the visible one.
        Gallery.logCode("C_PhotoBrowser_single");
        View imageLayout = inflater.inflate(R.layout.common_item_pager_image_pure, view, false);
        final PhotoView photoView = (PhotoView) imageLayout.findViewById(R.id.image);
        photoView.setBackgroundColor(Color.parseColor("#00000000"));
        // Tapping a page closes the whole gallery with an exit animation; inside the handler, view
        // is the tapped view, not the container.
        photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                HashMap<String, Object> hashMap = new HashMap<>();
                if (galleryOption != null) {
                    hashMap.put("BU", galleryOption.buName);
                }
                // Logged as one-based, so the first page reports 1.
                hashMap.put("slidepages", mPosition + 1);
                CtripActionLogUtil.logCode("c_saleflight_exit", hashMap);
                AnimatorSet animatorSet = new AnimatorSet();
                /**
                 * 有缩略图坐标则将图片移动缩小到该位置
                 * 没有坐标则实现缩小变淡的效果
                 */
                if (galleryOption != null && galleryOption.positionList != null) {
                    // Guards the thumbnail lookup; the reset to 0 is written back to mPosition and
                    // stays after the tap.
                    if (mPosition>=galleryOption.positionList.size()){
                        mPosition=0;
                    }
                    ThumbImgPosition position1 = galleryOption.positionList.get(mPosition);
                    // Clears both backgrounds so only the image is seen flying back to its
                    // thumbnail.
                    view.setBackgroundColor(Color.parseColor("#00ffffff"));
                    viewPage.setBackgroundColor(Color.parseColor("#00ffffff"));
                    animatorSet = getAnimatorSet(position1, view);
                } else {
                    // The X and Y animators start and end at the current coordinates, so the image
                    // keeps its place while it shrinks to 30% and the whole pager fades out.
                    animatorSet.play(ObjectAnimator.ofFloat(view, View.X, view.getX(), view.getX()))
                            .with(ObjectAnimator.ofFloat(view, View.Y, view.getY(), view.getY()))
                            .with(ObjectAnimator.ofFloat(view, "scaleX", 1, 0.3f))
                            .with(ObjectAnimator.ofFloat(view, "scaleY", 1, 0.3f))
                            .with(ObjectAnimator.ofFloat(viewPage, "alpha", 1, 0.0f));
                }
                animatorSet.setDuration(300);
                animatorSet.setInterpolator(new DecelerateInterpolator());
                // The listener is told the gallery is going away before the animation starts, not
                // when it ends.
                if (listener != null) {
                    listener.onGalleryGone();
                }
                // The end and cancel callbacks do the same work, so a cancelled animation still
                // hides the pager and resets its background and alpha for the next time it is
                // shown.
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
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
        // Keeps the user from zooming the image below its fitted size.
        photoView.setMinimumScale(1.0f);
        final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);
        ImageItem imageItem = arrayList.get(getPosition(position));
        LogUtil.d("gallery_log", "position = " + getPosition(position) + ", url = " + imageItem.largeUrl);
        // With a small URL, the small image is shown at once, then the large one is fetched
        // without a target view and swapped in after a 500 ms delay on the UI thread.
        if (!(StringUtil.emptyOrNull(imageItem.smallUrl))) {
            ImageLoader.getInstance().displayImage(imageItem.smallUrl, photoView, options,
                    new SimpleImageLoadingListener() {});

            ImageLoader.getInstance().loadImage(imageItem.largeUrl, options,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                            UiHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    photoView.setImageBitmap(loadedImage);
                                    // Long press is enabled only once the large bitmap is on
                                    // screen, so a page still showing its small image has no QR
                                    // menu.
                                    setOnLongClickListener(photoView, loadedImage);
                                }
                            }, 500);
                        }
                    });
        } else {
            // Without a small URL, the large image loads straight into the view and the spinner
            // covers the wait.
            ImageLoader.getInstance().displayImage(imageItem.largeUrl, photoView, options,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            spinner.setVisibility(View.VISIBLE);

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                                    FailReason failReason) {
                            // The spinner is hidden on failure as well, leaving the failure
                            // placeholder from options in view.
                            spinner.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                                      Bitmap loadedImage) {
                            spinner.setVisibility(View.GONE);
                            setOnLongClickListener(photoView, loadedImage);
                        }
                    });
        }

        // The returned layout is also the key object; isViewFromObject depends on this.
        view.addView(imageLayout, 0);
        return imageLayout;
    }

    /**
     * Installs the long-press menu for a page, given the bitmap that is searched for a QR code.
     */
    public void setOnLongClickListener(PhotoView photoView, final Bitmap qrBitmap) {
        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                boolean result = false;
                long start = System.currentTimeMillis();
                // With no bitmap the handler returns false and no menu appears.
                if (qrBitmap != null) {
                    // The QR decode runs synchronously inside the long-press callback through the
                    // Bus, and the time it took is logged.
                    final String qrCodeUrl = (String) Bus.callData(null, "qrcode/decodeBitmap2Url", qrBitmap);
                    LogUtil.d("pageViewAdapter", "qr cost time = " + (System.currentTimeMillis() - start));
                    // The sheet is built fresh on each long press only when mPosition is a valid
                    // index into arrayList.
                    if (mPosition < arrayList.size()) {
                        mActionSheet = new ActionSheet(activity);
                        // Menu order decides the indices used below: with share it is save 0,
                        // share 1, QR 2; without share it is save 0, QR 1. The QR entry is added
                        // only when a URL was decoded.
                        if (galleryOption != null && galleryOption.needHideShareBtn) {
                            mActionSheet.addMenuItem("保存图片");
                        } else {
                            mActionSheet.addMenuItem("保存图片").addMenuItem("分享");
                        }

                        if (!TextUtils.isEmpty(qrCodeUrl)) {
                            mActionSheet.addMenuItem("识别图中二维码");
                        }
                        mActionSheet.setCancelable(true);
                        mActionSheet.setCanceledOnTouchOutside(true);
                        mActionSheet.setMenuListener(new ActionSheet.MenuListener() {
                            @Override
                            public void onItemSelected(int position, String item) {
                                switch (position) {
                                    case 0://保存图片
                                        mActionSheet.dismiss();
                                        GalleryHelper.savePhotoAction(activity,
                                                arrayList.get(mPosition));
                                        HashMap<String, Object> hashMap = new HashMap();
                                        if (galleryOption != null && !StringUtil.emptyOrNull(galleryOption.buName)) {
                                            hashMap.put("BU", galleryOption.buName);
                                        }
                                        CtripActionLogUtil.logCode("c_image_view_download", hashMap);
                                        break;
                                    // Index 1 means share or QR depending on whether share was
                                    // hidden, so the item text is checked to tell them apart.
                                    case 1://分享，或隐藏分享时为识别二维码
                                        if ("分享".equals(item)) {
                                            // The image's large URL serves as both the share link
                                            // and the share image.
                                            GalleryHelper.createNativeShareDataSource("来自携程APP", "分享图片", arrayList
                                                    .get(mPosition).largeUrl, arrayList.get(mPosition).largeUrl);
                                            GalleryHelper.showShareDialog(activity, arrayList.get(mPosition).largeUrl);
                                            HashMap<String, Object> hashMap1 = new HashMap();
                                            if (galleryOption != null && !StringUtil.emptyOrNull(galleryOption.buName)) {
                                                hashMap1.put("BU", galleryOption.buName);
                                            }
                                            CtripActionLogUtil.logCode("c_image_view_share", hashMap1);
                                            mActionSheet.dismiss();
                                        } else if ("识别图中二维码".equals(item)) {
                                            mActionSheet.dismiss();
                                            jumpFromQRcode(qrCodeUrl);
                                        }

                                        break;
                                    // Reached only when share is shown and a QR code was found, so
                                    // this slot is always the QR entry.
                                    case 2:
                                        mActionSheet.dismiss();
                                        jumpFromQRcode(qrCodeUrl);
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
                    result = true;
                }
                return result;
            }
        });
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Works because instantiateItem returns the inflated layout itself as the page key.
        return view.equals(object);
    }

    /**
     * Shared by every load: the loading drawable stands in for empty URIs and failures, and the
     * view is reset before each load. Bitmaps use RGB_565 at 2 bytes per pixel, half of ARGB_8888,
     * and are decoded at exactly the target size. As an instance initializer it is built before
     * any constructor body runs.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.common_pic_loading_s)
            .showImageOnFail(R.drawable.common_pic_loading_s).resetViewBeforeLoading(true)
            .cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /**
     * Nothing is saved or restored, so after recreation the pager does not come back to its
     * previous page through this adapter.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    /**
     * Builds the exit animation that makes the page look as if it shrinks back into its thumbnail.
     */
    public AnimatorSet getAnimatorSet(ThumbImgPosition thumbImgPosition, View
            view) {
        AnimatorSet animatorSet = new AnimatorSet();
        //缩略图的中心坐标
        Point endPoint = new Point();
        //View的中心点作为起始的坐标，动画缩小/移动的时候本就是以中心点为基准的
        Point startPoint = new Point();
        float scaleX = 0.0f;
        float scaleY = 0.0f;
        float endScale = 0.0f;
        if (thumbImgPosition != null) {

            // The end scale is the smaller of the two ratios so the image fits inside the
            // thumbnail; for example a 200x100 thumbnail and a 1000x2000 view give 0.2 and 0.05,
            // so 0.05.
            scaleX = (float) thumbImgPosition.widght / view.getWidth();
            scaleY = (float) thumbImgPosition.height / view.getHeight();
            endScale = Math.min(scaleX, scaleY);
            //获取需要飞到的中心点坐标
            startPoint.set((int) (view.getX() + view.getWidth() / 2), (int) (view.getY() + view.getHeight() / 2));
            endPoint.set(thumbImgPosition.leftX + thumbImgPosition.widght / 2, thumbImgPosition.leftY + thumbImgPosition.height / 2);
            // The fly-back is used only when the thumbnail's right edge and bottom edge are past
            // zero, meaning part of it lies on screen; otherwise the image shrinks to 30% and
            // fades where it is.
            if (((thumbImgPosition.leftX > 0) || (thumbImgPosition.leftX + thumbImgPosition.widght > 0)) && ((thumbImgPosition.leftY > 0) || (thumbImgPosition.leftY + thumbImgPosition.height > 0))) {
                // Single-value translation animators start from the current translation; for
                // example a view centre x of 540 and a thumbnail with leftX 100 and width 200
                // (centre 200) give -340.
                animatorSet.play(ObjectAnimator.ofFloat(view, "translationX", endPoint.x - startPoint.x))
                        .with(ObjectAnimator.ofFloat(view, "translationY", endPoint.y - startPoint.y))
                        .with(ObjectAnimator.ofFloat(view, View.SCALE_X, 1, endScale))
                        .with(ObjectAnimator.ofFloat(view, View.SCALE_Y, 1, endScale))
                        .with(ObjectAnimator.ofFloat(view, "alpha", 1, 0.0f));
            } else {
                animatorSet.play(ObjectAnimator.ofFloat(view, View.SCALE_X, 1, 0.3f))
                        .with(ObjectAnimator.ofFloat(view, View.SCALE_Y, 1, 0.3f))
                        .with(ObjectAnimator.ofFloat(view, "alpha", 1, 0.0f));
            }
        } else {
            animatorSet.play(ObjectAnimator.ofFloat(view, View.SCALE_X, 1, 0.3f))
                    .with(ObjectAnimator.ofFloat(view, View.SCALE_Y, 1, 0.3f))
                    .with(ObjectAnimator.ofFloat(view, "alpha", 1, 0.0f));
        }
        return animatorSet;
    }

    /**
     * 尝试从二维码唤起对应的页面
     */
    private void jumpFromQRcode(String qrCodeUrl) {
        // Routes a decoded QR string by the type UriUtis assigns to it, first adding an app-info
        // parameter for internal scan links.
        UriUtis.UriType uriType = UriUtis.obtainUriTypeFromQrcode(qrCodeUrl);
        boolean needAppendParam = false;
        // The lowercased copy is used only for the path check, so the match ignores case while the
        // URL that is used keeps its case.
        Uri uri = Uri.parse(qrCodeUrl.toLowerCase());
        boolean isInnerUri = uriType == UriUtis.UriType.INNER
                || uriType == UriUtis.UriType.INNER_HTTP
                || uriType == UriUtis.UriType.CRN;
        // Only internal, internal-HTTP and CRN links whose path contains the scan marker get the
        // extra parameter.
        if (isInnerUri && uri.getPath() != null && uri.getPath().contains("/qr/scan/normal")) {
            needAppendParam = true;
        }
        if (needAppendParam) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("buildId", ctrip.android.basebusiness.env.Package.getPackageBuildID());
                jsonObject.put("versionCode", CtripMarketManager.getGrayReleaseVersion());
                jsonObject.put("versionName", H5UtilPlugin.getAppVersion(activity));
                jsonObject.put("cid", ClientID.getClientID());
                jsonObject.put("auth", User.getUserAuth());
                // The JSON is Base64 encoded without line breaks and then URI-encoded, and is
                // joined with & when the URL already has a query, else with ?. If a put throws,
                // the URL is left without the parameter.
                qrCodeUrl += (qrCodeUrl.contains("?") ? "&" : "?") + "param=" + Uri.encode(Base64.encodeToString(jsonObject.toString().getBytes(), Base64.NO_WRAP));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        switch (uriType) {
            case INNER:
                if (!qrCodeUrl.startsWith("ctrip://")) {
                    Map<String, ?> map = CtripURLUtil.getValueMap(Uri.parse(qrCodeUrl));
                    String app_url = (String) map.get("app_open_url");
                    try {
                        qrCodeUrl = new String(Base64.decode(app_url, Base64.DEFAULT), "UTF-8");
                    } catch (UnsupportedEncodingException e) {

                    }
                }
                UriUtis.jump4SchemeCtrip(qrCodeUrl);
                break;
            case INNER_HTTP:
                UriUtis.jump4SchemeHTTP(activity, qrCodeUrl);
                break;
            case EXTERNAL_HTTP:
                // External web links are not opened directly; the user gets a dialog showing the
                // URI first.
                showJumpDialog(qrCodeUrl, "dialog_type_uri");
                break;
            case CRN:
                UriUtis.jump4CRN(activity, qrCodeUrl);
                break;
            case ILLEGAL:
                if (qrCodeUrl.startsWith("ctrip-ubt://")) {
                    UBTMobileAgent.getInstance().processURL(qrCodeUrl);
                } else {
                    showJumpDialog(qrCodeUrl, "dialog_type_plain");
                }
                break;
        }
    }

    private void showJumpDialog(String qrCode, String dialogType) {
        QRScanDialogFragment dialogFragment = new QRScanDialogFragment();
        dialogFragment.setDialogType(dialogType);
        dialogFragment.setQrCode(qrCode);
        // The dialog needs the support fragment manager, so for any other kind of activity nothing
        // is shown.
        if (activity instanceof FragmentActivity) {
            dialogFragment.show(((FragmentActivity) activity).getSupportFragmentManager());
        }

    }
}
