/*
 * Bridges a React Native component named CRNMapAnnotationIconView to CtripMapIconMarkerView,
 * following the same pattern as the card manager. Its markerParams map is parsed with
 * CRNMapMarkerCardViewManager.parseMarkerParams, so both marker kinds use the same keys and
 * values. The view manager applies the parsed model to the shown view. MarkerIconShadowNode
 * measures a separate temporary icon view with the constraints saved from Yoga's last measure call
 * and writes the result back as width and height.
 */
package com.ctrip.jkcar.crn.component.newmap;

import com.facebook.react.bridge.Dynamic;
import com.facebook.react.bridge.DynamicFromMap;
import com.facebook.react.bridge.ReadableMap;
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

import ctrip.android.map.CtripMapIconMarkerView;

/**
 * Class provides a ReactNative wrapper for the marker of {@link ctrip.android.map.CtripMapIconMarkerView}.
 *
 */
public class CRNMapMarkerIconViewManager extends ViewGroupManager<CtripMapIconMarkerView> {

	/**
	 * Context of the most recently created view, which setMarkerParams uses when parsing.
	 */
	private ThemedReactContext mThemedContext;

	@Override
	public LayoutShadowNode createShadowNodeInstance() {
		return new MarkerIconShadowNode();
	}

	@Override
	public Class getShadowNodeClass() {
		return MarkerIconShadowNode.class;
	}

	@Override
	public String getName() {
		return "CRNMapAnnotationIconView";
	}

	@Override
	protected CtripMapIconMarkerView createViewInstance(ThemedReactContext reactContext) {
		mThemedContext = reactContext;
		return new CtripMapIconMarkerView(reactContext);
	}

	@ReactProp(name = "markerParams")
	public void setMarkerParams(CtripMapIconMarkerView markerView, ReadableMap markerParams) {
		if (markerView != null && markerParams != null) {
			// Uses the card manager's parser, so any change to parseMarkerParams also affects icon
			// markers.
			markerView.createOrUpdateMarker(CRNMapMarkerCardViewManager.parseMarkerParams(mThemedContext, markerParams));
		}
	}

	/**
	 * Same measuring scheme as the card shadow node, but it builds CtripMapIconMarkerView
	 * instances.
	 */
	static class MarkerIconShadowNode extends SizeReportingShadowNode implements YogaMeasureFunction {

		private ReadableMap iconMarkerParams;
		private float markerWidth;
		private float markerHeight;
		private YogaMeasureMode markerWidthMode;
		private YogaMeasureMode markerHeightMode;

		private MarkerIconShadowNode() {
			setMeasureFunction(this);
		}

		@ReactProp(name = "markerParams")
		public void setMarkerParams(ReadableMap markerParams) {
			this.iconMarkerParams = markerParams;
			// Only measure sets markerHeightMode, so remeasuring is skipped until Yoga has
			// supplied constraints once.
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
			markerHeightMode = heightMode;
			markerWidthMode = widthMode;
			markerHeight = height;
			markerWidth = width;

			// Without params the node reports a size of 0 by 0.
			if (iconMarkerParams == null) {
				return YogaMeasureOutput.make(0, 0);
			}
			CtripMapIconMarkerView markerView = measureCardMarker();
			return YogaMeasureOutput.make(markerView.getMeasuredWidth(), markerView.getMeasuredHeight());
		}

		private CtripMapIconMarkerView measureCardMarker() {
			// Throwaway view used only for measuring; the view manager's own view is not touched.
			CtripMapIconMarkerView markerView = new CtripMapIconMarkerView(getThemedContext());
			markerView.createOrUpdateMarker(CRNMapMarkerCardViewManager.parseMarkerParams(getThemedContext(), iconMarkerParams));
			markerView.measure(MeasureUtil.getMeasureSpec(markerWidth, markerWidthMode),
					MeasureUtil.getMeasureSpec(markerHeight, markerHeightMode));
			WritableNativeMap heightMap = new WritableNativeMap();
			// Pixel sizes are converted to DIP and stored as explicit height and width styles on
			// this node.
			heightMap.putDouble("height", PixelUtil.toDIPFromPixel(markerView.getMeasuredHeight()));
			setHeight(DynamicFromMap.create(heightMap, "height"));
			WritableNativeMap widthMap = new WritableNativeMap();
			widthMap.putDouble("width", PixelUtil.toDIPFromPixel(markerView.getMeasuredWidth()));
			setWidth(DynamicFromMap.create(widthMap, "width"));
			return markerView;
		}

		@Override
		public void setMargins(int spacingType, Dynamic value) {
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
			super.setLocalData(data);
			// dirty() makes Yoga call measure again after local data changes.
			dirty();
		}
	}
}
