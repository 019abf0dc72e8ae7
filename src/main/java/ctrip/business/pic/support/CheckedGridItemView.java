package ctrip.business.pic.support;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import ctrip.business.R;

/**
 * Grid cell of the picture chooser: the picture and its select mark, which shows the checked
 * state.
 */
public class CheckedGridItemView extends FrameLayout {

    private boolean checked;
    private final ImageView imageView;
    private final ImageView selectView;

    public CheckedGridItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.common_gs_checked_grid_item, this, true);
        imageView = (ImageView) findViewById(R.id.img_view);
        selectView = (ImageView) findViewById(R.id.album_pic_select_btn);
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
        selectView.setImageResource(checked ? R.drawable.common_gs_pic_selected : R.drawable.common_gs_pic_unselected);
    }
}
