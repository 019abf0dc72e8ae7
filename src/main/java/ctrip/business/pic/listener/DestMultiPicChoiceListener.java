/*
 * Declares the callbacks a multi-picture choice screen uses to wire up its title bar, read the
 * album name, the image and selection lists and the limit, get the album fragment, and act on the
 * done button.
 */
package ctrip.business.pic.listener;

import android.widget.TextView;

import ctrip.business.pic.support.BaseAlbumFragment;
import ctrip.business.pic.support.DestBasePicChoiceFragment;
import ctrip.business.pic.support.ImageInfo;

import java.util.ArrayList;

public interface DestMultiPicChoiceListener {
	public void initClickListener(DestBasePicChoiceFragment.TitleView titleView);
	
	public String getDisplayName();
	
	public ArrayList<ImageInfo> getImageContent();
	
	public ArrayList<ImageInfo> getSelectImgs();
	
	public int getMaxPicNum();
	
	public BaseAlbumFragment getPickerFragment();
	
	public void haveDoneAction(TextView doneTextView);
}
