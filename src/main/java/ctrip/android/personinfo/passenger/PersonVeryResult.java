/*
 * Carries the outcome of checking one passenger's fields: whether the check passed, an error
 * message ID, which field to highlight and which name form, Chinese or English, is used. A new
 * instance reads as passed, with ID -1, highlight NULL and no name type, so a checker sets fields
 * only for a failure or a name choice.
 */
package ctrip.android.personinfo.passenger;

/**
 * 乘机人字段合法性检查结果
 */
public class PersonVeryResult {
    /**
     * 错误信息ID
     */
    private int errorInfoID = -1;

    /**
     * 验证是否通过
     */
    private boolean varifyPass = true;

    /**
     * 出错的地方
     */
    private HighLightType highLightType = HighLightType.NULL;

    /**
     * 出错的地方
     */
    public enum HighLightType {
        /**
         * NULL is an ordinary constant and the highlight default, meaning no field is marked; it
         * is not Java null.
         */
        CN_NAME, E_NAME_L, E_NAME_F, E_NAME_M, CARD_TYPE, CARD_NO, NATION, GENDER, BIRTHDAY, MOBILEPHONE, CN_NAME_SPEC, EN_NAME_SPEC, EN_NAME_LONG, NULL, EMAIL
    }

    /**
     * 最终使用的姓名类型
     */
    public enum FinalNameType {
        EN, CN
    }

    /**
     * 最终使用的姓名类型
     */
    private FinalNameType finalName = null;

    public FinalNameType getFinalName() {
        return finalName;
    }

    public void setFinalName(FinalNameType finalName) {
        this.finalName = finalName;
    }

    public int getErrorInfoID() {
        return errorInfoID;
    }

    public void setErrorInfoID(int errorInfoID) {
        this.errorInfoID = errorInfoID;
    }

    public boolean isVarifyPass() {
        return varifyPass;
    }

    public void setVarifyPass(boolean varifyPass) {
        this.varifyPass = varifyPass;
    }

    public HighLightType getHighLightType() {
        return highLightType;
    }

    public void setHighLightType(HighLightType highLightType) {
        this.highLightType = highLightType;
    }
}
