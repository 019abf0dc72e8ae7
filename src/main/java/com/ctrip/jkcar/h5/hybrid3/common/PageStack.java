/*
 * Keeps one process-wide stack of PageInfo entries through static methods and ties page removal to
 * engine cleanup. Popping fires onUnload for the top page's view and drops its plugin callbacks.
 * Emptying the stack releases every JSCore and resets all render views. pageIsExist searches the
 * stack by page name.
 */
package com.ctrip.jkcar.h5.hybrid3.common;

import com.ctrip.jkcar.h5.hybrid3.bridge.JSCoreHelper;
import com.ctrip.jkcar.h5.hybrid3.bridge.RenderHelper;
import com.ctrip.jkcar.h5.hybrid3.plugin.JSCoreEvent;
import com.ctrip.jkcar.h5.hybrid3.plugin.JSCorePlugin;

import java.util.Iterator;
import java.util.Stack;

public class PageStack {
    private static String tag = Constant.TAG + "-PageStack";
    private static Stack<PageInfo> pageHistory = new Stack<PageInfo>();

    public static boolean pageStackIsEmpty() {
        return pageHistory.empty();
    }

    public static void pushPage(PageInfo page) {
        pageHistory.push(page);
    }

    public static PageInfo peekPage() {
        if (pageHistory.empty()) {
            return null;
        }
        return pageHistory.peek();
    }

    public static PageInfo popPage() {
        if (pageHistory.empty()) {
            // Popping an already empty stack still releases all JSCores, then returns null.
            JSCoreHelper.getInstance().releaseAllJSCore();
            return null;
        } else {
            PageInfo peekPage = pageHistory.peek();
            if (peekPage != null) {
                // The unload event and the callback removal both use the top page's view GUID, and
                // both run before the pop, while that page is still on the stack.
                JSCoreEvent.getInstance().triggerEvent(peekPage.getViewGuid(),"onUnload");
                JSCorePlugin.getInstance().removeCallbackIDByTagNameGUID(peekPage.getViewGuid());
            }

            PageInfo page = pageHistory.pop();

            // When the last page is removed, every JSCore is released and all render views are
            // reset.
            if (pageHistory.empty()) {
                JSCoreHelper.getInstance().releaseAllJSCore();
                RenderHelper.getInstance().resetAllRenderView();
            }

            return page;
        }
    }

    public static boolean pageIsExist(String pagename) {
        // A null or empty name returns false. Otherwise names are compared with equals, from the
        // bottom of the stack to the top.
        if (pageHistory.empty() || pagename == null || pagename.length() < 1)
            return false;

        Iterator<PageInfo> iterator = pageHistory.iterator();
        while (iterator.hasNext()) {
            PageInfo next = iterator.next();
            if (pagename.equals(next.getPageName()))
                return true;
        }
        return false;
    }
}
