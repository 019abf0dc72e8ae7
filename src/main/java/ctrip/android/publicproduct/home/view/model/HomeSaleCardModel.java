/*
 * Holds one sale card's title, link, image and a subtitle stored as styled text. setTagSubTitle
 * passes the raw subtitle through formatTagSubtitle, which highlights the part between two
 * exclamation marks and drops the marks. The raw string is not kept, so getTagSubTitle returns
 * only the styled form.
 */
package ctrip.android.publicproduct.home.view.model;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;

import ctrip.android.publicproduct.R;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.FoundationContextHolder;

public class HomeSaleCardModel {
    private String tagTitle = "";
    private SpannableString tagSubTitle = new SpannableString("");
    private String tagLinkUrl = "";
    private String tagImageUrl = "";

    public String getTagTitle() {
        return tagTitle;
    }

    public void setTagTitle(String tagTitle) {
        this.tagTitle = tagTitle;
    }

    public SpannableString getTagSubTitle() {
        return tagSubTitle;
    }

    public void setTagSubTitle(String tagSubTitle) {
        this.tagSubTitle = formatTagSubtitle(tagSubTitle);
    }

    public String getTagLinkUrl() {
        return tagLinkUrl;
    }

    public void setTagLinkUrl(String tagLinkUrl) {
        this.tagLinkUrl = tagLinkUrl;
    }

    // 格式 "前缀!高亮!后缀"，高亮部分使用大号红色字体
    private SpannableString formatTagSubtitle(String subTagTitle) {
        // A null or empty input gives empty styled text with no trailing space.
        if (StringUtil.emptyOrNull(subTagTitle)) {
            return new SpannableString("");
        }

        // Fallback when no markers apply: the raw text, marks included, plus one trailing space.
        SpannableString subtitle = new SpannableString(subTagTitle + " ");

        try {
            if (subTagTitle.contains("!")) {
                String []strArr = subTagTitle.split("!");
                // Only exactly three parts with a non-empty middle get styled. Because split drops
                // trailing empty parts, "a!b!" gives two parts and keeps the fallback, as does
                // "a!b!c!d" with four.
                if (strArr != null && strArr.length == 3 && !StringUtil.emptyOrNull(strArr[1])) {
                    Context ctx = FoundationContextHolder.getApplication();
                    // For example, "save !50! now" splits into "save ", "50" and " now" and
                    // becomes "save 50 now", with 50 in the highlight style and the parts around
                    // it plain; span ends are cumulative lengths.
                    if (!StringUtil.emptyOrNull(strArr[0])) {
                        subtitle = new SpannableString(strArr[0] + strArr[1] + strArr[2]);
                        subtitle.setSpan(new TextAppearanceSpan(ctx, R.style.pub_text_12_999999), 0, strArr[0].length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        subtitle.setSpan(new TextAppearanceSpan(ctx, R.style.pub_text_15_fd5064), strArr[0].length(), strArr[0].length() + strArr[1].length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        subtitle.setSpan(new TextAppearanceSpan(ctx, R.style.pub_text_12_999999), strArr[0].length() + strArr[1].length(),
                                strArr[0].length() + strArr[1].length() + strArr[2].length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    } else {
                        // A leading mark leaves an empty first part, as in "!50! off", so the
                        // highlight starts at index 0.
                        subtitle = new SpannableString(strArr[1] + strArr[2]);
                        subtitle.setSpan(new TextAppearanceSpan(ctx, R.style.pub_text_15_fd5064), 0, strArr[1].length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        subtitle.setSpan(new TextAppearanceSpan(ctx, R.style.pub_text_12_999999), strArr[1].length(), strArr[1].length() + strArr[2].length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        } catch (Exception e) {

        }

        // Any exception while styling is swallowed, and whatever subtitle held at that point is
        // returned.
        return subtitle;
    }

    public String getTagImageUrl() {
        return tagImageUrl;
    }

    public void setTagImageUrl(String tagImageUrl) {
        this.tagImageUrl = tagImageUrl;
    }

}
