/*
 * Holds one server response: its header fields (length, handling type, version, response code,
 * token, service code, client id, last-item flag, error code), debug and error text, and the raw
 * head-prefix, head and body bytes. Fields are filled one by one through setters and read back
 * through getters. The only derived value is the charset name, which is chosen from the stored
 * encoding code. Byte arrays are kept as the references passed in, not copied.
 */
package ctrip.business.comm;

/**
 * 返回数据类
 */
public class ResponseDataBean {

	public static final int	RESPONSE_CODE_SUCCESS	= 0;	// 返回的响应码-成功
	public static final int	RESPONSE_CODE_FAIL		= 1;	// 返回的响应码-失败
	public static final int	RESPONSE_CODE_REPEAT	= 2;	// 返回的响应码-重发
	
	private int		length				= 0;					// 返回数据的长度
	private int		dataHandleType		= 0;					// 返回数据的处理方式
	private int		version				= 0;					// 返回数据的版本号
	/**
	 *  编码类型，1 表示 UTF-8，其他值表示 GBK
	 */
	private int		encodingCode		= 0;
	/**
	 * Starts at RESPONSE_CODE_FAIL, so a bean whose response code is never set reads as a failure.
	 */
	private int		responseCode		= 1;					// 返回的响应码
	private String	token				= "";					// 返回的Token
	private String	serviceCode			= "";					// 返回的业务码
	/**
	 * Unlike the other strings this has no default, so getMessageNumber returns null until it is
	 * set.
	 */
	private String	messageNumber;								// 返回的消息数
	private String	clientId			= "";					// 返回的客户编号
	private boolean	isLast				= false;				// 返回是否为最后一项数据
	private int		errorCode			= 0;					// 返回的错误码
	private String	debugInfor			= "";					// 返回的调试信息
	private String	errorInfor			= "";					// 返回的错误调试信息
	
	/**
	 * All three byte arrays stay null until set, so callers must check for null before reading
	 * them.
	 */
	private byte[]	bodyData			= null;					// 返回的BODY部分
	private byte[]	headPrefixData		= null;					// 响应头前缀数据
	private byte[]	headData			= null;					// 返回的Head部分
	
	private String	gatewayTime			= "";					// 网关耗时

	public String getGatewayTime() {
		return gatewayTime;
	}

	public void setGatewayTime(String gatewayTime) {
		this.gatewayTime = gatewayTime;
	}

	/**
	 * Leaves every field at its declared default.
	 */
	public ResponseDataBean() {
		
	}
	
	public int getLength() {
		return length;
	}
	
	public void setLength(int length) {
		this.length = length;
	}
	
	public int getDataHandleType() {
		return dataHandleType;
	}
	
	public void setDataHandleType(int dataHandleType) {
		this.dataHandleType = dataHandleType;
	}
	
	public int getVersion() {
		return version;
	}
	
	public void setVersion(int version) {
		this.version = version;
	}
	
	public int getResponseCode() {
		return responseCode;
	}
	
	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}
	
	public String getToken() {
		return token;
	}
	
	public void setToken(String token) {
		this.token = token;
	}
	
	public String getServiceCode() {
		return serviceCode;
	}
	
	public void setServiceCode(String serviceCode) {
		this.serviceCode = serviceCode;
	}
	
	public String getMessageNumber() {
		return messageNumber;
	}
	
	public void setMessageNumber(String messageNumber) {
		this.messageNumber = messageNumber;
	}
	
	public String getClientId() {
		return clientId;
	}
	
	public void setClientId(String clientId) {
		this.clientId = clientId;
	}
	
	public boolean isLast() {
		return isLast;
	}
	
	/**
	 * The setter is named setIsLast while the getter is isLast.
	 */
	public void setIsLast(boolean isLast) {
		this.isLast = isLast;
	}
	
	public int getErrorCode() {
		return errorCode;
	}
	
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
	
	public String getDebugInfor() {
		return debugInfor;
	}
	
	public void setDebugInfor(String debugInfor) {
		this.debugInfor = debugInfor;
	}
	
	public String getErrorInfor() {
		return errorInfor;
	}
	
	public void setErrorInfor(String errorInfor) {
		this.errorInfor = errorInfor;
	}
	
	public byte[] getBodyData() {
		return bodyData;
	}
	
	public void setBodyData(byte[] bodyData) {
		this.bodyData = bodyData;
	}
	
	public byte[] getHeadPrefixData() {
		return headPrefixData;
	}
	
	public void setHeadPrefixData(byte[] headPrefixData) {
		this.headPrefixData = headPrefixData;
	}
	
	public byte[] getHeadData() {
		return headData;
	}
	
	public void setHeadData(byte[] headData) {
		this.headData = headData;
	}
	
	/**
	 * There is no getter for the raw code; it is read only through getCharsetName.
	 */
	public void setEncodingCode(int encodingCode) {
		this.encodingCode = encodingCode;
	}
	
	/**
	 * Only the value 1 selects "UTF-8"; the default 0, or any other value such as 2 or -1, gives
	 * "GBK".
	 */
	public String getCharsetName() {
		String charsetName;
		if (encodingCode == 1) {
			charsetName = "UTF-8";
		} else {
			charsetName = "GBK";
		}
		return charsetName;
	}
}
