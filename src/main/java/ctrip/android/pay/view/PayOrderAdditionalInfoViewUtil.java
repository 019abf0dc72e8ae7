/*
 * Builds a view tree describing an order's additional info inside a caller-supplied vertical
 * LinearLayout. An optional description block (title and content) comes first, followed by a
 * divider. After that comes a list of detail rows, each with a name column, a value and a remark.
 * A row whose sub-detail list is non-empty renders that list recursively in place of its value and
 * remark. Default text styles are applied as spans only to description Spannables that carry no
 * spans yet, and the span count is read by reflection. Margins use the DIP10 and DIP15 pixel
 * sizes, computed once when the class loads.
 */
package ctrip.android.pay.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import ctrip.android.pay.R;
import ctrip.business.pay.bus.model.PayOrderAdditionalDetailInfoModel;
import ctrip.business.pay.bus.model.PayOrderAdditionalInfoModel;
import ctrip.business.util.DeviceInfoUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * 订单附加信息View的生成
 */

public class PayOrderAdditionalInfoViewUtil {

    /**
     * These are converted from dp once, at class initialization, and are then shared by every view
     * built here.
     */
    private static int DIP10 = DeviceInfoUtil.getPixelFromDip(10);
    private static int DIP15 = DeviceInfoUtil.getPixelFromDip(15);

    /**
     * The caller's layout is forced vertical, filled and returned as the same instance. infoModel
     * must be non-null.
     */
    public static LinearLayout getViewByAdditionalInfo(Context context, PayOrderAdditionalInfoModel infoModel, boolean isLastShow, LinearLayout linearLay) {

        linearLay.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams parentParams = getParentParams(context);
        Spannable descriptionTitle = infoModel.getDescriptionTitle();
        Spannable dectriptionContent = infoModel.getDescriptionContent();

        // Styling is skipped when the title already has spans, and also when the count cannot be
        // read, because the helper then returns 1.
        if (descriptionTitle != null && descriptionTitle instanceof SpannableString) {
            int spanCount = getSpannableSpanCount((SpannableString) descriptionTitle);
            if (1 > spanCount) {
                ((Spannable) descriptionTitle).setSpan(new TextAppearanceSpan(context, TextStyle.nameStyle),
                        0, descriptionTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        if (dectriptionContent != null && dectriptionContent instanceof SpannableString) {
            int spanCount = getSpannableSpanCount((SpannableString) dectriptionContent);
            if (1 > spanCount) {
                ((Spannable) dectriptionContent).setSpan(new TextAppearanceSpan(context, TextStyle.remarkStyle),
                        0, dectriptionContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // The divider follows the description block whenever either part is present.
        if (descriptionTitle != null || dectriptionContent != null) {
            linearLay.addView(getDescriptionView(context, descriptionTitle, dectriptionContent), parentParams);
            linearLay.addView(getHorizontalLine(context));
        }
        ArrayList<PayOrderAdditionalDetailInfoModel> list = infoModel.detailInfoList;
        if (list != null && list.size() > 0) {
            // The top-level detail list is built as the root level, with isParentRoot set to true.
            linearLay.addView(getDetailView(context, list, true));
        }
        return linearLay;
    }

    // Reads the private span count via reflection; returns 1 when it cannot be read
    private static int getSpannableSpanCount(SpannableString spanable) {
        int spanCount = 1;
        if (spanable != null) {
            try {
                Class clazz = spanable.getClass();
                // The loop climbs to the class named SpannableStringInternal. If none exists it
                // stops at Object, getDeclaredField throws NoSuchFieldException, and the default
                // of 1 is returned.
                while (clazz.getSuperclass() != null && !"SpannableStringInternal".equalsIgnoreCase(clazz.getSimpleName())) {
                    clazz = clazz.getSuperclass();
                }
                Field filed = clazz.getDeclaredField("mSpanCount");
                filed.setAccessible(true);
                spanCount = (int) filed.get(spanable);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return spanCount;
    }

    private static View getDescriptionView(Context context, Spannable descriptionTitle, Spannable dectriptionContent) {
        // Title and content share one parameter object. The title is limited to 1 line and the
        // content to 2, both ellipsized at the end.
        LinearLayout parentView = new LinearLayout(context);
        LayoutParams params = new LayoutParams(-1, -2);
        params.gravity = Gravity.CENTER_VERTICAL;
        parentView.setOrientation(LinearLayout.VERTICAL);

        if (descriptionTitle != null) {
            TextView titleTv = new TextView(context);
            titleTv.setMaxLines(1);
            titleTv.setEllipsize(TruncateAt.END);
            titleTv.setText(descriptionTitle);
            parentView.addView(titleTv, params);
        }
        if (dectriptionContent != null) {
            TextView dectriptionTv = new TextView(context);
            dectriptionTv.setMaxLines(2);
            dectriptionTv.setEllipsize(TruncateAt.END);
            dectriptionTv.setText(dectriptionContent);
            parentView.addView(dectriptionTv, params);
        }
        return parentView;
    }

    /**
     * Returns null when context or the list is null. Otherwise the root level gives each row a
     * 15dp left margin, and a nested level gives a 15dp right margin.
     */
    private static View getDetailView(Context context, ArrayList<PayOrderAdditionalDetailInfoModel> detailList, boolean isParentRoot) {
        LinearLayout parentView = null;
        if (context == null || detailList == null) {
            return parentView;
        }
        parentView = new LinearLayout(context);
        parentView.setOrientation(LinearLayout.VERTICAL);
        //detailView to parentView
        LayoutParams lpParent = new LayoutParams(-1, -2);
        lpParent.gravity = Gravity.LEFT;
        if (isParentRoot) {
            lpParent.leftMargin = DIP15;
        } else {
            lpParent.rightMargin = DIP15;
        }
        // These parameter objects are reused for every row built by this call, so changing one
        // changes all rows that use it.
        LayoutParams LP_MATCH_PARENT = new LayoutParams(-1, -2);
        LayoutParams LP_90_DIP = new LayoutParams(DeviceInfoUtil.getPixelFromDip(90), -2);
        LayoutParams LP_MATCH_0 = new LayoutParams(0, -2, 3);
        LayoutParams LP_WRAP_CONTENT = new LayoutParams(-2, -2);
        for (int i = 0; i < detailList.size(); i++) {
            PayOrderAdditionalDetailInfoModel detailModel = detailList.get(i);
            LinearLayout detailView = new LinearLayout(context);
            detailView.setOrientation(LinearLayout.VERTICAL);
            LinearLayout nameLinear = new LinearLayout(context);
            nameLinear.setOrientation(LinearLayout.HORIZONTAL);
            // Names sit in a fixed 90dp column, which the remark indent below matches.
            LayoutParams lpName = LP_90_DIP;

            if (!TextUtils.isEmpty(detailModel.name)) {
                TextView nameTv = new TextView(context);
                nameTv.setEllipsize(TruncateAt.END);
                CharSequence name = detailModel.name;
                // Root-level names are cut to their first 4 characters, so "Passenger" becomes
                // "Pass". Nested names are kept whole.
                if (isParentRoot && name.length() > 4) {
                    name = detailModel.name.substring(0, 4);
                }
                nameTv.setText(name);
                // Root rows use nameStyle for names and valueStyle for values, while nested rows
                // swap the two styles.
                if (isParentRoot) {
                    nameTv.setTextAppearance(context, TextStyle.nameStyle);
                } else {
                    nameTv.setTextAppearance(context, TextStyle.valueStyle);
                }
                // A nested row with a name but no value lets the name take the full width on one
                // line. Otherwise the name uses the 90dp column.
                if (!isParentRoot) {
                    if (TextUtils.isEmpty(detailModel.value)) {
                        nameTv.setMaxLines(1);
                        nameLinear.addView(nameTv, LP_MATCH_PARENT);
                    } else {
                        nameLinear.addView(nameTv, lpName);
                    }
                } else {

                    nameTv.setMaxLines(1);
                    nameLinear.addView(nameTv, lpName);

                }
            } else {
                // An empty name still gets a blank 90dp spacer, so the values line up with the
                // other rows.
                nameLinear.addView(new View(context), lpName);
            }
            detailView.addView(nameLinear, LP_MATCH_PARENT);


            // When sub-details exist they are placed to the right of the name in the same row, and
            // this row's value and remark are not shown.
            if (detailModel.subDetailInfoList != null && detailModel.subDetailInfoList.size() > 0) {
                nameLinear.addView(getDetailView(context, detailModel.subDetailInfoList, false), LP_MATCH_PARENT);
            } else {

                if (!TextUtils.isEmpty(detailModel.value)) {

                    TextView valueTv = new TextView(context);

                    valueTv.setMaxLines(1);
                    // Nested values are right-aligned, so they end at the row's right edge.
                    if (!isParentRoot) {
                        valueTv.setGravity(Gravity.RIGHT);
                    }
                    valueTv.setEllipsize(TruncateAt.END);
                    CharSequence value = detailModel.value;

                    valueTv.setText(value);
                    if (isParentRoot) {
                        valueTv.setTextAppearance(context, TextStyle.valueStyle);
                    } else {
                        valueTv.setTextAppearance(context, TextStyle.nameStyle);
                    }
                    if (isParentRoot) {
                        // A root value fills the rest of the row after the 90dp name, with a 15dp
                        // right margin.
                        LayoutParams lp = new LayoutParams(-1, -2);
                        lp.rightMargin = DIP15;
                        nameLinear.addView(valueTv, lp);
                    } else {
                        nameLinear.addView(valueTv, LP_MATCH_PARENT);
                    }
                }
                if (!TextUtils.isEmpty(detailModel.remark)) {
                    TextView remarkTv = new TextView(context);
                    remarkTv.setMaxLines(2);
                    remarkTv.setEllipsize(TruncateAt.END);
                    remarkTv.setText(detailModel.remark);
                    remarkTv.setTextAppearance(context, TextStyle.remarkStyle);
                    if (isParentRoot) {
                        // A root remark goes below the name row, indented 90dp to sit under the
                        // value column, with a 15dp right margin.
                        LayoutParams lp = new LayoutParams(-1, -2);
                        lp.rightMargin = DIP15;
                        lp.leftMargin = DeviceInfoUtil.getPixelFromDip(90);
                        detailView.addView(remarkTv, lp);
                    } else {
                        detailView.addView(remarkTv, LP_MATCH_PARENT);
                    }
                }
            }


            if (isParentRoot) {
                // Dividers separate rows but never precede the first one. Root-level dividers are
                // indented 15dp on the left.
                if (i > 0) {
                    View view = getHorizontalLine(context);
                    LayoutParams lpLine = (LayoutParams) view.getLayoutParams();
                    lpLine.leftMargin = DIP15;
                    view.setLayoutParams(lpLine);
                    parentView.addView(view);
                }
                parentView.addView(detailView, lpParent);
            } else {
                if (i > 0) {
                    // Nested dividers keep getHorizontalLine's default margins, since the
                    // parameters are read and set back unchanged.
                    View view = getHorizontalLine(context);
                    LayoutParams lpLine = (LayoutParams) view.getLayoutParams();
                    view.setLayoutParams(lpLine);

                    parentView.addView(view);
                }
                parentView.addView(detailView, lpParent);
            }
        }
        return parentView;
    }

    private static LayoutParams getParentParams(Context context){
        LayoutParams lpParent = new LayoutParams(-1, -2);
        lpParent.gravity = Gravity.LEFT;
        lpParent.rightMargin = DIP15;
        lpParent.leftMargin = DIP15;
        return lpParent;
    }

    protected static View getHorizontalLine(Context context) {
        // The line is 1px tall with 10dp above and below, full width, and light grey (228, 228,
        // 228). Its parameters are LinearLayout.LayoutParams, so callers can cast them as
        // getDetailView does.
        View view = new View(context);
        LayoutParams lpLine = new LayoutParams(-1, 1);
        lpLine.topMargin = DIP10;
        lpLine.bottomMargin = DIP10;
        lpLine.rightMargin = 0;
        lpLine.leftMargin = 0;
        view.setLayoutParams(lpLine);
        view.setBackgroundColor(Color.argb(255, 228, 228, 228));
        return view;
    }

    /**
     * These hold style resource ids used when building views. They are public, static and
     * non-final, so reassigning one changes the styling of every later build.
     */
    public static class TextStyle {
        public static int titleStyle = R.style.text_15_333333;
        public static int contentStyle = R.style.text_12_999999;
        public static int nameStyle = R.style.text_14_666666;
        public static int valueStyle = R.style.text_14_333333;
        public static int remarkStyle = R.style.text_13_999999;
    }
}
