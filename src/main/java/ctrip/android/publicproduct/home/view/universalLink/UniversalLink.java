/*
 * Shows a floating link layer over app pages for a partner session that starts from an incoming
 * URI. checkScheme reads channel_app and partner_link, stamps the session start and requests layer
 * data; addActivity adds a layer to a page, or keeps the page until the data arrives. notifyPages
 * then puts a layer on every kept page. Each layer sits in the window's content view and is
 * removed when its lifetime runs out. A close or a jump resets the session through detroy, which
 * keeps only the home activity. The shared state is the activitys list, the groups and views maps
 * keyed by activity, universalModel and stamp.
 */
package ctrip.android.publicproduct.home.view.universalLink;

import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.publicproduct.home.view.CtripHomeActivity;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.UiHandler;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UniversalLink implements UniversalLinkView.OnClick {

    private UniversalLinkManager universalManager;
    private String partnerLink;
    private UniversalModel universalModel;
    private int channelApp;
    /**
     * Pages that either carry a layer or wait for data; the home activity is put back after every
     * reset.
     */
    private List<CtripBaseActivity> activitys = new ArrayList<>();
    private static final String PARTNERLINK = "partner_link";
    private CtripBaseActivity homeActivity;
    /**
     * Per page, the container holding its layer; views holds the layer itself, and the two maps
     * are filled and cleared together.
     */
    private Map<CtripBaseActivity, ViewGroup> groups;
    private Map<CtripBaseActivity, UniversalLinkView> views;

    /**
     * Start of the current session in epoch milliseconds, the base for lifetime and for logged
     * duration; 0 after detroy.
     */
    private long stamp;
    private static final String CHANNEL_APP = "channel_app";
    public static final int DEFAULT_LONG_TIME = 120;
    public static final int DEFAULT_MINUT = 30;
    public static final String TAG = "universalLink";

    public UniversalLink() {
        universalManager = new UniversalLinkManager();
        groups = new HashMap<>();
        views = new HashMap<>();
    }

    private static volatile UniversalLink instance = null;

    /**
     * Double-checked locking on the volatile field makes every caller get one shared instance.
     */
    public static UniversalLink getInstance() {
        if (instance == null) {
            synchronized (UniversalLink.class) {
                if (instance == null) {
                    instance = new UniversalLink();
                }
            }
        }
        return instance;
    }

    /**
     * 拿到 scheme中相关的数据
     *
     * @param uri
     */
    public void checkScheme(Uri uri) {
        if (uri != null) {

            // channel_app must be an integer. A missing, empty or non-integer value keeps the
            // previous channel.
            String channelAppStr = uri.getQueryParameter(CHANNEL_APP);

            if (!TextUtils.isEmpty(channelAppStr)) {
                try {
                    channelApp = Integer.parseInt(channelAppStr);
                } catch (NumberFormatException e) {
                    LogUtil.e(TAG, "invalid channelApp : " + channelAppStr);
                }
            }
            partnerLink = uri.getQueryParameter(PARTNERLINK);


            LogUtil.e(TAG, "channelApp  : " + channelApp + " \n" + "partnerLink : " + partnerLink);

            // A request is sent only when both values are valid; stamp restarts the lifetime clock
            // and cancelService runs before the new request.
            if (isSchemaAvilable()) {
                stamp = System.currentTimeMillis();

                universalManager.cancelService();

                universalManager.sendGetUniversalData(channelApp, partnerLink, new UniversalLinkManager.ManagerCallBack() {
                    @Override
                    public void response(boolean responseSuccess, int mChannelApp, String mPartnerLink, String mFloatName, int mDuration, String mFloatIcon, List<UniversalLinkBlackModel> mBlacklist) {
                        if (responseSuccess) {
                            // Tests the partnerLink field, which a later checkScheme may have
                            // changed, while the model stores the values from the response.
                            if (!TextUtils.isEmpty(mFloatName) && !TextUtils.isEmpty(partnerLink)) {
                                universalModel = new UniversalModel();
                                universalModel.channel = mChannelApp;
                                universalModel.floatName = mFloatName;
                                universalModel.partnerLink = mPartnerLink;
                                universalModel.floatIcon = mFloatIcon;
                                universalModel.blackList = mBlacklist;
                                universalModel.duration = mDuration;

                                notifyPages();
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * @return 判断scheme是否有效
     */
    private boolean isSchemaAvilable() {
        // For example channelApp 0 or an empty partner link makes the session invalid, and so does
        // any reset through detroy.
        return channelApp != 0 && !TextUtils.isEmpty(partnerLink);
    }

    /**
     * 添加对应的需要处理的页面，若数据尚未返回，则将添加的页面缓存，等数据返回之后再添加浮层
     *
     * @param activity
     */
    public void addActivity(CtripBaseActivity activity) {
        // With a valid session, a page gets a layer at once if data exists, time is left and it is
        // not blacklisted; otherwise it is kept for notifyPages. Without a session, only the home
        // activity is kept.
        if (activity != null) {
            if (isSchemaAvilable()) {
                LogUtil.e(TAG, "add : " + activity.getClass().getSimpleName());
                if (activity instanceof CtripHomeActivity) {
                    homeActivity = activity;
                }

                if (universalModel != null) {
                    if (getLeftTime() > 0) {
                        if (!isInBlack(activity)) {
                            addToPage(activity);
                        }
                    }
                } else {
                    activitys.add(activity);
                }
            } else {
                if (activity instanceof CtripHomeActivity) {
                    homeActivity = activity;
                    activitys.add(activity);
                }
            }
        }
    }

    /**
     * 向页面上添加一个浮层
     *
     * @param activity
     */
    private void addToPage(CtripBaseActivity activity) {
        // The page is listed only when a content container was found, so it is skipped by later
        // rebuilds and resets otherwise.
        final UniversalLinkView view = new UniversalLinkView(activity, universalModel.floatName,
                universalModel.partnerLink, universalModel.floatIcon);
        view.setViewOnClick(this);
        ViewGroup group = addViewToPage(activity, view);
        if (group != null) {
            groups.put(activity, group);
            views.put(activity, view);
            activitys.add(activity);
        }
    }

    /**
     * 将View添加到container上，并启动倒计时任务
     *
     * @param activity
     * @param view
     * @return
     */
    private ViewGroup addViewToPage(final CtripBaseActivity activity, final UniversalLinkView view) {
        // The remaining time is computed here, before posting, and that fixed delay becomes the
        // removal timer for this layer.
        final ViewGroup group = getViewGroup(activity);
        if (group != null) {
            HashMap<String, Object> mMap = new HashMap<>();
            mMap.put(CHANNEL_APP, "" + channelApp);
            mMap.put("text", universalModel != null ? universalModel.floatName : "");
            mMap.put("time", getTime());
            CtripActionLogUtil.logCode("c_outside_appname_show", mMap);
            final long leftTime = getLeftTime();
            UiHandler.post(new Runnable() {
                @Override
                public void run() {
                    view.setDefaultPosition();
                    // Adding at the child count puts the layer above all existing content.
                    group.addView(view, group.getChildCount());

                    // The Handler is created inside the UI-thread runnable, so the removal timer
                    // also runs on the main thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Only this layer is removed: a later session's layer on the page stays.
                            if (views.get(activity) == view) {
                                removeView(activity);
                                removeData(activity);
                            }
                        }
                    }, leftTime);
                }
            });
        }

        return group;
    }

    private void removeView(CtripBaseActivity activity) {
        if (activity != null) {
            View viewChild = views.get(activity);
            if (viewChild != null) {
                ViewGroup viewGroup = groups.get(activity);
                if (viewGroup != null) {
                    viewGroup.removeView(viewChild);
                    viewChild.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The home activity stays listed so a later session can still reach it.
     */
    private void removeData(CtripBaseActivity activity) {
        views.remove(activity);
        groups.remove(activity);
        if (activity != homeActivity) {
            activitys.remove(activity);
        }
    }


    /**
     * The container is the window's content frame; null when the activity or window is missing.
     */
    private ViewGroup getViewGroup(CtripBaseActivity activity) {
        if (activity != null) {
            Window window = activity.getWindow();
            if (window != null) {
                View viewGroup = window.findViewById(Window.ID_ANDROID_CONTENT);
                if (viewGroup != null) {
                    return (ViewGroup) viewGroup;
                }
            }
        }
        return null;
    }

    /**
     * 数据返回后，为所有缓存的页面重新生成浮层并启动倒计时任务
     */
    private void notifyPages() {
        // Old layers are removed before the maps are cleared, since removeView needs both maps to
        // find each layer.
        if (activitys != null) {
            for (CtripBaseActivity activity : activitys) {
                removeView(activity);
            }
        }
        groups.clear();
        views.clear();

        if (activitys.size() > 0) {
            for (CtripBaseActivity activity : activitys) {
                // Skipped pages stay listed but get no layer and no map entry.
                if (getLeftTime() <= 0 || isInBlack(activity)) {
                    continue;
                }
                final UniversalLinkView view = new UniversalLinkView(activity, universalModel.floatName,
                        universalModel.partnerLink, universalModel.floatIcon);
                view.setViewOnClick(UniversalLink.this);

                ViewGroup viewGroup = addViewToPage(activity, view);
                if (viewGroup != null) {
                    groups.put(activity, viewGroup);
                    views.put(activity, view);
                }
            }
        }
    }

    /**
     * @return 获取剩余的存活时间
     */
    private long getLeftTime() {
        // Minutes to milliseconds minus time elapsed: duration 30 with stamp 10 minutes ago gives
        // 1,800,000 − 600,000 = 1,200,000 ms left. It is called only while universalModel is set.
        long now = System.currentTimeMillis();
        return universalModel.duration * 60 * 1000 - (now - stamp);
    }

    /**
     * 是否处于黑名单中
     *
     * @param activity
     * @return
     */
    private boolean isInBlack(CtripBaseActivity activity) {
        // A page is blacklisted when any entry with a non-blank value equals its page code or
        // activity ID; type is not consulted, and a null or empty list blacklists nothing.
        boolean inBlack = false;
        if (activity != null) {
            if (universalModel != null) {
                if (universalModel.blackList != null && universalModel.blackList.size() != 0) {
                    String pageCode = activity.getPageCode();
                    String pageId = activity.getActivityID();

                    for (UniversalLinkBlackModel model : universalModel.blackList) {
                        if (StringUtil.isNotBlank(model.value) && (model.value.equals(pageCode) || model.value.equals(pageId))) {
                            inBlack = true;
                            break;
                        }
                    }
                }
            }
        }
        return inBlack;
    }

    /**
     * Formats the current local time as year, month, day and then hour:minute:second for the show
     * event.
     */
    private String getTime() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        return formatter.format(curDate);
    }

    @Override
    public void onClose() {
        LogUtil.e(TAG, "onClose");
        HashMap<String, Object> mMap = getMap();
        CtripActionLogUtil.logCode("c_outside_appname_close", mMap);
        detroy();
    }

    @Override
    public void onJump() {
        LogUtil.e(TAG, "onJump");
        HashMap<String, Object> mMap = getMap();
        CtripActionLogUtil.logCode("c_outside_appname_back", mMap);
        // The reset waits 2500 ms, so the layer stays up briefly after the jump.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                detroy();
            }
        }, 2500);
    }

    /**
     * Duration is whole seconds since stamp, e.g. 90,500 ms elapsed logs "90".
     */
    private HashMap getMap() {
        HashMap<String, Object> mMap = new HashMap<>();
        mMap.put(CHANNEL_APP, "" + channelApp);
        mMap.put("text", universalModel != null ? universalModel.floatName : "");
        long now = System.currentTimeMillis();
        long time = (now - stamp) / 1000;
        mMap.put("duration", "" + time);
        return mMap;
    }

    /**
     * Zeroing channelApp and partnerLink makes the session invalid until the next checkScheme, and
     * every listed page loses its layer.
     */
    public void detroy() {
        stamp = 0;
        channelApp = 0;
        partnerLink = null;
        universalModel = null;
        if (activitys != null) {
            for (CtripBaseActivity activity : activitys) {
                removeView(activity);
            }
        }
        activitys.clear();
        groups.clear();
        views.clear();
        if (homeActivity != null) {
            activitys.add(homeActivity);
        }
    }
}
