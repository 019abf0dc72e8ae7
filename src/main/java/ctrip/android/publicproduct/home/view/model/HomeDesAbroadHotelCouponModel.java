/*
 * Holds an abroad hotel coupon and turns it into a HomeDisProductModel for display. parseProDuct
 * builds the name from a priced amount and the title, copies the other fields and sets type 6.
 * isAvilable requires a link and an amount that is not empty, zero or negative.
 */
package ctrip.android.publicproduct.home.view.model;

import android.text.TextUtils;

public class HomeDesAbroadHotelCouponModel {

    public String type;
    public String amount;
    public String title;
    public String subTitle;
    public String url;
    public boolean isDestination;
    public boolean isPredeparture;

    public String getTypeTrace(){
        String typeString = null;
        // ToReceive maps to get and ToUse maps to use; any other type, or null, gives null.
        if("ToReceive".equals(type)) {
            typeString = "get";
        }else if("ToUse".equals(type)) {
            typeString = "use";
        };
        return typeString;
    }

    /**
     * 将优惠券信息转换为展示用的产品模型
     */
    public HomeDisProductModel parseProDuct(){
        HomeDisProductModel product = new HomeDisProductModel();
        StringBuilder nameBuffer = new StringBuilder();
        // The amount is prefixed only when it is non-empty and not 0, 0.0 or negative. For
        // example, amount 50 with title Deal gives ￥50 Deal, and amount 0 gives just Deal.
        if(!TextUtils.isEmpty(amount) && !amount.equals("0") && !amount.equals("0.0") && !amount.startsWith("-")) {
            nameBuffer.append("￥"+amount);
        }
        if(!TextUtils.isEmpty(title)) {
            if(nameBuffer.length() > 0) {
                nameBuffer.append(" "+title);
            }else {
                nameBuffer.append(title);
            }
        }

        product.name = nameBuffer.toString();
        product.subName = subTitle;
        product.linkUrl = url;
        product.couponType = getTypeTrace();
        product.type= 6;
        product.isDestination = isDestination;
        product.isPredeparture = isPredeparture;

        return product;
    }

    public boolean isAvilable(){

        // Applies the same amount test as parseProDuct, and also requires a non-empty url.
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(amount)&& !amount.equals("0") && !amount.equals("0.0") && !amount.startsWith("-");
    }
}
