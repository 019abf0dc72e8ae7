/*
 * Status of a scan upload: a result string and an error message, both null until set.
 */
package ctrip.android.personinfo.passenger.model;

public class CardScanResultInfoModel {
	private String Result;
	private String ErrMessage;

	public String getResult() { return Result; }

	public String getErrMessage() { return ErrMessage; }

	public void setResult(String result) {
		Result = result;
	}

	public void setErrMessage(String errMessage) {
		ErrMessage = errMessage;
	}
}
