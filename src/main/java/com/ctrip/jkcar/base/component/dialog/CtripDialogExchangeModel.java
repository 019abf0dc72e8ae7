package com.ctrip.jkcar.base.component.dialog;

import android.view.View;

/**
 * 即ctrip.base.component.dialog.CtripDialogExchangeModel；Builder接受本包的CtripDialogType，链式设置后仍得到本包的类型
 */
public class CtripDialogExchangeModel extends ctrip.base.component.dialog.CtripDialogExchangeModel {

    public CtripDialogExchangeModel(CtripDialogExchangeModelBuilder builder) {
        super(builder);
        compatibilityListener = builder.compatibilityCancelListener;
    }

    public static class CtripDialogExchangeModelBuilder extends ctrip.base.component.dialog.CtripDialogExchangeModel.CtripDialogExchangeModelBuilder {

        transient View.OnClickListener compatibilityCancelListener;

        public CtripDialogExchangeModelBuilder(CtripDialogType dialogType, String tag) {
            super(ctrip.base.component.dialog.CtripDialogType.valueOf(dialogType.name()), tag);
        }

        /**
         * 进度框取消时的监听
         */
        public CtripDialogExchangeModelBuilder setCompatibilityCancelListener(View.OnClickListener listener) {
            compatibilityCancelListener = listener;
            return this;
        }

        @Override
        public CtripDialogExchangeModelBuilder setTag(String tag) {
            super.setTag(tag);
            return this;
        }

        @Override
        public CtripDialogExchangeModelBuilder setDialogTitle(String dialogTitle) {
            super.setDialogTitle(dialogTitle);
            return this;
        }

        @Override
        public CtripDialogExchangeModelBuilder setDialogContext(String dialogContext) {
            super.setDialogContext(dialogContext);
            return this;
        }

        @Override
        public CtripDialogExchangeModelBuilder setPostiveText(String postiveText) {
            super.setPostiveText(postiveText);
            return this;
        }

        @Override
        public CtripDialogExchangeModelBuilder setNegativeText(String negativeText) {
            super.setNegativeText(negativeText);
            return this;
        }

        @Override
        public CtripDialogExchangeModelBuilder setSingleText(String singleText) {
            super.setSingleText(singleText);
            return this;
        }

        @Override
        public CtripDialogExchangeModelBuilder setBackable(boolean backable) {
            super.setBackable(backable);
            return this;
        }

        @Override
        public CtripDialogExchangeModelBuilder setSpaceable(boolean spaceable) {
            super.setSpaceable(spaceable);
            return this;
        }

        @Override
        public CtripDialogExchangeModelBuilder setBussinessCancleable(boolean bussinessCancleable) {
            super.setBussinessCancleable(bussinessCancleable);
            return this;
        }

        @Override
        public CtripDialogExchangeModelBuilder setHasTitle(boolean hasTitle) {
            super.setHasTitle(hasTitle);
            return this;
        }

        @Override
        public CtripDialogExchangeModelBuilder setGravity(int gravity) {
            super.setGravity(gravity);
            return this;
        }

        @Override
        public CtripDialogExchangeModel creat() {
            return new CtripDialogExchangeModel(this);
        }
    }
}
