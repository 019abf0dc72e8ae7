/*
 * Bridges a React Native component named CRNMapAnnotationCardView to CtripMapCardMarkerView and
 * sizes it in layout. JS sends a markerParams map, and the view manager's setter turns it into a
 * CtripMapMarkerModel via parseMarkerParams and applies it to the shown view. The shadow node
 * keeps the same map and measures a separate, freshly built marker view so it can report a content
 * size to Yoga. The shadow node's measure call stores the width and height constraints, and a
 * later markerParams change reuses them to remeasure at once. parseMarkerParams is a
 * package-visible static method that the icon manager also calls.
 */
package com.ctrip.jkcar.crn.component.newmap;

import android.text.TextUtils;

import com.facebook.react.bridge.Dynamic;
import com.facebook.react.bridge.DynamicFromMap;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.uimanager.LayoutShadowNode;
import com.facebook.react.uimanager.PixelUtil;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.views.view.MeasureUtil;
import com.facebook.yoga.YogaMeasureFunction;
import com.facebook.yoga.YogaMeasureMode;
import com.facebook.yoga.YogaMeasureOutput;
import com.facebook.yoga.YogaNode;

import ctrip.android.map.CtripMapCardMarkerView;
import ctrip.android.map.CtripMapLatLng;
import ctrip.android.map.CtripMapMarkerModel;
import ctrip.geo.convert.GeoType;

/**
 * Class provides a ReactNative wrapper for the marker of {@link ctrip.android.map.CtripMapCardMarkerView}.
 *
 */
public class CRNMapMarkerCardViewManager extends ViewGroupManager<CtripMapCardMarkerView> {

	/**
	 * Context of the most recently created view, which setMarkerParams passes to
	 * parseMarkerParams; it is null until createViewInstance has run.
	 */
	ThemedReactContext mThemedContext;

	@Override
	public LayoutShadowNode createShadowNodeInstance() {
		// Returning the custom shadow node installs a measure function, so the card's layout size
		// comes from its content.
		return new CRNMapMarkerCardViewManager.MarkerCardShadowNode();
	}

	@Override
	public Class getShadowNodeClass() {
		return CRNMapMarkerCardViewManager.MarkerCardShadowNode.class;
	}

	@Override
	public String getName() {
		// Name JS uses to refer to this native component; the JS side must register the same name.
		return "CRNMapAnnotationCardView";
	}

	@Override
	protected CtripMapCardMarkerView createViewInstance(ThemedReactContext reactContext) {
		// Stored because the prop setter receives only the view, and the parser needs a context.
		mThemedContext = reactContext;
		return new CtripMapCardMarkerView(reactContext);
	}

	@ReactProp(name = "markerParams")
	public void setMarkerParams(CtripMapCardMarkerView markerView, ReadableMap markerParams) {
		// A null map is ignored, so the view keeps whatever marker it last had.
		if (markerParams != null && markerView != null) {
			markerView.createOrUpdateMarker(parseMarkerParams(mThemedContext, markerParams));
		}
	}

	/**
	 * Parse marker params passed from JS.
	 * @param themedContext  Themed react context.
	 * @param markerParams   Marker params.
	 * @return  Marker model.
	 */
	static CtripMapMarkerModel parseMarkerParams(ThemedReactContext themedContext, ReadableMap markerParams) {
		// Every key is optional, and a missing key or an unrecognised string leaves that field as
		// CtripMapMarkerModel initialises it. String matches ignore case, so "CARD" and "card"
		// both give MarkerType.CARD.
		CtripMapMarkerModel params = new CtripMapMarkerModel();
		if (markerParams.hasKey("annotationType")) {
			String markerType = markerParams.getString("annotationType");
			if (!TextUtils.isEmpty(markerType)) {
				if ("icon".equalsIgnoreCase(markerType)) {
					params.mType = CtripMapMarkerModel.MarkerType.ICON;
				} else if ("card".equalsIgnoreCase(markerType)) {
					params.mType = CtripMapMarkerModel.MarkerType.CARD;
				}
			}
		}
		if (markerParams.hasKey("iconStyle")) {
			String iconStyle = markerParams.getString("iconStyle");
			if (!TextUtils.isEmpty(iconStyle)) {
				if ("default".equalsIgnoreCase(iconStyle)) {
					params.mIconStyle = CtripMapMarkerModel.MarkerIconStyle.DEFAULT;
				} else if ("number".equalsIgnoreCase(iconStyle)) {
					params.mIconStyle = CtripMapMarkerModel.MarkerIconStyle.NUMBER;
				}
			}
		}
		if (markerParams.hasKey("cardStyle")) {
			String cardStyle = markerParams.getString("cardStyle");
			if (!TextUtils.isEmpty(cardStyle)) {
				if ("default".equalsIgnoreCase(cardStyle)) {
					params.mCardType = CtripMapMarkerModel.MarkerCardType.DEFAULT;
				} else if ("dest".equalsIgnoreCase(cardStyle)) {
					params.mCardType = CtripMapMarkerModel.MarkerCardType.DESTINATION;
				} else if ("gather".equalsIgnoreCase(cardStyle)) {
					params.mCardType = CtripMapMarkerModel.MarkerCardType.GATHERING;
				}
			}
		}
		// There is no isEmpty check here, but equalsIgnoreCase on a null or empty value matches
		// nothing. For example, "Grey" gives GREY and "blue" leaves the field untouched.
		if (markerParams.hasKey("colorStyle")) {
			String colorStyle = markerParams.getString("colorStyle");
			if ("normal".equalsIgnoreCase(colorStyle)) {
				params.mMakerColorType = CtripMapMarkerModel.MarkerColorType.NORMAL;
			} else if ("white".equalsIgnoreCase(colorStyle)) {
				params.mMakerColorType = CtripMapMarkerModel.MarkerColorType.WHITE;
			} else if ("highlight".equalsIgnoreCase(colorStyle)) {
				params.mMakerColorType = CtripMapMarkerModel.MarkerColorType.HIGHLIGHT;
			} else if ("grey".equalsIgnoreCase(colorStyle)) {
				params.mMakerColorType = CtripMapMarkerModel.MarkerColorType.GREY;
			}
		}
		// JS names do not always match the enum names: "currentPoi" gives POI, "start" gives
		// START_POS and "end" gives DEST_POS.
		if (markerParams.hasKey("iconType")) {
			String iconType = markerParams.getString("iconType");
			if ("hotel".equalsIgnoreCase(iconType)) {
				params.mIconType = CtripMapMarkerModel.MarkerIconType.HOTEL;
			} else if ("shopping".equalsIgnoreCase(iconType)) {
				params.mIconType = CtripMapMarkerModel.MarkerIconType.SHOPPING;
			} else if ("play".equalsIgnoreCase(iconType)) {
				params.mIconType = CtripMapMarkerModel.MarkerIconType.PLAY;
			} else if ("scenic".equalsIgnoreCase(iconType)) {
				params.mIconType = CtripMapMarkerModel.MarkerIconType.SCENIC;
			} else if ("food".equalsIgnoreCase(iconType)) {
				params.mIconType = CtripMapMarkerModel.MarkerIconType.FOOD;
			} else if ("traffic".equalsIgnoreCase(iconType)) {
				params.mIconType = CtripMapMarkerModel.MarkerIconType.TRAFFIC;
			} else if ("cityCenter".equalsIgnoreCase(iconType)) {
				params.mIconType = CtripMapMarkerModel.MarkerIconType.CITY_CENTER;
			} else if ("currentPoi".equalsIgnoreCase(iconType)) {
				params.mIconType = CtripMapMarkerModel.MarkerIconType.POI;
			} else if ("start".equalsIgnoreCase(iconType)) {
				params.mIconType = CtripMapMarkerModel.MarkerIconType.START_POS;
			} else if ("end".equalsIgnoreCase(iconType)) {
				params.mIconType = CtripMapMarkerModel.MarkerIconType.DEST_POS;
			} else if ("minsu".equalsIgnoreCase(iconType)) {
				params.mIconType = CtripMapMarkerModel.MarkerIconType.MINSU;
			}
		}
		// A missing latitude or longitude key falls back to 0, so {latitude: 31.2} yields (31.2,
		// 0). The point is always tagged BD09, whatever values JS sent.
		if (markerParams.hasKey("coordinate")) {
			ReadableMap coorMap = markerParams.getMap("coordinate");
			if (coorMap != null) {
				double latitude = 0;
				double longitude = 0;
				if (coorMap.hasKey("latitude")) {
					latitude = coorMap.getDouble("latitude");
				}
				if (coorMap.hasKey("longitude")) {
					longitude = coorMap.getDouble("longitude");
				}

				CtripMapLatLng coorModel = new CtripMapLatLng();
				coorModel.setCoordinateType(GeoType.BD09);
				coorModel.setLatitude(latitude);
				coorModel.setLongitude(longitude);

				params.mCoordinate = coorModel;
			}
		}
		// Checking the type first means a null, number or map value is skipped rather than read
		// with getString.
		if (markerParams.hasKey("titleIcon")) {
			ReadableType type = markerParams.getType("titleIcon");
			if (type == ReadableType.String) {
				params.mTitleIcon = markerParams.getString("titleIcon");
			}
		}
		// title, subtitle, comment, price and actionBtnTitle are read with getString and no type
		// check, so JS is expected to send strings; comment is stored in mTag.
		if (markerParams.hasKey("title")) {
			params.mTitle = markerParams.getString("title");
		}
		if (markerParams.hasKey("subtitle")) {
			params.mSubTitle = markerParams.getString("subtitle");
		}
		if (markerParams.hasKey("comment")) {
			params.mTag = markerParams.getString("comment");
		}
		if (markerParams.hasKey("tagIcon1")) {
			ReadableType type = markerParams.getType("tagIcon1");
			if (type == ReadableType.String) {
				params.mTagIcon1 = markerParams.getString("tagIcon1");
			}
		}
		if (markerParams.hasKey("tagIcon2")) {
			ReadableType type = markerParams.getType("tagIcon2");
			if (type == ReadableType.String) {
				params.mTagIcon2 = markerParams.getString("tagIcon2");
			}
		}
		if (markerParams.hasKey("price")) {
			params.mPrice = markerParams.getString("price");
		}
		// count is read with getInt, so JS must send a number here.
		if (markerParams.hasKey("count")) {
			params.mCount = markerParams.getInt("count");
		}
		if (markerParams.hasKey("isHighlight")) {
			params.isHighlight = markerParams.getBoolean("isHighlight");
		}
		if (markerParams.hasKey("isSelected")) {
			params.isSelected = markerParams.getBoolean("isSelected");
		}
		if (markerParams.hasKey("actionBtnTitle")) {
			params.mActionBtnTitle = markerParams.getString("actionBtnTitle");
		}
		if (markerParams.hasKey("actionBtnBgColor")) {
			String bgColor = markerParams.getString("actionBtnBgColor");
			if (!TextUtils.isEmpty(bgColor)) {
				if ("orange".equalsIgnoreCase(bgColor)) {
					params.mActionBtnBgColor = CtripMapMarkerModel.MarkerActionType.ORANGE;
				} else if ("grey".equalsIgnoreCase(bgColor)) {
					params.mActionBtnBgColor = CtripMapMarkerModel.MarkerActionType.GREY;
				}
			}
		}

		// Must stay after the isSelected read. With hasBinded true the gap is 1 when selected and
		// 0 otherwise; without hasBinded, markerMarginGap keeps the model's initial value.
		if (markerParams.hasKey("hasBinded") && markerParams.getBoolean("hasBinded")) {
			int markerMarginGap = params.isSelected ? 1 : 0;
			params.markerMarginGap = markerMarginGap;
		}
		return params;
	}

	/**
	 * Measures the card by building a throwaway CtripMapCardMarkerView from the same markerParams.
	 * It reports that view's size to Yoga and writes the size back as explicit width and height
	 * styles.
	 */
	static class MarkerCardShadowNode extends SizeReportingShadowNode implements YogaMeasureFunction {

		/**
		 * Latest markerParams map from JS; while it is null, measure reports 0 by 0.
		 */
		private ReadableMap cardMarkerParams;
		private float markerWidth;
		private float markerHeight;
		/**
		 * Constraints saved from the latest measure call so setMarkerParams can remeasure without
		 * waiting for Yoga; markerHeightMode stays null until measure has run once.
		 */
		private YogaMeasureMode markerWidthMode;
		private YogaMeasureMode markerHeightMode;

		private MarkerCardShadowNode() {
			// Registers this node as its own Yoga measure function, so measure below is consulted
			// during layout.
			setMeasureFunction(this);
		}

		@ReactProp(name = "markerParams")
		public void setMarkerParams(ReadableMap markerParams) {
			this.cardMarkerParams = markerParams;
			// Remeasures only after measure has stored constraints. markUpdated then flags the
			// node so the new size is taken into the next layout.
			if (markerHeightMode != null) {
				measureCardMarker();
			}
			markUpdated();
		}

		@Override
		public long measure(YogaNode node,
		                    float width,
		                    YogaMeasureMode widthMode,
		                    float height,
		                    YogaMeasureMode heightMode) {
			// The constraints are saved before the null check, so a params update that arrives
			// later can still remeasure with them.
			markerHeightMode = heightMode;
			markerWidthMode = widthMode;
			markerHeight = height;
			markerWidth = width;

			if (cardMarkerParams == null) {
				return YogaMeasureOutput.make(0, 0);
			}
			CtripMapCardMarkerView markerView = measureCardMarker();
			return YogaMeasureOutput.make(markerView.getMeasuredWidth(), markerView.getMeasuredHeight());
		}

		private CtripMapCardMarkerView measureCardMarker() {
			// A new view is built on every call, separate from the one the view manager shows, so
			// measuring never changes the on-screen marker.
			CtripMapCardMarkerView markerView = new CtripMapCardMarkerView(getThemedContext());
			markerView.createOrUpdateMarker(parseMarkerParams(getThemedContext(), cardMarkerParams));
			markerView.measure(MeasureUtil.getMeasureSpec(markerWidth, markerWidthMode),
					MeasureUtil.getMeasureSpec(markerHeight, markerHeightMode));
			WritableNativeMap heightMap = new WritableNativeMap();
			// Measured sizes are in pixels and are converted to DIP before being set as height and
			// width; for example, 300 px at density 3 becomes 100.
			heightMap.putDouble("height", PixelUtil.toDIPFromPixel(markerView.getMeasuredHeight()));
			// DynamicFromMap wraps a one-entry map because setHeight and setWidth take a Dynamic,
			// the type that JS style values arrive in.
			setHeight(DynamicFromMap.create(heightMap, "height"));
			WritableNativeMap widthMap = new WritableNativeMap();
			widthMap.putDouble("width", PixelUtil.toDIPFromPixel(markerView.getMeasuredWidth()));
			setWidth(DynamicFromMap.create(widthMap, "width"));
			return markerView;
		}

		@Override
		public void setMargins(int spacingType, Dynamic value) {
			// Margin and padding changes call markUpdated so the node is included in the next
			// layout update.
			super.setMargins(spacingType, value);
			markUpdated();
		}

		@Override
		public void setPaddings(int spacingType, Dynamic value) {
			super.setPaddings(spacingType, value);
			markUpdated();
		}

		@Override
		public void setLocalData(Object data) {
			// Local data can change the content size, so dirty() makes Yoga call measure again.
			super.setLocalData(data);
			dirty();
		}
	}
}
