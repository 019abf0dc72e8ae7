/*
 * Carries the outcome of one business request: the response bean, a state code, error details, a
 * trace id and a fail type. A fresh instance from getInstance reads as a success with no error
 * until the setters change it.
 */
package ctrip.business;

import ctrip.business.comm.TaskFailEnum;

public class BusinessResponseEntity {
	/**
	 * State codes are kept as strings and stored through setResponseState.
	 */
	public static final String		RESPONSE_SUCCES			= "0";
	public static final String		RESPONSE_FAIL			= "1";
	public static final String		RESPONSE_CANCEL			= "2";

	private int						errorCode;

	/**
	 * Public field with no accessors; it defaults to the NULL constant, whose value is 0.
	 */
	public ErrorCodeFromServerEnum	errorCodeFromServer		= ErrorCodeFromServerEnum.NULL;

	private CtripBusinessBean		responseBean			= null;
	/**
	 * Defaults to success, so a response counts as successful unless something sets another state.
	 */
	private String					responseState			= RESPONSE_SUCCES;
	private String					errorInfo				= "";

	private String					addInfo					= "";

	private String					traceId					= "";

	/**
	 * NO_FAIL until a failure type is recorded.
	 */
	private TaskFailEnum			failType				= TaskFailEnum.NO_FAIL;

	public String getTraceId() {
		return traceId;
	}

	public void setTraceId(String traceId) {
		this.traceId = traceId;
	}

	public TaskFailEnum getFailType() {
		return failType;
	}

	public void setFailType(TaskFailEnum failType) {
		this.failType = failType;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	private BusinessResponseEntity() {
	}

	public static BusinessResponseEntity getInstance() {
		return new BusinessResponseEntity();
	}

	public String getErrorInfo() {
		return errorInfo;
	}

	public void setErrorInfo(String errorInfo) {
		this.errorInfo = errorInfo;
	}

	public String getAddInfo() {
		return addInfo;
	}

	public void setAddInfo(String addInfo) {
		this.addInfo = addInfo;
	}

	public void setResponseBean(CtripBusinessBean inputBean) {
		this.responseBean = inputBean;
	}

	public CtripBusinessBean getResponseBean() {
		return responseBean;
	}

	public void setResponseState(String inputName) {
		this.responseState = inputName;
	}

	public String getResponseState() {
		return responseState;
	}

}
