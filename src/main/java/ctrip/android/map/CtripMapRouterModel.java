/*
 * Serializable holder for one route: its type, start and end points, distance and duration
 * figures, and an animation time.
 */
package ctrip.android.map;

import java.io.Serializable;

public class CtripMapRouterModel implements Serializable {
    public RouterType mRouterType;//路径类型
    public CtripMapLatLng mStartLatLng;
    public CtripMapLatLng mEndLatLng;
    //额外的数据
    public double mDistance;
    public double mDuration;
    public double mExtraDistance;
    public double mExtraDuration;

    public int mAnimateDuration; //动画过程时间

    public CtripMapRouterModel() {

    }

    public enum RouterType {
        //注意枚举属性名大小写
        DRIVING("DRIVING"), WALKING("WALKING");
        /**
         * The nav bar sends this string, not the enum, to its RN listener.
         */
        public String mName;
        RouterType(String name) {
            this.mName = name;
        }
    }
}
