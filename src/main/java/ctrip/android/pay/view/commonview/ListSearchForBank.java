/*
 * Specializes the search page for cards: typed text is matched against a card list supplied by the
 * caller, and each result row shows the card's ItemName. The constructor with arguments sets the
 * listener, card list, hint and prefix, and always closes the page after a pick. The empty
 * constructor sets none of these.
 */
package ctrip.android.pay.view.commonview;

import android.annotation.SuppressLint;

import ctrip.android.pay.R;
import ctrip.android.pay.db.PaymentDBUtil;
import ctrip.android.pay.view.viewmodel.CardTableModel;
import ctrip.base.component.CtripBaseApplication;

import java.util.ArrayList;
import java.util.List;

public class ListSearchForBank extends ListSearchFragment<CardTableModel> {

    private ArrayList<CardTableModel> mCardsForSearch;


    public ListSearchForBank() {
    }

    /**
     * @param pageItemClickListener 查询面板 ，点选item回调监听
     * @param cards                 基础数据
     * @param actionCodePrefix      编码前缀
     */
    @SuppressLint("ValidFragment")
    public ListSearchForBank(ListChoiceFragment.SearchPageItemClickListener<CardTableModel> pageItemClickListener,
                             ArrayList<CardTableModel> cards,
                             String actionCodePrefix) {
        this.pageItemClickListener = pageItemClickListener;
        mCardsForSearch = cards;
        mHintStr = CtripBaseApplication.getInstance().getResources().getString(R.string.listchoice_debit_hint);
        mActionCodePrefix = actionCodePrefix;
        mNeedDismiss = true;
    }

    @Override
    protected List<CardTableModel> getMatchResultList(String text) {
        // Matching is delegated to PaymentDBUtil, which searches mCardsForSearch.
        return PaymentDBUtil.getAssioateCardForCredit(mCardsForSearch, text);
    }

    @Override
    protected String getDataByPos(int position) {
        String cardName = "";
        // A null entry in the results is shown as an empty row instead of failing.
        if (mSearchData.get(position) != null) {
            cardName = mSearchData.get(position).ItemName;
        }
        return cardName;
    }
}
