/*
 * Holds a special-price flight route written as origin-destination and splits it into two city
 * names. isAvilable checks the route and url and stores the split in airpoits. getLocCity and
 * getDesCity read the two halves through getFlights, and getPriceDes formats the price.
 */
package ctrip.android.publicproduct.home.view.model;

import android.text.TextUtils;

public class HomeDesSpecialPriceFlightModel {

    private String id;
    private String flightLine;//航线信息 格式如：上海-厦门
    private String price;//底价
    private String extInfo;//广告词
    private String url;//目的地地址
    /**
     * Split result, rewritten by every isAvilable call, so a later setFlightLine takes effect on
     * the next read.
     */
    private String[] airpoits;


    private String[] getFlights(){
        // Returns null whenever the route or url fails validation, which makes both city getters
        // return null.
        if(!isAvilable()) return null;
        if(airpoits == null){
            airpoits = flightLine.split("-");
        }
        return airpoits;
    }

    public boolean isAvilable(){

        // For example, A-B splits into two non-empty parts and passes when url is set. -B fails
        // because its first part is empty.
        if(flightLine == null || flightLine.length() < 3  || !flightLine.contains("-")) return false;
        airpoits = flightLine.split("-");
        if( airpoits.length >= 2 && !TextUtils.isEmpty(airpoits[0]) && !TextUtils.isEmpty(airpoits[1]) && !TextUtils.isEmpty(url)) return true;
        return false;
    }

    public String getLocCity() {
        return getFlights() != null ? getFlights()[0] : null ;
    }

    public String getDesCity(){
        return getFlights() != null ? getFlights()[1] : null ;
    }

    public String getId() {
        return id;
    }


    public void setId(String id) {
        this.id = id;
    }

    public String getFlightLine() {
        return flightLine;
    }

    public void setFlightLine(String flightLine) {
        this.flightLine = flightLine;
    }

    public String getPrice() {
        return price;
    }

    public String getPriceDes(){
        // Gives null for an empty, 0 or negative price; otherwise it adds the yuan sign, so 199
        // gives ￥199.
        return price==null || price.length()==0||price.equals("0")||price.startsWith("-") ? null : "￥"+price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
