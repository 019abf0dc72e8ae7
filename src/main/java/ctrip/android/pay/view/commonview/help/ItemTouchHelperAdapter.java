/*
 * Declares one callback taking a source and target position and returning a boolean.
 */
package ctrip.android.pay.view.commonview.help;

public interface ItemTouchHelperAdapter {

    boolean onItemMove(int fromPosition, int toPosition);

}
