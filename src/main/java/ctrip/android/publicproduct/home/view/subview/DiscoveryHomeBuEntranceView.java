package ctrip.android.publicproduct.home.view.subview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.publicproduct.home.view.utils.DisImageLoader;
import ctrip.android.publicproduct.home.view.utils.HomeBuEntranceDefaultData;
import com.ctrip.jkcar.h5.CtripH5Manager;

/**
 * The business entrances of the discovery screen: one item per entry of HomeBuEntranceDefaultData
 * (picture, title, text), opening the entry's link when clicked.
 */
public class DiscoveryHomeBuEntranceView extends LinearLayout {

    public DiscoveryHomeBuEntranceView(Context context) {
        this(context, null);
    }

    public DiscoveryHomeBuEntranceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void init() {
        removeAllViews();
        for (int i = 0; i < HomeBuEntranceDefaultData.mBuEntranceLinks.length; i++) {
            final String link = HomeBuEntranceDefaultData.mBuEntranceLinks[i];
            LinearLayout item = new LinearLayout(getContext());
            item.setOrientation(VERTICAL);
            item.setGravity(Gravity.CENTER_HORIZONTAL);
            ImageView image = new ImageView(getContext());
            item.addView(image);
            DisImageLoader.displayImage(HomeBuEntranceDefaultData.mBuEntranceImg[i], image);
            TextView title = new TextView(getContext());
            title.setText(HomeBuEntranceDefaultData.mBuEntranceTitle[i]);
            item.addView(title);
            TextView content = new TextView(getContext());
            content.setText(HomeBuEntranceDefaultData.mBuEntranceContent[i]);
            item.addView(content);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    CtripH5Manager.openUrl(getContext(), link, null);
                }
            });
            addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
