/*
 * RecyclerView adapter that lists wallet rows and reports which row the user taps. setWalletData
 * keeps only wallets with a positive balance. onBindViewHolder styles each row from its model's
 * flags and attaches a click handler that passes that row's model to the registered listener. Row
 * styling depends only on the model, and every style that a bind can change is reset first, so
 * reused views never carry over an earlier row's look.
 */
package ctrip.android.pay.view.sdk.quickpay;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.pay.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 快捷支付钱包Item条目适配器
 */
public class QuickPayWalletItemAdapter extends RecyclerView.Adapter<QuickPayWalletItemAdapter.ViewHolder> {

	/**
	 * TAG
	 */
	private final String TAG = getClass().getSimpleName();

	private Context mContext = null;

	private OnWalletItemSelectListener mSelectListener = null;

	/**
	 * 可用金额大于0的钱包对象Warp数据源
	 */
	private List<QuickPayWalletDetailWarpModel> mDetailInfoWarps = null;

	public QuickPayWalletItemAdapter(Context context) {
		mContext = context;

		// The list is created here and only cleared and refilled later, so mDetailInfoWarps is
		// never null.
		mDetailInfoWarps = new ArrayList<>();
	}

	public void setWalletData(List<QuickPayWalletDetailWarpModel> detailInfoWarpList) {
		// Replaces the previous data. Wallets with zero or negative mAvailableMoney are dropped,
		// so positions refer to the filtered list and not the caller's list.
		mDetailInfoWarps.clear();
		for (QuickPayWalletDetailWarpModel quickPayWalletDetailWarpModel : detailInfoWarpList) {
			if (quickPayWalletDetailWarpModel.mAvailableMoney > 0) {
				mDetailInfoWarps.add(quickPayWalletDetailWarpModel);
			}
		}
	}

	public void setOnItemSelectListener(OnWalletItemSelectListener listener) {
		mSelectListener = listener;
	}

	@Override
	public QuickPayWalletItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		PaySelectItemView itemView = new PaySelectItemView(parent.getContext());
		// Every row uses the same wallet-mode item view, so a single view type is enough.
		itemView.useWalletMode();

		return new ViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		// The model is final because the click handler below captures this exact model for the
		// row.
		final QuickPayWalletDetailWarpModel detailInfoWarp = mDetailInfoWarps.get(position);

		bindViewData(holder, detailInfoWarp);

		holder.itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener is optional; with none set, taps do nothing.
				if (null != mSelectListener) {
					mSelectListener.onWalletItemSelected(detailInfoWarp);
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return mDetailInfoWarps.size();
	}

	private void bindViewData(ViewHolder holder, QuickPayWalletDetailWarpModel detailInfoWarp) {
		// Android does not dispatch clicks to a disabled view, so only rows that are available and
		// selectable reach the listener.
		if (detailInfoWarp.mIsAvailable && detailInfoWarp.mIsSelectable) {
			holder.itemView.setEnabled(true);
		} else {
			holder.itemView.setEnabled(false);
		}

		// 视图复用时先还原价格文本及样式
		holder.price.cleanText();
		// The Context-free setTextAppearance overload exists only from API 23 (M). Older devices
		// need the overload that takes a Context.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			holder.price.setTextAppearance(R.style.pay_quick_item_name_txt_16);
		} else {
			holder.price.setTextAppearance(mContext, R.style.pay_quick_item_name_txt_16);
		}

		holder.name.setText(detailInfoWarp.getNameText());
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			holder.name.setTextAppearance(R.style.pay_quick_item_name_txt_16);
		} else {
			holder.name.setTextAppearance(mContext, R.style.pay_quick_item_name_txt_16);
		}
		holder.desc.setText(detailInfoWarp.getBalanceText());
		// The unavailable branch hides the status icon, so a reused view must have it shown again
		// here.
		holder.status.setVisibility(View.VISIBLE);

		// Three states: unavailable shows gray "not available" text with no icon; available but
		// not selectable shows gray amounts with an unchecked icon; selectable shows blue amounts
		// and is checked only when mUseMoney is above 0.
		if (!detailInfoWarp.mIsAvailable) {
			holder.itemView.setUnavailableStyle();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				holder.price.setTextAppearance(R.style.pay_quick_item_name_txt_14_gray);
			} else {
				holder.price.setTextAppearance(mContext, R.style.pay_quick_item_name_txt_14_gray);
			}
			holder.price.setText(detailInfoWarp.getPriceText());
			holder.status.setVisibility(View.GONE);
		} else if (!detailInfoWarp.mIsSelectable) {
			holder.itemView.setUnavailableStyle();
			holder.itemView.setSvgStatusImage(R.color.color_b5b5b5, R.raw.pay_quick_uncheck);
			holder.price.addText(mContext.getString(R.string.pay_rmb), R.style.pay_quick_item_name_txt_14_gray)
					.addText(detailInfoWarp.getPriceText(), R.style.pay_quick_item_name_txt_16_gray).showText();
		} else {
			// The check mark follows the calculated used amount, not the user's selection, so a
			// checked wallet that the calculator gave nothing shows as unchecked.
			if (detailInfoWarp.mUseMoney <= 0) {
				holder.itemView.setSvgStatusImage(R.color.color_72aef3, R.raw.pay_quick_uncheck);
			} else {
				holder.itemView.setSvgStatusImage(R.color.color_72aef3, R.raw.pay_quick_check);
			}
			holder.price.addText(mContext.getString(R.string.pay_rmb), R.style.pay_quick_item_name_txt_14)
					.addText(detailInfoWarp.getPriceText(), R.style.pay_quick_item_name_txt_16).showText();
		}
	}

	public interface OnWalletItemSelectListener {

		/**
		 * 钱包Item被选择
		 *
		 * @param detailWarpModel 当前Item对应的钱包数据对象
		 */
		void onWalletItemSelected(QuickPayWalletDetailWarpModel detailWarpModel);
	}

	public class ViewHolder extends RecyclerView.ViewHolder {

		public PaySelectItemView itemView = null;

		public TextView name = null;

		public TextView desc = null;

		public PayTipsView price = null;

		public SVGImageView status = null;

		/**
		 * Child views are read once from the item view's getters and cached, so binding does not
		 * look them up again.
		 */
		public ViewHolder(PaySelectItemView itemView) {
			super(itemView);
			this.itemView = itemView;
			this.name = itemView.getTxtName();
			this.desc = itemView.getTxtDesc();
			this.price = itemView.getTxtPrice();
			this.status = itemView.getSvgStatus();
		}
	}
}
