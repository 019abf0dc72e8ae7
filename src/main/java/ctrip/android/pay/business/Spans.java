/*
 * Builds styled text for payment screens. One builder joins remind segments, bolding and tinting
 * each according to its flags, and another joins a prefix and a suffix with two fixed text
 * appearances from the app's resources. isEmpty treats null and zero length alike, and each
 * builder call returns a new SpannableStringBuilder, which is empty when there is nothing to show.
 */
package ctrip.android.pay.business;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.R;
import ctrip.base.component.CtripBaseApplication;
import ctrip.business.pay.bus.model.PayRemindModel;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

public final class Spans {

    /**
     * @param payRemindModels 由「PayRemindModel」这个实体的「text/isBold/isRed」组合起来的相关东西，组成String再加以上粗体和红体
     */
    public static SpannableStringBuilder genSpannableString(final ArrayList<PayRemindModel> payRemindModels) {
        SpannableStringBuilder ssb;

        // Both branches create an empty builder, so a null or empty list simply skips the loop.
        if (CommonUtil.isListEmpty(payRemindModels)) {
            ssb = new SpannableStringBuilder();
        } else {
            ssb = new SpannableStringBuilder();
            SpannableString content;
            for (PayRemindModel prModel : payRemindModels) {
                // Null models and segments with empty text are dropped without leaving a gap.
                if (prModel != null && !StringUtil.emptyOrNull(prModel.text)) {
                    content = new SpannableString(prModel.text);

                    // Null Boolean flags count as false.
                    boolean isBold = prModel.isBold == null ? false : prModel.isBold.booleanValue();
                    boolean isRed = prModel.isRed == null ? false : prModel.isRed.booleanValue();

                    // A segment can carry both spans, each covering the whole segment, and
                    // SPAN_EXCLUSIVE_EXCLUSIVE keeps them from extending onto text appended after
                    // it.
                    if (isBold) {
                        content.setSpan(new StyleSpan(Typeface.BOLD), 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    if (isRed) {
                        // The colour is a fixed opaque ARGB literal rather than a resource.
                        content.setSpan(new ForegroundColorSpan(0xFFFF913D), 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    ssb.append(content);
                }
            }
        }

        return ssb;
    }

    public static boolean isEmpty(final SpannableStringBuilder ssb) {
        return null == ssb || ssb.length() <= 0;
    }

    public static SpannableStringBuilder genSpannableString(final String prefix, final String suffix) {
        SpannableStringBuilder ssb  = new SpannableStringBuilder();
        // The application context resolves both text-appearance styles, so CtripBaseApplication
        // must be initialised before this runs.
        Context ctx = CtripBaseApplication.getInstance().getApplicationContext();
        SpannableString content;
        // Either part may be missing; with both missing the result is an empty builder.
        if (!StringUtil.emptyOrNull(prefix)) {
            content = new SpannableString(prefix);
            content.setSpan(new TextAppearanceSpan(ctx, R.style.pay_style_hotel_detail_content), 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(content);
        }
        if (!StringUtil.emptyOrNull(suffix)) {
            content = new SpannableString(suffix);
            content.setSpan(new TextAppearanceSpan(ctx, R.style.pay_style_hotel_detail_suffix), 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(content);
        }

        return ssb;
    }
}
