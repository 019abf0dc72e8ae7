/*
 * Exposes a native map navigation bar to React Native as "CRNMapNavBarTitleView" and keeps its
 * layout size in step with its content. The titleMessage and drawRouteViewConfig props reach two
 * places: the manager's setters apply them to the real view, and the shadow node stores its own
 * copy. In Yoga's measure callback the shadow node builds a throwaway view from that copy,
 * measures it at screen width and reports the size. Both paths parse the config through
 * NavBarUpdated and apply it with the same static setNavBarType and setNavBarTitle helpers. Back
 * presses and route type choices on the real view go back to JS as direct events, through the
 * context saved in createViewInstance.
 */
package com.ctrip.jkcar.crn.component.newmap;

import android.view.View;

import com.facebook.react.bridge.DynamicFromMap;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.LayoutShadowNode;
import com.facebook.react.uimanager.PixelUtil;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.facebook.yoga.YogaMeasureFunction;
import com.facebook.yoga.YogaMeasureMode;
import com.facebook.yoga.YogaMeasureOutput;
import com.facebook.yoga.YogaNode;

import ctrip.android.map.CtripMapNavBarView;
import ctrip.android.map.CtripMapRouterModel;
import ctrip.foundation.util.DeviceUtil;

import java.util.Map;

/**
 * Serves as the view manager and also as the listener for every view it creates, so one callback
 * instance handles back clicks and type selections from all nav bars.
 */
public class CRNMapNavBarTitleViewManager extends ViewGroupManager<CtripMapNavBarView>
        implements CtripMapNavBarView.OnRNNavBarTypeSelectListener,
        CtripMapNavBarView.OnRNBackBtnClickListener {

    /***
     * 导航栏组件的 shadow node 类，用来对宿主View做大小测量
     */
    static class CtripMapNavBarViewShadowNode extends LayoutShadowNode implements YogaMeasureFunction {

        /**
         * These prop copies live on the shadow node so each measure can rebuild an identical
         * off-screen view; the real view never reads them.
         */
        private String mTitleMessage;  //导航栏标题文字的 title
        private String mInitTransportType; //导航栏 初始选中 出行类型
        private boolean isNeedShowTime;  //是否需要显示两种类型的数据回来
        private String mDrivingTimeText;  //驾车 出行时间文案
        private String mWalkingTimeText;  //步行 出行时间文案
        private boolean isNeedShowNavBarType;  //是否需要 显示 导航栏（是否显示导航栏类型）

        /**
         * Stays null until Yoga first calls measure, and the prop setters use that null to skip
         * re-measuring before any layout pass.
         */
        private YogaMeasureMode navBarHeightMode;
        /**
         * The height Yoga last offered, in the units Yoga passed to measure; only used when the
         * mode is not UNDEFINED.
         */
        private float navBarHeight;

        private CtripMapNavBarViewShadowNode() {
            // Registers this node as its own measure function, so Yoga asks it for the bar's size
            // instead of sizing from children.
            setMeasureFunction(this);
        }

        /**
         * 绘制路线, 新增导航栏类型切换
         */
        @ReactProp(name = "drawRouteViewConfig")
        public void setNavBarType(ReadableMap navBarChoice) {
            // Parsed into a fresh holder first, so a null or empty map clears all five fields
            // together and stale values from an earlier config do not survive.
            NavBarUpdated navBarUpdated = new NavBarUpdated().parseTypeData(navBarChoice);

            //为每一个TypeData字段赋值
            mInitTransportType = navBarUpdated.mInitTransportType;
            isNeedShowTime = navBarUpdated.isNeedShowTime;
            mDrivingTimeText = navBarUpdated.mDrivingTimeText;
            mWalkingTimeText = navBarUpdated.mWalkingTimeText;
            isNeedShowNavBarType = navBarUpdated.isNeedShowNavBarType;

            // Before the first measure there is no height mode to build a spec from, so only the
            // stored fields change and the later measure picks them up.
            if (navBarHeightMode != null) {
                CtripMapNavBarView mapNavBarView = new CtripMapNavBarView(getThemedContext());
                setNavBarData(mapNavBarView);
                //重新测量高度
                measureNavBarView(mapNavBarView);
            }
            // Marks the node dirty so Yoga lays out again and calls measure with the new data.
            markUpdated();
        }

        @ReactProp(name = "titleMessage")
        public void setNavBarTitle(String titleMsg) {
            // Only the title is stored here; the route config fields keep their last values and
            // are reapplied together in setNavBarData.
            mTitleMessage = titleMsg;
            if (navBarHeightMode != null) {
                CtripMapNavBarView mapNavBarView = new CtripMapNavBarView(getThemedContext());
                setNavBarData(mapNavBarView);
                //重新测量高度
                measureNavBarView(mapNavBarView);
            }
            markUpdated();
        }

        /**
         * Copies every stored field into one holder and pushes it through the same static helpers
         * the manager uses, so the measured view matches what the real view shows.
         */
        private void setNavBarData(CtripMapNavBarView mapNavBarView) {
            NavBarUpdated navBarUpdated = new NavBarUpdated();
            navBarUpdated.mTitleMessage = mTitleMessage;
            navBarUpdated.mInitTransportType = mInitTransportType;
            navBarUpdated.isNeedShowTime = isNeedShowTime;
            navBarUpdated.mDrivingTimeText = mDrivingTimeText;
            navBarUpdated.mWalkingTimeText = mWalkingTimeText;
            navBarUpdated.isNeedShowNavBarType = isNeedShowNavBarType;

            //为每一个 字段赋值
            CRNMapNavBarTitleViewManager.setNavBarType(mapNavBarView, navBarUpdated);
            CRNMapNavBarTitleViewManager.setNavBarTitle(mapNavBarView, mTitleMessage);
        }

        @Override
        public long measure(YogaNode node, float width, YogaMeasureMode widthMode, float height, YogaMeasureMode heightMode) {
            // Saves the mode and size so later prop changes can re-measure with the same
            // constraints without waiting for Yoga.
            navBarHeightMode = heightMode;
            navBarHeight = height;
            CtripMapNavBarView mapNavBarView = new CtripMapNavBarView(getThemedContext());
            setNavBarData(mapNavBarView);
            //测量高度
            measureNavBarView(mapNavBarView);
            // Returns the measured size in pixels, while measureNavBarView has already written the
            // same size in dp into the node's width and height styles.
            return YogaMeasureOutput.make(mapNavBarView.getMeasuredWidth(), mapNavBarView.getMeasuredHeight());
        }

        private void measureNavBarView(CtripMapNavBarView mapNavBarView) {
            try {
                // The width is forced to the full screen width whatever Yoga offered, so the bar
                // always lays out as if it spans the screen.
                int widthMesureSpec = View.MeasureSpec.makeMeasureSpec(DeviceUtil.getScreenWidth(),
                        View.MeasureSpec.EXACTLY);

                // Maps the Yoga mode to a MeasureSpec mode. UNDEFINED maps to 0, the value of
                // MeasureSpec.UNSPECIFIED. The size passed is the height Yoga last offered.
                int height = YogaMeasureMode.UNDEFINED == navBarHeightMode ? 0
                        : (YogaMeasureMode.EXACTLY == navBarHeightMode ? View.MeasureSpec.EXACTLY
                        : View.MeasureSpec.AT_MOST);
                int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                        YogaMeasureMode.UNDEFINED == navBarHeightMode ? 0 : (int) navBarHeight, height);

                //测量高度
                mapNavBarView.measure(widthMesureSpec, heightMeasureSpec);

                //直接获取测量后的宽高，设置 CRN 的宽高
                WritableNativeMap mapHeight = new WritableNativeMap();
                // The pixel size is converted to dp before being set as a style; for example 144
                // px on a density 3 screen becomes 48 dp.
                mapHeight.putDouble("height", PixelUtil.toDIPFromPixel(mapNavBarView.getMeasuredHeight()));
                setHeight(DynamicFromMap.create(mapHeight, "height"));

                WritableNativeMap mapWidth = new WritableNativeMap();
                mapWidth.putDouble("width", PixelUtil.toDIPFromPixel(mapNavBarView.getMeasuredWidth()));
                setWidth(DynamicFromMap.create(mapWidth, "width"));

            } catch (Exception e) {
                // Any failure while measuring is printed and dropped, leaving the node's earlier
                // width and height in place.
                e.printStackTrace();
            }
        }
    }

    /**
     * 本地缓存数据类
     */
    static class NavBarUpdated {
        /**
         * Plain holder for one parsed set of nav bar values; the shadow node and the manager each
         * make a new one per update.
         */
        String mTitleMessage;  //导航栏标题文字的 title
        String mInitTransportType; //导航栏 初始选中 出行类型
        boolean isNeedShowTime;  //是否需要显示两种类型的数据回来
        String mDrivingTimeText;  //驾车 出行时间文案
        String mWalkingTimeText;  //步行 出行时间文案
        /**
         * True only when a non-empty drawRouteViewConfig map was given; it decides whether the
         * route type choices are shown.
         */
        boolean isNeedShowNavBarType;

        public NavBarUpdated parseTypeData(ReadableMap navBarChoice) {
            // An empty map counts the same as null and goes to the else branch that clears
            // everything.
            if (navBarChoice != null && navBarChoice.toHashMap() != null
                    && !navBarChoice.toHashMap().isEmpty()) {

                // Any non-empty map turns the type choices on, even when it holds none of the keys
                // read below; missing keys keep their defaults of null and false. For example
                // {initTransportType: "walking"} gives show type true, show time false and both
                // time texts null.
                isNeedShowNavBarType = true;
                if (navBarChoice.hasKey("initTransportType")) {
                    mInitTransportType = navBarChoice.getString("initTransportType");
                }
                if (navBarChoice.hasKey("isNeedShowTime")) {
                    isNeedShowTime = navBarChoice.getBoolean("isNeedShowTime");
                }
                if (navBarChoice.hasKey("drivingTimeText")) {
                    mDrivingTimeText = navBarChoice.getString("drivingTimeText");
                }
                if (navBarChoice.hasKey("walkingTimeText")) {
                    mWalkingTimeText = navBarChoice.getString("walkingTimeText");
                }

            } else {  //navBarChoice 为空
                // Resetting here keeps the outcome the same when parseTypeData is called on a
                // reused holder.
                mInitTransportType = null;
                isNeedShowTime = false;
                mDrivingTimeText = null;
                mWalkingTimeText = null;
                isNeedShowNavBarType = false;
            }
            // Returns itself so callers can create and parse in one expression.
            return this;
        }
    }

    @Override
    public LayoutShadowNode createShadowNodeInstance() {
        // Each React node of this type gets its own shadow node, so the stored props and height
        // mode are per instance.
        return new CtripMapNavBarViewShadowNode();
    }

    @Override
    public Class getShadowNodeClass() {
        return CtripMapNavBarViewShadowNode.class;
    }

    @Override
    public String getName() {
        // The component name JS uses to render this view.
        return "CRNMapNavBarTitleView";
    }

    @Override
    protected CtripMapNavBarView createViewInstance(final ThemedReactContext reactContext) {
        // Kept for pushEvent. The field is shared by the manager, so it holds the context of the
        // most recently created view.
        this.mReactContext = reactContext;

        // Marks the view as hosted by React Native and routes back presses and type selections to
        // this manager, which turns them into JS events.
        CtripMapNavBarView mapNavBarView = new CtripMapNavBarView(reactContext);
        //CRN标识
        mapNavBarView.setFromCRN(true);
        //设置 返回键的 事件接口
        mapNavBarView.setRNBackBtnClickListener(this);
        // The generic back click listener is set to null; back presses are meant to reach JS
        // through the listener registered just above.
        mapNavBarView.setBackClickListener(null);

        // The type choices start hidden and appear only once a drawRouteViewConfig with data
        // arrives.
        mapNavBarView.setRNNavBarSelectListener(this);
        //隐藏类型切换
        mapNavBarView.hideNavBarChoice();
        return mapNavBarView;
    }

    /**
     * 绘制路线, 新增导航栏类型切换
     */
    @ReactProp(name = "drawRouteViewConfig")
    public void setNavBarTypeChoice(CtripMapNavBarView mapNavBarView, ReadableMap navBarChoice) {
        // Parses straight from the prop, so every update replaces all route fields rather than
        // merging with earlier values.
        NavBarUpdated navBarUpdated = new NavBarUpdated().parseTypeData(navBarChoice);
        setNavBarType(mapNavBarView, navBarUpdated);
    }

    @ReactProp(name = "titleMessage")
    public void setNavBarTitleText(CtripMapNavBarView mapNavBarView, String titleMsg) {
        // A null title is passed through unchanged to the view.
        setNavBarTitle(mapNavBarView, titleMsg);
    }

    //RN props 数据转存为类变量之后，跟真实执行函数一样就好了
    private static void setNavBarType(CtripMapNavBarView mapNavBarView, NavBarUpdated navBarUpdated) {
        // Used for both the real view and the shadow node's off-screen copy, so any change here
        // changes both display and measured size.
        if (mapNavBarView != null && navBarUpdated != null) {
            if (!navBarUpdated.isNeedShowNavBarType) {
                mapNavBarView.hideNavBarChoice();
            } else {
                mapNavBarView.showNavBarChoices(null);

                //type 还没有设置过
                if (!mapNavBarView.isInitTypeDone()) {
                    // The initial type is applied only while the view reports that no type is set
                    // yet, so later prop updates never override a type the user already picked.
                    // The match ignores case, and any value that is neither driving nor walking
                    // leaves the selection unchanged.
                    String initType = navBarUpdated.mInitTransportType;
                    if (CtripMapRouterModel.RouterType.DRIVING.mName.equalsIgnoreCase(initType)) {
                        mapNavBarView.setSelectRouterType(CtripMapRouterModel.RouterType.DRIVING);
                    } else if (CtripMapRouterModel.RouterType.WALKING.mName.equalsIgnoreCase(initType)) {
                        mapNavBarView.setSelectRouterType(CtripMapRouterModel.RouterType.WALKING);
                    }
                }
                // When times are not wanted both texts are passed as null, so texts from an
                // earlier update are cleared rather than kept.
                String drivingTimeText = null, walkingTimeText = null;
                boolean needShowTime = navBarUpdated.isNeedShowTime;
                if (needShowTime) {
                    drivingTimeText = navBarUpdated.mDrivingTimeText;
                    walkingTimeText = navBarUpdated.mWalkingTimeText;
                }
                mapNavBarView.setNavBarChoiceText(drivingTimeText, walkingTimeText);
            }
        }
    }

    private static void setNavBarTitle(CtripMapNavBarView mapNavBarView, String titleMsg) {
        if (mapNavBarView != null) {
            // Called on every title update, including a null title.
            mapNavBarView.showNavBarMessage(titleMsg);
        }
    }

    @Override
    public void navBarTypeSelect(CtripMapNavBarView navBarView, String type) {
        // Sends the selected type string to JS as the "type" field of onDrawRouteActionPress.
        WritableNativeMap params = new WritableNativeMap();
        params.putString("type", type);

        pushEvent(navBarView, "onDrawRouteActionPress", params);
    }

    @Override
    public void onClick(CtripMapNavBarView navBarView) {
        WritableNativeMap params = new WritableNativeMap();
        // The back press event carries an empty payload.
        pushEvent(navBarView, "onBackBtnPress", params);
    }

    //处理 native 事件数据
    private ThemedReactContext mReactContext;

    /**
     * Targets the event at the view's React tag, which is its Android view id. Nothing is sent
     * before a view has been created or when the view is null.
     */
    void pushEvent(View view, String name, WritableMap data) {
        if (mReactContext != null && view != null) {
            mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(view.getId(), name, data);
        }
    }

    //注册 事件,不然监听不到
    @Override
    public Map getExportedCustomDirectEventTypeConstants() {
        // Maps each native event name to the JS prop that receives it, so a JS onBackBtnPress or
        // onDrawRouteActionPress handler is called with the event.
        return MapBuilder.of(
                "onDrawRouteActionPress", MapBuilder.of("registrationName", "onDrawRouteActionPress"),
                "onBackBtnPress", MapBuilder.of("registrationName", "onBackBtnPress")
        );
    }
}
