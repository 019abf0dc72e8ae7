/*
 * Extends PhotoViewAttacher to add up the vertical drag of one gesture and report it to a
 * SlideDownListener. While the drag is downward and still below
 * GalleryDetailActivity.SCROLL_HEIGHT, onSlideDown receives the running total. On release or
 * cancel, onSlideUp reports whether the total reached that height and whether the gesture stayed
 * single-pointer, and the total then resets to zero.
 */
package com.ctrip.jkcar.base.ui.gallery;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import uk.co.senab.photoview.PhotoViewAttacher;

public class DragPhotoViewAttacher extends PhotoViewAttacher {
    /**
     * Sum of dy since the last up or cancel, where a positive value means a downward drag; nothing
     * resets it on ACTION_DOWN.
     */
    private float moveY = 0;
    /**
     * Cleared when a second pointer goes down, so a two-finger gesture is reported as unable to
     * finish.
     */
    private boolean canFinish = true;

    public DragPhotoViewAttacher(ImageView imageView) {
        super(imageView);
    }

    @Override
    public void onDrag(float dx, float dy) {
        super.onDrag(dx, dy);
        moveY += dy;
        // Updates come only while the total is strictly between 0 and the threshold; once the drag
        // passes it, no more onSlideDown calls arrive until release.
        if (downListener != null && moveY > 0 && moveY < GalleryDetailActivity.SCROLL_HEIGHT) {
            downListener.onSlideDown((int) moveY);
        }
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
        super.onFling(startX, startY, velocityX, velocityY);
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // The base class handles the event first, and its result is returned unchanged.
        boolean result = super.onTouch(v, ev);
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                canFinish = true;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                canFinish = false;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (downListener != null) {
                    // The threshold check is inclusive here, while onDrag's check is exclusive.
                    if (moveY >= GalleryDetailActivity.SCROLL_HEIGHT) {
                        downListener.onSlideUp(true, canFinish);
                    } else {
                        downListener.onSlideUp(false, canFinish);
                    }
                }
                // The reset happens on both up and cancel, so the next gesture starts from zero.
                moveY = 0;
                break;
        }
        return result;
    }

    public interface SlideDownListener {
        void onSlideDown(int height);

        void onSlideUp(boolean isOverHeight, boolean canFinish);
    }

    private SlideDownListener downListener;

    public void setDownListener(SlideDownListener slideDownListener) {
        this.downListener = slideDownListener;
    }
}
