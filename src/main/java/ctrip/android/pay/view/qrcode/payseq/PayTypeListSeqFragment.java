/*
 * Shows the user's payment methods as a drag-to-reorder list, fills it from a pay-sequence
 * request, and saves the new order when the back key is pressed. The adapter is built over
 * paySeqsList, and the drag callbacks move a floating overlay (mOnTouchedItem) to follow the
 * dragged row. When loading fails because no card is bound, it opens the bind-card page and
 * receives the result through onNewIntent. mIsRealName, mIsJumpToBindCard and mIsBindCardSuccess
 * carry that state from businessFail and onNewIntent into onResume, which acts on them and then
 * resets the last two.
 */
package ctrip.android.pay.view.qrcode.payseq;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.pay.R;
import ctrip.android.pay.business.model.payment.model.PaySeqItemModel;
import ctrip.android.pay.sender.cachebean.PaySeqCacheBean;
import ctrip.android.pay.sender.model.PaySeqModel;
import ctrip.android.pay.sender.sender.CtripPaymentSender2;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.activity.CtripPayActivity;
import ctrip.android.pay.view.commonview.help.OnStartDragListener;
import ctrip.android.pay.view.commonview.help.SimpleItemTouchHelperCallBack;
import ctrip.android.pay.view.component.IOnKeyBackEvent;
import ctrip.android.pay.view.iview.IPayTypeListSeqView;
import ctrip.android.pay.view.listener.NewIntentListener;
import ctrip.android.pay.view.qrcode.CtripPayBaseFragment;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.base.ui.loadinglayout.CtripLoadingLayout;

import java.util.ArrayList;

/**
 * 支付方式排序
 */
public class PayTypeListSeqFragment extends CtripPayBaseFragment
        implements OnStartDragListener, BiggerItemOnTouchCallback, RecyclerViewClickListener, IPayTypeListSeqView,
        NewIntentListener, IOnKeyBackEvent {

    private static PayTypeListSeqFragment fragment;
    private RecyclerView mListView;
    private TextView mBankNameText;
    private FrameLayout mOnTouchedItem;
    private FrameLayout bottomView; //用于放置拖动的item，从而让其始终浮在上层

    private PayTypeListSeqAdapter mAdapter;
    private PayTypeListSeqPresenter mPresenter;
    private ItemTouchHelper mHelper;

    /**
     * The adapter is built over this list instance, so addPayTypeList refills it in place and then
     * notifies the adapter rather than assigning a new list.
     */
    private ArrayList<PaySeqItemModel> paySeqsList = new ArrayList<>();
    private boolean mIsJumpToBindCard = false;//默认不是直接jump到添加卡页面
    /**
     * Set true in businessSuccess and false in businessFail; onResume and onDragOver branch on it.
     */
    private boolean mIsRealName = true;//默认是userinfo是实名制卡
    private boolean mIsBindCardSuccess = false;//默认绑卡失败

    public static PayTypeListSeqFragment newInstance() {
        // A new instance is created on each call, so fields such as paySeqsList and the flags
        // start from their defaults.
        return new PayTypeListSeqFragment();
    }

    @Override
    public View getView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.pay_layout_pay_list_seq, null, false);
    }

    @Override
    public void initViews(View view) {
        mListView = view.findViewById(R.id.pay_list_view);
        mBankNameText = view.findViewById(R.id.bank_name_text);
        mOnTouchedItem = view.findViewById(R.id.item_ontouched);
        bottomView = view.findViewById(R.id.list_seq_parent_view);
        mCtripLoadingLayout = view.findViewById(R.id.pay_loading_content);
        // The retry button sends the pay-sequence request again with a fresh response bean and
        // keeps it in mViewData, where businessSuccess and businessFail read the result.
        mCtripLoadingLayout.setRefreashClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PaySeqCacheBean model = new PaySeqCacheBean();
                showFullPageLoading(CtripPaymentSender2.getInstance().getPaySequence(model));
                mViewData = new PaySeqModel(model);
            }
        });
    }

    @Override
    public void initListeners() {
        mListView.setLayoutManager(new LinearLayoutManager(getContext()));
        mListView.setHasFixedSize(true);
        // This fragment is passed three times because it serves as the drag-start, touch and click
        // listener.
        mAdapter = new PayTypeListSeqAdapter(this, this, this, paySeqsList);

        mListView.setAdapter(mAdapter);
        // The callback wraps the adapter; mHelper is kept so that onStartDrag can start a drag by
        // hand with startDrag.
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallBack(mAdapter);
        mHelper = new ItemTouchHelper(callback);
        mHelper.attachToRecyclerView(mListView);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void initPresenters() {
        mPresenter = new PayTypeListSeqPresenter(getContext());
        mPresenter.attachView(this);
        // Clears the list before any data loads, so a save before loading finds nothing to
        // compare.
        paySeqsList.clear();

    }

    @Override
    public void addPayTypeList(ArrayList<PaySeqItemModel> paySeqsList) {
        // The list is cleared first, so a repeated response replaces the rows instead of adding to
        // them.
        this.paySeqsList.clear();
        this.paySeqsList.addAll(paySeqsList);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSaveFaild() {
        // On a failed save, retry calls savePaySeq again, and cancel closes the page without
        // saving the order.
        PayUtil.showExcute(getActivity(), "", "网络超时,请重试", "重试", "取消", "PayTypeListSeqFragment",
                false, false, new CtripDialogHandleEvent() {
                    @Override
                    public void callBack() {
                        savePaySeq();
                    }
                }, new CtripDialogHandleEvent() {
                    @Override
                    public void callBack() {
                        onSaveFinish();
                    }
                });
    }

    @Override
    public void onSaveFinish() {
        finishActivity();
    }

    @Override
    public void onError(String tag, ResponseModel error, boolean netError) {

    }

    @Override
    public void onSuccess(String tag, ResponseModel result, boolean fillCredential) {

    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    /** 以下为拖动排序滑动相关的操作 */
    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder, String bankName) {
        mHelper.startDrag(viewHolder);
        mBankNameText.setText(bankName);

        android.widget.FrameLayout.LayoutParams layoutParams = new android.widget.FrameLayout.LayoutParams(
                mOnTouchedItem.getLayoutParams());
        // Places the overlay over the touched row, 11dp higher, in the parent's coordinates. For
        // example, at density 2 with the row top at 100 and the list top at 50, the margin is 100
        // - 22 + 50 = 128.
        layoutParams.topMargin = viewHolder.itemView.getTop() - dip2px(11) + mListView.getTop();
        mOnTouchedItem.setLayoutParams(layoutParams);
    }

    @Override
    public void onDrag(RecyclerView.ViewHolder viewHolder, int dy) {
        android.widget.FrameLayout.LayoutParams layoutParams = new android.widget.FrameLayout.LayoutParams(
                mOnTouchedItem.getLayoutParams());
        // Adds the drag offset dy to the row's resting position, so the overlay follows the
        // finger.
        layoutParams.topMargin = viewHolder.itemView.getTop() + dy - dip2px(11) + mListView.getTop();

        int min = mListView.getTop() - dip2px(11);
        // The overlay cannot rise above the list top minus 11dp, even when dy is large and
        // negative.
        layoutParams.topMargin = layoutParams.topMargin >= min ? layoutParams.topMargin : min;

        // Only the last data row is capped, because the footer follows it. The cap is its bottom
        // plus one row height, minus 21dp, so the overlay does not slide past the footer.
        if (viewHolder.getPosition() == mAdapter.getItemCount() - 2) { //最后一项为footerView
            int max = viewHolder.itemView.getBottom() + viewHolder.itemView.getHeight() - dip2px(21) + mListView.getTop();
            layoutParams.topMargin = layoutParams.topMargin <= max ? layoutParams.topMargin : max;
        }
        mOnTouchedItem.setLayoutParams(layoutParams);
        mOnTouchedItem.setVisibility(View.VISIBLE);
        // Moving the overlay to the front keeps it drawn above the list rows while the drag lasts.
        bottomView.bringChildToFront(mOnTouchedItem); //移动过程中，样式置于上层
    }

    @Override
    public void onDragOver() {
        if (mIsRealName) {//只在userinfo为实名制卡时，才滑回item0和item原来所在的位置
            mOnTouchedItem.setVisibility(View.INVISIBLE);
            bottomView.bringChildToFront(mListView);
        }
    }

    public int dip2px(float dpValue) {
        final float scale = this.getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 11dp at density
        // 1.5 gives 16.5 + 0.5 = 17.
        return (int) (dpValue * scale + 0.5f);
    }

    /** 以下为添加银行卡 */
    @Override
    public void onClickedFooterView() {
        // Registers this fragment as the activity's new-intent listener, so the bind-card result
        // reaches onNewIntent. onResume later removes it again.
        mPresenter.bindNewCard();
        mIsJumpToBindCard = true;
        ((CtripPayActivity) getActivity()).setNewIntentListener(this);
    }

    /**
     * 保存支付方式
     */
    public void savePaySeq() {
        // An unchanged order closes the page without a request. Otherwise the presenter sends the
        // list and calls back onSaveFinish or onSaveFaild.
        if (isEqual()) {
            onSaveFinish();
        } else {
            mPresenter.setPayTypeListSeq(paySeqsList);
        }
    }

    /**
     * 排序后与原数据的对比
     */
    private boolean isEqual() {
        // The order counts as unchanged when each item's seq equals its 1-based position, and null
        // entries are skipped. For example, seqs [1, 3, 2] fail at index 1, since 3 is not 2.
        for (int i = 0; i < paySeqsList.size(); i++) {
            if (paySeqsList.get(i) != null && paySeqsList.get(i).seq != i + 1) {
                return false;
            }
        }
        return true;
    }

    /**
     * 将新添加的卡号放置在列表第一，原始列表顺序往后移动
     */
    public void addCard(PaySeqItemModel paySeqItemModel) {
        // Drops any entry with the same payItem, puts the new card first, then raises every seq by
        // one. For example, old seqs [1, 2] plus a new card with seq 1 become [2, 2, 3], so
        // isEqual reports a change and the order gets saved.
        removeSamePayItem(paySeqsList, paySeqItemModel);
        paySeqsList.add(0, paySeqItemModel);
        for (PaySeqItemModel itemModel : paySeqsList) {
            itemModel.seq++;
        }
    }

    private boolean removeSamePayItem(ArrayList<PaySeqItemModel> paySeqsList, PaySeqItemModel paySeqItemModel) {
        for (PaySeqItemModel model : paySeqsList) {
            if (model.payItem.equals(paySeqItemModel.payItem)) {
                // Returning right after the removal ends the loop before the modified list is
                // iterated further, and only the first match is removed.
                paySeqsList.remove(model);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (intent != null) {
            // -1 means the intent carries no bind-card result. A value of 0 means the bind
            // succeeded, and any other value counts as a failure.
            int bindCardResult = intent.getIntExtra("real_name_bind_card_result", -1);
            if (bindCardResult != -1) {
                mIsBindCardSuccess = (bindCardResult == 0);
                // The card is added only if this fragment started the bind-card jump and the bind
                // succeeded.
                if (mIsJumpToBindCard && mIsBindCardSuccess) {
                    PaySeqItemModel paySeqItemModel = new PaySeqItemModel();
                    paySeqItemModel.seq = 1;
                    paySeqItemModel.catalog = 2;
                    paySeqItemModel.title = intent.getStringExtra("real_name_bind_card_title");
                    paySeqItemModel.cardNoTenCode = intent.getStringExtra("real_name_bind_card_num");
                    paySeqItemModel.payItem = intent.getStringExtra("real_name_bind_card_recard_id");
                    addCard(paySeqItemModel);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!mIsRealName) {
            if (mIsJumpToBindCard && !mIsBindCardSuccess) { // 用户绑卡支付失败，退出排序界面。否则，销毁该intentListener绑卡成功后，界面就不能刷新
                //用户可能点击回退，也可能是绑卡页通过finishActivty关闭绑卡页，也可能点绑卡页击叉号
                finishActivity();
                return;
            } else if (mIsJumpToBindCard && mIsBindCardSuccess) {
                // After a successful bind, a user without a real-name card reloads the whole list
                // from the server. The result again comes back through businessSuccess or
                // businessFail.
                PaySeqCacheBean model = new PaySeqCacheBean();
                showFullPageLoading(CtripPaymentSender2.getInstance().getPaySequence(model));
                mViewData = new PaySeqModel(model);
            }
        } else {
            if (mIsJumpToBindCard) {
                //在userinfo是实名制卡的情况下，不管是否绑卡，都可以返回支付流程，必须销毁该intentListener，否则回退键不能响应
                ((CtripPayActivity) getActivity()).removeNewIntentListener(this);
            }
        }
        //销毁intentListener后，相关变量恢复默认值，以便进行下次绑卡
        mIsJumpToBindCard = false;
        mIsBindCardSuccess = false;
        // Redraws the rows, since onNewIntent may have changed paySeqsList through addCard without
        // notifying the adapter.
        mAdapter.notifyDataSetChanged();
    }

    public void finishActivity() {//finish掉CtripPayActivity
        // Removes this fragment by its tag, and finishes the hosting activity only when no
        // back-stack entries remain.
        String tag = getTagName();
        removeFragment(tag);
        if (getActivity() != null) {
            int size = getActivity().getSupportFragmentManager().getBackStackEntryCount();
            if (size == 0) {
                ((CtripBaseActivity) getActivity()).finishCurrentActivity();
            }
        }

    }

    private void removeFragment(String tag) {
        // Removal is skipped when the fragment manager is gone or no fragment has this tag.
        if (getFragmentManager() != null && getFragmentManager().findFragmentByTag(tag) != null) {
            CtripFragmentExchangeController.removeFragment(getFragmentManager(), tag);
        }
    }

    @Override
    public void businessSuccess(String tag, ResponseModel response, boolean isCache) {
        mIsRealName = true;//默认为是实名制卡，也就不从绑卡页返回
        // mViewData holds the response bean created with the request that produced this callback.
        PaySeqCacheBean model = ((PaySeqModel) mViewData).getGetPaySeqResponse();
        addPayTypeList(model.paySeqsList);
    }

    @Override
    public void businessFail(String tag, ResponseModel response, boolean isCache) {
        PaySeqCacheBean model = ((PaySeqModel) mViewData).getGetPaySeqResponse();
        mIsRealName = false;//非实名制卡
        if (model.result == 2) { //尚未进行绑定银行卡
            //引导用户去绑卡
            mCtripLoadingLayout.showProcess();
            // Shows the loading state while the bind-card page opens, and registers for its result
            // the same way as onClickedFooterView.
            mPresenter.bindNewCard();
            mIsJumpToBindCard = true;
            ((CtripPayActivity) getActivity()).setNewIntentListener(this);
        } else {
            ResponseModel responseModel = new ResponseModel();
            responseModel.setErrorCode(90001);
            mCtripLoadingLayout.showErrorInfo(responseModel); //其他失败情况，统一展示loading界面的错误信息
        }
    }

    @Override
    public boolean consumeKeyBackEvent() {
        // Returning true consumes the back key. The page then closes through onSaveFinish, either
        // directly or after the save request.
        savePaySeq();
        return true;
    }
}
