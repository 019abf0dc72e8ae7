/*
 * Computes the layout size of an HTML text node by rendering its content into a temporary
 * HtmlTextView and measuring it natively. Yoga calls the measure function, which records the
 * latest constraints in fields. setHtml reuses those constraints to re-measure when the HTML
 * changes, and the "config" prop feeds image size, font size, colour and line limit into both
 * paths. At the end of each layout pass, onCollectExtraUpdates sends a full snapshot to
 * HtmlTextManager for the real view.
 */
package ctrip.android.reactnative.views.htmltext;

import android.view.View;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.LayoutShadowNode;
import com.facebook.react.uimanager.UIViewOperationQueue;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.yoga.YogaMeasureFunction;
import com.facebook.yoga.YogaMeasureMode;
import com.facebook.yoga.YogaMeasureOutput;
import com.facebook.yoga.YogaNodeAPI;

import ctrip.crn.proxy.utils.ReactNativeJson;
import ctrip.foundation.util.StringUtil;

public class WrapContentShadowNode extends LayoutShadowNode {
    public String html;
    /**
     * These start at -1 until a config prop supplies values.
     */
    private float imageWidth = -1;
    private float imageHeight = -1;
    private float fontSize = -1;
    private String fontColor;
    private int maxLines = -1;
    /**
     * Both stay null until the measure function has run once, which setHtml checks before
     * re-measuring.
     */
    private YogaMeasureMode widthMode;
    private YogaMeasureMode heightMode;
    /**
     * These store the last width and height limits from Yoga, despite the field names.
     */
    public float fatherHeight;
    public float fatherWidth;


    public WrapContentShadowNode() {
        // The size of this node is computed by measuring a native HtmlTextView through Yoga's measure function.
        setMeasureFunction(TEXT_MEASURE_FUNCTION);
    }

    @ReactProp(name = "html")
    public void setHtml(String html) {
        // The node is re-measured only when the HTML actually changes and a measure pass has
        // already recorded constraints. Otherwise the new HTML is just stored and the node is
        // marked dirty.
        if (!StringUtil.equals(html, this.html) && widthMode != null & heightMode != null) {
            final HtmlTextView htmlTextView = new HtmlTextView(getThemedContext());
            final HtmlTextUpdate update = new HtmlTextUpdate(html, imageWidth, imageHeight, fontSize, fontColor, widthMode, heightMode, fatherHeight, fatherWidth, maxLines);
            // needLoad is false, so this view is only laid out for measuring.
            htmlTextView.setHtml(update, false);

            int widthSpecMode = 0;
            int heightSpecMode = 0;
            // UNDEFINED maps to 0, which is View.MeasureSpec.UNSPECIFIED, so the size limit is
            // ignored for that axis.
            if (widthMode == YogaMeasureMode.UNDEFINED) {
                widthSpecMode = 0;
            } else if (widthMode == YogaMeasureMode.EXACTLY) {
                widthSpecMode = View.MeasureSpec.EXACTLY;
            } else {
                widthSpecMode = View.MeasureSpec.AT_MOST;
            }
            if (heightMode == YogaMeasureMode.UNDEFINED) {
                heightSpecMode = 0;
            } else if (heightMode == YogaMeasureMode.EXACTLY) {
                heightSpecMode = View.MeasureSpec.EXACTLY;
            } else {
                heightSpecMode = View.MeasureSpec.AT_MOST;
            }
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) fatherWidth, widthSpecMode);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) fatherHeight, heightSpecMode);
            htmlTextView.measure(widthMeasureSpec, heightMeasureSpec);
            // Measured pixels are passed to Yoga as they are, as the measure function does. Both sizes
            // become fixed on the node.
            setStyleHeight(htmlTextView.getMeasuredHeight());
            setStyleWidth(htmlTextView.getMeasuredWidth());
        }
        // Stored after the comparison above, so that check sees the old value.
        this.html = html;
        markUpdated();
    }

    @ReactProp(name = "config")
    public void setConfig(ReadableMap config) {
        // Only five fields of the converted map are kept. Layout-related fields in the map are
        // ignored.
        HtmlTextUpdate update = ReactNativeJson.convertToPOJO(config, HtmlTextUpdate.class);
        imageWidth = update.imageWidth;
        imageHeight = update.imageHeight;
        fontSize = update.fontSize;
        fontColor = update.fontColor;
        maxLines = update.maxLines;
        markUpdated();
    }

    @Override
    public void onCollectExtraUpdates(UIViewOperationQueue uiViewOperationQueue) {
        super.onCollectExtraUpdates(uiViewOperationQueue);
        // The snapshot carries the current HTML, styles and the last Yoga constraints to
        // HtmlTextManager.updateExtraData.
        HtmlTextUpdate update = new HtmlTextUpdate(html, imageWidth, imageHeight, fontSize, fontColor, widthMode, heightMode, fatherHeight, fatherWidth, maxLines);
        uiViewOperationQueue.enqueueUpdateExtraData(getReactTag(), update);
    }


    /**
     * This is declared after the constructor, but field initialisers run before the constructor
     * body, so it is already set when the constructor installs it.
     */
    private final YogaMeasureFunction TEXT_MEASURE_FUNCTION =
            new YogaMeasureFunction() {

                @Override
                public long measure(YogaNodeAPI node, float width, YogaMeasureMode widthMode, float height, YogaMeasureMode heightMode) {
                    final HtmlTextView htmlTextView = new HtmlTextView(getThemedContext());
                    // The constraints are saved so that setHtml can repeat the same measurement
                    // later.
                    WrapContentShadowNode.this.widthMode = widthMode;
                    WrapContentShadowNode.this.heightMode = heightMode;
                    fatherHeight = height;
                    fatherWidth = width;
                    htmlTextView.setHtml(new HtmlTextUpdate(html, imageWidth, imageHeight, fontSize, fontColor, widthMode, heightMode, fatherHeight, fatherWidth, maxLines),
                            false);
                    int widthSpecMode = 0;
                    int heightSpecMode = 0;
                    // Same mode mapping as setHtml. For example, width 300 in AT_MOST mode becomes
                    // an AT_MOST spec of 300, so text may wrap narrower but never wider.
                    if (widthMode == YogaMeasureMode.UNDEFINED) {
                        widthSpecMode = 0;
                    } else if (widthMode == YogaMeasureMode.EXACTLY) {
                        widthSpecMode = View.MeasureSpec.EXACTLY;
                    } else {
                        widthSpecMode = View.MeasureSpec.AT_MOST;
                    }
                    if (heightMode == YogaMeasureMode.UNDEFINED) {
                        heightSpecMode = 0;
                    } else if (heightMode == YogaMeasureMode.EXACTLY) {
                        heightSpecMode = View.MeasureSpec.EXACTLY;
                    } else {
                        heightSpecMode = View.MeasureSpec.AT_MOST;
                    }
                    int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) width, widthSpecMode);
                    int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) height, heightSpecMode);
                    htmlTextView.measure(widthMeasureSpec, heightMeasureSpec);
                    // The measured pixel sizes are packed into the single long that Yoga expects.
                    return YogaMeasureOutput.make(htmlTextView.getMeasuredWidth(), htmlTextView.getMeasuredHeight());
                }
            };

    /**
     * A plain data holder used three ways: as the target of config conversion, as the input to
     * RichText rendering, and as the payload sent to the manager.
     */
    public static class HtmlTextUpdate {
        public float imageWidth = -1;
        public float imageHeight = -1;
        public float fontSize = -1;
        public float fatherHeight;
        public float fatherWidth;
        public String html;
        public String fontColor;
        public YogaMeasureMode widthMode;
        public YogaMeasureMode heightMode;
        public int maxLines = -1;

        /**
         * This no-argument constructor is the one used when the config map is converted through
         * ReactNativeJson.
         */
        public HtmlTextUpdate() {

        }

        public HtmlTextUpdate(String html, float imageWidth, float imageHeight, float fontSize, String fontColor,
                              YogaMeasureMode widthMode, YogaMeasureMode heightMode, float fatherHeight, float fatherWidth, int maxLines) {
            this.html = html;
            this.imageWidth = imageWidth;
            this.imageHeight = imageHeight;
            this.fontSize = fontSize;
            this.fontColor = fontColor;
            this.widthMode = widthMode;
            this.heightMode = heightMode;
            this.fatherHeight = fatherHeight;
            this.fatherWidth = fatherWidth;
            this.maxLines = maxLines;
        }
    }
}
