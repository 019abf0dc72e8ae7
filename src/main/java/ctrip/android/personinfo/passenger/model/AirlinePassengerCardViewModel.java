/*
 * Plain view model for one airline card entry of a passenger: the card type ID, the holder's name
 * and its pinyin, the card number, and the airline's name and short code. Every field is a public
 * String that starts as an empty string, so readers see null only if a caller assigns it.
 */
package ctrip.android.personinfo.passenger.model;

import ctrip.business.ViewModel;

public class AirlinePassengerCardViewModel extends ViewModel {

    /**
     * <pre>
     *                                                      枚举类型ID
     * </pre>
     */
    public String cardType = "";

    /**
     * <pre>
     *                                                      证件姓名
     * </pre>
     */
    public String cardName = "";

    /**
     * <pre>
     *                                                      证件航空公司
     * </pre>
     */
    public String ticketAirlineName = "";

    /**
     * <pre>
     *                                                      证件姓名汉语拼音
     * </pre>
     */
    public String cardNamePY = "";

    /**
     * <pre>
     *                                                      证件号码
     * </pre>
     */
    public String cardNumber = "";

    /**
     * <pre>
     *                                                      证件航空公司简码
     * </pre>
     */
    public String ticketAirlineCode = "";

}
