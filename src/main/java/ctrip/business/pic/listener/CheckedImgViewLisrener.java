/*
 * Declares the getters a checked-image view uses to read the full and selected image lists, the
 * multi-picture fragment, its own view, its image position and the selection limit.
 */
package ctrip.business.pic.listener;

import android.view.View;

import ctrip.business.pic.support.DestMultiPicChoiceFragment;
import ctrip.business.pic.support.ImageInfo;

import java.util.ArrayList;

public interface CheckedImgViewLisrener {
    
    ArrayList<ImageInfo> getImages();
    
    ArrayList<ImageInfo> getSelectImages();
    
    DestMultiPicChoiceFragment getMultiPicFragment();
    
    View getView();
    
    int getImagePosition();
    
    int getMaxPicNum();
}
