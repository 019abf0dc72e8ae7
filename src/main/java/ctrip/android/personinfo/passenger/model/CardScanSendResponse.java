/*
 * Result of a card scan: the user ID, the batch and serial numbers, the list of recognised items
 * as CardScanImageContentModel, and a CardScanResultInfoModel status. Each field is null until its
 * setter runs.
 */
package ctrip.android.personinfo.passenger.model;

import ctrip.android.http.BaseHTTPResponse;

import java.util.List;

/**
 * 卡证扫描 应答类
 */
public class CardScanSendResponse extends BaseHTTPResponse {
	private String UID; // 用户ID
	private String BatchNumber; // UID+BatchNumber 唯一区分一次扫描流程
	private String SerialNumber; // 单个识别件的唯一性标示
	private List<CardScanImageContentModel> ImageContentList;// 扫描结果返回的信息集合
	private CardScanResultInfoModel Result;// 扫描上传结果状态类

	public String getUID() { return UID; }

	public String getBatchNumber() { return BatchNumber; }

	public String getSerialNumber() { return SerialNumber; }

	/**
	 * Returns the stored list itself rather than a copy, so changes the caller makes to it show up
	 * in this response.
	 */
	public List<CardScanImageContentModel> getImageContentList() { return ImageContentList; }

	public CardScanResultInfoModel getResult() { return Result; }

	public void setUID(String UID) {
		this.UID = UID;
	}

	public void setBatchNumber(String batchNumber) {
		BatchNumber = batchNumber;
	}

	public void setSerialNumber(String serialNumber) {
		SerialNumber = serialNumber;
	}

	public void setImageContentList(List<CardScanImageContentModel> imageContentList) {
		ImageContentList = imageContentList;
	}

	public void setResult(CardScanResultInfoModel result) {
		Result = result;
	}
}
