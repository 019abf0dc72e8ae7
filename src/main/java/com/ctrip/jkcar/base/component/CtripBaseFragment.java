package com.ctrip.jkcar.base.component;

import android.support.v4.app.Fragment;

/**
 * 业务Fragment的共同基类；ctrip.base.component.CtripBaseFragment继承它，两处的名字指同一类页面
 */
public class CtripBaseFragment extends Fragment {

    /**
     * 加入页面时用的tag
     */
    public String getTagName() {
        return getClass().getName();
    }
}
