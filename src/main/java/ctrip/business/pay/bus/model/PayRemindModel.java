/*
 * Reminder text with red and bold flags, both defaulting to false.
 */
package ctrip.business.pay.bus.model;

import ctrip.business.ViewModel;

public class PayRemindModel extends ViewModel {
    public String text;
    public Boolean isRed = false;
    public Boolean isBold = false;
}
