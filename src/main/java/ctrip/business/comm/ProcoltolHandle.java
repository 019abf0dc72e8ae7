/*
 * Builds and parses the framed messages exchanged with the server in two header formats: the
 * fixed-width text header (version 5) and a length-prefixed serialized RequestHead/ResponseHead
 * (version 6). Requests go head → gzip (plus EncodeUtil when encryption applies) → 14-byte prefix
 * → one byte array held in a RequestDataBean. Responses are read prefix-first; the prefix's
 * dataHandleType decides how to unpack the rest, and its version picks the header parser. The
 * version 6 path exchanges extension lists with the CookieManager singleton, sending them in
 * request heads and passing received ones back.
 */
package ctrip.business.comm;

import ctrip.business.BusinessRequestEntity;
import ctrip.business.handle.Serialize;
import ctrip.business.handle.SerializeReader;
import ctrip.business.handle.SerializeWriter;
import ctrip.business.model.header.RequestHead;
import ctrip.business.model.header.ResponseHead;
import ctrip.business.model.header.SerializeCode;
import ctrip.business.util.ListUtil;
import ctrip.foundation.util.EncodeUtil;
import ctrip.foundation.util.GzipUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * 协议处理类。
 * 
 *
 */
public class ProcoltolHandle {

	
	/**
	 * Chooses the framing: entities without extension support always get version 5.
	 * Extension-capable ones get version 6 only while CookieManager reports the TCP head as
	 * enabled, otherwise version 5.
	 */
	public static RequestDataBean buileRequest(byte[] bodyByte,
			BusinessRequestEntity requestEntity) throws Exception {
		RequestDataBean dataBean = null;
		if(!requestEntity.isSupportExtention()){//老协议
			dataBean = getRequestDataBean(bodyByte, requestEntity);
		}else{//走新协议
			if(CookieManager.getInstance().getTcpHeadEnable()){//走tcpV6
				dataBean = getRequestDataBeanV6(bodyByte, requestEntity);
			}else{
				dataBean = getRequestDataBean(bodyByte, requestEntity);
			}
		}
		return dataBean;
	}
	
	


	private static RequestDataBean getRequestDataBean(byte[] bodyByte,
			BusinessRequestEntity requestEntity) throws IOException {
		byte[] totelData;
		String businessCode = requestEntity.getRequestBean()
				.getRealServiceCode();
		RequestDataBean dataBean = new RequestDataBean();
		// The send time in milliseconds doubles as the message number written into the head, so
		// two requests built in the same millisecond share a number.
		dataBean.serialNumber = System.currentTimeMillis();
		byte[] head = buileRequestHead(requestEntity, dataBean.serialNumber);
		byte[] headAndBody;
		int dataHandleType;//参见RequestDataBean中的说明
		// Encryption is applied after compression, so the response side must decode before
		// uncompressing; dataHandleType records which of the two was done.
		if (CommConfig.isNeedCtripEnc(businessCode) || requestEntity.isNeedEncrypted() ) {
			headAndBody = EncodeUtil.Encode(GzipUtil.compress(head, bodyByte));
			dataHandleType = 2;
		} else {
			headAndBody = GzipUtil.compress(head, bodyByte);
			dataHandleType = 1;
		}
		// The 8-wide length field counts what follows it: the remaining 6 prefix bytes (4 for
		// dataHandleType, 2 for version) plus headAndBody, e.g. 100 bytes of headAndBody gives
		// 106.
		int requestLength = headAndBody.length + 6;
		byte[] requestHeadPrefix = buileRequestHeadOfPrefix(requestLength, dataHandleType);
		// totelData is the complete frame: prefix first, then the compressed (and possibly
		// encoded) head and body.
		totelData = ListUtil.combineByteArr(requestHeadPrefix, headAndBody);
		dataBean.head = head;
		dataBean.body = bodyByte;
		dataBean.dataHandleType = dataHandleType;
		dataBean.headPrefix = requestHeadPrefix;
		dataBean.headAndBody = headAndBody;
		dataBean.totelData = totelData;
		dataBean.charsetName = CommConfig.getCharsetByRequestEntity(requestEntity);
		return dataBean;
	}
	
	private static RequestDataBean getRequestDataBeanV6(byte[] bodyByte,
			BusinessRequestEntity requestEntity) throws IOException {
		byte[] totelData;
		String businessCode = requestEntity.getRequestBean()
				.getRealServiceCode();
		RequestDataBean dataBean = new RequestDataBean();
		dataBean.serialNumber = System.currentTimeMillis();
		byte[] head = buileRequestHeadV6(requestEntity, dataBean.serialNumber);
		byte[] headAndBody;
		int dataHandleType;
		if (CommConfig.isNeedCtripEnc(businessCode) || requestEntity.isNeedEncrypted()) {
			headAndBody = EncodeUtil.Encode(GzipUtil.compress(head, bodyByte));
			dataHandleType = 2;
		} else {
			headAndBody = GzipUtil.compress(head, bodyByte);
			dataHandleType = 1;
		}
		int requestLength = headAndBody.length + 6;
		byte[] requestHeadPrefix = buileRequestHeadOfPrefixV6(requestLength,dataHandleType);
		totelData = ListUtil.combineByteArr(requestHeadPrefix, headAndBody);
		dataBean.head = head;
		dataBean.body = bodyByte;
		dataBean.dataHandleType = dataHandleType;
		dataBean.headPrefix = requestHeadPrefix;
		dataBean.headAndBody = headAndBody;
		dataBean.totelData = totelData;
		dataBean.charsetName = CommConfig.getCharsetByRequestEntity(requestEntity);
		return dataBean;
	}
	
	/**
	 * Prefix layout is 8 for length, 4 for dataHandleType, 2 for the version number, 14 in all;
	 * this variant always writes version 5.
	 */
	private static byte[] buileRequestHeadOfPrefix(int length,int dataHandleType)
			throws UnsupportedEncodingException {
		SerializeWriter writer = new SerializeWriter(14, "ASCII");
		writer.writeInt(length, 8);// 后面的内容长度
		writer.writeInt(dataHandleType, 4);
		writer.writeInt(5, 2);
		return writer.toByteArr();
	}
	
	/**
	 * Fixed-width fields in a set order (2, 2, 2, 20, 20, 20, 8, 8, 8, 8, 20, 64); changing any
	 * width or order changes every later offset the server reads.
	 */
	private static byte[] buileRequestHead(BusinessRequestEntity requestEntity,
			long serialNumber) throws UnsupportedEncodingException {
		String businessCode = requestEntity.getRequestBean()
				.getRealServiceCode();
		SerializeWriter writer = new SerializeWriter(118, "ASCII");

		// The wire code is the enum ordinal minus one, e.g. ordinal 1 is sent as "0".
		String encodingStr = String.valueOf(requestEntity
				.getCommEncodingType().ordinal() - 1);
		writer.writeString(encodingStr, 2);// 编码方式
		writer.writeString(CommConfig.getInstance().getCommConfigSource().getSystemCode(),
				2);// 系统编号
		writer.writeString(CommConfig.getInstance().getCommConfigSource()
				.getLanguage(), 2);// 语言

		writer.writeString(CommConfig.getInstance().getCommConfigSource().getUserID(),
				20);// 用户ID
		writer.writeString(CommConfig.getInstance().getCommConfigSource().getClientID(), 20);
		writer.writeString(CommConfig.getInstance().getCommConfigSource()
				.getClientIDCreateByClient(), 20);

		writer.writeString(CommConfig.getInstance().getCommConfigSource().getVersion(), 8);// 客户端版本
		writer.writeString(CommConfig.getInstance().getCommConfigSource().getSourceID(), 8);
		String extSourceStr = CommConfig.getInstance().getCommConfigSource().getValidExtSourceStr();
		writer.writeString(extSourceStr, 8);// 扩展的SourceId
		
		writer.writeString(businessCode, 8);// 接口编号
		// The millisecond serial number is written as decimal text into a 20-wide field.
		writer.writeString("" + serialNumber, 20);// 请求编号 
		writer.writeString(""+CommConfig.getInstance().getCommConfigSource().getLoginTikcet(), 64);
		return writer.toByteArr();
	}
	
	/**
	 * Expects the prefix without the 8-wide length field: the first 6 bytes hold dataHandleType
	 * (4) and version (2), and everything after is head plus body.
	 */
	public static ResponseDataBean buileResponse(byte[] reponseByte)
			throws Exception {
		ResponseDataBean retBean = new ResponseDataBean();
		byte[] headPrefix = ListUtil.subByteArr(reponseByte, 0, 6);
		byte[] headAndBody = ListUtil.subByteArr(reponseByte, 6);

		buileResponseHeadOfPrefix(headPrefix, retBean);
		// Undoes the request-side steps in reverse: type 2 decodes then uncompresses, type 1 only
		// uncompresses, and any other type leaves the bytes as received.
		if (retBean.getDataHandleType() == 2) {
			headAndBody = GzipUtil.uncompress(EncodeUtil.Decode(headAndBody));
		} else if (retBean.getDataHandleType() == 1) {
			headAndBody = GzipUtil.uncompress(headAndBody);
		}
		
		// Only version 6 uses the serialized header; every other version value falls to the fixed
		// 73-byte parser.
		if(retBean.getVersion() == 6){
			retBean = getResponseDataBeanV6(retBean, headPrefix, headAndBody);
		}else{
			retBean = getResponseDataBean(retBean, headPrefix, headAndBody);
		}
		return retBean;
	}
	

	private static ResponseDataBean getResponseDataBean(ResponseDataBean retBean, byte[] headPrefix, byte[] headAndBody) {
		// 73 is the sum of the response head widths read in buileResponseHead: 2 + 2 + 20 + 8 + 20
		// + 20 + 1.
		byte[] head = ListUtil.subByteArr(headAndBody, 0, 73);
		byte[] body = ListUtil.subByteArr(headAndBody, 73);
		retBean.setHeadPrefixData(headPrefix);
		retBean.setHeadData(head);
		retBean.setBodyData(body);
		buileResponseHead(head, retBean);
		// A response code of 1 means the body carries error details instead of business data, so
		// it is parsed here.
		if (retBean.getResponseCode() == 1) {
			buileResponseErrorInfo(retBean, body);
		}
		return retBean;
	}
	
	private static ResponseDataBean getResponseDataBeanV6(ResponseDataBean retBean, byte[] headPrefix, byte[] headAndBody) {
		SerializeReader reader = new SerializeReader(headAndBody, "ASCII");
		// The first 4 bytes give the serialized head's length; the head is the headLength bytes
		// after them and the body starts at offset headLength + 4.
		int headLength = reader.readInt(4);
		byte[] headPB = ListUtil.subByteArr(headAndBody, 4, headLength);
		byte[] body = ListUtil.subByteArr(headAndBody, headLength + 4);
		retBean.setHeadPrefixData(headPrefix);
		retBean.setHeadData(headPB);
		retBean.setBodyData(body);
		buileResponseHeadV6(headPB, retBean);
		if (retBean.getResponseCode() == 1) {
			buileResponseErrorInfo(retBean, body);
		}
		return retBean;
	}

	/**
	 * Reads with the response bean's charset, not ASCII, since the messages may hold non-ASCII
	 * text. Layout: a 10-wide error code, then two strings each preceded by a 4-wide length.
	 */
	private static void buileResponseErrorInfo(ResponseDataBean retBean,
			byte[] body) {
		String charsetName = retBean.getCharsetName();
		SerializeReader reader = new SerializeReader(body,charsetName);
		int errorCode = reader.readInt(10);
		String debugInfor = reader.readString(reader.readInt(4));
		String errorInfor = reader.readString(reader.readInt(4));
		retBean.setErrorCode(errorCode);
		retBean.setDebugInfor(debugInfor);
		retBean.setErrorInfor(errorInfor);
	}

	/**
	 * Fills only dataHandleType and version; buileResponse reads both before any decompression or
	 * head parsing.
	 */
	private static void buileResponseHeadOfPrefix(byte[] headPrefix,
			ResponseDataBean dataBean) {
		SerializeReader reader = new SerializeReader(headPrefix, "ASCII");
		int dataHandleType = reader.readInt(4);
		int version = reader.readInt(2);
		dataBean.setDataHandleType(dataHandleType);
		dataBean.setVersion(version);
	}

	private static void buileResponseHead(byte[] head, ResponseDataBean dataBean) {
		SerializeReader reader = new SerializeReader(head, "ASCII");
		int encodingCode = reader.readInt(2);// 编码方式
		int responseCode = reader.readInt(2);// 响应码
		String token = reader.readString(20);
		String serviceCode = reader.readString(8);
		String messageNumber = reader.readString(20);
		String clientId = reader.readString(20);
		int isLast = reader.readInt(1);

		dataBean.setEncodingCode(encodingCode);
		dataBean.setResponseCode(responseCode);
		dataBean.setToken(token);
		dataBean.setServiceCode(serviceCode);
		dataBean.setMessageNumber(messageNumber);
		dataBean.setClientId(clientId);
		// Only the value 1 counts as last; any other digit is false.
		dataBean.setIsLast(isLast == 1 ? true : false);
	}
	
	/**
	 * Same layout as buileRequestHeadOfPrefix but with version 6, which tells the receiver to
	 * expect a serialized head.
	 */
	private static byte[] buileRequestHeadOfPrefixV6(int length,int dataHandleType) throws UnsupportedEncodingException {
		SerializeWriter writer = new SerializeWriter(14, "ASCII");
		writer.writeInt(length, 8);// 后面的内容长度
		writer.writeInt(dataHandleType, 4);
		writer.writeInt(6, 2);
		return writer.toByteArr();
	}
	private static byte[] buileRequestHeadV6(BusinessRequestEntity requestEntity,
			long serialNumber) throws IOException {
		String businessCode = requestEntity.getRequestBean().getRealServiceCode();
		// Uses the same ordinal-minus-one code as the version 5 head, but an unmapped value stops
		// the build with an IOException instead of being sent.
		int type = requestEntity.getCommEncodingType().ordinal() - 1;
		SerializeCode serializeCode = SerializeCode.fromInt(type);
		if(serializeCode == null){
			throw new IOException("Encoding"+type+"编码方式不支持");
		}
		
		RequestHead requestHead = new RequestHead();
		
		requestHead.serializeCode = serializeCode;
		requestHead.systemCode = CommConfig.getInstance().getCommConfigSource().getSystemCode();
		requestHead.language =  CommConfig.getInstance().getCommConfigSource().getLanguage();
		requestHead.userId= CommConfig.getInstance().getCommConfigSource().getUserID();
		requestHead.clientId = CommConfig.getInstance().getCommConfigSource().getClientID();
		requestHead.clientToken = CommConfig.getInstance().getCommConfigSource().getClientIDCreateByClient();
		
		requestHead.clientVersion = CommConfig.getInstance().getCommConfigSource().getVersion();
		requestHead.sourceId = CommConfig.getInstance().getCommConfigSource().getSourceID();
		requestHead.exSourceId = CommConfig.getInstance().getCommConfigSource().getValidExtSourceStr();
		requestHead.serviceCode = businessCode;
		requestHead.messageNumber = ""+serialNumber;
		requestHead.authToken = CommConfig.getInstance().getCommConfigSource().getLoginTikcet();
		// Version 6 heads carry the current cookies as extensions; the response side hands
		// received extensions back via UpdateCookiesOrNot.
		requestHead.extentionList =  CookieManager.getInstance().getCookieToExtentions();
		
		byte[] headPB = Serialize.writeMessage(requestHead);
		int length = headPB.length;
		// The serialized head is preceded by its length in a 4-wide field, matching what
		// getResponseDataBeanV6 reads first.
		SerializeWriter writer = new SerializeWriter(4, "ASCII");
		writer.writeInt(length,4);
		byte[] headLenth = writer.toByteArr();
		return  ListUtil.combineByteArr(headLenth, headPB);
	}
	
	
	private static void buileResponseHeadV6(byte[] head,ResponseDataBean dataBean) {
		ResponseHead responseHead = (ResponseHead)Serialize.readMessage(head, ResponseHead.class);

		dataBean.setEncodingCode(responseHead.serializeCode.getValue());// 编码方式
		dataBean.setResponseCode(responseHead.responseCode);// 响应码
		dataBean.setToken(responseHead.clientToken);
		dataBean.setServiceCode(responseHead.serviceCode);
		dataBean.setMessageNumber(responseHead.messageNumber);
		dataBean.setClientId(responseHead.clientId);
		dataBean.setIsLast(responseHead.isLast);
		// Extensions from every version 6 response are passed to the cookie manager, which decides
		// whether to update.
		CookieManager.getInstance().UpdateCookiesOrNot(responseHead.extentionList);
	}

}
