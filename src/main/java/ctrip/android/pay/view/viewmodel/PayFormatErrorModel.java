/*
 * A single flag, false by default, that marks input as badly formatted.
 */
package ctrip.android.pay.view.viewmodel;

import ctrip.business.ViewModel;

public class PayFormatErrorModel extends ViewModel{
	public boolean isFormatError = false;//是否格式错误
}
