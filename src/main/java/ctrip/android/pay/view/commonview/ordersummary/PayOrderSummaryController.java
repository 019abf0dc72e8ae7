/*
 * Fills a caller-supplied LinearLayout with an order summary, choosing the presentation from the
 * class of the first element in the title list. A PayCustomTitleModel list becomes one
 * SimpleOrderView per non-null element. A valid hotel or car model replaces the root's children
 * with an inflated hotel or car layout. Anything else, including an empty list or an invalid hotel
 * or car model, falls back to filling the root's existing tvOrderSummary and tvOrderSubSummary
 * views. All of this runs once from the constructor.
 */
package ctrip.android.pay.view.commonview.ordersummary;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.R;
import ctrip.android.pay.business.Spans;
import ctrip.business.ViewModel;
import ctrip.business.pay.bus.model.PayCustomTitleModel;
import ctrip.business.pay.bus.model.PaymentCarTitleModel;
import ctrip.business.pay.bus.model.PaymentHotelTitleModel;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 商品信息展示控制器
 */
public class PayOrderSummaryController {

    private Context mContext;


    private TextView tvOrderSummary;
    private TextView tvOrderSubSummary;
    private ArrayList<ViewModel> mCustomTitleModels;

    private String orderDesc;

    private String paytoSubTitle;

    private LinearLayout mRootView;

    /**
     * Renders immediately, so the root must already hold the summary text views whenever the
     * common fallback may be taken.
     */
    public PayOrderSummaryController(LinearLayout view, Context context, ArrayList<ViewModel> titleList, String orderDesc, String paytoSubTitle) {
        this.mRootView = view;
        this.mContext = context;
        this.mCustomTitleModels = titleList;
        this.orderDesc = orderDesc;
        this.paytoSubTitle = paytoSubTitle;
        initView();
    }

    private void initView() {
        // Null when the list is null or empty or its first element has none of the three types,
        // which leads to the common summary.
        Class model = getTitleModel(mCustomTitleModels);

        if (model == PayCustomTitleModel.class) {
            setFlightOrderSummary();
        } else if (model == PaymentHotelTitleModel.class) {
            setHotelOrderSummary();
        } else if (model == PaymentCarTitleModel.class) {
            setCarOrderSummary();
        } else {
            setCommonOrderSummary();
        }
    }

    private void setCarOrderSummary() {
        // Index 0 exists because getTitleModel found an element there; only that first element is
        // used.
        PaymentCarTitleModel model = (PaymentCarTitleModel) mCustomTitleModels.get(0);
        if (model != null && model.isValid()) {
            // The root is cleared only for a valid model, so the fallback path still finds its
            // original text views.
            mRootView.removeAllViews();
            View v = LayoutInflater.from(mContext).inflate(R.layout.pay_layout_order_summary_title_car, mRootView);
            ((TextView) v.findViewById(R.id.pay_take_car_time)).setText(model.takecartime);
            ((TextView) v.findViewById(R.id.pay_return_car_time)).setText(model.recartime);
            ((TextView) v.findViewById(R.id.pay_take_car_address)).setText(model.takecaraddress);
            ((TextView) v.findViewById(R.id.pay_return_car_address)).setText(model.recaraddress);
            ((TextView) v.findViewById(R.id.pay_use_duration)).setText(model.useduration);
            ((TextView) v.findViewById(R.id.pay_car_model)).setText(model.carmodel);
        } else {
            setCommonOrderSummary();
        }
    }

    private void setHotelOrderSummary() {
        PaymentHotelTitleModel model = (PaymentHotelTitleModel) mCustomTitleModels.get(0);
        if (model != null && model.isValid()) {
            mRootView.removeAllViews();
            // Inflating with a parent attaches the layout and returns the parent, so v is
            // mRootView and the lookups search the whole root.
            View v = LayoutInflater.from(mContext).inflate(R.layout.pay_layout_order_summary_title_hotel, mRootView);
            PayHotelOrderHeader header = (PayHotelOrderHeader) v.findViewById(R.id.layout_hotel_header);
            PayHotelDetailLayout detailLayout = (PayHotelDetailLayout) v.findViewById(R.id.layout_hotel_detail);
            header.setTitle(orderDesc);
            header.setSubtitle(paytoSubTitle);
            detailLayout.setCheckIn(Spans.genSpannableString(model.checkin, "入住"));
            detailLayout.setCheckout(Spans.genSpannableString(model.checkout, "离店"));
            detailLayout.setNight(Spans.genSpannableString(model.night, "晚"));
            detailLayout.setRoom(Spans.genSpannableString(model.room, "间"));
        } else {
            setCommonOrderSummary();
        }
    }

    /**
     * 机票首屏商品信息展示
     */
    private void setFlightOrderSummary() {
        // Every element is cast to PayCustomTitleModel; null elements are skipped and add no row.
        mRootView.removeAllViews();
        Iterator<ViewModel> i = mCustomTitleModels.iterator();
        while (i.hasNext()) {
            PayCustomTitleModel customTitle = (PayCustomTitleModel) i.next();
            if (customTitle != null) {
                SimpleOrderView orderView = new SimpleOrderView(mContext);
                // When any row's title overflows, adjustTextSize shrinks the titles of all rows,
                // keeping them the same size.
                orderView.setOnTitleOverflowListener(new SimpleOrderView.OnTitleOverflowListener() {
                    @Override
                    public void onTitleOverflow() {
                        adjustTextSize();
                    }
                });
                orderView.setTitle(customTitle.title);
                orderView.setContent(customTitle.content);
                orderView.setTagText(customTitle.tag);
                mRootView.addView(orderView);
            }
        }
    }

    /**
     * Casts each child of the root, which holds only SimpleOrderViews when the row path filled it;
     * each title's size becomes 15 dip.
     */
    private void adjustTextSize() {
        final int count = mRootView.getChildCount();
        for (int i = 0; i < count; i++) {
            SimpleOrderView item = (SimpleOrderView) mRootView.getChildAt(i);
            item.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        }
    }

    private void setCommonOrderSummary() {
        tvOrderSummary = (TextView) mRootView.findViewById(R.id.tvOrderSummary);
        tvOrderSubSummary = (TextView) mRootView.findViewById(R.id.tvOrderSubSummary);
        setTextOrGone(tvOrderSummary, orderDesc);
        setTextOrGone(tvOrderSubSummary, paytoSubTitle);
    }

    /**
     * Hides the view for null or empty text but never sets it visible again, so it relies on the
     * view's initial visibility.
     */
    private void setTextOrGone(TextView tv, String value) {
        if (!StringUtil.emptyOrNull(value)) {
            tv.setText(value);
        } else {
            tv.setVisibility(View.GONE);
        }
    }



    /**
     * 根据第一个元素的类型判断标题Model类型，无法识别时返回null
     * @param customTitles
     * @return
     */
    private Class getTitleModel(List customTitles) {
        Class clazz = null;
        if (!CommonUtil.isListEmpty(customTitles)) {
            Object item = customTitles.get(0);
            if (item instanceof PayCustomTitleModel) {
                clazz = PayCustomTitleModel.class;
            } else if (item instanceof PaymentHotelTitleModel) {
                clazz = PaymentHotelTitleModel.class;
            } else if (item instanceof PaymentCarTitleModel) {
                clazz = PaymentCarTitleModel.class;
            }
        }
        return clazz;
    }

}
