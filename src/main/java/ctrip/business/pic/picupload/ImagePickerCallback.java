/*
 * Interface for receiving either the picked image list or a cancel.
 */
package ctrip.business.pic.picupload;

import java.util.ArrayList;

public interface ImagePickerCallback {
	public void onPickSuccess(ArrayList<ImagePicker.ImageInfo> selectedImageInfo);

	public void onPickCancel();
}
