/*
 * Concrete class of empty passenger add, edit, delete, select and finish hooks; a caller
 * subclasses it and overrides only the hooks it needs.
 */
package ctrip.android.personinfo.passenger;

import ctrip.android.personinfo.passenger.model.CtripPassengerModel;

import java.util.ArrayList;

public class OnPassengerOperateInterface {

    public void onPassengerAddClicked(String addPassengerFrom, CtripPassengerModel addPassenger) {
    }

    public void onPassengerEditClicked(String editPassengerFrom, CtripPassengerModel editPassenger) {
    }

    public void onPassengerDeleteClicked(String deletePassengerFrom, int deleteType) {
    }


    /**
     * Unless overridden, a caller gets null here rather than a PersonVeryResult.
     */
    public PersonVeryResult isPassengerDataValid(String addOrEdit, CtripPassengerModel passenger) {
        return null;
    }

    /**
     * Unless overridden, this returns false.
     */
    public boolean FinishSelectPassengerClicked(String from, ArrayList<CtripPassengerModel> passengerList) {
        return false;
    }

    public void FinishEditClicked(String addOrEdit, boolean isBackButtonClick) {
    }
}
