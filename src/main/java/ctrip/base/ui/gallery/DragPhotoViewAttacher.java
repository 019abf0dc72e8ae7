/*
 * Extends PhotoViewAttacher to measure how far a drag has moved vertically during one gesture and
 * to report it to a SlideDownListener. While the drag is between 0 and SCROLL_HEIGHT, onSlideDown
 * gets the distance. On release or cancel, onSlideUp learns whether the threshold was reached and
 * whether the gesture stayed single-finger.
 */
package ctrip.base.ui.gallery;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import uk.co.senab.photoview.PhotoViewAttacher;

public class DragPhotoViewAttacher extends PhotoViewAttacher {

	private SlideDownListener downListener;
	private float moveY = 0;
	private boolean canFinish = true;

	public DragPhotoViewAttacher(ImageView imageView) {
		super(imageView);
	}

	@Override
	public void onDrag(float dx, float dy) {
		super.onDrag(dx, dy);
		// moveY sums dy over the whole gesture and is reset only on ACTION_UP or ACTION_CANCEL, so
		// it is the net vertical travel since the finger went down.
		moveY += dy;
		// Only downward travel short of the threshold is reported; an upward drag or one past
		// SCROLL_HEIGHT sends nothing.
		if (downListener != null && moveY > 0 && moveY < GalleryDetailActivity.SCROLL_HEIGHT) {
			downListener.onSlideDown((int) moveY);
		}
	}

	@Override
	public void onFling(float startX, float startY, float velocityX,
			float velocityY) {
		super.onFling(startX, startY, velocityX, velocityY);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean touch = super.onTouch(v, event);

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// Each new gesture starts out allowed to finish; a second finger clears this.
			canFinish = true;
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (downListener != null) {
				// Reaching SCROLL_HEIGHT counts as a completed slide down. Cancel is treated the
				// same as a normal release.
				if (moveY >= GalleryDetailActivity.SCROLL_HEIGHT) {
					downListener.onSlideUp(true,canFinish);
				} else {
					downListener.onSlideUp(false,canFinish);
				}
			}
			moveY = 0;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// A second pointer marks the gesture as multi-touch (for example a pinch), and
			// onSlideUp reports that through canFinish.
			canFinish = false;
			break;
		}
		return touch;
	}
	
	public void setDownListener(SlideDownListener slideDownListener){
		downListener = slideDownListener;
	}

	public interface SlideDownListener {
		void onSlideDown(int distanceY);

		void onSlideUp(boolean isMoveToBottom,boolean canFinish);
	}
}
