/*
 * Holds numeric error codes and turns them into user-facing messages; the second method adds the
 * failed task's fail-type code to the message.
 */
package ctrip.business;

import ctrip.business.comm.Task;

public class ServerExceptionDefine {
	public static final int	EXP_FROM_SERVER_COMMON	= 10001;

	public static final int	EXP_NETWORK_NOTAVAILABLE	= 90001;
	public static final int	EXP_NETWORK_NOGOOD			= 90002;
	public static final int	EXP_REQUEST_TIMEOUT			= 90003;
	public static final int	EXP_SERVICE_FAIL			= 90004;
	public static final int	EXP_ANTI_BOT				= 90005;
	public static final int	EXP_ILLEGAL_PRICE			= 90006;
	public static final int	EXP_NO_SUCH_BUSINESS		= 91002;

	public static final int	EXP_SERVICE_BUSY_FAIL		= 303002;
	
	public static String getExceptionMsg(int eCode)
	{
		String eMsg = "";
		switch (eCode)
		{
			case EXP_FROM_SERVER_COMMON:
				// This code maps to an empty message.
				eMsg ="";
				break;
			case EXP_NETWORK_NOTAVAILABLE:
				eMsg ="未连接到互联网，请检查网络配置。\n您也可以拨打携程客服电话咨询";
				break;
			case EXP_NETWORK_NOGOOD:
				eMsg ="网络不给力，请稍后再试试吧";
				break;
			case EXP_REQUEST_TIMEOUT:
				eMsg ="抱歉，加载超时，请重试";
				break;
			case EXP_SERVICE_FAIL:
				eMsg ="抱歉，加载失败，请重试";
				break;
			case EXP_ILLEGAL_PRICE:
				eMsg ="获取价格出错，请稍后重试";
				break;
			case EXP_NO_SUCH_BUSINESS:
				eMsg ="没有找到相关服务";
				break;
			// Every other code, including EXP_ANTI_BOT and EXP_SERVICE_BUSY_FAIL, gets the generic
			// retry message.
			default:
				eMsg ="出错啦，请您稍后重试";
				break;
		};
		return eMsg;
	}
	/**
	 * mFailTask must not be null, since its fail-type code is appended straight after the message
	 * text.
	 */
	public static String getErrorMessageWithFailTask(int eCode,Task mFailTask) {
		return getExceptionMsg(eCode)+mFailTask.getFailTypeCode();
	}
}
