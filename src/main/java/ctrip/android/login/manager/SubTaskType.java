/*
 * Two task types, each carrying a fixed code string returned by getCode.
 */
package ctrip.android.login.manager;

/**
 * 任务类型
 */
public enum SubTaskType {
	FORCE("ST001"), NOT_FORCE("ST002");

	private String code;

	SubTaskType(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
