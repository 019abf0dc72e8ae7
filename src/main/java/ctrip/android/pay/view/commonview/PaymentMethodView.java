/*
 * Shows a vertical list of payment methods, each row with a bank logo, a name, an optional extra
 * label and a loading spinner, separated by thin bars drawn by an inner item decoration. setData
 * hands the list to a single adapter that binds rows from PayListItemModel, and debounced row taps
 * are sent to the registered OnItemClickListener with the row's bound position. startLoading and
 * cancelLoading change the spinners of visible rows directly and record the state in each model's
 * loading flag, so rows bound later show the same state. The click listener is dropped when the
 * view leaves the window.
 */
package ctrip.android.pay.view.commonview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorInt;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.pay.R;
import ctrip.android.pay.sender.model.PayInfoModel;
import ctrip.android.pay.view.utils.BankCardUtil;
import ctrip.android.pay.view.utils.Views;
import ctrip.android.pay.view.viewmodel.PayListItemModel;
import ctrip.business.util.CheckDoubleClick;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.StringUtil;

import java.util.List;

public class PaymentMethodView extends RecyclerView {

    /**
     * The list the adapter reads; set by the first non-null setData call and not replaced
     * afterward.
     */
    private List<PayListItemModel> payList;

    private OnItemClickListener onItemClickListener;

    public void setData(List<PayListItemModel> data) {
        if (data != null) {
            // Only the first non-null list is kept; later lists are ignored apart from the
            // refresh, so updates only show when that first list is changed in place. Null data is
            // ignored entirely.
            if (payList == null)
                payList = data;

            // The adapter is created once, wrapping the stored list.
            if (getAdapter() == null) {
                adapter = new PayListAdapter(payList);
                setAdapter(adapter);
            }

            adapter.notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    private PayListAdapter adapter;

    public interface OnItemClickListener {
        void onItemClick(RecyclerView parent, View view, int position);
    }

    public PaymentMethodView(Context context) {
        this(context, null);
    }

    public PaymentMethodView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PaymentMethodView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setBackgroundColor(Color.WHITE);
        setLayoutManager(new LinearLayoutManager(context));
        // Every row gets a divider below it from the default decoration.
        addItemDecoration(new SimpleDividerDecoration());
    }

    class PayListAdapter extends RecyclerView.Adapter<ViewHolder> {
        private List<PayListItemModel> items;

        public PayListAdapter(List<PayListItemModel> items) {
            this.items = items;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View convertView = LayoutInflater.from(getContext()).inflate(R.layout.pay_layout_payment_method_item, parent, false);
            return new PayViewHolder(convertView);
        }

        @Override
        public void onBindViewHolder(final ViewHolder vH, final int position) {
            // Only PayViewHolder rows are bound; onCreateViewHolder makes nothing else.
            final PayViewHolder holder = vH instanceof PayViewHolder ? (PayViewHolder) vH : null;
            if (holder != null) {
                final PayListItemModel item = items.get(position);

                holder.tvPayName.setText(item.payName);
                if (!StringUtil.emptyOrNull(item.payNameExtra)) {
                    holder.tvPayNameExtra.setText(item.payNameExtra);
                    holder.tvPayNameExtra.setVisibility(VISIBLE);
                    // Posted so the container has a width: the name is capped at the container
                    // width minus the extra label's text width, e.g. 600 - 150 gives 450px,
                    // keeping both on one line.
                    holder.tvPayNameExtra.post(new Runnable() {
                        @Override
                        public void run() {
                            TextPaint paint = holder.tvPayNameExtra.getPaint();

                            int width = (int) (holder.llPayNameView.getWidth() - paint.measureText(item.payNameExtra));
                            holder.tvPayName.setMaxWidth(width);
                        }
                    });
                } else {
                    holder.tvPayNameExtra.setVisibility(GONE);
                    // Recycled rows may still carry an earlier cap, so it is reset.
                    holder.tvPayName.setMaxWidth(Integer.MAX_VALUE);
                }

                // The logo gets 2dp of right padding, dropped to 0 for an overseas card.
                int paddingRight = DeviceInfoUtil.getPixelFromDip(2.0f);
                PayInfoModel viewData = item.viewData;
                if (viewData != null && viewData.selectCardModel != null && viewData.selectCardModel.isOverSea) {
                    paddingRight = 0;
                }

                holder.ivLogo.setPadding(0, 0, paddingRight, 0);

                BankCardUtil.setBankCardIcon(getContext(), item.logo, holder.ivLogo);

                if (item.loading) {
                    holder.pbLoading.setVisibility(VISIBLE);
                } else {
                    holder.pbLoading.setVisibility(GONE);
                }

                // The position is captured at bind time and reported with the row's view and this
                // list; taps that CheckDoubleClick flags as a fast double click are dropped.
                final int pos = position;
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!CheckDoubleClick.isFastDoubleClick()) {
                            if (onItemClickListener != null) {
                                onItemClickListener.onItemClick(PaymentMethodView.this, vH.itemView, pos);
                            }
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class PayViewHolder extends RecyclerView.ViewHolder {
            SVGImageView ivLogo;
            TextView tvPayName;
            TextView tvPayNameExtra;
            ProgressBar pbLoading;
            LinearLayout llPayNameView;

            public PayViewHolder(View itemView) {
                super(itemView);

                ivLogo = (SVGImageView) Views.findViewById(itemView, R.id.iv_logo);
                tvPayName = (TextView) Views.findViewById(itemView, R.id.tv_pay_name);
                tvPayNameExtra = (TextView) Views.findViewById(itemView, R.id.tv_pay_name_extra);
                pbLoading = (ProgressBar) Views.findViewById(itemView, R.id.pb_loading);
                llPayNameView = (LinearLayout) Views.findViewById(itemView, R.id.ll_pay_name_view);
            }
        }
    }

    private class SimpleDividerDecoration extends RecyclerView.ItemDecoration {
        private Paint dividerPaint = new Paint();
        private int dividerHeight;
        private int paddingLeft;
        private int paddingRight;

        public SimpleDividerDecoration() {
            // Default divider: 1px high, inset 15dp on the left, no right inset, in the given
            // color.
            this(1, DeviceInfoUtil.getPixelFromDip(15.0f), 0, 0xffececec);
        }

        public SimpleDividerDecoration(int dividerHeight, int paddingLeft, int paddingRight, @ColorInt int color) {
            this.dividerPaint.setColor(color);
            this.dividerHeight = dividerHeight;
            this.paddingLeft = paddingLeft;
            this.paddingRight = paddingRight;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            super.getItemOffsets(outRect, view, parent, state);

            // Reserves dividerHeight below every item for onDraw to paint into.
            outRect.bottom = dividerHeight;
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, State state) {

            int childSize = parent.getChildCount();
            int left = parent.getPaddingLeft() + paddingLeft;
            int right = parent.getWidth() - parent.getPaddingRight() - paddingRight;
            // Each visible child gets a bar from its bottom edge down by dividerHeight, spanning
            // the parent's padded width less both insets.
            for (int i = 0; i <= childSize - 1; i++) {
                View view = parent.getChildAt(i);
                float top = view.getBottom();
                float bottom = view.getBottom() + dividerHeight;

                c.drawRect(left, top, right, bottom, dividerPaint);
            }
        }
    }

    public void startLoading(int pos) {
        // Only a visible row has a holder; for an off-screen position nothing changes, not even
        // the model flag. Setting the flag keeps the spinner on when a visible row is rebound.
        ViewHolder viewHolder = findViewHolderForAdapterPosition(pos);
        if (viewHolder instanceof PayListAdapter.PayViewHolder) {
            PayListAdapter.PayViewHolder mHolder = (PayListAdapter.PayViewHolder) viewHolder;
            mHolder.pbLoading.setVisibility(VISIBLE);

            payList.get(pos).loading = true;
        }
    }

    public void cancelLoading() {
        Adapter adapter = getAdapter();
        // Visible rows hide their spinner at once. Every row's loading flag is cleared, so
        // off-screen rows also show no loading on rebind.
        int count = adapter == null ? 0 : adapter.getItemCount();

        // With no adapter the count is 0 and the loop does nothing.
        for (int i = 0; i < count; i++) {
            ViewHolder viewHolder = findViewHolderForAdapterPosition(i);
            if (viewHolder instanceof PayListAdapter.PayViewHolder) {
                PayListAdapter.PayViewHolder mHolder = (PayListAdapter.PayViewHolder) viewHolder;
                mHolder.pbLoading.setVisibility(GONE);
            }

            payList.get(i).loading = false;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Releases the reference to the listener; taps do nothing until one is set again.
        onItemClickListener = null;
    }
}
