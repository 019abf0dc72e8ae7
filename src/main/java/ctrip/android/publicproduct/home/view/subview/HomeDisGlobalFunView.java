/*
 * Shows a grid of global activity entries, each with an SVG icon and a title, and opens the
 * entry's URL as an H5 page when it is tapped. The entry list is taken once from
 * HomeDisGlobalFun.getDatas() in init, before the layout is inflated. The adapter and click
 * listener installed in onFinishInflate therefore read the same, already loaded list. No setter
 * exists, so the entries stay as loaded at construction.
 */
package ctrip.android.publicproduct.home.view.subview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.publicproduct.R;
import ctrip.android.publicproduct.home.view.model.HomeDisGlobalFun;
import ctrip.android.publicproduct.home.view.model.HomeDisGlobalFunModel;
import com.ctrip.jkcar.h5.CtripH5Manager;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

/**
 * Discovery目的地详情页-全球玩乐入口控件
 */
public class HomeDisGlobalFunView extends LinearLayout {

    private Context mContext;
    private LayoutInflater mInflater;
    private HomeDiscoverGridView mGridView;
    private ArrayList<HomeDisGlobalFunModel> globalFuns;

    public HomeDisGlobalFunView(Context context) {
        this(context, null);
    }
    public HomeDisGlobalFunView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public HomeDisGlobalFunView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mContext = getContext();
        // This runs on the constructor path, so the list exists before onFinishInflate gives the
        // grid its adapter.
        globalFuns = HomeDisGlobalFun.getDatas();
        mInflater = LayoutInflater.from(mContext);
        mInflater.inflate(R.layout.home_dis_global_fun, this, true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mGridView = (HomeDiscoverGridView) findViewById(R.id.mGridView);
        mGridView.setAdapter(new MyAdapter());
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // A blank URL makes the tap do nothing, not even log. Otherwise the entry's action
                // code is logged first, then the page opens.
                String url = globalFuns.get(position).getUrl();
                if (StringUtil.isNotBlank(url)){
                    CtripActionLogUtil.logCode(globalFuns.get(position).getActionsCode());
                    CtripH5Manager.openUrl(mContext, url, null);
                }

            }
        });
    }


    /**
     * Grid positions map directly to list indices, and each item id is its position.
     */
    public class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return globalFuns.size();
        }

        @Override
        public HomeDisGlobalFunModel getItem(int position) {
            return globalFuns.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Recycled views keep their ViewHolder in the tag, which avoids repeated findViewById.
            // New views are inflated without a parent, so the grid supplies their layout params.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.home_dis_global_fun_item, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            HomeDisGlobalFunModel item = globalFuns.get(position);
            // Icon and title are set on every bind, so a recycled view shows the new entry rather
            // than the old one.
            viewHolder.mIcon.setSvgSrc(item.getIcon(), mContext);
            viewHolder.mTitle.setText(item.getTitle());
            return convertView;
        }

        class ViewHolder {
            public SVGImageView mIcon;
            public TextView mTitle;

            public ViewHolder(View root) {
                mIcon = (SVGImageView) root.findViewById(R.id.mIcon);
                mTitle = (TextView) root.findViewById(R.id.mTitle);
            }
        }
    }

}
