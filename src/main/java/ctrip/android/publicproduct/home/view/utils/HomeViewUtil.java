/*
 * Static helpers for the home screen. They resize views by rewriting their LayoutParams, creating
 * fresh ones when a view has none, and set text with a fallback. They also split a SpannableString
 * into ranges styled with TextAppearanceSpan, draw bold white centred text over a bitmap, test
 * lists for emptiness and simulate a tap on a view. The methods share no state, and each call acts
 * only on its arguments.
 */
package ctrip.android.publicproduct.home.view.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ctrip.android.basebusiness.utils.ResoucesUtils;
import ctrip.foundation.util.StringUtil;

import java.util.List;

public class HomeViewUtil {
    /**
     * Sets the width and derives the height as width * ratio, truncated toward zero. For example,
     * width 720 and ratio 0.5625 give height 405. If the width or the ratio is zero, the product
     * is zero and the view is left untouched.
     */
    public static void scaleView(View view, int width, float ratio) {
        if (view == null || width * ratio == 0) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, (int)(width * ratio));
        } else {
            params.width = width;
            params.height = (int)(width * ratio);
        }

        // setLayoutParams is called in both branches, so the change takes effect even when the
        // existing params object was edited in place.
        view.setLayoutParams(params);
    }
    public static void setViewSize(View view, int width, int height) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }

        view.setLayoutParams(params);
    }

    /**
     * Applies the single-view scaleView to each element in turn; that method's own null check
     * skips null elements.
     */
    public static void scaleView(int width, float ratio, View... view) {
        if (view == null || view.length == 0) {
            return;
        }
        for (int i = 0; i < view.length; i++) {
            scaleView(view[i], width, ratio);
        }
    }
    /**
     * Works the other way round from scaleView: the height is fixed and the width is hight /
     * ratio, truncated. For example, hight 300 and ratio 0.75 give width 400. The zero guard also
     * keeps ratio from being a zero divisor.
     */
    public static void scaleViewHight(View view, int hight, float ratio) {
        if (view == null || hight * ratio == 0) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams((int)(hight / ratio), hight);
        } else {
            params.width = (int)(hight / ratio);
            params.height = hight;
        }
        view.setLayoutParams(params);
    }
    /**
     * Works like scaleView but adds footerOffset pixels after truncating. For example, width 720,
     * ratio 0.5 and footerOffset 40 give height 400.
     */
    public static void scaleViewWithFooter(View view, int width, float ratio, int footerOffset) {
        if (view == null || width * ratio == 0) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, (int)(width * ratio) + footerOffset);
        } else {
            params.width = width;
            params.height = (int)(width * ratio) + footerOffset;
        }

        view.setLayoutParams(params);
    }
    /**
     * Sets the text of the TextView, falling back to the default text when the text is empty.
     *
     * @param textView TextView that will show the text
     * @param defaultText text used when text is empty
     * @param text text that will be set in the textview
     * @return false if textView is null, otherwise true
     */

    public static boolean setMultiText(TextView textView, String defaultText, String text) {

        boolean isSingle = true;

        if (textView == null) {
            return !isSingle;
        }

        if (StringUtil.emptyOrNull(text)) {

            textView.setText(defaultText);
        } else {

            textView.setText(text);
        }
        return isSingle;
    }

    public static boolean setMultiText(TextView textView, String defaultText, SpannableString text) {

        boolean isSingle = true;

        if (textView == null) {
            return !isSingle;
        }

        // Falls back to defaultText only when text equals a new empty SpannableString. text is
        // dereferenced here, so it must not be null.
        if (text.equals(new SpannableString(""))) {

            textView.setText(defaultText);
        } else {

            textView.setText(text);
        }
        return isSingle;
    }

    /**
     * 为价格文本设置三段样式
     *
     * @param context 上下文
     * @param spanText 一段文本
     * @param startStyle 第一个字符的style
     * @param middleStyle 从第二个到倒数第二个
     * @param endStyle 倒数第一个字符的style
     * @return 文本少于3个字符时返回null
     */
    public static SpannableString getSpannablePrice(Context context, SpannableString spanText, int startStyle,
        int middleStyle, int endStyle) {
        // Needs at least three characters so that each of the three ranges is non-empty. For
        // example, "¥128" gets the start style on "¥", the middle style on "12" and the end style
        // on "8". The spans are added to spanText itself, which is returned.
        if (spanText == null || spanText.length() < 3) {
            return null;
        }

        spanText.setSpan(new TextAppearanceSpan(context, startStyle), 0, 1,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spanText.setSpan(new TextAppearanceSpan(context, middleStyle), 1,
            spanText.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spanText.setSpan(new TextAppearanceSpan(context, endStyle), spanText.length() - 1,
            spanText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        return spanText;
    }

    public static SpannableString getSpannablePrice(Context context, SpannableString spanText, int startStyle,
        int endStyle) {
        // The first two characters take startStyle and the rest take endStyle, so "AB123" splits
        // into "AB" and "123". With exactly two characters the end span covers an empty range.
        if (spanText == null || spanText.length() < 2) {
            return null;
        }

        spanText.setSpan(new TextAppearanceSpan(context, startStyle), 0, 2,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spanText.setSpan(new TextAppearanceSpan(context, endStyle), 2,
            spanText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        return spanText;
    }
    /**
     * 整段文本使用startStyle，最后endIndex个字符使用endStyle
     *
     * @param context 上下文
     * @param spanText 一段文本
     * @param startStyle 整段文本的style
     * @param endStyle 末尾字符的style
     * @param endIndex 末尾使用endStyle的字符数
     * @return 文本少于2个字符时返回null
     */
    public static SpannableString getTwoSpannableText(Context context, SpannableString spanText, int startStyle,
        int endStyle, int endIndex) {
        if (spanText == null || spanText.length() < 2) {
            return null;
        }

        // startStyle covers the whole text, and endStyle is layered over the last endIndex
        // characters. For example, length 5 with endIndex 2 gives ranges 0–5 and 3–5. endIndex
        // must lie within 0..length, or setSpan rejects the range.
        spanText.setSpan(new TextAppearanceSpan(context, startStyle), 0, spanText.length(),
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spanText.setSpan(new TextAppearanceSpan(context, endStyle), spanText.length() - endIndex,
            spanText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        return spanText;
    }

    public static Bitmap drawTextToBitmap(Context gContext, Bitmap img, String gText, int width, int height) {

        // The output is a new width x height ARGB bitmap. The top-left width x height region of
        // img is copied into it unscaled, because src and dst are the same rectangle.
        Bitmap bitmapOut = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvasTemp = new Canvas(bitmapOut);
        Paint paint = new Paint();
        paint.setDither(true);
        paint.setFilterBitmap(true);
        Rect src = new Rect(0, 0, width, height);
        Rect dst = new Rect(0, 0, width, height);
        canvasTemp.drawBitmap(img, src, dst, paint);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        p.setTextSize(ResoucesUtils.getPixelFromDip(gContext, 12));
        p.setTypeface(Typeface.DEFAULT_BOLD);
        p.setColor(Color.WHITE);
        p.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fontMetrics = p.getFontMetrics();
        // Computes a baseline that centres the glyph box vertically. top is negative and bottom
        // positive, so centerY 50, top -30 and bottom 8 give 50 + 15 - 4 = 61. The text is then
        // drawn 5 px higher.
        int offY = (int) (src.centerY() - fontMetrics.top / 2 - fontMetrics.bottom / 2);
        canvasTemp.drawText(gText, src.centerX(), offY - 5, p);
        canvasTemp.save(Canvas.ALL_SAVE_FLAG);
        canvasTemp.restore();
        return bitmapOut;
    }
    /**
     * A null list counts as empty.
     */
    public static boolean isListEmpty(List<? extends Object> list){
        if(list==null||list.isEmpty()){
            return true;
        }
        return false ;
    }

    public static void viewTouch(View view) {
        // The view's own center, in the view's local coordinates.
        final int x = view.getWidth() / 2;
        final int y = view.getHeight() / 2;
        // The down and up events share downTime as their start time, so they form one gesture.
        long downTime = SystemClock.uptimeMillis();
        MotionEvent downEvent = MotionEvent.obtain(downTime, downTime,
                MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent upEvent = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(),
                MotionEvent.ACTION_UP, x, y, 0);
        // The events go straight to onTouchEvent, so an OnTouchListener set on the view is not
        // consulted. Both events are recycled afterwards and must not be used again.
        view.onTouchEvent(downEvent);
        view.onTouchEvent(upEvent);
        downEvent.recycle();
        upEvent.recycle();
    }

}
