package ctrip.business.pic.support;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import ctrip.business.R;

/**
 * Grid cell of the picture chooser: the picture and its select button, which the fragment sets;
 * a checked cell draws its tick over that button as the foreground.
 */
public class CheckedGridItemView extends FrameLayout {

    private boolean checked;
    private final ImageView imageView;

    public CheckedGridItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.common_gs_checked_grid_item, this, true);
        imageView = (ImageView) findViewById(R.id.img_view);
        setForegroundGravity(Gravity.TOP | Gravity.RIGHT);
        setChecked(false);
    }

    public ImageView getImageView() {
        return imageView;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        setForeground(checked ? getResources().getDrawable(R.drawable.common_gs_pic_selected) : null);
    }
}
