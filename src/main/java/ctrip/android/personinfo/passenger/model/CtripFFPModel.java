/*
 * Converts a service-side MemberUserFFPInfoGetItemModel into this AirlinePassengerCardViewModel
 * subclass.
 */
package ctrip.android.personinfo.passenger.model;

import ctrip.android.personinfo.userinfo.model.MemberUserFFPInfoGetItemModel;

public class CtripFFPModel extends AirlinePassengerCardViewModel {
    
    /**
     * airline becomes cardType and fFPNO becomes cardNumber; a null serviceModel throws
     * NullPointerException.
     */
    public static CtripFFPModel createFFPModelFromServiceModel(MemberUserFFPInfoGetItemModel serviceModel) {
        CtripFFPModel ffpModel = new CtripFFPModel();
        ffpModel.cardType = serviceModel.airline;
        ffpModel.cardNumber = serviceModel.fFPNO;
        return ffpModel;
    }
}
