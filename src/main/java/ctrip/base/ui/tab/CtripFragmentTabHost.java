package ctrip.base.ui.tab;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 首页底部 tab 宿主：上方放当前 tab 的 Fragment，tab 按钮是它的子视图；按 tag 切换 Fragment
 */
public class CtripFragmentTabHost extends LinearLayout {

    public interface CtripTabHostListener {
        void onTabClick(int postion, String tag);

        void onTabChange(int postion, String tag);
    }

    public static final class TabInfo {
        public final String tag;
        final Class<?> clss;
        final Bundle args;
        Fragment fragment;

        TabInfo(String tag, Class<?> clss, Bundle args) {
            this.tag = tag;
            this.clss = clss;
            this.args = args;
        }
    }

    private final List<TabInfo> mTabs = new ArrayList<TabInfo>();
    private List<String> mTagOrder = new ArrayList<String>();
    private Context mContext;
    private FragmentManager mFragmentManager;
    private FrameLayout mContent;
    private TabInfo mCurrentTab;
    private CtripTabHostListener mListener;

    public CtripFragmentTabHost(Context context) {
        this(context, null);
    }

    public CtripFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setUp(Context context, FragmentManager manager, String[] tags) {
        mContext = context;
        mFragmentManager = manager;
        mTagOrder = new ArrayList<String>(Arrays.asList(tags));
        if (mContent == null) {
            mContent = new FrameLayout(getContext());
            mContent.setId(View.generateViewId());
            addView(mContent, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            // 重建时恢复的同 tag Fragment 挂在旧容器 id 上，去掉它们，由 setCurrentTabByTag 重新添加
            FragmentTransaction ft = manager.beginTransaction();
            for (String tag : tags) {
                Fragment restored = manager.findFragmentByTag(tag);
                if (restored != null) {
                    ft.remove(restored);
                }
            }
            ft.commitAllowingStateLoss();
        }
    }

    public void setCtripTabHostListener(CtripTabHostListener listener) {
        mListener = listener;
    }

    public void addTab(String tag, Class<?> clss, Bundle args) {
        for (TabInfo info : mTabs) {
            if (info.tag.equals(tag)) {
                return;
            }
        }
        mTabs.add(new TabInfo(tag, clss, args));
        if (mCurrentTab == null) {
            setCurrentTabByTag(tag);
        }
    }

    public TabInfo getCurrentTab() {
        return mCurrentTab;
    }

    public String getCurrentTabTag() {
        return mCurrentTab != null ? mCurrentTab.tag : "";
    }

    public void setCurrentTabByTag(String tag) {
        TabInfo target = null;
        for (TabInfo info : mTabs) {
            if (info.tag.equals(tag)) {
                target = info;
            }
        }
        int position = mTagOrder.indexOf(tag);
        if (mListener != null) {
            mListener.onTabClick(position, tag);
        }
        if (target == null || target == mCurrentTab || mFragmentManager == null) {
            return;
        }
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        if (mCurrentTab != null && mCurrentTab.fragment != null) {
            ft.detach(mCurrentTab.fragment);
        }
        if (target.fragment == null) {
            target.fragment = Fragment.instantiate(mContext, target.clss.getName(), target.args);
            ft.add(mContent.getId(), target.fragment, target.tag);
        } else {
            ft.attach(target.fragment);
        }
        ft.commitAllowingStateLoss();
        mCurrentTab = target;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setSelected(tag.equals(child.getTag()));
        }
        if (mListener != null) {
            mListener.onTabChange(position, tag);
        }
    }
}
