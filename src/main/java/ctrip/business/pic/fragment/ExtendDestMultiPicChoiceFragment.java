/*
 * Multi-picture choice fragment that hands its data and title actions to a listener set after
 * construction. Getters forward to `mListener` when it is set. Without a listener they return 0,
 * null or an empty display name. The two action methods then do nothing, so the title clicks and
 * the done action stay unwired. Set the listener before the base fragment builds its title or asks
 * for images.
 */
package ctrip.business.pic.fragment;

import android.widget.TextView;

import ctrip.business.pic.listener.DestMultiPicChoiceListener;
import ctrip.business.pic.support.BaseAlbumFragment;
import ctrip.business.pic.support.DestBasePicChoiceFragment;
import ctrip.business.pic.support.DestMultiPicChoiceFragment;
import ctrip.business.pic.support.ImageInfo;

import java.util.ArrayList;

public class ExtendDestMultiPicChoiceFragment extends DestMultiPicChoiceFragment {

    /**
     * Null until `setDestMultiPicListener` is called, and every method checks it.
     */
    private DestMultiPicChoiceListener mListener;

    public void setDestMultiPicListener(DestMultiPicChoiceListener listener) {
        mListener = listener;
    }

    @Override
    public int getMaxPicNum() {
        if (null != mListener)
            return mListener.getMaxPicNum();
        // A limit of 0 is what the base fragment sees if no listener is set.
        return 0;
    }

    @Override
    public void initClickListener(DestBasePicChoiceFragment.TitleView titleView) {
        if (null != mListener)
            mListener.initClickListener(titleView);
    }

    @Override
    public void haveDoneAction(TextView textView) {
        if (null != mListener)
            mListener.haveDoneAction(textView);
    }

    @Override
    public ArrayList<ImageInfo> getImageContent() {
        if (null != mListener)
            return mListener.getImageContent();
        return null;
    }

    @Override
    public ArrayList<ImageInfo> getSelectImgs() {
        if (null != mListener)
            return mListener.getSelectImgs();
        return null;
    }

    @Override
    public BaseAlbumFragment getPickerFragment() {
        if (null != mListener)
            return mListener.getPickerFragment();
        return null;
    }

    @Override
    public String getDisplayName() {
        if (null != mListener)
            return mListener.getDisplayName();
        // An empty string rather than null, so a title can show it without a null check.
        return "";
    }

}
