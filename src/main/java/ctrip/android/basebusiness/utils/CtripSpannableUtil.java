package ctrip.android.basebusiness.utils;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;

import java.util.Map;

/**
 * 主标题+副标题（换行）的两段样式文字
 */
public class CtripSpannableUtil {

    private final Context mContext;

    public CtripSpannableUtil(Context context) {
        mContext = context;
    }

    /**
     * @param style1 第一段的TextAppearance样式
     * @param style2 第二段的TextAppearance样式
     */
    public SpannableStringBuilder getSpannableString(String src1, String src2, int style1, int style2) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        append(builder, src1, new TextAppearanceSpan(mContext, style1));
        if (!TextUtils.isEmpty(src2)) {
            builder.append("\n");
            append(builder, src2, new TextAppearanceSpan(mContext, style2));
        }
        return builder;
    }

    /**
     * @param map titleColor/subTitleColor为颜色值，titleSize/subTitleSize为字号(dp)
     */
    public SpannableStringBuilder getSpannableString(String src1, String src2, Map<String, Integer> map) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        appendStyled(builder, src1, map, "titleColor", "titleSize");
        if (!TextUtils.isEmpty(src2)) {
            builder.append("\n");
            appendStyled(builder, src2, map, "subTitleColor", "subTitleSize");
        }
        return builder;
    }

    private void appendStyled(SpannableStringBuilder builder, String text, Map<String, Integer> map, String colorKey, String sizeKey) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        int start = builder.length();
        builder.append(text);
        if (map != null && map.get(colorKey) != null) {
            builder.setSpan(new ForegroundColorSpan(map.get(colorKey)), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (map != null && map.get(sizeKey) != null) {
            builder.setSpan(new AbsoluteSizeSpan(map.get(sizeKey), true), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private static void append(SpannableStringBuilder builder, String text, Object span) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        int start = builder.length();
        builder.append(text);
        builder.setSpan(span, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
