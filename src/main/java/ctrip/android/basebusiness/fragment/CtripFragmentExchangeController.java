package ctrip.android.basebusiness.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment的添加、替换、移除；未给容器时放在页面的content里
 */
public class CtripFragmentExchangeController {

    private static final int DEFAULT_CONTAINER = android.R.id.content;

    /**
     * 页面的第一个Fragment，不进回退栈
     */
    public static void initFragment(FragmentManager fragmentManager, Fragment fragment, String tag) {
        initFragment(fragmentManager, fragment, tag, DEFAULT_CONTAINER);
    }

    public static void initFragment(FragmentManager fragmentManager, Fragment fragment, String tag, int containerId) {
        if (fragmentManager == null || fragment == null) {
            return;
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(containerId, fragment, tag);
        ft.commitAllowingStateLoss();
    }

    public static void addFragment(FragmentManager fragmentManager, Fragment fragment, String tag) {
        addFragment(fragmentManager, fragment, DEFAULT_CONTAINER, tag);
    }

    public static void addFragment(FragmentManager fragmentManager, Fragment fragment, int containerId, String tag) {
        addFragment(fragmentManager, fragment, containerId, tag, 0, 0, 0, 0);
    }

    /**
     * 加入回退栈，返回键时退出
     */
    public static void addFragment(FragmentManager fragmentManager, Fragment fragment, int containerId, String tag,
                                   int enter, int exit, int popEnter, int popExit) {
        if (fragmentManager == null || fragment == null) {
            return;
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (enter != 0 || exit != 0 || popEnter != 0 || popExit != 0) {
            ft.setCustomAnimations(enter, exit, popEnter, popExit);
        }
        ft.add(containerId, fragment, tag);
        ft.addToBackStack(tag);
        ft.commitAllowingStateLoss();
    }

    public static void addWithoutAnimFragment(FragmentManager fragmentManager, Fragment fragment, String tag) {
        addFragment(fragmentManager, fragment, DEFAULT_CONTAINER, tag, 0, 0, 0, 0);
    }

    public static void replaceFragment(FragmentManager fragmentManager, Fragment fragment, String tag) {
        if (fragmentManager == null || fragment == null) {
            return;
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(DEFAULT_CONTAINER, fragment, tag);
        ft.addToBackStack(tag);
        ft.commitAllowingStateLoss();
    }

    /**
     * 按tag移除；在回退栈中的同时退栈
     */
    public static void removeFragment(FragmentManager fragmentManager, String tag) {
        if (fragmentManager == null || tag == null) {
            return;
        }
        removeFragment(fragmentManager, fragmentManager.findFragmentByTag(tag));
    }

    public static void removeFragment(FragmentManager fragmentManager, Fragment fragment) {
        if (fragmentManager == null || fragment == null) {
            return;
        }
        try {
            String tag = fragment.getTag();
            boolean inBackStack = false;
            for (int i = 0; tag != null && i < fragmentManager.getBackStackEntryCount(); i++) {
                if (tag.equals(fragmentManager.getBackStackEntryAt(i).getName())) {
                    inBackStack = true;
                    break;
                }
            }
            if (inBackStack && !fragmentManager.isStateSaved()) {
                fragmentManager.popBackStackImmediate(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } else {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.remove(fragment);
                ft.commitAllowingStateLoss();
            }
        } catch (Exception e) {
            LogUtil.e("CtripFragmentExchangeController", "removeFragment", e);
        }
    }

    /**
     * 页面当前持有的Fragment，按添加顺序
     */
    public static ArrayList<Fragment> getAllFragments(FragmentActivity activity) {
        ArrayList<Fragment> list = new ArrayList<Fragment>();
        if (activity == null) {
            return list;
        }
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null) {
                    list.add(fragment);
                }
            }
        }
        return list;
    }
}
