/*
 * Resolves the logo for a bank card and checks single card-form fields. fetchLogo tries an SVG
 * resource, then a PNG resource, then a remote URL, and records the result in a PayLogo.
 * setBankCardIcon reads that PayLogo in the same order and falls back to the default bank icon.
 * checkCardItemValue routes a field-type code to one PayUtil check and turns its error into a
 * message string.
 */
package ctrip.android.pay.view.utils;

import android.content.Context;

import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.pay.R;
import ctrip.android.pay.view.PayErrorInfo;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.viewmodel.BankCardExtraModel;
import ctrip.android.pay.view.viewmodel.CreditCardViewItemModel;
import ctrip.android.pay.view.viewmodel.PayLogo;
import ctrip.android.pay.view.viewmodel.PayOrderModel;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;

public class BankCardUtil {

	/**
	 * The second lookup (last argument false) runs only when the first (true) returns the default
	 * icon, and only the first result is treated as SVG and given a color. Example: with no
	 * resource found for cardTypeId 5, url becomes mCbuURLString + "pay_ico_bank_5.png".
	 */
	public static PayLogo fetchLogo(Context context, CreditCardViewItemModel cardViewItemModel,
			HashMap<String, String> mBankCardResourceId, String mCbuURLString){
		PayLogo payLogo = new PayLogo();
    	int iconId = PayUtil.getDrawableResourceIdByCardTypeId(cardViewItemModel,
    			mBankCardResourceId, context, true);
    	if(iconId != R.drawable.pay_ico_bank_default){
    		payLogo.svgResId = iconId;
			payLogo.svgColor = PayUtil.getBankLogoSvgColor(iconId, context);
    	}else{
    		iconId = PayUtil.getDrawableResourceIdByCardTypeId(cardViewItemModel,
    			mBankCardResourceId, context, false);
    		if(iconId != R.drawable.pay_ico_bank_default){
    			payLogo.pngResId = iconId;
    		}else{
    			String logoString = cardViewItemModel.cardTypeId +".png";
    			payLogo.url = mCbuURLString + "pay_ico_bank_" + logoString;
    		}
    	}
    	return payLogo;
    }
    
    /**
     * Does nothing if either argument is null. A positive svgResId wins over pngResId, which wins
     * over a non-empty url; a PayLogo with none of these set shows the default icon.
     */
    public static void setBankCardIcon(Context context, PayLogo payLogo, SVGImageView ivCard){
    	if(payLogo != null && ivCard != null){
    		if(payLogo.svgResId > 0){
    			ivCard.setSvgPaintColor(payLogo.svgColor);
    			ivCard.setSvgSrc(payLogo.svgResId, context);
    		}else if(payLogo.pngResId > 0){
    			ivCard.setImageResource(payLogo.pngResId);
    		}else if(!StringUtil.emptyOrNull(payLogo.url)){
    			ImageUtils.displayImage(payLogo.url, ivCard);
    		}else{
    			ivCard.setImageResource(R.drawable.pay_ico_bank_default);
    		}
    	}
    }
    
    /**
     * Returns null when value is empty or bankCardExtraModel is null. Returns an empty string when
     * the check passes or cardItemType is not one of the six handled codes. Otherwise returns the
     * string for errorInfoResId. certType is read only for type 17, and bankCardId only for type
     * 11.
     */
    public static String checkCardItemValue(int cardItemType, String value, PayOrderModel payOrderModel, 
    		BankCardExtraModel bankCardExtraModel, int certType, int bankCardId){
    	String error = null;
    	if(StringUtil.isEmpty(value)){
    		return error;
    	}
    	
    	if (bankCardExtraModel == null) {
    		return error;
    	}
    	
    	PayErrorInfo errorInfo = null;
        switch (cardItemType){
            case 15:
                errorInfo = PayUtil.checkExpireDate(payOrderModel, value, bankCardExtraModel.isAboardBooking);
                break;
            case 17:
                errorInfo = PayUtil.checkIdCardNo(certType, value);
                break;
            case 19:
                errorInfo = PayUtil.checkPhoneNO(value, bankCardExtraModel.phoneRegularExpression);
                break;
            case 14:
                errorInfo = PayUtil.checkHolderName(value, bankCardExtraModel.isAboardBooking);
                break;
            case 11:
                // The literal 11 repeats this case's field-type code and passes it on to the CVV
                // check.
                errorInfo = PayUtil.checkCvvNo(value, bankCardExtraModel.isAboardBooking, 11, bankCardId);
                break;
            case 18:
                errorInfo = PayUtil.checkVerifyCode(value);
                break;
        }
        
        // An errorInfoResId of -1 counts as no error. The message is resolved through the
        // application context, not a passed-in Context.
        if(errorInfo != null && errorInfo.errorInfoResId != -1){
        	error = FoundationContextHolder.getApplication().getString(errorInfo.errorInfoResId);
        }else{
        	error = "";
        }
        return error;
    } 
}
