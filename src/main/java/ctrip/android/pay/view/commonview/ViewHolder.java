package ctrip.android.pay.view.commonview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one row of the choice lists.
 */
public class ViewHolder {
    public TextView infoTextView;
    public TextView tipTextView;
    public View splitView;
    public ImageView choiceImageView;
}
