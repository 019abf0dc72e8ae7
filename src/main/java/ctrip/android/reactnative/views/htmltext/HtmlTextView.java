/*
 * Renders HTML in a TextView through RichText and turns its link and image taps into React Native
 * events for the view's tag. It is built both as the on-screen view and as a throwaway measuring
 * view by the shadow node. The context it is given must therefore be a ThemedReactContext.
 */
package ctrip.android.reactnative.views.htmltext;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.events.EventDispatcher;

import ctrip.android.reactnative.R;
import ctrip.android.reactnative.events.OnImageClickEvent;
import ctrip.android.reactnative.events.OnUrlClickEvent;
import ctrip.android.reactnative.views.richtext.OnImageClickListener;
import ctrip.android.reactnative.views.richtext.OnURLClickListener;
import ctrip.android.reactnative.views.richtext.RichText;
import ctrip.foundation.util.StringUtil;

import java.util.List;

public class HtmlTextView extends TextView implements OnImageClickListener, OnURLClickListener {

    /**
     * One drawable, loaded once at construction, serves as both the placeholder and the error
     * image.
     */
    private Drawable drawable_2;
    private HtmlTextManager.Config config;
    private EventDispatcher eventDispatcher;

    public HtmlTextView(final Context context) {
        super(context);
        init();
    }

    private void init(){
        setTextColor(0xff000000);
        // The cast fails for any other context type, so every creator must pass a
        // ThemedReactContext.
        ThemedReactContext reactContext = (ThemedReactContext) getContext();
        eventDispatcher = reactContext.getCatalystInstance().getNativeModule(UIManagerModule.class).getEventDispatcher();
        drawable_2 = getContext().getResources().getDrawable(R.drawable.history_default_icon);
    }

    /**
     * needLoad and the line limit are forwarded to RichText unchanged. Link and image taps are
     * routed back to this view's listener methods.
     */
    public void setHtml(WrapContentShadowNode.HtmlTextUpdate update, boolean needLoad) {
        RichText
                .from(update)
                .autoFix(false)
                .imageClick(this)
                .urlClick(this)
                .error(drawable_2)
                .placeHolder(drawable_2)
                .into(this, needLoad, update.maxLines);
    }

    @Override
    public void scrollTo(int x, int y) {
        // Scrolling of the text is disabled.
    }

    public void set(HtmlTextManager.Config config) {
        this.config = config;
    }

    @Override
    public void imageClicked(List<String> imageUrls, int position) {
        // Only a non-empty list and a non-empty URL at that position produce an event.
        if (imageUrls.size() > 0 && !StringUtil.isEmpty(imageUrls.get(position))) {
            String url = imageUrls.get(position);
            eventDispatcher.dispatchEvent(new OnImageClickEvent(getId(), url));
        }
    }

    @Override
    public boolean urlClicked(String url) {
        // Every URL is dispatched to script, and true is returned regardless of its value.
        eventDispatcher.dispatchEvent(new OnUrlClickEvent(getId(), url));

        return true;
    }
}
