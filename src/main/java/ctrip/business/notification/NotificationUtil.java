/*
 * Static helpers for the push-notification flow. A push's JSON "ext" payload is parsed into a
 * ParamModel, caller arguments are laid over it, and the result is handed to
 * CtripNotificationUtil.execute. signedString turns a hex bit mask into HTML font markup over
 * chosen characters and builds the title and content text. loadImage fetches a Bitmap over HTTP or
 * from a named drawable, and cancelNotification and collapseStatusBar are what the receiver calls
 * after a tap.
 */
package ctrip.business.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import ctrip.business.R;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationUtil {

        /**
         * Wraps the characters picked by a hex bit mask in start/end markup and surrounds the
         * whole with <html><body>; either string null or empty returns source unchanged. Example:
         * source "abcd" with hexsign "3" gives sign 3, bits 1,1,0,0, so the result is
         * "<html><body>" + start + "ab" + end + "cd</body></html>".
         */
        public static String signedString(String source, String hexsign, String start, String end) {

                if (StringUtil.emptyOrNull(hexsign) || StringUtil.emptyOrNull(source)) {
                        return source;
                }

                StringBuilder builder = new StringBuilder("<html><body>");
                int sign = 0;
                // isFronted records whether a start tag is open, so consecutive marked characters
                // share one tag; index carries across groups.
                boolean isFronted = false;
                int index = 0;

                // each group of 6 hex digits, read from the end, marks up to 24 characters
                for (int i = hexsign.length(); i > 0; i -= 6) {

                        // The leftmost group may be shorter than 6 digits: "1ffffff" is read as
                        // "ffffff" first and then "1". A non-hex digit makes parseInt throw
                        // NumberFormatException, which is not caught here.
                        if (i - 6 <= 0) {
                                sign = Integer.parseInt(hexsign.substring(0, i), 16);

                        } else {
                                sign = Integer.parseInt(hexsign.substring(i - 6, i), 16);
                        }

                        // Each group consumes 24 characters, or fewer if source ends: it runs
                        // while set bits remain, then continues with unmarked characters up to the
                        // next multiple of 24. The index == groupStart test lets a group whose
                        // mask is 0 start, since its first index is itself a multiple of 24. The
                        // lowest bit of sign marks the group's first character.
                        for (int groupStart = index; index < source.length() && (sign > 0 || index % 24 != 0 || index == groupStart); index++) {
                                boolean isSignBit = sign % 2 != 0 ? true : false;

                                if (isSignBit && !isFronted) {
                                        builder.append(start);
                                        isFronted = true;
                                }

                                // An unmarked character closes the open tag before it is appended.
                                if (!isSignBit && isFronted) {
                                        builder.append(end);
                                        isFronted = false;
                                }

                                builder.append(source.charAt(index));
                                sign >>= 1;
                        }

                }
                // Characters past the mask's coverage are added as plain text: with mask "3" and a
                // 30-character source, the loop handles the first 24 and this appends the last 6.
                builder.append(source.substring(index)).append("</body></html>");
                source = builder.toString();

                return source;
        }

        /**
         * Returns a default ParamModel for null or empty input, and also when ext is not a valid
         * JSON object, since that JSONException is caught here. Layout fields come from the
         * optional "uiext" object, then pid, applyVer and the click URL from the top level.
         */
        public static ParamModel getParamModelfromJson(String ext) {
                ParamModel model = new ParamModel();
                if (StringUtil.emptyOrNull(ext))
                        return model;
                try {
                        JSONObject root = new JSONObject(ext);
                        if (root.has("uiext")) {
                            // Runs first because its error path can replace the model with a new
                            // one; top-level fields read afterwards are kept.
                            model = getParamFromUiext(root,model);
                        }
                        model = getParamFromext(root,model);

                        
                } catch (JSONException e) {
                        e.printStackTrace();
                }

                return model;
        }

        private static ParamModel getParamFromUiext(JSONObject root,ParamModel model) {
            JSONObject uiext = null;
            try{
                    uiext = root.getJSONObject("uiext");
                    if(uiext == null)
                            return model;
            }
            catch(Exception e) {
                    e.printStackTrace();                    
                    return model;
            }
            try {
                // A missing or non-integer "type", or a missing key needed by the chosen type,
                // throws and the catch below discards all of it, notifyType included. Types other
                // than 1, 5 and 6 set only notifyType.
                model.notifyType = uiext.getInt("type");
                JSONArray buttons;
                switch (model.notifyType) {
                case 1:
                        buttons = null;
                        if (uiext.has("btns")) {
                            buttons = uiext.getJSONArray("btns");
                        }
                        model.proLargeIcon = uiext.getString("icon");
                        model.imagePath = uiext.getString("pmap");
                        // Two buttons fill slots 0 and 1; a single button goes into slot 1 and
                        // leaves slot 0 at its default. No "btns", or any other count, sets no
                        // button fields.
                        if (buttons != null && buttons.length() == 2){
                                JSONObject firstButton = buttons.getJSONObject(0);
                                JSONObject secondButton = buttons.getJSONObject(1);
                                model.imagePath0 = firstButton.getString("icon");
                                model.text0 = firstButton.getString("title");
                                model.action0 = firstButton.getString("action");
                                model.imagePath1 = secondButton.getString("icon");
                                model.text1 = secondButton.getString("title");
                                model.action1 = secondButton.getString("action");
                        } else if(buttons != null && buttons.length() == 1) {
                                JSONObject firstButton = buttons.getJSONObject(0);
                                model.imagePath1 = firstButton.getString("icon");
                                model.text1 = firstButton.getString("title");
                                model.action1 = firstButton.getString("action");
                        }
                        
                        break;
                case 5:
                        // Types 5 and 6 put the button's action into model.action, which
                        // NotificationContext copies as its action; type 6 also takes the button
                        // icon as imagePath.
                        JSONObject button = uiext.getJSONObject("btn");
                        model.buttonTitle = button.getString("title");
                        model.action = button.getString("action");
                        break;
                        
                        
                case 6:
                        button = uiext.getJSONObject("btn");
                        model.buttonTitle = button.getString("title");
                        model.action = button.getString("action");
                        model.imagePath = button.getString("icon");                 
                        break;
                }
            }
            catch(Exception e) {
                    e.printStackTrace();
                    // The reset drops the type-specific fields, but colours and subtitle below are
                    // read in their own try and still apply.
                    model = new ParamModel();
                    
            }
            try{
                // Each key is optional; a failure stops reading later keys but keeps those already
                // copied.
                if(uiext.has("thicolor")) {
                     model.titleColor = uiext.getString("thicolor");         
                }
                if(uiext.has("bodycolor")) {
                    model.contentColor = uiext.getString("bodycolor"); 
                }
                if(uiext.has("subt")) {
                    model.subTitle = uiext.getString("subt"); 
                }
            }
            catch(Exception e) {
                    LogUtil.d("push_json_error", "getParamFromUiext");
                    e.printStackTrace();
            }
            return model;
            
            
        }

        private static ParamModel getParamFromext(JSONObject root,ParamModel model) {
            try {
                if(root.has("pid")) {
                         model.pid = root.getString("pid");
                }
            }
            catch(JSONException e) {
                LogUtil.d("push_json_error", "getParamFromext pid");
             e.printStackTrace();
            }
            try{
                if(root.has("applyVer")) {
                     // Entries are copied as strings into versionInfo; if any read fails, the
                     // catch replaces it with an empty array instead of a partial list.
                     JSONArray array = root.getJSONArray("applyVer");
                     if(array != null) {
                              model.versionInfo = new String[array.length()];
                              for(int i = 0; i < array.length(); i++) {
                                      model.versionInfo[i] = array.getString(i);
                              }
                     }       
                }
            }
            catch(JSONException e) {
                model.versionInfo = new String[0]; 
                LogUtil.d("push_json_error", "getParamFromext applyVer");
                  e.printStackTrace();
            }
            try{
                String url = null;
                // "url" wins over "jurl"; when neither key exists comAction is set to null,
                // replacing any earlier value.
                if(root.has("url")) {
                    url = root.getString("url");
                }
                else if(root.has("jurl")){
                    url = root.getString("jurl");
                }
                
                model.comAction = url;
                  
                            
            }
            catch(JSONException e) {
                    LogUtil.d("push_json_error", "getParamFromext url");
                  e.printStackTrace();
            }
            return model;
            
            
        }

        /**
         * Any string starting with "http", https included, is fetched over the network; anything
         * else is taken as the name of a field of R.drawable and decoded from the application's
         * resources. Network errors are only printed and leave bitmap null, so the caller gets a
         * plain Exception; an unknown resource name throws NoSuchFieldException, and a null url a
         * NullPointerException.
         */
        public static Bitmap loadImage(String url) throws Exception {
                HttpURLConnection con = null;
                URL imageUrl = null;
                Bitmap bitmap = null;
                InputStream is = null;
                if (url.startsWith("http")) {

                        try {
                                imageUrl = new URL(url);
                                con = (HttpURLConnection) imageUrl.openConnection();
                                con.setReadTimeout(10 * 1000);
                                con.setDoInput(true);
                                con.connect();
                                is = con.getInputStream();
                                bitmap = BitmapFactory.decodeStream(is);
                        } catch (MalformedURLException e) {
                                e.printStackTrace();
                        } catch (IOException e) {
                                e.printStackTrace();
                        } finally {
                                try {
                                        if (is != null) is.close();
                                        // con is null if the URL or openConnection failed.
                                        if (con != null) con.disconnect();
                                } catch (IOException e) {
                                        e.printStackTrace();
                                }
                        }
                } else {
                        Field field = R.drawable.class.getField(url);
                        // Fields of the generated R.drawable class are static ints, so the
                        // instance passed to getInt plays no part in the lookup.
                        int id = field.getInt(new R.drawable());
                        Resources res = FoundationContextHolder.getApplication().getResources();
                        bitmap = BitmapFactory.decodeResource(res, id);
                }

                // A null bitmap means the download failed or the data could not be decoded as an
                // image; both end in this Exception.
                if (bitmap == null) {
                        throw new Exception();
                }

                return bitmap;
        }

        public static void cancelNotification(Context context, int notifyId) {
                NotificationManager mNotificationManager = (NotificationManager) context
                                .getSystemService(Context.NOTIFICATION_SERVICE);
                mNotificationManager.cancel(notifyId);
        }

        public static void collapseStatusBar(Context context) {
            try {
                    // Reaches the non-public "statusbar" service by reflection: API 16 and lower
                    // expose collapse(), later versions collapsePanels(). Any failure, such as a
                    // null service or missing method, is caught and only printed, so the tap
                    // handling still goes on.
                    Object statusBarService = context.getSystemService("statusbar");
                    Method collapse;
                    if (Build.VERSION.SDK_INT <= 16) {
                        collapse  = statusBarService.getClass().getMethod("collapse");
                    }
                    else {
                        collapse  = statusBarService.getClass().getMethod("collapsePanels");
                    }
                    collapse.invoke(statusBarService);
            } catch (Exception ex) {
                    ex.printStackTrace();
            }
        }

        /**
         * Non-null arguments override what ext supplied and null keeps the parsed value; a null
         * ext starts from a default model. The content colour can only come from ext's
         * "bodycolor".
         */
        public static void executeNotification(Context context, String ext, String paramTitle, String paramTitleColor,
                String paramContent, Intent clickIntent, Integer paramBusinessType, PendingIntent pendingIntent,
                Integer notifyType, String soundPath) {
            ParamModel notificationParam;
            
            if(ext == null) {
                notificationParam = new ParamModel();
            } else {
                notificationParam = getParamModelfromJson(ext);
            }
    
            if (paramTitle != null) {
                notificationParam.title = paramTitle;
            }
            if (paramTitleColor != null) {
                notificationParam.titleColor = paramTitleColor;
            }
            if (paramContent != null) {
                notificationParam.content = paramContent;
            }
            if (clickIntent != null) {
                notificationParam.intent = clickIntent;
            }
            if (paramBusinessType != null) {
                notificationParam.businessType = paramBusinessType;
            }
            if (pendingIntent != null) {
                notificationParam.pendingIntent = pendingIntent;
            }
            if (notifyType != null) {
                notificationParam.notifyType = notifyType;
            }
            if (soundPath != null) {
                notificationParam.soundPath = soundPath;
            }
    
            CtripNotificationUtil.execute(context, notificationParam);   
        }

}
