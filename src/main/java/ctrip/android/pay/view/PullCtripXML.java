/*
 * Two pull-parser routines that copy the text of selected XML elements into a map supplied by the
 * caller and return it. Each walks the document one event at a time. On a START_TAG whose name
 * matches one of its keys, ignoring case, it reads the element text with nextText and stores it
 * under that key's fixed spelling. The first method handles keys such as OrderID, Amount, Sign and
 * PayRequestExtend; the second handles appId, nonce, tokenId and others. A parse error is printed,
 * and the entries collected up to that point are kept.
 */
package ctrip.android.pay.view;

import android.util.Xml;

import ctrip.foundation.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class PullCtripXML {


    /**
     * 解析Qwallet_PayResult和WeixinPayResult
     *
     */
    public static HashMap<String, String> getValueMapl( String xmlStr, HashMap<String, String> oValueMap ){


        InputStream inputStream = null;
        try {
            // Null or empty input becomes an empty string, so getBytes cannot throw. An empty
            // document yields no entries, and the map comes back unchanged.
            if ( StringUtil.emptyOrNull(xmlStr) ) {
                xmlStr = "";
            }
            // getBytes uses the platform default charset while the parser is told UTF-8; on
            // Android the default charset is UTF-8.
            inputStream = new ByteArrayInputStream( xmlStr.getBytes( ) );

            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, "UTF-8");
            int nEventType = parser.getEventType();

            String strName = null;
            // Only START_TAG events are acted on; text, end tags and other events just advance
            // through next().
            while (nEventType != XmlPullParser.END_DOCUMENT) {
                switch (nEventType) {
                    case XmlPullParser.START_TAG:
                        strName = parser.getName();

                        // Matching ignores case, but the stored key uses this exact spelling, so
                        // <orderid>7</orderid> becomes OrderID -> 7. A repeated element overwrites
                        // the earlier value.
                        if ( "OrderID".equalsIgnoreCase( strName ) ) {
                            // nextText consumes the element's text and its end tag. If the element
                            // contains child tags, it throws, and the catch ends the whole parse.
                            String nStr = parser.nextText();
                            oValueMap.put( "OrderID", nStr );
                        } else if ( "PaymentWayID".equalsIgnoreCase( strName ) ) {
                            String nStr = parser.nextText();
                            oValueMap.put( "PaymentWayID", nStr );
                        } else if ( "Amount".equalsIgnoreCase( strName ) ) {
                            String nStr = parser.nextText();
                            oValueMap.put( "Amount", nStr );
                        } else if ( "BillNo".equalsIgnoreCase( strName ) ) {
                            String nStr = parser.nextText();
                            oValueMap.put( "BillNo", nStr );
                        } else if ( "AppId".equalsIgnoreCase( strName ) ) {
                            String nStr = parser.nextText();
                            oValueMap.put( "AppId", nStr );
                        } else if ( "PartnerId".equalsIgnoreCase( strName ) ) {
                            String nStr = parser.nextText();
                            oValueMap.put( "PartnerId", nStr );
                        } else if ( "PrepayId".equalsIgnoreCase( strName ) ) {
                            String nStr = parser.nextText();
                            oValueMap.put( "PrepayId", nStr );
                        } else if ( "NonceStr".equalsIgnoreCase( strName ) ) {
                            String nStr = parser.nextText();
                            oValueMap.put( "NonceStr", nStr );
                        } else if ( "TimeStamp".equalsIgnoreCase( strName ) ) {
                            String nStr = parser.nextText();
                            oValueMap.put( "TimeStamp", nStr );
                        } else if ( "PackageValue".equalsIgnoreCase( strName ) ) {
                            String nStr = parser.nextText();
                            oValueMap.put( "PackageValue", nStr );
                        } else if ( "Sign".equalsIgnoreCase( strName ) ) {
                            String nStr = parser.nextText();
                            oValueMap.put( "Sign", nStr );
                        }
                        else if ( "PayRequestExtend".equalsIgnoreCase( strName ) ) {
                            String nStr = parser.nextText();
                            oValueMap.put( "PayRequestExtend", nStr );
                        }
                        break;
                }
                nEventType = parser.next();
            }
            inputStream.close();
        }
        catch (Exception e){

            // Errors are only printed; entries added before the failure stay in the map.
            e.printStackTrace();
        }

        // Returns the same map object that was passed in. If oValueMap is null, the first match
        // throws inside the try, the error is printed, and null is returned.
        return oValueMap;
    }

    /**
     * 解析QWallettoQQWallet
     *
     * @param xmlStr
     * @param oValueMap
     * @return
     */
    public static HashMap<String, String> getValueMaplToQQWallet( String xmlStr, HashMap<String, String> oValueMap ){

        InputStream inputStream = null;
        try {

            if ( StringUtil.emptyOrNull(xmlStr) ) {
                xmlStr = "";
            }
            inputStream = new ByteArrayInputStream( xmlStr.getBytes( ) );

            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, "UTF-8");
            int nEventType = parser.getEventType();

            String strName = null;
            while (nEventType != XmlPullParser.END_DOCUMENT) {
                switch (nEventType) {
                    case XmlPullParser.START_TAG:
                        strName = parser.getName();

                        // Same walk as getValueMapl but with its own key set, matched ignoring
                        // case and stored in the spellings shown. For example, <APPID>x</APPID>
                        // becomes appId -> x.
                        if ( "appId".equalsIgnoreCase( strName ) ) {
                            String nStr = parser.nextText();
                            oValueMap.put( "appId", nStr );

                        } else if ( "bargainorId".equalsIgnoreCase( strName ) ) {
                            String nStr = parser.nextText();
                            oValueMap.put( "bargainorId", nStr );

                        } else if ( "nonce".equalsIgnoreCase( strName ) ) {
                            String nStr = parser.nextText();
                            oValueMap.put( "nonce", nStr );

                        } else if ( "pubAcc".equalsIgnoreCase( strName ) ) {
                            String nStr = parser.nextText();
                            oValueMap.put( "pubAcc", nStr );

                        } else if ( "sig".equalsIgnoreCase( strName ) ) {
                            String nStr = parser.nextText();
                            oValueMap.put( "sig", nStr );

                        } else if ( "sign_type".equalsIgnoreCase( strName ) ) {
                            String nStr = parser.nextText();
                            oValueMap.put( "sign_type", nStr );

                        } else if ( "tokenId".equalsIgnoreCase( strName ) ) {
                            String nStr = parser.nextText();
                            oValueMap.put( "tokenId", nStr );
                        }
                        break;
                }
                nEventType = parser.next();
            }
            inputStream.close();
        }catch (Exception e){
            // As in getValueMapl, a failure is only printed, and the partly filled map is still
            // returned.
            e.printStackTrace();
        }

        return oValueMap;
    }

}
