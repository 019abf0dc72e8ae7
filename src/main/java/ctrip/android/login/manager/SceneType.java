package ctrip.android.login.manager;

/**
 * The scene a member task query (GetMemberTaskByIdApi) is made in: after a normal login or after a
 * third-party login.
 */
public enum SceneType {
    NORMAL_LOGIN("S001"), THIRD_PART("S002");

    private String code;

    SceneType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
