/*
 * Declares two holder callbacks: one receiving an action state, one without arguments.
 */
package ctrip.android.pay.view.commonview.help;

public interface ItemTouchHelperViewHolder {

    void onItemSelected(int actionState);

    void onItemClear();

}
