/*
 * Exposes an HTML-rendering text view to React Native as "CRNHtmlText", with its size computed by
 * WrapContentShadowNode. The shadow node measures the content during layout and hands a snapshot
 * of the HTML and styling to this manager. The manager posts that snapshot to the real view, which
 * renders it and reports link, image and layout events back to script.
 */
package ctrip.android.reactnative.views.htmltext;

import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.BaseViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

import java.util.Map;

public class HtmlTextManager extends BaseViewManager<HtmlTextView, WrapContentShadowNode> {

    @Override
    public String getName() {
        return "CRNHtmlText";
    }

    @Override
    public WrapContentShadowNode createShadowNodeInstance() {
        return new WrapContentShadowNode();
    }

    @Override
    public Class<? extends WrapContentShadowNode> getShadowNodeClass() {
        return WrapContentShadowNode.class;
    }

    @Override
    protected HtmlTextView createViewInstance(ThemedReactContext reactContext) {
        return new HtmlTextView(reactContext);
    }

    @Override
    public void updateExtraData(final HtmlTextView htmlTextView, final Object updateData) {
        // Only snapshots produced by WrapContentShadowNode.onCollectExtraUpdates are applied;
        // other payloads are ignored.
        if (updateData instanceof WrapContentShadowNode.HtmlTextUpdate) {
            // Rendering is deferred to the view's message queue. needLoad is true here, unlike the
            // throwaway views used for measuring.
            htmlTextView.post(new Runnable() {
                @Override
                public void run() {
                    htmlTextView.setHtml((WrapContentShadowNode.HtmlTextUpdate) updateData, true);
                }
            });
        }
    }

    @Override
    public Map getExportedCustomDirectEventTypeConstants() {
        return MapBuilder.of(
                "onUrlClick",
                MapBuilder.of("registrationName", "onUrlClick"),
                "onImgClick",
                MapBuilder.of("registrationName", "onImgClick"),
                "onTextLayout",
                MapBuilder.of("registrationName", "onTextLayout")
        );
    }

    /**
     * Holds default image sizes that HtmlTextView.set stores on a view.
     */
    public static class Config{

        public float imageDefaultWidth;
        public float imageDefaultHeight;
    }
}
