/*
 * Orders card table entries by ascending DataSort for use when sorting card lists.
 */
package ctrip.android.pay.business;

import ctrip.android.pay.view.viewmodel.CardTableModel;

import java.util.Comparator;

/**
 * 银行卡 按照 银行卡 dataSort，排序。
 */
public class SortByDataSort implements Comparator<CardTableModel> {
    /**
     * 比较两个Model对象。sort小的在前。
     */
    @Override
    public int compare(CardTableModel CardTableModel1, CardTableModel CardTableModel2) {

        // Equal DataSort values return 0, so a stable sort such as Collections.sort keeps their
        // input order; null entries cannot be compared.
        if (CardTableModel1.DataSort < CardTableModel2.DataSort) {
            return -1;
        } else if (CardTableModel1.DataSort == CardTableModel2.DataSort) {
            return 0;
        } else {
            return 1;
        }
    }

}
