package ctrip.android.pay.view.qrcode.payseq;

/**
 * Told when the footer row of the pay type order list is clicked.
 */
public interface RecyclerViewClickListener {
    void onClickedFooterView();
}
