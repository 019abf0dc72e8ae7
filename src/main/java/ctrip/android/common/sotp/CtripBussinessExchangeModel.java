package ctrip.android.common.sotp;

import ctrip.android.basebusiness.sotp.models.SenderResultModel;

/**
 * 服务调用的描述，与ctrip.business.sotp.CtripBussinessExchangeModel是同一个；
 * 这里的Builder让链式设置后仍得到本包的类型
 */
public class CtripBussinessExchangeModel extends ctrip.business.sotp.CtripBussinessExchangeModel {

    public CtripBussinessExchangeModel(BussinessSendModelBuilder info) {
        super(info);
    }

    public static class BussinessSendModelBuilder extends ctrip.business.sotp.CtripBussinessExchangeModel.BussinessSendModelBuilder {

        public BussinessSendModelBuilder(SenderResultModel senderResultModel) {
            super(senderResultModel);
        }

        @Override
        public BussinessSendModelBuilder setbIsCancleable(boolean bIsCancleable) {
            super.setbIsCancleable(bIsCancleable);
            return this;
        }

        @Override
        public BussinessSendModelBuilder setbIsShowErrorInfo(boolean bIsShowErrorInfo) {
            super.setbIsShowErrorInfo(bIsShowErrorInfo);
            return this;
        }

        @Override
        public BussinessSendModelBuilder setProcessText(String processText) {
            super.setProcessText(processText);
            return this;
        }

        @Override
        public BussinessSendModelBuilder setbShowCover(boolean bShowCover) {
            super.setbShowCover(bShowCover);
            return this;
        }

        @Override
        public BussinessSendModelBuilder setJumpFirst(boolean jumpFirst) {
            super.setJumpFirst(jumpFirst);
            return this;
        }

        @Override
        public CtripBussinessExchangeModel create() {
            return new CtripBussinessExchangeModel(this);
        }
    }
}
