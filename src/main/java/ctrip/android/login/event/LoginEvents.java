/*
 * Plain data holders posted during login and related account steps, each carrying a success flag
 * and, by step, an error message, a login type or a server response. Subscribers read the public
 * fields directly, and the classes only store what constructors or setters receive. The
 * member-task event is set up in two stages: the constructor fixes outcome, response and scene,
 * and the business bean, user model and widget type are attached later through setters.
 */
package ctrip.android.login.event;

import ctrip.android.login.view.commonlogin.LoginWidgetTypeEnum;
import ctrip.android.login.manager.SceneType;
import ctrip.android.login.manager.serverapi.GetBindInfo;
import ctrip.android.login.manager.serverapi.GetMemberTaskById;
import ctrip.android.login.manager.serverapi.QunaerBind;
import ctrip.android.login.provider.LoginUserInfoViewModel;
import ctrip.business.CtripBusinessBean;

/**
 * 登录过程中发送的事件都放在这里
 * 包括:
 * 登录发送的事件---CtripLoginEvent
 * 检查MemberTask的事件---GetMemberTaskEvent
 * 获取去哪儿绑定信息的事件---GetQunarBindInfoEvent
 * 三方绑定的事件---ThirdBindEvent
 * 关闭LoginActivity的事件---FinishLoginActivityEvent
 */
public class LoginEvents {

    /**
     * Shared base for outcome-plus-error events; errMsg holds whatever the sender passes.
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
     * Does not extend the base class, so it declares its own success and errMsg next to the
     * numeric loginType.
     */
    public static class CtripLoginEvent {
        public boolean success;
        public int loginType;
        public String errMsg;

        public CtripLoginEvent(boolean success, int loginType, String errMsg) {
            this.success = success;
            this.errMsg = errMsg;
            this.loginType = loginType;
        }
    }

    /**
     * No constructor, so success stays false until the sender assigns it.
     */
    public static class ChangePasswordEvent {
        public boolean success;
    }

    /**
     * The business bean, user model and widget type stay null until their setters run, so handlers
     * must cope with them being absent.
     */
    public static class GetMemberTaskEvent extends LoginBaseEvent {
        public GetMemberTaskById.GetMemberTaskByIdResponse response;
        public CtripBusinessBean ctripBusinessBean;
        private SceneType sceneType;
        private LoginUserInfoViewModel loginUserInfoViewModel;
        private LoginWidgetTypeEnum logWidgetType;

        public GetMemberTaskEvent(boolean success, String errMsg, GetMemberTaskById.GetMemberTaskByIdResponse response, SceneType sceneType) {
            super(success, errMsg);
            this.response = response;
            this.sceneType = sceneType;
        }

        public void setCtripBusinessBean(CtripBusinessBean ctripBusinessBean) {
            this.ctripBusinessBean = ctripBusinessBean;
        }

        public LoginUserInfoViewModel getLoginUserInfoViewModel() {
            return loginUserInfoViewModel;
        }

        public void setLoginUserInfoViewModel(LoginUserInfoViewModel loginUserInfoViewModel) {
            this.loginUserInfoViewModel = loginUserInfoViewModel;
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

    public static class GetQunarBindInfoEvent {
        public boolean success;
        public GetBindInfo.GetQunarBindResponse response;

        public GetQunarBindInfoEvent(boolean success, GetBindInfo.GetQunarBindResponse response) {
            this.success = success;
            this.response = response;
        }

        /**
         * Leaves success false and response null; the public fields can be assigned afterwards.
         */
        public GetQunarBindInfoEvent(){
        }
    }

    public static class ThirdBindEvent {
        public boolean success;
        public QunaerBind.QunaerBindResponse response;

        public ThirdBindEvent(boolean success, QunaerBind.QunaerBindResponse response) {
            this.success = success;
            this.response = response;
        }
    }

    /**
     * A single flag that defaults to false, like the password event.
     */
    public static class FinishLoginActivityEvent {
        public boolean success;
    }

}
