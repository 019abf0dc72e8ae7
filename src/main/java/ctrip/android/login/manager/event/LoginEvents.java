/*
 * Plain event objects for the login flow, each carrying a success flag and, depending on the type,
 * an error message or a server response. Only GetMemberTaskEvent builds on LoginBaseEvent. It
 * takes success, message, response and scene at construction, and gets its user view model, widget
 * type and business bean afterwards through setters.
 */
package ctrip.android.login.manager.event;

import ctrip.android.login.manager.SceneType;
import ctrip.android.login.manager.serverapi.GetBindInfo;
import ctrip.android.login.manager.serverapi.GetMemberTaskById;
import ctrip.android.login.manager.serverapi.QunaerBind;
import ctrip.android.login.view.commonlogin.LoginWidgetTypeEnum;
import ctrip.business.CtripBusinessBean;
import ctrip.business.login.UserInfoViewModel;

/**
 * @功能描述 登录事件
 */

public class LoginEvents {

    /**
     * 登录事件的基类
     */
    public static class LoginBaseEvent {
        public boolean success;
        public String errMsg;

        public LoginBaseEvent(boolean success, String errMsg) {
            this.success = success;
            this.errMsg = errMsg;
        }
    }

    /**
     * 完成登录流程Activity的事件
     */
    public static class FinishLoginActivityEvent {
        /**
         * No constructor is declared, so a new instance starts with success false until the public
         * field is assigned.
         */
        public boolean success;
    }

    /**
     * 第三方账号绑定事件
     */
    public static class ThirdBindEvent {
        public boolean success;
        public QunaerBind.QunaerBindResponse response;

        public ThirdBindEvent(boolean success, QunaerBind.QunaerBindResponse response) {
            this.success = success;
            this.response = response;
        }
    }

    /**
     * 修改密码事件
     */
    public static class ChangePasswordEvent {
        public boolean success;
    }

    /**
     * 获得账号的绑定信息事件
     */
    public static class GetQunarBindInfoEvent {
        public boolean success;
        public GetBindInfo.GetQunarBindResponse response;

        public GetQunarBindInfoEvent(boolean success, GetBindInfo.GetQunarBindResponse response) {
            this.success = success;
            this.response = response;
        }

        /**
         * Leaves success false and response null until the public fields are assigned.
         */
        public GetQunarBindInfoEvent() {
        }
    }

    /**
     * Values filled through setters stay null until a setter runs, so callers of
     * getUserInfoViewModel or getLogWidgetType must allow for null.
     */
    public static class GetMemberTaskEvent extends LoginBaseEvent {
        public GetMemberTaskById.GetMemberTaskByIdResponse response;
        /**
         * Set only by the constructor and never changed afterwards, since no setter exists for it.
         */
        private SceneType sceneType;
        private UserInfoViewModel userInfoViewModel;
        private LoginWidgetTypeEnum logWidgetType;
        /**
         * Public, and also settable through setCtripBusinessBean; both routes write the same
         * field.
         */
        public CtripBusinessBean ctripBusinessBean;

        public GetMemberTaskEvent(boolean success, String errMsg, GetMemberTaskById.GetMemberTaskByIdResponse response, SceneType sceneType) {
            super(success, errMsg);
            this.response = response;
            this.sceneType = sceneType;
        }

        public void setCtripBusinessBean(CtripBusinessBean businessEntity){
            this.ctripBusinessBean = businessEntity;
        }

        public UserInfoViewModel getUserInfoViewModel() {
            return userInfoViewModel;
        }

        public void setUserInfoViewModel(UserInfoViewModel userInfoViewModel) {
            this.userInfoViewModel = userInfoViewModel;
        }

        public LoginWidgetTypeEnum getLogWidgetType() {
            return logWidgetType;
        }

        public void setLogWidgetType(LoginWidgetTypeEnum logWidgetType) {
            this.logWidgetType = logWidgetType;
        }

        public SceneType getSceneType() {
            return sceneType;
        }
    }

}
