/*
 * Describes where input focus jumps once a field is done: the target EditText, a length value, the
 * cursor index there, a card item number and a format error flag.
 */
package ctrip.android.pay.view.viewmodel;

import android.widget.EditText;

import ctrip.business.ViewModel;

/**
 * @description:自动跳转规则model
 */
public class CursorAutoNextModel extends ViewModel{
	public EditText editText = null;//需要跳转到的editText
	public int length = 0;//跳转到editText的文本字符个数，作为软键盘消失条件，硬件是否消失的标识
	public int index = 0;//跳转到editext后，光标停留的位置
	public int cardItem = 0;//银行卡信息item
	public PayFormatErrorModel payFormatErrorModel = new PayFormatErrorModel();//是否需要展示错误信息,为false以后备用，防止输入太快直接跳ok
}
