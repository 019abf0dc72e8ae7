/*
 * Holds one map point's coordinates with an avatar, a city and a trip-day text; all fields are
 * public and filled by the constructor.
 */
package com.ctrip.izuche.reactnative.component.baidu;

public class Scenic {
    //维  度
    public double latitude;
    //经  度
    public double longitude;
    public String avatar;//头像
    public String city;//所在的城市
    public String day;//行程天数
    //构造器
    public Scenic(double latitude,double longitude,String avatar,String city,String day){
        this.latitude = latitude;
        this.longitude = longitude;
        this.avatar = avatar;
        this.city = city;
        this.day = day;
    }
}
