package ctrip.android.pay.view.listener;

/**
 * customize view listener
 */
public interface IPayViewListener
{
    /**
     * Scrolls the custom pay view to the given height.
     */
    void scrollTo(int height);
}
