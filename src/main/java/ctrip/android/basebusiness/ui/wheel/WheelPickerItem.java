package ctrip.android.basebusiness.ui.wheel;

/**
 * 滚轮的一项：显示的label与对应的value
 */
public class WheelPickerItem {
    public String label;
    public String value;
}
