/*
 * HTTP request for card-image recognition. The caller fills the user ID, the batch and serial
 * numbers, the image type, the image content and the parameter list through setters. getUrl picks
 * the request's address from the current CtripConfig environment.
 */
package ctrip.android.personinfo.passenger.model;

import ctrip.android.http.BaseHTTPRequest;
import ctrip.business.config.CtripConfig;

import java.util.List;

/**
 * 卡证扫描 请求类
 */
public class CardScanSendRequest extends BaseHTTPRequest{
	
	private String UID; // 用户ID

	private List<CardScanParameterItemModel> ParameterList;// 参数集合
	private String BatchNumber; // 单次请求流水号
	private String SerialNumber; // 单个扫描件的序列号，一个扫描件的唯一标示
	private String Type;// 图片类型 ，如身份证，港澳通行证 等
	private String ImageStream;// 图片内容


	public void setUID(String UID) {
		this.UID = UID;
	}
	public void setParameterList(List<CardScanParameterItemModel> parameterList) {
		ParameterList = parameterList;
	}
	public void setBatchNumber(String batchNumber) {
		BatchNumber = batchNumber;
	}
	public void setSerialNumber(String serialNumber) {
		SerialNumber = serialNumber;
	}
	public void setType(String type) {
		Type = type;
	}
	public void setImageStream(String imageStream) {
		ImageStream = imageStream;
	}
	
	public String getUID() {
		return UID;
	}
	public List<CardScanParameterItemModel> getParameterList() {
		return ParameterList;
	}
	public String getBatchNumber() {
		return BatchNumber;
	}
	public String getSerialNumber() {
		return SerialNumber;
	}
	public String getType() {
		return Type;
	}
	public String getImageStream() {
		return ImageStream;
	}
	
	@Override
	public String getUrl() {

		CtripConfig.EnvType environment = CtripConfig.getEnv();

		String url;
		// FAT and UAT each get their own gateway host, and any other environment value takes the
		// default host. All three addresses share the path restapi/soa2/11541/ocr.json. A null
		// environment would make this switch throw NullPointerException.
		switch (environment) {
			case FAT:
				url = "http://gateway.fat.example/restapi/soa2/11541/ocr.json";
				break;
			case UAT:
				url = "http://gateway.uat.example/restapi/soa2/11541/ocr.json";
				break;
			default:
				url = "http://m.app.example/restapi/soa2/11541/ocr.json";
				break;
		}
		return url;
	}
	
	@Override
	public String getPath() {
		// There is no separate path, because getUrl already returns the full address.
		return null;
	}
}
