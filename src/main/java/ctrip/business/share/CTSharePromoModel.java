/*
 * Holds promotion content for the share dialog and splits a comma-separated code string, for
 * example "a,b" into ["a", "b"].
 */
package ctrip.business.share;

import ctrip.foundation.util.StringUtil;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class CTSharePromoModel implements Serializable{
    public String shareBoxImg;
    public String shareBoxNote;

    public String shareLayerImg;

    public List<String> bizCodeList;

    public String promoID;

    /**
     * Returns null when StringUtil.emptyOrNull rejects the input; otherwise returns a fixed-size
     * list backed by the split array.
     */
    public List<String> getBizCodesList(String bizCodes) {
        if (!StringUtil.emptyOrNull(bizCodes)) {
            String[] bizCodesArr = bizCodes.split(",");
            if (bizCodesArr != null) {
                return Arrays.asList(bizCodesArr);
            }
        }
        return null;
    }
}
