/*
 * Holds one outgoing request's pieces as ProcoltolHandle builds them; totelData is headPrefix
 * followed by headAndBody, the bytes to send.
 */
package ctrip.business.comm;

public class RequestDataBean {
	
	public int dataHandleType = 0;// 通信协议中的dataHandleType (0：不需要压缩．加密，1:压缩。2：压缩加密),用于标识请求和响应，用同一个
	public byte[] headPrefix = null;// 通信协议中的前缀头
	public byte[] head = null;// 通信协议中的包头
	public byte[] body = null;// 通信协议中的包体内容
	public byte[] headAndBody = null;// 通信协议中的包头+包体内容
	public byte[] totelData = null;
	public String charsetName = "GBK";
	public long serialNumber = 0l;
	
	
}
