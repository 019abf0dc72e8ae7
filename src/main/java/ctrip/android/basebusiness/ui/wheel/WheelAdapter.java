package ctrip.android.basebusiness.ui.wheel;

/**
 * 滚轮的数据
 */
public interface WheelAdapter {
    int getItemsCount();

    Object getItem(int index);

    int indexOf(Object o);
}
