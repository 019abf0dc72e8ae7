package ctrip.android.pay.view.listener;

/**
 * pay request listener
 */
public interface IRequestListener
{
}
