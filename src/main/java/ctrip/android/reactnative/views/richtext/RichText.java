package ctrip.android.reactnative.views.richtext;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ctrip.android.reactnative.views.htmltext.WrapContentShadowNode;

/**
 * Shows an HTML text in a TextView: links and images become tappable; images show the
 * placeholder drawable.
 */
public class RichText {

    private final WrapContentShadowNode.HtmlTextUpdate update;
    private boolean autoFix;
    private OnImageClickListener imageClickListener;
    private OnURLClickListener urlClickListener;
    private Drawable errorDrawable;
    private Drawable placeHolder;

    private RichText(WrapContentShadowNode.HtmlTextUpdate update) {
        this.update = update;
    }

    public static RichText from(WrapContentShadowNode.HtmlTextUpdate update) {
        return new RichText(update);
    }

    public RichText autoFix(boolean autoFix) {
        this.autoFix = autoFix;
        return this;
    }

    public RichText imageClick(OnImageClickListener listener) {
        this.imageClickListener = listener;
        return this;
    }

    public RichText urlClick(OnURLClickListener listener) {
        this.urlClickListener = listener;
        return this;
    }

    public RichText error(Drawable drawable) {
        this.errorDrawable = drawable;
        return this;
    }

    public RichText placeHolder(Drawable drawable) {
        this.placeHolder = drawable;
        return this;
    }

    /** Sets the text; needLoad=false keeps images as their placeholder; maxLines > 0 limits lines. */
    public void into(final TextView textView, boolean needLoad, int maxLines) {
        if (update.fontSize > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, update.fontSize);
        }
        if (!TextUtils.isEmpty(update.fontColor)) {
            try {
                textView.setTextColor(Color.parseColor(update.fontColor));
            } catch (IllegalArgumentException ignored) {
            }
        }
        if (maxLines > 0) {
            textView.setMaxLines(maxLines);
            textView.setEllipsize(TextUtils.TruncateAt.END);
        }
        final Drawable image = !needLoad || errorDrawable == null ? placeHolder : errorDrawable;
        Spannable spanned = new SpannableStringBuilder(Html.fromHtml(update.html == null ? "" : update.html, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                if (image == null) {
                    return null;
                }
                Drawable drawable = image.getConstantState() != null ? image.getConstantState().newDrawable() : image;
                int width = update.imageWidth > 0 ? (int) update.imageWidth : drawable.getIntrinsicWidth();
                int height = update.imageHeight > 0 ? (int) update.imageHeight : drawable.getIntrinsicHeight();
                drawable.setBounds(0, 0, width, height);
                return drawable;
            }
        }, null));

        final List<String> imageUrls = new ArrayList<>();
        for (ImageSpan imageSpan : spanned.getSpans(0, spanned.length(), ImageSpan.class)) {
            final int position = imageUrls.size();
            imageUrls.add(imageSpan.getSource());
            spanned.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (imageClickListener != null) {
                        imageClickListener.imageClicked(imageUrls, position);
                    }
                }
            }, spanned.getSpanStart(imageSpan), spanned.getSpanEnd(imageSpan), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        for (final URLSpan urlSpan : spanned.getSpans(0, spanned.length(), URLSpan.class)) {
            int start = spanned.getSpanStart(urlSpan);
            int end = spanned.getSpanEnd(urlSpan);
            spanned.removeSpan(urlSpan);
            spanned.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (urlClickListener == null || !urlClickListener.urlClicked(urlSpan.getURL())) {
                        urlSpan.onClick(widget);
                    }
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spanned);
    }
}
