package ctrip.android.login.manager;

/**
 * Kind of task the member task service hands to the app after login (see SubTaskType).
 */
public enum TaskType {
    CHANGE_PASSWORD("T001");

    private String code;

    TaskType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
