/*
 * Holds the fields read from a passport scan: names, three-letter country code, gender, birthday,
 * passport number and invalidDay. It also keeps separately set original values for surname, given
 * name and number. Only the invalidDay setter changes its input: it widens a six-character
 * year-first value to eight characters by adding a century. The three constants name the image
 * files for this card type.
 */
package ctrip.android.view.scan;

import ctrip.foundation.util.StringUtil;

public class CTScanPassportResultModel extends CTScanResultModel {

	public static final String LOCAL_IMAGE_NAME_SURNAME = "surname.jpg"; //Passport扫描中证件信息
	public static final String LOCAL_IMAGE_NAME_GIVENNAME = "given_name.jpg";//Passport扫描中证件信息
	public static final String LOCAL_IMAGE_NAME_PASSPORT_NO = "passport_no.jpg";//Passport扫描中证件信息

	private String surname;
	private String country3Code;//国家编码
	private String givenname;
	private String gender;
	private String birthday;
	private String passportNO;
	private String invalidDay;
	private String originalSN;
	private String originalGN;
	private String originalPNo;

	public void setSurname(String surname) {
		this.surname = surname;
	}

	public String getCountry3Code() {
		return country3Code;
	}

	public void setCountry3Code(String country3Code) {
		this.country3Code = country3Code;
	}

	public void setGivenname(String givenname) {
		this.givenname = givenname;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setPassportNO(String passportNO) {
		this.passportNO = passportNO;
	}

	/**
	 * Null, empty, or any length other than six is stored unchanged. Otherwise the first two
	 * characters, read as an int, pick the century. Above 30 prefixes "19", anything else prefixes
	 * "20". So leading 45 gets "19", while leading 12 and exactly 30 both get "20".
	 */
	public void setInvalidDay(String invalidDay) {
		if(StringUtil.emptyOrNull(invalidDay)||invalidDay.length()!=6){
			this.invalidDay = invalidDay;
			return ;
		}
		int fisrtOfYear = StringUtil.toInt(invalidDay.substring(0,2));
		this.invalidDay = (fisrtOfYear>30?"19":"20")+invalidDay;
	}

	public void setOriginalSN(String originalSN) {
		this.originalSN = originalSN;
	}

	public void setOriginalGN(String originalGN) {
		this.originalGN = originalGN;
	}

	public void setOriginalPNo(String originalPNo) {
		this.originalPNo = originalPNo;
	}

	public String getSurname() {
		return surname;
	}

	public String getGivenname() {
		return givenname;
	}

	public String getGender() {
		return gender;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getPassportNO() {
		return passportNO;
	}

	public String getInvalidDay() {
		return invalidDay;
	}

	public String getOriginalSN() {
		return originalSN;
	}

	public String getOriginalGN() {
		return originalGN;
	}

	public String getOriginalPNo() {
		return originalPNo;
	}
}
