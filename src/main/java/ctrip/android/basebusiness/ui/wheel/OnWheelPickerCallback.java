package ctrip.android.basebusiness.ui.wheel;

import java.util.Map;

/**
 * 组合滚轮的结果：取消，或每列的键与选中的值
 */
public interface OnWheelPickerCallback {
    void onWheelPickerCancel();

    void onWheelPickerSuccess(Map<String, String> data);
}
