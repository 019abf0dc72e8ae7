/*
 * Holds the parameters of a browse-history request, together with a close flag and a callback tag
 * name.
 */
package ctrip.android.view.h5.view.history.services;

public class JsHistoryParams {
    public String bizType;
    public String productId;
    public int saleCityId;
    public int departCityId;
    public String sailingId;
    public boolean close;
    public String callback_tagname;
}
