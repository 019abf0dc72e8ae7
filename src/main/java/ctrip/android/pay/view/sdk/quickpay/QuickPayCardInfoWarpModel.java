/*
 * Wraps a bound bank card record and turns it into display strings: a short card name followed by
 * a credit or debit label, and the card description used as the number.
 */
package ctrip.android.pay.view.sdk.quickpay;

import android.content.Context;
import android.text.TextUtils;

import ctrip.android.pay.R;
import ctrip.android.pay.business.model.payment.model.BindCardInformationModel;
import ctrip.base.component.CtripBaseApplication;
import ctrip.business.ViewModel;

public class QuickPayCardInfoWarpModel extends ViewModel
{
    private static final int MAX_CARD_NAME_LENGTH = 12;
    private static final int CARD_TYPE_CREDIT = 1;
    private Context mContext = null;
    public BindCardInformationModel mBankCardInformationModel;
    public String mImgServerUrl;

    public QuickPayCardInfoWarpModel(BindCardInformationModel bindBankCardInformationModel)
    {
        mBankCardInformationModel = bindBankCardInformationModel;
        // The application context lets string resources resolve without a context from the caller.
        mContext = CtripBaseApplication.getInstance().getApplicationContext();
    }

    public String getCardName()
    {
        StringBuffer strBuffer = new StringBuffer();
        String bankName = mBankCardInformationModel.cardBankName;
        if (!TextUtils.isEmpty(bankName))
        {
            int nameLength = bankName.length();
            // Names longer than 12 characters are cut, e.g. a 15-character name keeps its first
            // 12, then a space and the type label follow; an empty or null name yields the label
            // alone.
            if (nameLength > MAX_CARD_NAME_LENGTH)
            {
                nameLength = MAX_CARD_NAME_LENGTH;
            }
            strBuffer.append(bankName, 0, nameLength).append(" ");
        }

        // Only cardType 1 counts as credit; every other value gets the debit label.
        if (mBankCardInformationModel.cardType == CARD_TYPE_CREDIT)
        {
            strBuffer.append(mContext.getString(R.string.credit_card));
        }
        else
        {
            strBuffer.append(mContext.getString(R.string.debit_card));
        }

        return strBuffer.toString();
    }

    public String getCardNumber()
    {
        return mBankCardInformationModel.cardDesc;

    }
}
