package ctrip.android.pay.view.listener;

import ctrip.android.pay.controller.IPayController;
import ctrip.android.personinfo.idcard.IDCardChildModel;

/**
 * 识别身份返回事件机制
 */

public interface OnIDCardChangeListener extends IPayController{

    /**
     * 识别身份返回内容回调
     *
     * @param idCardChildModel 识别身份的结果
     */
    void onIDCardChange(IDCardChildModel idCardChildModel);
}
