package ctrip.base.component.dialog;

import android.view.View;

import java.io.Serializable;

/**
 * 对话框的描述：类型、tag、文案、能否返回/点空白关闭；由Builder创建，交给CtripDialogManager显示
 */
public class CtripDialogExchangeModel {

    public CtripDialogExchangeModelBuilder ctripDialogExchangeModelBuilder;

    /**
     * 兼容旧代码：单按钮/进度框点击时的监听
     */
    public View.OnClickListener compatibilityListener;

    private View.OnClickListener compatibilityPositiveListener;

    private View.OnClickListener compatibilityNegativeListener;

    public CtripDialogExchangeModel(CtripDialogExchangeModelBuilder builder) {
        this.ctripDialogExchangeModelBuilder = builder;
    }

    public CtripDialogType getDialogType() {
        return ctripDialogExchangeModelBuilder.dialogType;
    }

    public String getTag() {
        return ctripDialogExchangeModelBuilder.tag;
    }

    public String getDialogContext() {
        return ctripDialogExchangeModelBuilder.dialogContext;
    }

    public boolean isBackable() {
        return ctripDialogExchangeModelBuilder.isBackable;
    }

    public boolean isSpaceable() {
        return ctripDialogExchangeModelBuilder.isSpaceable;
    }

    public View.OnClickListener getCompatibilityPositiveListener() {
        return compatibilityPositiveListener;
    }

    public View.OnClickListener getCompatibilityNegativeListener() {
        return compatibilityNegativeListener;
    }

    public static class CtripDialogExchangeModelBuilder implements Serializable {

        CtripDialogType dialogType;
        String tag;
        String dialogTitle = "";
        String dialogContext = "";
        String postiveText = "";
        String negativeText = "";
        String singleText = "";
        boolean isBackable = true;
        boolean isSpaceable = true;
        boolean isBussinessCancleable = true;
        boolean hasTitle = false;
        int gravity = android.view.Gravity.CENTER;

        public CtripDialogExchangeModelBuilder(CtripDialogType dialogType, String tag) {
            this.dialogType = dialogType;
            this.tag = tag;
        }

        public CtripDialogExchangeModelBuilder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public CtripDialogExchangeModelBuilder setDialogTitle(String dialogTitle) {
            this.dialogTitle = dialogTitle;
            return this;
        }

        public CtripDialogExchangeModelBuilder setDialogContext(String dialogContext) {
            this.dialogContext = dialogContext;
            return this;
        }

        public CtripDialogExchangeModelBuilder setPostiveText(String postiveText) {
            this.postiveText = postiveText;
            return this;
        }

        public CtripDialogExchangeModelBuilder setNegativeText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public CtripDialogExchangeModelBuilder setSingleText(String singleText) {
            this.singleText = singleText;
            return this;
        }

        public CtripDialogExchangeModelBuilder setBackable(boolean backable) {
            this.isBackable = backable;
            return this;
        }

        public CtripDialogExchangeModelBuilder setSpaceable(boolean spaceable) {
            this.isSpaceable = spaceable;
            return this;
        }

        /**
         * 进度框是否带取消按钮
         */
        public CtripDialogExchangeModelBuilder setBussinessCancleable(boolean bussinessCancleable) {
            this.isBussinessCancleable = bussinessCancleable;
            return this;
        }

        public CtripDialogExchangeModelBuilder setHasTitle(boolean hasTitle) {
            this.hasTitle = hasTitle;
            return this;
        }

        public CtripDialogExchangeModelBuilder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public CtripDialogExchangeModel creat() {
            return new CtripDialogExchangeModel(this);
        }
    }
}
