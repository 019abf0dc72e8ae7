/*
 * Exposes a native map tool bar to React Native as "CRNMapToolsView" and sizes it from its
 * content. The actionItems prop turns the refresh and location buttons on or off. The toolItems
 * prop becomes a list of item params, each with a type, title and id. The manager applies parsed
 * props to the real view, while the shadow node keeps its own parsed copy and, on each Yoga
 * measure, fills a throwaway view with it, measures it at screen width and writes the size back as
 * dp styles. Both paths share the ToolBarUpdated parsers and the static setActionItems and
 * setToolItems helpers. Button clicks and item choices return to JS as onActionItemClicked and
 * onToolItemClicked events.
 */
package com.ctrip.jkcar.crn.component.newmap;

import android.text.TextUtils;
import android.view.View;

import com.facebook.react.bridge.DynamicFromMap;
import com.facebook.react.bridge.ReadableArray;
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

import ctrip.android.map.CtripMapToolBarView;
import ctrip.foundation.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One manager instance listens to button clicks and item selections from every tool bar it
 * creates.
 */
public class CRNMapToolBarViewManager extends ViewGroupManager<CtripMapToolBarView>
        implements CtripMapToolBarView.OnActionItemClickListener,
        CtripMapToolBarView.OnToolbarSelectListenerForCRN {

    /**
     * 工具集 的 LayoutShadowNode 类
     */
    private static class CtripMapToolBarViewShadowNode extends LayoutShadowNode implements YogaMeasureFunction {

        /**
         * Parsed tool item list copied from the last toolItems prop; it is null when the prop was
         * null or an empty array.
         */
        private List<CtripMapToolBarView.ToolBarItemParams> paramsList;
        /**
         * Holds the raw "refresh" string when an action item of that type was given, or ""
         * otherwise; a non-empty value makes the button visible.
         */
        private String mRefresh;  //工具集的刷新按钮
        private String mLocation;  //工具集的定位按钮

        /**
         * Null until Yoga's first measure call. The prop setters use that null to skip
         * re-measuring, since no height constraint is known yet.
         */
        private YogaMeasureMode toolBarHeightMode;
        private float toolBarHeight;

        private CtripMapToolBarViewShadowNode() {
            // Makes Yoga ask this node for the bar's size instead of sizing it from children.
            setMeasureFunction(this);
        }

        @ReactProp(name = "actionItems")
        public void setActionItems(ReadableArray actionArr) {
            // Only the two action fields are replaced; the stored tool item list stays as it is.
            ToolBarUpdated toolBarUpdated = new ToolBarUpdated().parseActionData(actionArr);

            //为每一个ActionData字段赋值
            mLocation = toolBarUpdated.mLocation;
            mRefresh = toolBarUpdated.mRefresh;

            // Re-measures right away with the last known constraints, so the dp width and height
            // styles follow the new buttons.
            if (toolBarHeightMode != null) {
                CtripMapToolBarView mapToolBarView = new CtripMapToolBarView(getThemedContext());
                setToolBarData(mapToolBarView);
                //重新测量高度
                measureToolBarView(mapToolBarView);
            }
            // Dirties the node so Yoga runs layout and measure again.
            markUpdated();
        }

        @ReactProp(name = "toolItems")
        public void setToolItems(ReadableArray toolArr) {
            // Each toolItems update replaces the whole stored list and renumbers the custom ids
            // from 5.
            ToolBarUpdated toolBarUpdated = new ToolBarUpdated().parseToolData(toolArr);

            //为每一个toolData字段赋值
            paramsList = toolBarUpdated.paramsList;

            if (toolBarHeightMode != null) {
                CtripMapToolBarView mapToolBarView = new CtripMapToolBarView(getThemedContext());
                setToolBarData(mapToolBarView);
                //重新测量高度
                measureToolBarView(mapToolBarView);
            }
            markUpdated();
        }

        @Override
        public long measure(YogaNode node, float width, YogaMeasureMode widthMode, float height, YogaMeasureMode heightMode) {
            // Remembers the constraints so later prop setters can re-measure without a new measure
            // call from Yoga.
            toolBarHeightMode = heightMode;
            toolBarHeight = height;
            CtripMapToolBarView mapToolBarView = new CtripMapToolBarView(getThemedContext());
            setToolBarData(mapToolBarView);
            //测量高度
            measureToolBarView(mapToolBarView);
            // Returns the measured size in pixels; measureToolBarView has already set the same
            // size in dp as the node's width and height styles.
            return YogaMeasureOutput.make(mapToolBarView.getMeasuredWidth(), mapToolBarView.getMeasuredHeight());
        }

        private void measureToolBarView(CtripMapToolBarView mapToolBarView) {

            // The width is fixed to the full screen width whatever Yoga offered.
            int widthMesureSpec = View.MeasureSpec.makeMeasureSpec(DeviceUtil.getScreenWidth(),
                    View.MeasureSpec.EXACTLY);

            // UNDEFINED maps to 0, the value of MeasureSpec.UNSPECIFIED. The size passed is the
            // height Yoga last offered.
            int height = YogaMeasureMode.UNDEFINED == toolBarHeightMode ? 0
                    : (YogaMeasureMode.EXACTLY == toolBarHeightMode ? View.MeasureSpec.EXACTLY
                    : View.MeasureSpec.AT_MOST);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                    YogaMeasureMode.UNDEFINED == toolBarHeightMode ? 0 : (int) toolBarHeight, height);

            //测量高度
            mapToolBarView.measure(widthMesureSpec, heightMeasureSpec);

            //直接获取测量后的宽高，设置 CRN 的宽高
            WritableNativeMap mapHeight = new WritableNativeMap();
            // Converts pixels to dp for the style; for example 150 px at density 3 becomes 50 dp.
            mapHeight.putDouble("height", PixelUtil.toDIPFromPixel(mapToolBarView.getMeasuredHeight()));
            setHeight(DynamicFromMap.create(mapHeight, "height"));

            WritableNativeMap mapWidth = new WritableNativeMap();
            mapWidth.putDouble("width", PixelUtil.toDIPFromPixel(mapToolBarView.getMeasuredWidth()));
            setWidth(DynamicFromMap.create(mapWidth, "width"));
        }

        /**
         * Rebuilds a holder from the stored fields and applies it through the manager's static
         * helpers. Action buttons are set before the tool list, the same data the real view
         * receives.
         */
        private void setToolBarData(CtripMapToolBarView mapToolBarView) {
            ToolBarUpdated toolBarUpdated = new ToolBarUpdated();
            toolBarUpdated.paramsList = paramsList;
            toolBarUpdated.mRefresh = mRefresh;
            toolBarUpdated.mLocation = mLocation;

            //为每一个 字段赋值
            CRNMapToolBarViewManager.setActionItems(mapToolBarView, toolBarUpdated);
            CRNMapToolBarViewManager.setToolItems(mapToolBarView, toolBarUpdated);
        }


    }

    private static class ToolBarUpdated {
        /**
         * Fields in this holder are filled only by the parser that was called; the other fields
         * stay null.
         */
        List<CtripMapToolBarView.ToolBarItemParams> paramsList;
        String mRefresh;  //工具集的刷新按钮
        String mLocation;  //工具集的定位按钮

        /**
         * Both buttons start hidden, as empty strings, and an entry turns one on only when its
         * type matches, ignoring case. The stored value is the type string as it was sent, so
         * "Location" is stored as "Location". Entries without a "type" key are skipped, and a
         * repeated type just sets the same field again.
         */
        private ToolBarUpdated parseActionData(ReadableArray actionArr) {
            mLocation = "";
            mRefresh = "";
            if (actionArr != null) {
                for (int i = 0; i < actionArr.size(); i++) {
                    ReadableMap actionMap = actionArr.getMap(i);
                    if (actionMap.hasKey("type")) {
                        String type = actionMap.getString("type");
                        if (type.equalsIgnoreCase("location")) {
                            mLocation = type;
                        } else if (type.equalsIgnoreCase("refresh")) {
                            mRefresh = type;
                        }
                    }
                }
            }
            return this;
        }

        private ToolBarUpdated parseToolData(ReadableArray toolArr) {
            // A null array leaves the list null, and so does an empty one, because the list is
            // created only when the first entry is added.
            paramsList = null;
            if (toolArr != null) {
                // Ids 1 to 4 are fixed for the four built-in types. Custom items get increasing
                // ids from 5 in array order; for [navigate, custom, custom] the ids are 1, 5 and
                // 6.
                int customItemId = 5;

                for (int i = 0; i < toolArr.size(); i++) {
                    ReadableMap toolMap = toolArr.getMap(i);
                    CtripMapToolBarView.ToolBarItemParams params = new CtripMapToolBarView.ToolBarItemParams();

                    if (toolMap.hasKey("title")) {
                        // This title survives when "type" is missing, unrecognised or custom. Every
                        // other recognised type replaces it with the type's own title.
                        params.mTitle = toolMap.getString("title");
                    }
                    // Type names are matched ignoring case. An entry with a missing or unknown
                    // type is still added, with no item type and the params' default id.
                    if (toolMap.hasKey("type")) {
                        String typeStr = toolMap.getString("type");
                        if ("navigate".equalsIgnoreCase(typeStr)) {
                            params.mItemType = CtripMapToolBarView.ToolBarItemType.NAVIGATION;
                            params.mTitle = CtripMapToolBarView.ToolBarItemType.NAVIGATION.title;
                            params.mItemId = 1;
                        } else if ("otherMap".equalsIgnoreCase(typeStr)) {
                            params.mItemType = CtripMapToolBarView.ToolBarItemType.OTHER_MAP;
                            params.mTitle = CtripMapToolBarView.ToolBarItemType.OTHER_MAP.title;
                            params.mItemId = 2;
                        } else if ("search".equalsIgnoreCase(typeStr)) {
                            params.mItemType = CtripMapToolBarView.ToolBarItemType.SEARCH_AREA;
                            params.mTitle = CtripMapToolBarView.ToolBarItemType.SEARCH_AREA.title;
                            params.mItemId = 3;
                        } else if ("direction".equalsIgnoreCase(typeStr)) {
                            params.mItemType = CtripMapToolBarView.ToolBarItemType.INQUIRE_CARD;
                            params.mTitle = CtripMapToolBarView.ToolBarItemType.INQUIRE_CARD.title;
                            params.mItemId = 4;
                        } else if ("custom".equalsIgnoreCase(typeStr)) {
                            params.mItemType = CtripMapToolBarView.ToolBarItemType.CUSTOM_TYPE;
                            // A custom item keeps its own title when one was sent and only falls
                            // back to the type's default title when that title is null or empty.
                            if (TextUtils.isEmpty(params.mTitle)) {
                                params.mTitle = CtripMapToolBarView.ToolBarItemType.CUSTOM_TYPE.title;
                            }
                            params.mItemId = customItemId++;
                        }
                    }
                    // The list is created lazily, which is what keeps it null when the array has
                    // no entries.
                    if (paramsList == null) {
                        paramsList = new ArrayList<>();
                    }
                    paramsList.add(params);

                }
            }
            return this;
        }
    }

    @Override
    public LayoutShadowNode createShadowNodeInstance() {
        // Each React node of this type gets its own shadow node with its own stored items and
        // height mode.
        return new CtripMapToolBarViewShadowNode();
    }

    @Override
    public Class getShadowNodeClass() {
        return CtripMapToolBarViewShadowNode.class;
    }

    @Override
    public String getName() {
        // The component name JS uses to render this view.
        return "CRNMapToolsView";
    }

    @Override
    protected CtripMapToolBarView createViewInstance(final ThemedReactContext reactContext) {
        // Kept for pushEvent; the field is shared by the manager and holds the context of the most
        // recently created view.
        this.mReactContext = reactContext;

        CtripMapToolBarView mapToolBarView = new CtripMapToolBarView(reactContext);
        //CRN标识
        mapToolBarView.setFromCRN(true);
        //设置 按钮点击和工具项选择的 事件接口
        mapToolBarView.setActionItemClickListener(this);
        mapToolBarView.setToolBarSelectListenerForCRN(this);
        return mapToolBarView;
    }

    /**
     * Parsed fresh each time, so a null array hides both buttons.
     */
    @ReactProp(name = "actionItems")
    public void setActionItems(CtripMapToolBarView mapToolBarView, ReadableArray actionArr) {
        //解析 ActionItems 数据
        ToolBarUpdated toolBarUpdated = new ToolBarUpdated().parseActionData(actionArr);
        //RN props 数据转存为类变量之后，跟真实执行函数一样就好了
        setActionItems(mapToolBarView, toolBarUpdated);
    }

    private static void setActionItems(CtripMapToolBarView mapToolBarView, ToolBarUpdated toolBarUpdated) {
        if (mapToolBarView != null) {
            // Each button is shown only when its parsed string is non-empty; a null holder hides
            // both.
            mapToolBarView.setRefreshVisibility(toolBarUpdated != null && !TextUtils.isEmpty(toolBarUpdated.mRefresh));
            mapToolBarView.setLocationVisibility(toolBarUpdated != null && !TextUtils.isEmpty(toolBarUpdated.mLocation));
        }
    }

    @ReactProp(name = "toolItems")
    public void setToolItems(CtripMapToolBarView mapToolBarView, ReadableArray toolArr) {
        //解析 ToolItems 数据
        ToolBarUpdated toolBarUpdated = new ToolBarUpdated().parseToolData(toolArr);

        setToolItems(mapToolBarView, toolBarUpdated);
    }

    private static void setToolItems(CtripMapToolBarView mapToolBarView, ToolBarUpdated toolBarUpdated) {
        if (mapToolBarView != null) {
            // The parsed list goes to the view as is, null included when no items were sent.
            mapToolBarView.setToolBarDateList(toolBarUpdated.paramsList);
        }
    }

    @Override
    public void onActionItemClick(CtripMapToolBarView toolBarView, String type) {
        WritableNativeMap params = new WritableNativeMap();
        // The action type string from the view is sent to JS unchanged.
        params.putString("type", type);
        pushEvent(toolBarView, "onActionItemClicked", params);
    }

    @Override
    public void toolBarItemSelect(CtripMapToolBarView toolBarView, CtripMapToolBarView.ToolBarItemParams param) {
        // Selections with no params or no item type send no event, which covers entries whose type
        // was not recognised.
        if (param != null && param.mItemType != null) {
            WritableNativeMap params = new WritableNativeMap();
            params.putString("type", param.mItemType.type);
            // Custom items report the title they were built with, which may have come from JS.
            // Built-in items always report their type's fixed title.
            if(param.mItemType == CtripMapToolBarView.ToolBarItemType.CUSTOM_TYPE){
                params.putString("title", param.mTitle);
            }else{
                params.putString("title", param.mItemType.title);
            }

            pushEvent(toolBarView, "onToolItemClicked", params);
        }

    }

    //处理 native 事件数据
    private ThemedReactContext mReactContext;

    /**
     * Sends the event to the view's React tag, its Android view id. Nothing is sent before any
     * view has been created or when the view is null.
     */
    private void pushEvent(View view, String name, WritableMap data) {
        if (mReactContext != null && view != null) {
            mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(view.getId(), name, data);
        }
    }

    //注册 事件,不然监听不到
    @Override
    public Map getExportedCustomDirectEventTypeConstants() {
        // Registers both event names as direct events so JS handlers of the same names receive
        // them.
        return MapBuilder.of(
                "onActionItemClicked", MapBuilder.of("registrationName", "onActionItemClicked"),
                "onToolItemClicked", MapBuilder.of("registrationName", "onToolItemClicked")
        );
    }
}
