/*
 * Helpers for app resources and display units, most reading from the application context in
 * FoundationContextHolder.context. They cover string lookup with a fallback, wrapping text in one
 * span for color, size or bold, dip-to-pixel conversion and reading the status bar height. Each
 * span helper styles the whole text, and getSizeString relies on getPixelFromDip to turn its dip
 * size into pixels.
 */
package ctrip.android.basebusiness.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.support.annotation.ColorRes;
import android.support.annotation.IntDef;
import android.support.annotation.StringRes;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;

/**
 * resources related tool methods
 *
 */
public class ResoucesUtils {

    /**
     * get application string
     *
     * @param resID the target resource id
     * @param placeHolders the place holders
     * @return this string, or an empty string if it cannot be resolved
     */
    public static String getString(@StringRes int resID, Object... placeHolders) {
        return getString(resID, "", placeHolders);
    }

    /**
     * get application string ,if not exist,return default value
     *
     * @param resId the target resource id
     * @param defalut the default string
     * @param placeHolders the place holders
     * @return this string
     */
    public static String getString(@StringRes int resId, String defalut, Object... placeHolders) {
        // The fallback is returned unchanged when resources are null, resId is negative or the
        // lookup throws NotFoundException. Placeholders fill the resource's format string, so
        // "%1$s km" with 5 gives "5 km".
        String value = defalut;
        Resources res = FoundationContextHolder.context.getResources();
        if (res == null || resId < 0) {
            LogUtil.e("res is null or resId < 0 !");
            return value;
        }
        try {
            value = res.getString(resId, placeHolders);
        } catch (Resources.NotFoundException e) {
            LogUtil.e("Resource not found !", e);
        }
        return value;
    }

    /**
     *
     * @param string String
     * @param colorId the color value
     * @return the colored text
     */
    public static CharSequence getColorString(CharSequence string, int colorId) {
        // colorId goes straight into ForegroundColorSpan, so it must already be an ARGB color
        // value; pass a resource id through getColor first. SPAN_EXCLUSIVE_EXCLUSIVE leaves text
        // inserted at either edge unstyled.
        SpannableString styledString = new SpannableString(string);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(colorId);
        styledString.setSpan(colorSpan, 0, styledString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return styledString;
    }

    public static CharSequence getSizeString(CharSequence string, int size) {
        SpannableString styledString = new SpannableString(string);
        // size is in dip. For example, 14 at density 2.0 becomes a 28 px span.
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(getPixelFromDip(size));
        styledString.setSpan(sizeSpan, 0, styledString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return styledString;
    }

    public static int getColor(@ColorRes int color) {
        // Resolves a color resource id to its ARGB int through the application context's
        // resources.
        return FoundationContextHolder.context.getResources().getColor(color);
    }

    public static int getPixelFromDip(float dipValue) {
        DisplayMetrics metrics = FoundationContextHolder.context.getResources().getDisplayMetrics();
        return getPixelFromDip(metrics, dipValue);
    }

    /**
     * Converts with manual rounding: 10 dip at density 1.5 gives (int)(15 + 0.5) = 15, and 3 dip
     * gives (int)(4.5 + 0.5) = 5. A null context falls back to the application context, and -1 is
     * returned when no resources or metrics are available.
     */
    public static int getPixelFromDip(Context context, float dipValue) {
        if (context == null)
            context = FoundationContextHolder.context;
        if (context != null) {
            Resources resouce = context.getResources();
            if (resouce != null) {
                DisplayMetrics metrics = resouce.getDisplayMetrics();
                if (metrics != null) {
                    final float scale = metrics.density;
                    return (int) (dipValue * scale + 0.5f);
                }
            }
        }

        return -1;
    }

    public static int getPixelFromDip(DisplayMetrics dm, float dipValue) {
        // Adding 0.5 before the int cast rounds a positive result to the nearest pixel instead of
        // truncating.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, dm) + 0.5f);
    }

    public static float getDesity(Context contet){
        DisplayMetrics dm = contet.getResources().getDisplayMetrics();
        return  dm.density;
    }

    public static void setVisibility(View view, @Visibility int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public static CharSequence getBlodString(CharSequence string) {
        SpannableString styledString = new SpannableString(string);
        StyleSpan colorSpan = new StyleSpan(Typeface.BOLD);
        styledString.setSpan(colorSpan, 0, styledString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return styledString;
    }

    public static int dipToPixels(final float dipValue) {
        final DisplayMetrics displayMetrics = FoundationContextHolder.context.getResources().getDisplayMetrics();
        // Unlike getPixelFromDip, this truncates: 3 dip at density 1.5 gives 4, not 5.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, displayMetrics);
    }

    /**
     * Looks up the internal status_bar_height dimension id by reflection and resolves it to pixels
     * against the application resources. Any failure along the way leaves the result at 0.
     */
    public static int getStatusBarHeight() {
        Class<?> c = null;
        Object obj = null;
        java.lang.reflect.Field field = null;
        int x = 0, sbar = 0;
        try {
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            // The field holds the resource id; the toString and parseInt steps turn the boxed
            // value into an int.
            x = Integer.parseInt(field.get(obj).toString());
            sbar = FoundationContextHolder.context.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return sbar;
    }

    /**
     * Limits setVisibility's argument to the three View visibility constants for annotation-based
     * lint checks.
     */
    @IntDef({View.VISIBLE, View.INVISIBLE, View.GONE})
    private @interface Visibility {
    }
}
