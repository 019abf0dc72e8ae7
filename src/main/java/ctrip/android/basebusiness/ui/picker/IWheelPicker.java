package ctrip.android.basebusiness.ui.picker;

/**
 * 长按+/-连续滚动的选择器：松手时由按钮通知停止
 */
public interface IWheelPicker {
    void cancelIncrement();

    void cancelDecrement();
}
