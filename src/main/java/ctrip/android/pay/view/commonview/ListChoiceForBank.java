/*
 * Shows a sectioned, selectable list of bank cards built from a map of card lists, with an
 * optional search page and two tabs for domestic and foreign entries. The constructor sorts the
 * searchable cards by isCardOrganization to set mIsBoth or mForeignCard. initTypeData turns those
 * flags and mIsRestrict into mTopLayoutType, which initTopLayout uses to show or hide the tabs and
 * the search box. readDataFromDB fills depositCardSelectUtil once, initPageData copies the chosen
 * list into data and indexData, and DebitAdapter draws header, selected, limited and switched-off
 * rows. Taps go through processItemClick, which blocks a card whose limit is below
 * paymentCacheBean.stillNeedToPay.
 */
package ctrip.android.pay.view.commonview;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.R;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.utils.DepositCardSelectUtil;
import ctrip.android.pay.view.viewmodel.CardTableModel;
import ctrip.base.component.CtripBaseApplication;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.base.ui.tab.CtripTabGroupButton;
import ctrip.business.util.CheckDoubleClick;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 校验（储蓄卡）银行列表页面
 */
public class ListChoiceForBank extends ListChoiceFragment<CardTableModel> {
	/**
	 * mIsBoth and mForeignCard are set only in the constructor; the tab listener later flips
	 * mForeignCard to choose which list and search-box state are shown.
	 */
	private boolean mIsCredit = false, mIsRestrict = false, mIsBoth = false, mForeignCard = false;// 是否信用卡，是否限定银行，是否信用卡分境内、境外两个类，是否境外卡
	private TextView mIsRestrictView;// 限定银行描述
	private RelativeLayout mSearchLayout;

	/**
	 * Handed unchanged to ListSearchForBank; the constructor also walks it to derive the domestic
	 * and foreign flags, so it must not be null.
	 */
	private ArrayList<CardTableModel> mCardsForSearch;

	/**
	 * Makes readDataFromDB run its init calls at most once per fragment instance, however often it
	 * is called.
	 */
	private boolean mIsDataReaded = false;// 记录数据是否已读取

	/**
	 * Set to false when a tap is refused for the card limit, which hides the check mark on every
	 * row until a later accepted tap sets it back to true.
	 */
	private boolean showClicked = true;

	private DepositCardSelectUtil depositCardSelectUtil;

	private Map<String, ArrayList<CardTableModel>> mCards;// 截取的银行列表

    private PaymentCacheBean paymentCacheBean;

	public ListChoiceForBank() {
	}

	/*
	 * cards 传输进来的paymenttype集合 cardsForSearch 可搜索的卡列表 model 当前选中的银行对象 isCredit 是否信用卡
	 * isRestrict 是否限定银行
	 */
	@SuppressLint("ValidFragment")
    public ListChoiceForBank(HashMap<String, ArrayList<CardTableModel>> cards, ArrayList<CardTableModel> cardsForSearch,
			CardTableModel model, boolean isCredit, String actionCodePrefix, boolean isRestrict, PaymentCacheBean paymentCacheBean) {
		currentModel = model != null ? model.clone() : null;
		mActionCodePrefix = actionCodePrefix;
		mIsCredit = isCredit;
        this.paymentCacheBean = paymentCacheBean;
		// 保证不改变传输进来的内容
		mCards = new HashMap<String, ArrayList<CardTableModel>>();
		// Builds a new map that holds the same list objects, so removing the "-1" key in
		// initPageData changes only this fragment's map, not the caller's.
		for (Map.Entry<String, ArrayList<CardTableModel>> entry : cards.entrySet()) {
			mCards.put(entry.getKey(), entry.getValue());
		}

		// 分析境内卡、境外卡逻辑
		boolean isContainNativeCard = false, isContainForeignCard = false;
		// Example: if every card has isCardOrganization set, only mForeignCard becomes true; a mix
		// of both kinds sets mIsBoth; an empty list or all-domestic cards leaves both flags false.
		for (CardTableModel cardTableModel : cardsForSearch) {
			if (cardTableModel.isCardOrganization) {
				isContainForeignCard = true;
			} else {
				isContainNativeCard = true;
			}
		}

		if (isContainNativeCard && isContainForeignCard) {
			mIsBoth = true;
		} else if (isContainForeignCard && !isContainNativeCard) {
			mForeignCard = true;
		}

		mCardsForSearch = cardsForSearch;
		mIsRestrict = isRestrict;
		depositCardSelectUtil = new DepositCardSelectUtil(mIsRestrict);
	}

	@Override
	protected void initTypeData() {
		// A foreign-only list replaces the credit or debit title, whatever mIsCredit says.
		mTitleStr = mIsCredit ? "选择信用卡银行"
				: "选择储蓄卡银行";
		if (mForeignCard) {
			mTitleStr = "选择信用卡标识";
		}
		// Mapping read by initTopLayout: restricted with both kinds gives 2 (tabs, no search),
		// restricted single kind gives 0 (neither), unrestricted with both gives 4 (tabs plus
		// search except on the foreign tab), unrestricted single gives 1 (search only, hidden for
		// foreign cards).
		if (mIsRestrict) {
			if (mIsBoth) {
				mTopLayoutType = 2;
			} else {
				// 即搜索框和选择是都隐藏
				mTopLayoutType = 0;
			}
		} else {
			if (mIsBoth) {
				mTopLayoutType = 4;
			} else {
				mTopLayoutType = 1;
			}
		}
		mHintStr = CtripBaseApplication.getInstance().getResources().getString(R.string.listchoice_debit_hint);

		mChoiceAdapter = new DebitAdapter();
		mIsNeedDismiss = false;
	}

	@Override
	protected void readDataFromDB() {
		if (!mIsDataReaded) {
			// When both kinds exist, both lists are initialised up front so switching tabs only
			// has to re-read the helper, not reload it.
			if (mIsBoth) {
				depositCardSelectUtil.init(4180, mCards);
				depositCardSelectUtil.init(4192, mCards);
			} else if (mForeignCard) {
				depositCardSelectUtil.init(4192, mCards);
			} else {
				depositCardSelectUtil.init(4180, mCards);
			}
			mIsDataReaded = true;
		}
	}

	@Override
	protected void initPageData() {
		// Restricted lists drop the "-1" key from this fragment's map copy before the lists are
		// read.
		if (mIsRestrict) {
			mCards.remove("-1");
		}
		indexData.clear();
		data.clear();
		// Index letters are built only from the 4180 list, so the foreign list shows no index
		// entries.
		if (!mForeignCard) {
			indexData.addAll(depositCardSelectUtil.getIndexList(4180));
			data.addAll(depositCardSelectUtil.getDepositCardList(4180));
		} else {
			data.addAll(depositCardSelectUtil.getDepositCardList(4192));
		}
	}

	@Override
	protected void initListLayout() {
		mChoiceAdapter.setData(data);
		mChoiceAdapter.notifyDataSetInvalidated();
	}

	@Override
	protected void processItemClick(CardTableModel model) {
		// Three outcomes: a switched-off card only shows its toast; a card with a non-zero limit
		// below the amount still due opens a dialog and is not chosen (for example, a limit of
		// 5000 against 8000 due); any other tap, including a null model, goes to the listener.
		if (model !=null && model.isCardSwitch) {
			CommonUtil.showToast(model.cardSwitchTxt);
		}else if (model !=null && model.maxPayLimitAmount != null && model.maxPayLimitAmount.priceValue != 0
				&& model.maxPayLimitAmount.priceValue < paymentCacheBean.stillNeedToPay.priceValue) {
			// 单卡限额小于待支付金额，不允许选择
			showClicked = false;
            String errorInfo;
            // Uses the text-list entry as a template, replacing "{0}" with the currency sign plus
            // the card's display limit; a missing or empty entry falls back to the default limit
            // message.
            if (StringUtil.emptyOrNull (paymentCacheBean.getStringFromTextList ("31000101-19"))) {
                errorInfo = getString(R.string.pay_card_limit_default_info);
            } else {
                errorInfo = paymentCacheBean.getStringFromTextList ("31000101-19").replace ("{0}", getString (R.string.pay_rmb) + model.maxPayLimitAmount.getPriceValueForDisplay ());
            }
            PayUtil.showErrorInfo (this, errorInfo, getString (R.string.pay_choose_bank), "DIALOG_BANK_LIST_CARD_AMOUNT_LIMITED", new CtripDialogHandleEvent () {
                @Override
                public void callBack() {
                }
            });
		} else {
			showClicked = true;
			if (listener != null) {
				listener.onChoiceListener(model);
			}
		}
	}

	@Override
	protected int getPosByTouchIndex(int index) {
		int position;
		// Index 0 always jumps to the top; other touched indexes are resolved through the 4180
		// list, whichever tab is showing.
		if (index == 0) {
			position = 0;
		} else {
			position = depositCardSelectUtil.getPosition(4180, index);
		}
		return position;
	}

	@Override
	protected void skipSearchPage() {
		// A row tapped on the search page runs the same checks as a tap here, then becomes
		// currentModel, and the list is redrawn so the check mark follows it.
		ListSearchFragment<CardTableModel> fragment = new ListSearchForBank(
				new SearchPageItemClickListener<CardTableModel>() {

					@Override
					public void searchPageItemClick(CardTableModel model) {
						processItemClick(model);
						currentModel = model;
						mChoiceAdapter.notifyDataSetInvalidated();
					}
				}, mCardsForSearch, mActionCodePrefix);
		CtripFragmentExchangeController.addWithoutAnimFragment(getFragmentManager(),
				fragment, fragment.getTagName());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void initTopLayout() {
		View view = LayoutInflater.from(CtripBaseApplication.getInstance()).inflate(
				R.layout.pay_layout_credit_card_select_tab, null);
		mSearchLayout = (RelativeLayout) view.findViewById(R.id.pay_credit_card_autocomplete_layout);
		EditText searchView = (EditText) view.findViewById(R.id.pay_credit_card_auto_fix_text);
		mTabButton = (CtripTabGroupButton) view.findViewById(R.id.pay_credit_card_tab_group_button);
		mIsRestrictView = (TextView) view.findViewById(R.id.pay_credit_card_is_restrict_layout);
		// A restricted list shows its description text and hides the side index.
		if (mIsRestrict) {
			mIsRestrictView.setVisibility(View.VISIBLE);
			mIndexLayout.setVisibility(View.GONE);
		}
		
		if (mTopLayoutType == 1) {
			mTabButton.setVisibility(View.GONE);
			if (mForeignCard) {
				mSearchLayout.setVisibility(View.GONE);
			} else {
				mSearchLayout.setVisibility(View.VISIBLE);
			}
		} else if (mTopLayoutType == 2) {
			mTabButton.setVisibility(View.VISIBLE);
			mSearchLayout.setVisibility(View.GONE);
		} else if (mTopLayoutType == 4) {
			mTabButton.setVisibility(View.VISIBLE);
			if (mForeignCard) {
				mSearchLayout.setVisibility(View.GONE);
			} else {
				mSearchLayout.setVisibility(View.VISIBLE);
			}
		} else {
			mTabButton.setVisibility(View.GONE);
			mSearchLayout.setVisibility(View.GONE);
		}
		
		RelativeLayout.LayoutParams topLayoutParams = (RelativeLayout.LayoutParams) mTopLayout.getLayoutParams();
		topLayoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;

		searchView.setHint(mHintStr);
		List<String> tabNames = new ArrayList<String>();
		tabNames.add("境内信用卡");
		tabNames.add("境外信用卡");
		mTabButton.setTabItemArrayText(tabNames);
		searchView.requestFocus();

		searchView.setOnClickListener(switchListener);
		mTabButton.setOnTabItemSelectedListener(mTabSwitchListener);
		// Clears earlier children so that calling this again replaces the header instead of
		// stacking copies.
		mTopLayout.removeAllViews();
		mTopLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// The starting tab follows isLeftSelected, so a redraw keeps the tab the user chose.
		mTabButton.setDefaultTab(isLeftSelected ? 0 : 1);
	}


	private View.OnClickListener switchListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Ignores rapid repeat taps and taps after the fragment has left its activity, so at
			// most one search page is pushed.
			if (CheckDoubleClick.isFastDoubleClick() || getActivity() == null) {
				return;
			}
			int id = v.getId();
			if (id == R.id.pay_credit_card_auto_fix_text) {
				skipSearchPage();
			}
		}
	};

	private CtripTabGroupButton.OnTabItemSelectedListener mTabSwitchListener = new CtripTabGroupButton.OnTabItemSelectedListener() {
		@Override
		public void onTabItemClicked(int whichButton) {
			// Acts only when the tab actually changes. It flips mForeignCard, which initPageData
			// and initTopLayout read to pick the list and the search-box visibility, then calls
			// refreshLayout.
			if (whichButton == 0) {
				if (!isLeftSelected) {
					isLeftSelected = true;
					mForeignCard = false;
					refreshLayout();
				}
			} else if (whichButton == 1) {
				if (isLeftSelected) {
					isLeftSelected = false;
					mForeignCard = true;
					refreshLayout();
				}
			}
		}
	};

	class DebitAdapter extends ListChoiceAdapter<CardTableModel> {

		/**
		 * Same limit test as processItemClick, where 0 means no limit, but here maxPayLimitAmount
		 * must not be null.
		 */
		private boolean isCardAmountLimit(CardTableModel model){
			return model.maxPayLimitAmount.priceValue != 0 && model.maxPayLimitAmount.priceValue < paymentCacheBean.stillNeedToPay.priceValue;
		}
		
		private boolean isShowView(View view){
			if (view != null && view.getVisibility() == View.VISIBLE) {
				return true;
			}
			return false;
		}
		
		@Override
		protected boolean isItemEnabled(int position) {
			CardTableModel model = data.get(position);
			// Header rows, marked by CategoryBitmap -1, cannot be tapped.
			return model != null && model.CategoryBitmap != -1;
		}

		@Override
		public void loadData(ViewHolder viewHolder, final int position, View convertView) {
			if (viewHolder instanceof BankViewHolder) {
				BankViewHolder holder = (BankViewHolder) viewHolder;
				// Recycled rows keep state from their last use, so every optional view is reset
				// before this position is drawn.
				holder.iconView.setVisibility(View.GONE);
				holder.iconView.setAlpha(1f);
				holder.infoTextView.setVisibility(View.GONE);
				holder.choiceImageView.setVisibility(View.GONE);
				holder.tagText.setVisibility(View.GONE);
				holder.splitView.setVisibility(View.GONE);
				holder.tipTextView.setVisibility(View.GONE);
				convertView.setVisibility(View.VISIBLE);

				final CardTableModel model = data.get(position);
				boolean isCardAmountLimit = isCardAmountLimit(model);

				// A header row is shown only when the list is unrestricted and the limit test
				// fails; otherwise the whole row is hidden, which collapses the group labels.
				if (-1 == model.CategoryBitmap) {
					holder.iconView.setVisibility(View.GONE);
					holder.tagText.setVisibility(View.GONE);
					holder.choiceImageView.setVisibility(View.GONE);
					holder.splitView.setVisibility(View.GONE);
					if (!mIsRestrict && !isCardAmountLimit) {
						holder.infoTextView.setVisibility(View.VISIBLE);
						holder.infoTextView.setTextAppearance(CtripBaseApplication.getInstance(), R.style.text_16_666666);
						holder.infoTextView.setText(model.ItemName);
						convertView.setBackgroundResource(R.drawable.pay_bg_banklist_label);
					} else {
						holder.infoTextView.setVisibility(View.GONE);
						convertView.setVisibility(View.GONE);
					}
				} else {

					holder.infoTextView.setVisibility(View.VISIBLE);
					holder.infoTextView.setTextAppearance(convertView.getContext(), R.style.text_20_333333);
					holder.infoTextView.setShadowLayer(0F, 0.5F, 0.5F, Color.parseColor("#ff000000"));
					convertView.setBackgroundResource(R.drawable.common_list_light_gray_bg_state);
					// Both neighbours default to -1 at the list ends. In effect the divider is
					// hidden only when the previous row is a header or there is none, so the first
					// card in each group has no top line.
					int preCategoryBitmap = -1;
					int nextCategoryBitmap = -1;
					if (position > 0) {
						preCategoryBitmap = data.get(position - 1).CategoryBitmap;
					}
					if (position < getCount() - 1) {
						nextCategoryBitmap = data.get(position + 1).CategoryBitmap;
					}
					if (preCategoryBitmap == -1 && nextCategoryBitmap == -1) {
						holder.splitView.setVisibility(View.GONE);
					} else {
						if (preCategoryBitmap == -1) {
							holder.splitView.setVisibility(View.GONE);
						} else if (nextCategoryBitmap == -1) {
							holder.splitView.setVisibility(View.VISIBLE);
						} else {
							holder.splitView.setVisibility(View.VISIBLE);
						}
					}
					// Restricted or limited rows always get the divider because their headers are
					// hidden, except the first row when the tabs already separate it.
					if (mIsRestrict || isCardAmountLimit) {
						holder.splitView.setVisibility(View.VISIBLE);
						if (mTabButton.getVisibility() == View.VISIBLE && position == 0) {
							holder.splitView.setVisibility(View.GONE);
						}
					}

					// Card organisations get an icon: cardTypeId 400 uses the union icon, and
					// other organisations are chosen in setIcon by cardTypeMain.
					if (model.isCardOrganization) {
						if (model.cardTypeId == 400) {
							holder.iconView.setImageResource(R.drawable.pay_ico_bank_union);
						} else {
							setIcon(holder.iconView, model.cardTypeMain);
						}
						holder.iconView.setVisibility(View.VISIBLE);
					} else {
						holder.iconView.setVisibility(View.GONE);
					}

					if (!StringUtil.emptyOrNull(model.activityDesc)) {
						holder.tagText.setVisibility(View.VISIBLE);
						holder.tagText.setText(model.activityDesc);
					} else {
						holder.tagText.setVisibility(View.GONE);
					}

					holder.infoTextView.setText(model.ItemName);
					// A row counts as selected when its non-empty ItemCode matches currentModel's
					// and no limit refusal is pending.
					if (showClicked
							&& currentModel != null && model != null
							&& !StringUtil.emptyOrNull(model.ItemCode)
							&& model.ItemCode.equals(((CardTableModel) currentModel).ItemCode)) {
						holder.choiceImageView.setVisibility(View.VISIBLE);
						holder.infoTextView.setTextAppearance(convertView.getContext(), R.style.text_15_87CEFF);
					} else {
						holder.choiceImageView.setVisibility(View.GONE);
					}
					// 单卡限额小于待支付金额时显示提示
					if(isCardAmountLimit){
						holder.tipTextView.setVisibility(View.VISIBLE);
						holder.tipTextView.setText(R.string.pay_meet_card_amount_limit);
						holder.infoTextView.setTextAppearance(convertView.getContext(), R.style.city_select_city_text_3);
						holder.tagText.setVisibility(View.GONE);
					}else{
						holder.tipTextView.setVisibility(View.GONE);
						// Keeps the highlighted style of a selected row and applies the plain
						// style only to unselected ones.
						if(!isShowView(holder.choiceImageView)){
							holder.infoTextView.setTextAppearance(convertView.getContext(), R.style.city_select_city_text_2);
						}
					}
				}
				//最后一个还要画一条线
				if(position == data.size()-1){
					holder.vLine_bottom.setVisibility(View.VISIBLE);
				} else {
					holder.vLine_bottom.setVisibility(View.GONE);
				}
				
				// Runs last so that a switched-off card overrides the selection, tag and limit
				// tip, with a dimmed icon and the maintenance notice.
				if(model.isCardSwitch){
					holder.choiceImageView.setVisibility(View.GONE);
					holder.iconView.setAlpha(0.4f);
					holder.tagText.setVisibility(View.GONE);
					holder.tipTextView.setVisibility(View.VISIBLE);
					holder.tipTextView.setText(R.string.pay_bank_is_maintaining);
					holder.infoTextView.setTextAppearance(convertView.getContext(), R.style.city_select_city_text_3);
				}
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			BankViewHolder viewHolder;
			// Inflates and looks up child views only for a new row; recycled rows reuse the holder
			// stored in their tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(CtripBaseApplication.getInstance()).inflate(
						R.layout.pay_layout_credit_card_select_item, null);
				viewHolder = new BankViewHolder();
				viewHolder.iconView = (ImageView) convertView.findViewById(R.id.ivIcon);
				viewHolder.infoTextView = (TextView) convertView.findViewById(R.id.tvCardName);
				viewHolder.choiceImageView = (ImageView) convertView.findViewById(R.id.ivCheck);
				viewHolder.tagText = (TextView) convertView.findViewById(R.id.tagText);
				viewHolder.splitView = convertView.findViewById(R.id.vLine);
				viewHolder.tipTextView = (TextView) convertView.findViewById(R.id.bank_card_select_tip);
				viewHolder.vLine_bottom = convertView.findViewById(R.id.vLine_bottom);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (BankViewHolder) convertView.getTag();
			}
			loadData(viewHolder, position, convertView);
			return convertView;
		}

		/**
		 * 根据卡类型选择图标
		 */
		private void setIcon(ImageView ivIcon, int cardTypeMain) {
			// cardTypeMain values 6 to 10 each map to one icon; any other value leaves the image
			// as it is.
			if (ivIcon == null) {
				return;
			}
			if (6 == cardTypeMain) {
				ivIcon.setImageResource(R.drawable.pay_ico_bank_master);
			} else if (7 == cardTypeMain) {
				ivIcon.setImageResource(R.drawable.pay_ico_bank_visa);
			} else if (8 == cardTypeMain) {
				ivIcon.setImageResource(R.drawable.pay_ico_bank_ae);
			} else if (9 == cardTypeMain) {
				ivIcon.setImageResource(R.drawable.pay_ico_bank_dc);
			} else if (10 == cardTypeMain) {
				ivIcon.setImageResource(R.drawable.pay_ico_bank_jcb);
			}
		}

		/**
		 * Adds the icon, tag and bottom-line views that the bank rows need to the shared holder
		 * fields.
		 */
		class BankViewHolder extends ViewHolder {
			public ImageView iconView;
			public TextView tagText;
			
			public View vLine_bottom;
		}
	}
}
