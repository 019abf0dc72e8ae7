package ctrip.android.basebusiness.pinyin;

/**
 * 中文姓名转拼音的结果
 */
public interface ChineseTranslateCallback {
    void onTransResult(int errorCode, String surname, String givenname);
}
