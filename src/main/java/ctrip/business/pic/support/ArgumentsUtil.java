/*
 * Reads a Bundle entry as text: it returns toString() of whatever value is stored under the key.
 * It falls back to the default when the bundle is null or the key has no value.
 */
package ctrip.business.pic.support;

import android.os.Bundle;

public class ArgumentsUtil
{
    public static final String getString(Bundle args, String key, String defaultStr)
    {
        String retStr = defaultStr;
        
        if (args != null)
        {
            Object objString = args.get(key);
            
            if (objString != null)
            {
                retStr = objString.toString();
            }
        }
        return retStr;
    }
}
