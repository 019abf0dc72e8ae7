/*
 * Keeps one process-wide, lazily created holder for a pluggable IShareConfigSource. Through that
 * source the share code asks the host app whether the user is an IM user, gets promotion and IM
 * list data, hands off an IM share click, and shows or loads images. The host must set the source
 * first; getShareConfigSource returns null until then. Image loads report back through
 * ImageLoadListener, and IM shares through CTIMShareResultListener.
 */
package ctrip.business.share.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import ctrip.business.share.CTShare;
import ctrip.business.share.CTShareModel;

import org.json.JSONArray;
import org.json.JSONObject;

public class CTShareConfig {

  static private CTShareConfig shareConfig;

  private IShareConfigSource shareConfigSource;

  /**
   * Synchronized on the class, so two threads racing on the first call still get the same
   * instance.
   */
  static public synchronized CTShareConfig getInstance() {
    if (null == shareConfig)
      shareConfig = new CTShareConfig();
    return shareConfig;
  }

  public void setShareConfigSource(IShareConfigSource aShareConfigSource) {
    shareConfigSource = aShareConfigSource;
  }

  public IShareConfigSource getShareConfigSource() {
    return shareConfigSource;
  }

  public interface IShareConfigSource {

    /**
     * 是否为IM用户
     */
    boolean isIMUser();

    /**
     * 增加全民营销（大促）分享信息
     */
    JSONObject getPromoFromMobileConfig();

    /**
     * 通过MobileConfig分享IM逻辑
     * 
     * @param contex
     * @param ctShareModel
     * @param listener
     */
    void doIMOnClick(Context contex, CTShareModel ctShareModel, CTIMShareResultListener listener);

    JSONArray getIMList(int commandType);

    void displayImage(String url, ImageView imageView);

    void loadBitmap(String url, ImageLoadListener loadListener);

  }

  public interface ImageLoadListener {
    void onLoadingStarted(String uri, ImageView imageView);

    void onLoadingFailed(String uri, ImageView imageView, Throwable error);

    void onLoadingComplete(String uri, ImageView imageView, Bitmap bitmap);
  }

  public interface CTIMShareResultListener {
    void onIMShareResultBlock(CTShare.CTShareResult result, final String errMsg);
  }
}
