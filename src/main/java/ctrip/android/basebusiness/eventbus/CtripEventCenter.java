/*
 * Tag-based message center kept as a lazily created singleton: each owner object maps to a set of
 * tag-to-callback entries, and sendMessage calls every callback registered under a given tag
 * across all owners. Because entries compare by tag only, an owner holds at most one callback per
 * tag. Every access to the map is synchronized on the map itself, and callbacks run on the sending
 * thread while that lock is held.
 */
package ctrip.android.basebusiness.eventbus;

import ctrip.foundation.util.StringUtil;

import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONObject;

/**
 * 按标签分发消息的事件中心
 */
public class CtripEventCenter {

    /**
     * Keys are owners as judged by their own equals and hashCode. Entries stay until unregister or
     * unregisterAll removes them, so owners that are never removed stay reachable from this map.
     */
    private final HashMap<Object, HashSet<MessageModel>>  mContinerMap;
    private static CtripEventCenter mCtripMessageCenter = null;

    private CtripEventCenter() {
        mContinerMap = new HashMap<Object, HashSet<MessageModel>>();
    }

    public static CtripEventCenter getInstance() {
        if (mCtripMessageCenter == null)
            mCtripMessageCenter = new CtripEventCenter();
        return mCtripMessageCenter;
    }

    /**
     * 注册监听，注意不要忘记unregister
     * 
     * @param contextId
     *            拥有者标识(可以传入ActivityId,可以传入ViewId)
     * @param subscribeTag
     *            要监听的消息的标签
     * @param mResponseCallback
     *            收到消息的回调方法
     * @return 参数有效并注册时返回true
     */
    public boolean register(Object contextId, String subscribeTag, OnInvokeResponseCallback mResponseCallback) {
        if (contextId == null || StringUtil.emptyOrNull(subscribeTag) || mResponseCallback == null)
            return false;

        synchronized (mContinerMap) {
            // An owner seen for the first time gets a new set, stored by the put below; for a
            // known owner that put stores the same set again.
            HashSet<MessageModel> modelArrayList = mContinerMap.get(contextId);
            if (modelArrayList == null)
                modelArrayList = new HashSet<MessageModel>();
            MessageModel messageModel = new MessageModel();
            messageModel.mTagName = subscribeTag;
            messageModel.mResponseCallback = mResponseCallback;
            // HashSet.add keeps the existing element when a same-tag model is already present, so
            // the old same-tag model is removed first and re-registering a tag replaces the callback.
            modelArrayList.remove(messageModel);
            modelArrayList.add(messageModel);
            mContinerMap.put(contextId, modelArrayList);
            return true;
        }
    }

    /**
     * 释放监听
     * 
     * @param contextId
     *            拥有者标识(可以传入ActivityId,可以传入ViewId)
     * @param removeTag
     *            要释放的消息名称
     */
    public void unregister(Object contextId, String removeTag) {
        if (contextId == null || StringUtil.emptyOrNull(removeTag))
            return;

        synchronized (mContinerMap) {
            if (mContinerMap.containsKey(contextId)) {
                HashSet<MessageModel> modelArrayList = mContinerMap.get(contextId);
                if (modelArrayList != null) {
                    // A probe carrying only the tag is enough to remove the entry, because
                    // MessageModel equality ignores the callback.
                    MessageModel messageModel = new MessageModel();
                    messageModel.mTagName = removeTag;
                    modelArrayList.remove(messageModel);
                }
            }
        }
    }

    /**
     * 释放对应拥有者的所有监听
     * 
     * @param contextId
     *            拥有者标识(可以传入ActivityId,可以传入ViewId)
     */
    public void unregisterAll(Object contextId) {
        if (contextId == null)
            return;
        synchronized (mContinerMap) {
            // Drops every tag of the owner at once; an unknown owner changes nothing.
            mContinerMap.remove(contextId);
        }
    }

    /**
     * 对所有监听该消息的拥有者响应
     * 
     * @param subscribeTag
     *            要发送的消息标签
     * @param repObj
     *            需要响应的消息
     * @return 标签非空时返回true
     */
    public boolean sendMessage(String subscribeTag, JSONObject repObj) {
        if (StringUtil.isEmpty(subscribeTag))
            return false;

        synchronized (mContinerMap) {
            for (Object key : mContinerMap.keySet()) {
                HashSet<MessageModel> modelArrayList = mContinerMap.get(key);

                if (modelArrayList != null)
                    for (MessageModel messageModel : new HashSet<MessageModel>(modelArrayList))
                        if ((messageModel != null) && subscribeTag.equals(messageModel.mTagName)) {
                            messageModel.mResponseCallback.invokeResponseCallback(subscribeTag, repObj);
                        }
            }
            // Returns true for any non-empty tag, even when no callback matched.
            return true;
        }
    }

    /**
     * 内部再包装一层，按标签判等
     */
    private static class MessageModel {
        public String                   mTagName;
        public OnInvokeResponseCallback mResponseCallback;

        @Override
        public boolean equals(Object o) {
            // A model with a null tag equals nothing, not even itself, so such a model could never
            // be found again in a set.
            return o != null && o instanceof MessageModel && mTagName != null
                    && mTagName.equals(((MessageModel) o).mTagName);
        }

        @Override
        public int hashCode() {
            // Falls back to the identity hash for a null tag, which fits such a model equaling
            // nothing.
            return mTagName == null ? super.hashCode() : mTagName.hashCode();
        }
    }

    /**
     * 响应回调函数
     */
    public interface OnInvokeResponseCallback {
        public void invokeResponseCallback(String subscribeTag, JSONObject repObj);
    }


}
