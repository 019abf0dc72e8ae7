/*
 * Collects the outcome of one network task into a flat record of string fields and renders it as a
 * pipe-delimited line. buildCommExpLog fills the record from the task, the current network state
 * and the shared config source. toString then writes a constant platform code followed by every
 * field in a fixed order. Fields start as empty strings, so a field that is never assigned renders
 * as an empty column.
 */
package ctrip.business.comm;

import ctrip.foundation.util.NetworkStateUtil;

import java.util.ArrayList;

public class CommExpLogModel {

	public String startDate = "";
	public String endDate = "";
	public String netType ="";
	public String hasNet = "";
	public String businessCode = "";
	public String messageNumber = "";
	
	public  String sendertoken = "";
	public String ip = "";
	public String port = "";
	public String version = "";
	public String isCanceled = "";
	public String commResult = "";
	public String failType = "";
	public String expInfo = "";
	public String commVersion = "";
	public String reSendStr = "";

	public String clientid = "";
	public String clientToken ="";
	public String userid ="";
	
	
	@Override
	public String toString() {
		StringBuilder retStr = new StringBuilder();
		// Every value is followed by a pipe, including the last one, so a record whose 19 fields
		// are all empty renders as "1|" followed by 19 more pipes.
		retStr.append(1).append("|");  //platform_code
		retStr.append(startDate).append("|");
		retStr.append(endDate).append("|");
		
		retStr.append(netType).append("|");
		retStr.append(hasNet).append("|");
		
		retStr.append(businessCode).append("|");
		retStr.append(messageNumber).append("|");
		
		retStr.append(sendertoken).append("|");
		
		retStr.append(ip).append("|");
		retStr.append(port).append("|");
		retStr.append(version).append("|");
		

		retStr.append(isCanceled).append("|");
		retStr.append(commResult).append("|");
	    retStr.append(failType).append("|");
		retStr.append(expInfo).append("|");
		retStr.append(commVersion).append("|");
		retStr.append(reSendStr).append("|");
	
		retStr.append(clientid).append("|");
		retStr.append(clientToken).append("|");
		retStr.append(userid).append("|");

		
		return retStr.toString();
	}
	
	/**
	 * Reads everything the record needs from the task in one pass. Values that are not on the task
	 * come from NetworkStateUtil and the CommConfig singleton at the moment of the call.
	 */
	public static CommExpLogModel buildCommExpLog(Task task){
		CommExpLogModel logModel = new CommExpLogModel();
		logModel.startDate = task.getStartTime();
		logModel.endDate = task.getEndTime();
		logModel.netType = NetworkStateUtil.getNetworkTypeInfo();
		// Boolean facts are encoded as "1" or "0" strings, here and for isCanceled and commResult
		// below.
		logModel.hasNet = NetworkStateUtil.checkNetworkState() ? "1" : "0";
		
		
        logModel.businessCode = task.getBusinessCode();
		logModel.messageNumber = task.getSerialNumberString();
		logModel.sendertoken = 	task.getToken();
		logModel.ip = task.getIpForLog();
		logModel.port =task.getPortString();
		logModel.version = CommConfig.getInstance().getCommConfigSource().getVersion();
		
		logModel.isCanceled = task.isCanceled() ? "1" : "0";
		logModel.commResult = task.isSuccess() ? "1" : "0";
		logModel.failType = task.getFailTypeCode();

		Exception failExcption = task.getException();
		// With no exception on the task, expInfo keeps its empty default.
		if (failExcption != null) {
			logModel.expInfo = failExcption.toString();
	}
		
		logModel.commVersion = "1";
		
		// Each trace entry becomes "[port,failCode];", so two entries build "[p1,f1];[p2,f2];"
		// before the trailing separator is trimmed.
		StringBuilder reSendStr = new StringBuilder();
		ArrayList < Task.TaskExpTraceModel > taskExpTraceList = task.getTaskTraceList();
		for (Task.TaskExpTraceModel taskExpTraceModel: taskExpTraceList) {
			reSendStr.append("[");
			reSendStr.append(taskExpTraceModel.portForLog);
			reSendStr.append(",");
			reSendStr.append(taskExpTraceModel.failTypeCode);
			reSendStr.append("]");
			reSendStr.append(";");
		}
		// Only the final ';' is removed. With an empty trace list the builder is empty, and this
		// check prevents deleting at index -1.
		if (reSendStr.length() > 0) {
			reSendStr.deleteCharAt(reSendStr.length() - 1);
		}

		logModel.reSendStr = reSendStr.toString();
		
		// The client and user identifiers come from the config source, not from the task.
		logModel.clientid =  CommConfig.getInstance().getCommConfigSource().getClientID();
		logModel.clientToken =    CommConfig.getInstance().getCommConfigSource().getClientIDCreateByClient();
		logModel.userid = CommConfig.getInstance().getCommConfigSource().getUserID();
		return logModel;
	}
	
}
