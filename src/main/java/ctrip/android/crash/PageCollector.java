/*
 * Keeps a bounded, oldest-first history of page enter and exit events as small JSON objects. init
 * sets the capacity, and until it is called with a non-zero size, inPage and outPage record
 * nothing. When the queue is full, the oldest event is dropped before the new one is added.
 * getPageFlow returns an array of the events in insertion order.
 */
package ctrip.android.crash;

import com.alibaba.fastjson.JSONObject;

import ctrip.foundation.util.LogUtil;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * 页面路径收集接口
 */
public class PageCollector {

    // 队列最大长度
    private static int maxSize;

    private static Queue<JSONObject> pageInfos;

    public static void init(int size) {
        maxSize = size;
    }

    /**
     * 进入页面
     */
    public static void inPage(String pageInfo) {
        try {
            if (maxSize != 0) {
                // With maxSize 3 and events a, b and c stored, a fourth event removes a, leaving
                // b, c and the new one.
                if (getPageInfos().size() == maxSize) {
                    getPageInfos().remove();
                }
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("in", pageInfo);
                getPageInfos().add(jsonObject);
            }
        } catch (Exception e) {
            LogUtil.e("error when in page:", e);
        }
    }

    /**
     * 退出页面
     */
    public static void outPage(String pageInfo) {
        try {
            if (maxSize != 0) {
                if (getPageInfos().size() == maxSize) {
                    getPageInfos().remove();
                }
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("out", pageInfo);
                getPageInfos().add(jsonObject);
            }
        } catch (Exception e) {
            LogUtil.e("error when out page:", e);
        }
    }

    /**
     * 页面进出记录
     */
    public static Object[] getPageFlow() {
        return getPageInfos().toArray();
    }

    private static Queue<JSONObject> getPageInfos() {
        if (pageInfos == null) {
            pageInfos = new ArrayDeque<>();
        }
        return pageInfos;
    }
}
