/*
 * Carries the options a caller passes when starting a scan: business code, card type to preselect,
 * which scanner UI to use, single-card and image-selection flags, and an image path. Both nested
 * enums pair a string name with an int value. Each offers a name lookup that falls back to a
 * default rather than returning null.
 */
package ctrip.android.view.scan;

public class CTScanParamsModel{
	public enum CTScanCardType {
		IDCARD("idCard", 0), PASSPORT("passport", 1);
		private String name;
		private int value;
		// 构造方法
		private CTScanCardType(String name, int value) {
			this.name = name;
			this.value = value;
		}

		public int getValue() {
			return this.value;
		}

		public String getName() {
			return name;
		}

		/**
		 * Compares names exactly and case-sensitively. Any unmatched name, null included, yields
		 * PASSPORT, so "idCard" gives IDCARD but "IDCARD" gives PASSPORT.
		 */
		public static CTScanCardType getShareTypeByName(String name) {
			CTScanCardType[] CTScanCardTypes = CTScanCardType.values();
			for (CTScanCardType cardType : CTScanCardTypes) {
				if (cardType.getName().equals(name)) {
					return cardType;
				}
			}
			return PASSPORT;
		}
	}
	public enum CTScannerUI {
		DEFAULT("default", 0), PASSPORT_ONLY("passportOnly", 1), FOR_CRUISE("forCruise",2), IDCARD_ONLY("idcardOnly", 3);
		private String name;
		private int value;
		// 构造方法
		private CTScannerUI(String name, int value) {
			this.name = name;
			this.value = value;
		}

		public int getValue() {
			return this.value;
		}

		public String getName() {
			return name;
		}

		/**
		 * Follows the same lookup rule as the card type, but unmatched names fall back to DEFAULT.
		 * For example, "passportonly" differs in case from "passportOnly" and yields DEFAULT.
		 */
		public static CTScannerUI getShareTypeByName(String name) {
			CTScannerUI[] CTScannerTypes = CTScannerUI.values();
			for (CTScannerUI ui : CTScannerTypes) {
				if (ui.getName().equals(name)) {
					return ui;
				}
			}
			return DEFAULT;
		}
	}

	/**
	 * Starts as an empty string rather than null, though the setter will accept null.
	 */
	private String bizCode="";
	private CTScanCardType defaultCardType; // 默认选中的证件类型 1：passport,0：ID Card
	private CTScannerUI scannerUI;
	private boolean isShowSingleCard;
	private boolean isNeedImgSelect;
	private String imagePath;

	/**
	 * Defaults are passport preselected, the DEFAULT UI, several cards shown and image selection
	 * on. imagePath stays null until it is set.
	 */
	public CTScanParamsModel(){
		defaultCardType=CTScanCardType.PASSPORT;
		scannerUI = CTScannerUI.DEFAULT;
		isShowSingleCard = false;
		isNeedImgSelect = true;
	}
	
	public void setBizCode(String bizCode){
		this.bizCode=bizCode;
	}

	public void setDefaultCardType(CTScanCardType defaultCardType) {
		this.defaultCardType = defaultCardType;
	}
	
	public String getBizCode(){
		return bizCode;
	}

	public CTScanCardType getDefaultCardType() {
		return defaultCardType;
	}

	public CTScannerUI getScannerUI() {
		return scannerUI;
	}
	public void setScannerUI(CTScannerUI scannerUI) {
		this.scannerUI = scannerUI;
	}

	public boolean isShowSingleCard() {
		return isShowSingleCard;
	}
	public void setIsShowSingleCard(boolean isShowSingleCard) {
		this.isShowSingleCard = isShowSingleCard;
	}

	public void setImagePath(String path){
		imagePath=path;
	}
	public String getImagePath(){
		return  imagePath;
	}

	public boolean isNeedImgSelect() {
		return isNeedImgSelect;
	}

	public void setIsNeedImgSelect(boolean isNeedImgSelect) {
		this.isNeedImgSelect = isNeedImgSelect;
	}
}
