/*
 * Shows the guide as a single remote image with a close button, in a dialog that outside taps and
 * the back key cannot close. onCreate inflates the layout and starts loading the image from
 * DisCoveryGuideUtil.GUIDE_URL through the async image loader. It then wires the close button to
 * set the seen flag and dismiss.
 */
package ctrip.android.publicproduct.home.view.guide;

import com.ctrip.android.asyncimageloader.core.ImageLoader;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ctrip.android.asyncimageloader.core.DisplayImageOptions;

import ctrip.android.publicproduct.R;

/**
 * 发现页面新版指引视图。
 * <p/>
 * 加载真正意义上的指引页面。
 */
public class DiscoveryGuideNewDialog extends Dialog {
    private Context mContext;

    public DiscoveryGuideNewDialog(Context context) {
        super(context, R.style.DiscoveryGuideDialogStyle);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated with no parent; setContentView below attaches the root view.
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.home_discovery_new_guide_dialog, null);
        TextView closeBt = (TextView) rootView.findViewById(R.id.discovery_guide_close_bt);
        ImageView imageView = (ImageView) rootView.findViewById(R.id.discovery_guide_content_iv);

        /**
         * 加载中和加载失败时展示透明图片。
         */
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnFail(R.color.transparent).showImageOnLoading(R.color.transparent).build();
        // The load is asynchronous. The transparent placeholder covers both the wait and any
        // failure, and the null listener means no load callback runs.
        ImageLoader.getInstance().displayImage(DisCoveryGuideUtil.GUIDE_URL, imageView, options, null);

        closeBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before dismissing, so hasShowed stops later show calls from
                // reopening the guide.
                DisCoveryGuideUtil.setShowed();
                dismiss();
            }
        });
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setContentView(rootView);
    }
}
