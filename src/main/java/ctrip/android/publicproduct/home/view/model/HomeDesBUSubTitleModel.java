/*
 * Turns the hotel, spot and play counts into rounded labels with a unit, and returns the food and
 * shopping slogans unchanged.
 */
package ctrip.android.publicproduct.home.view.model;

import android.text.TextUtils;

public class HomeDesBUSubTitleModel {
    public int hotel; // 酒店数量
    public String food; // 美食slogan
    public String shopping; // 购物slogan
    public int spot; // 景点数量
    public int play; // 玩乐数量

    public String getSpot() {
        // A count of zero or less gives an empty string. Any other count gets a rounded label plus
        // a unit suffix.
        return TextUtils.isEmpty(formateNumStr(spot)) ? "" : formateNumStr(spot) + "个";
    }

    public String getPlay() {
        return TextUtils.isEmpty(formateNumStr(play)) ? "" : formateNumStr(play) + "个";
    }

    public String getHotel() {
        return TextUtils.isEmpty(formateNumStr(hotel)) ? "" : formateNumStr(hotel) + "家";
    }

    public String getFood() {
        return food;
    }

    public String getShopping() {
        return shopping;
    }

    private String formateNumStr(int num) {
        // Only positive numbers reach formateNum.
        return num > 0 ? formateNum(num) : "";
    }

    /**
     * For numbers of two or more digits, keeps the first digit, turns the rest into zeros and adds
     * a plus sign: 356 gives 300+ and 1204 gives 1000+.
     */
    private String formateNum(int num) {
        String numStr = String.valueOf(num);
        int lenght = numStr.length();
        String result;

        if(lenght == 1) {
            result = "10+";
        }else {
            StringBuffer stringBuffer = new StringBuffer(""+numStr.charAt(0));
            for(int i = 0; i < lenght - 1; i++) {
                stringBuffer.append("0");
            }
            result = stringBuffer.toString()+ "+";
        }
        return result;
    }
}
