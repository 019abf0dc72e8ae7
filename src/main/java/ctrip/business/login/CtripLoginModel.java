/*
 * Immutable-looking view over a LoginModelBuilder. Each getter reads the builder's public fields,
 * so changes made to the builder after creat() still show through the model. The builder is
 * Serializable, which lets goLogin put it into a Bundle and lets the login screen rebuild it.
 */
package ctrip.business.login;

import android.net.Uri;

import java.io.Serializable;

/**
 * @description This class use as the login model
 */
public class CtripLoginModel {

    public LoginModelBuilder builder;

    public CtripLoginModel(LoginModelBuilder builder) {

        // The field is set before the null check, but a null builder still throws
        // RuntimeException, so no model is returned with a null builder. The field stays public
        // and can be reassigned later.
        this.builder = builder;
        if (null == builder) {
            throw new RuntimeException("LoginModelBuilder can't be null");
        }
    }

    public int getLoginType() {
        return builder.loginType;
    }

    public String getUsername() {
        return builder.username;
    }

    public String getTag() {
        return builder.tag;
    }

    public boolean isShowMemberOrNot() {
        return builder.showMemberOrNot;
    }

    public boolean isBFromFlightList() {
        return builder.bFromFlightList;
    }

    public boolean isBWithExtraTask() {
        return builder.bWithExtraTask;
    }

    public boolean isBForceLogin() {
        return builder.bForceLogin;
    }

    public boolean isBLookOrderByMobile() {
        return builder.isLookOrderByMobile;
    }

    /**
     * uri is null unless setUri was called; null is then returned.
     */
    public Uri getUri() {
        return builder.uri == null ? null : Uri.parse(builder.uri);
    }

    public static class LoginModelBuilder implements Serializable {
        /**
         * A fixed ID keeps Java serialization from computing one from the class shape. Changing it
         * makes earlier serialized builders unreadable.
         */
        private static final long serialVersionUID = -8838071011406616655L;

        public String tag = "";
        public int loginType = 0;
        public String username = "";
        public boolean showMemberOrNot = false;
        public boolean bFromFlightList = false;
        public boolean bWithExtraTask = false;
        /**
         * Kept as a String because android.net.Uri is Parcelable, not Serializable. getUri parses
         * it back and returns null if it was never set.
         */
        public String uri;
        public boolean bForceLogin = false;
        public boolean isLookOrderByMobile = false;

        public LoginModelBuilder(int type, String tag) {
            this.loginType = type;
            this.tag = tag;
        }

        public LoginModelBuilder(int loginType) {
            // Defaults the tag to "LOGIN".
            this(loginType, "LOGIN");
        }

        public LoginModelBuilder setUsername(String username) {
            this.username = username;
            return this;
        }

        public LoginModelBuilder setShowMemberOrNot(boolean show) {
            this.showMemberOrNot = show;
            return this;
        }

        public LoginModelBuilder setBFromFlightList(boolean bFromFlightList) {
            this.bFromFlightList = bFromFlightList;
            return this;
        }

        public LoginModelBuilder setBWithExtraTask(boolean bWithExtraTask) {
            this.bWithExtraTask = bWithExtraTask;
            return this;
        }

        public LoginModelBuilder setUri(Uri uri) {
            // A null uri throws NullPointerException at toString.
            this.uri = uri.toString();
            return this;
        }

        public LoginModelBuilder setBForceLogin(boolean bForceLogin) {
            this.bForceLogin = bForceLogin;
            return this;
        }


        public LoginModelBuilder setBLookOrderByMobile(boolean bLookOrderByMobile) {
            this.isLookOrderByMobile = bLookOrderByMobile;
            return this;
        }


        /**
         * The model wraps this same builder instance, not a copy.
         */
        public CtripLoginModel creat() {
            return new CtripLoginModel(this);
        }
    }

}
