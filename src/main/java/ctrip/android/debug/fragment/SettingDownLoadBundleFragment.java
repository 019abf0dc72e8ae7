/*
 * Debug screen that, once its view exists, starts a background download of the "translator" plugin
 * and exercises the image loader. It requests three remote images into the first three ImageViews,
 * then logs whether the first two URLs are present in the loader's disk cache and memory cache.
 */
package ctrip.android.debug.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ctrip.android.asyncimageloader.core.ImageLoader;

import ctrip.android.bundle.pluginload.loader.PluginLoaderManager;
import ctrip.android.debug.R;
import ctrip.base.component.CtripBaseFragment;
import ctrip.foundation.util.LogUtil;

public class SettingDownLoadBundleFragment extends CtripBaseFragment {

    public static final String TAG = "SettingDownLoadBundleFragment";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.common_set_down_bundle_layout, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Wiring happens here rather than in onCreateView, after the inflated layout has been
        // returned, so findViewById works on it.
        super.onViewCreated(view, savedInstanceState);

        View goButtton = view.findViewById(R.id.btn_go);
        goButtton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // Runs on every view creation, with the fragment's Activity and the fixed plugin name
        // "translator".
        PluginLoaderManager.getInstance().downLoadPluginBackGroundIfNeed(getActivity(), "translator");

        final ImageView iv1 = (ImageView) view.findViewById(R.id.iv1);
        final ImageView iv2 = (ImageView) view.findViewById(R.id.iv2);
        final ImageView iv3 = (ImageView) view.findViewById(R.id.iv3);
        ImageView iv4 = (ImageView) view.findViewById(R.id.iv4);
        ImageView iv5 = (ImageView) view.findViewById(R.id.iv5);

        final String url1 = "http://img1.example/images/fd/hotelintl/g4/M00/6B/5B/CggYHlZI6XaAA3yoAACkJfbr_ZE985_W_225_168_Q70.jpg";
        final String url2 = "https://img2.example/target/zc0w0c00000066ly9FB70.png";

        ImageLoader.getInstance().displayImage(url1, iv1);

        ImageLoader.getInstance().displayImage(url2, iv2);

        ImageLoader.getInstance().displayImage("http://i1.mopimg.cn/img/dzh/2017-06/75/20170621103804247.jpeg", iv3);

        // These checks run straight after the display requests in the same call, so they report
        // the cache contents at that moment; an existing file means the image was already stored
        // on disk.
        if (ImageLoader.getInstance().getDiskCache().get(url1).exists()) {
            LogUtil.d("ImageLoader Test", "ImageLoader Test-->getDiskCache file exists");
        } else {
            LogUtil.d("ImageLoader Test", "ImageLoader Test-->getDiskCache file not exists");
        }

        if (ImageLoader.getInstance().getDiskCache().get(url2).exists()) {
            LogUtil.d("ImageLoader Test", "ImageLoader Test-->getDiskCache file exists---2");
        } else {
            LogUtil.d("ImageLoader Test", "ImageLoader Test-->getDiskCache file not exists---2");
        }

        // A non-null memory-cache entry for the URL is logged as success and null as fail.
        if (ImageLoader.getInstance().getMemoryCache().get(url1) != null) {
            LogUtil.d("ImageLoader Test", "ImageLoader Test-->getMemoryCache success");
        } else {
            LogUtil.d("ImageLoader Test", "ImageLoader Test-->getMemoryCache fail");
        }
        if (ImageLoader.getInstance().getMemoryCache().get(url2) != null) {
            LogUtil.d("ImageLoader Test", "ImageLoader Test-->getMemoryCache success---2");
        } else {
            LogUtil.d("ImageLoader Test", "ImageLoader Test-->getMemoryCache fail---2");
        }
    }
}
