package ctrip.base.ui.gallery;

import android.content.Context;
import android.util.AttributeSet;

import java.lang.reflect.Field;

import ctrip.foundation.util.LogUtil;
import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * A PhotoView whose attacher is a DragPhotoViewAttacher, so a vertical drag reports slide down/up.
 */
public class DragPhotoView extends PhotoView {

    private DragPhotoViewAttacher dragAttacher;

    public DragPhotoView(Context context) {
        this(context, null);
    }

    public DragPhotoView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public DragPhotoView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        // PhotoView keeps its attacher private: swap in the drag attacher so every PhotoView call uses it.
        try {
            Field field = PhotoView.class.getDeclaredField("mAttacher");
            field.setAccessible(true);
            PhotoViewAttacher old = (PhotoViewAttacher) field.get(this);
            if (old != null) {
                old.cleanup();
            }
            dragAttacher = new DragPhotoViewAttacher(this);
            field.set(this, dragAttacher);
        } catch (Exception e) {
            LogUtil.e("DragPhotoView", "attacher", e);
        }
    }

    public void setDownListener(SlideDownListener listener) {
        if (dragAttacher != null) {
            dragAttacher.setDownListener(listener);
        }
    }

    public interface SlideDownListener extends DragPhotoViewAttacher.SlideDownListener {
    }
}
