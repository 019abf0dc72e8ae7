/*
 * Holds an ID card scan result: the card number, a second number field set on its own, and the
 * birthday, on top of the shared scan fields. LOCAL_IMAGE_NAME_IDCARD_NO names the image file for
 * this card type.
 */
package ctrip.android.view.scan;

public class CTScanIDCardResultModel extends CTScanResultModel{
	private String idCardNo; // 身份证ID
	private String originalIDCardNo;
	private String birthday; // 生日
	public static final String LOCAL_IMAGE_NAME_IDCARD_NO="idcard_no.jpg"; //IDCard扫描中证件信息
	public void setIdCardNo(String idCardNo){
		this.idCardNo=idCardNo;
	}
	public void setBirthday(String birthday){
		this.birthday=birthday;
	}
	public String getBirthday(){
		return birthday;
	}
	public String getIdCardNo(){
		return idCardNo;
	}
	public String getOriginalIDCardNo(){
		return originalIDCardNo;
	}
	public void setOriginalIDCardNo(String originalIDCardNo){
		this.originalIDCardNo=originalIDCardNo;
	}
}
