/*
 * Decides whether to open the one-image guide dialog, and records in a shared-preferences flag
 * that the guide was seen. getInstance lazily creates one shared instance that keeps the first
 * caller's context, and guide sends each call to either show or dismiss. show opens the dialog
 * only when the flag is unset and the guide image is already in the image loader's disk cache. It
 * creates the dialog once and reuses it after that.
 */
package ctrip.android.publicproduct.home.view.guide;

import android.content.Context;

import com.ctrip.android.asyncimageloader.core.ImageLoader;

import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.sp.SharedPreferenceUtil;
import ctrip.foundation.util.LogUtil;

import java.io.File;

public class DisCoveryGuideUtil {
    /**
     * Created on the first getInstance call. Later calls return it and ignore their context
     * argument.
     */
    private static DisCoveryGuideUtil mInstance;

    /**
     * Shared with DiscoveryGuideNewDialog, which loads this image. isImageExists looks up the same
     * key in the disk cache.
     */
    static final String GUIDE_URL = "https://images.example/target/zc0l0k000000b395h4380.png";
    private Context mContext;
    private DiscoveryGuideNewDialog dialog;
    private static final String TAG_DISCOVERY_GUIDE = "tag_discovery_guide";
    /**
     * Set once show passes its checks, and never reset, even after dismiss.
     */
    public boolean mIsShown = false;

    public DisCoveryGuideUtil(Context context) {
        mContext = context;
    }

    public static DisCoveryGuideUtil getInstance(Context context) {
        if(mInstance == null)
            mInstance = new DisCoveryGuideUtil(context);
        return mInstance;
    }

    public void guide(boolean isShow) {
        LogUtil.e("DisCoveryGuideUtil guide : "+isShow);
        if(isShow) {
            show();
        }
        else {
            dismiss();
        }
    }

    public void show() {
        if(!hasShowed() && isImageExists()) {
            LogUtil.e("DisCoveryGuideUtil : show");
            if( dialog == null) dialog = new DiscoveryGuideNewDialog(mContext);
            if(!dialog.isShowing()){
                // Logged only when the dialog actually opens, not on repeat calls while it is
                // already showing.
                CtripActionLogUtil.logTrace("o_discovery_inspiration_desguide", null);
                dialog.show();
            }
            mIsShown = true;
        }
    }

    private boolean isImageExists() {
        File target = ImageLoader.getInstance().getDiskCache().get(GUIDE_URL);
        // A cache entry that is missing or is not a regular file counts as absent.
        if(target != null && target.isFile()) return true;
        return false;
    }

    public boolean isGuideShowing() {
        if(dialog != null && dialog.isShowing()) return true;
        return false;
    }

    public void dismiss() {
        LogUtil.e("DisCoveryGuideUtil : dismiss");
        // The flag is not set here, so a guide closed this way can show again.
        if(dialog != null && dialog.isShowing()) dialog.cancel();
    }

    public static boolean hasShowed() {
        // Returns false when the flag was never written.
        return SharedPreferenceUtil.getBoolean(TAG_DISCOVERY_GUIDE, false);
    }

    public static void setShowed() {
        SharedPreferenceUtil.putBoolean(TAG_DISCOVERY_GUIDE, true);
    }
}
