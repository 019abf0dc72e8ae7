/*
 * Checked-image view fragment that takes its data from a listener set after construction, not from
 * subclass logic. Each override forwards to `mListener` when one is set. Without a listener, lists
 * and views come back null and numbers come back 0. The listener should be set before the base
 * fragment asks for images, position or limits.
 */
package ctrip.business.pic.fragment;

import android.view.View;

import ctrip.business.pic.listener.CheckedImgViewLisrener;
import ctrip.business.pic.support.CheckedImgViewFragment;
import ctrip.business.pic.support.DestMultiPicChoiceFragment;
import ctrip.business.pic.support.ImageInfo;

import java.util.ArrayList;

public class ExtendCheckedImgViewFragment extends CheckedImgViewFragment {

    /**
     * Package-private and may be null; every getter checks it before forwarding.
     */
    CheckedImgViewLisrener mListener;

    public void setCheckedImgListener(CheckedImgViewLisrener listener) {
        mListener = listener;
    }

    @Override
    public ArrayList<ImageInfo> getImages() {
        if (null != mListener)
            return mListener.getImages();
        return null;
    }

    @Override
    public ArrayList<ImageInfo> getSelectImages() {
        if (null != mListener)
            return mListener.getSelectImages();
        return null;
    }

    @Override
    public int getImagePosition() {
        if (null != mListener)
            return mListener.getImagePosition();
        // Zero means the first image when no listener is set.
        return 0;
    }

    @Override
    public int getMaxPicNum() {
        if (null != mListener)
            return mListener.getMaxPicNum();
        return 0;
    }

    /**
     * This overrides the fragment's own view getter, so the listener's view replaces the
     * fragment's default view.
     */
    @Override
    public View getView() {
        if (null != mListener)
            return mListener.getView();
        return null;
    }

    @Override
    public DestMultiPicChoiceFragment getMultiPicFragment() {
        if (null != mListener)
            return mListener.getMultiPicFragment();
        return null;
    }
}
