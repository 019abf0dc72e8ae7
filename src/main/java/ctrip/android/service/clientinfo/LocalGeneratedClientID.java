/*
 * Keeps a locally generated client ID in the "kClientIDFromClientKey_new" preferences under key
 * "kClientIDFromClient_new". The first getLocalGeneratedClientID call builds the singleton, whose
 * constructor loads the stored value or generates one with EncodeUtil.GenCode and saves it. Later
 * calls return the static localClientID without rereading preferences.
 */
package ctrip.android.service.clientinfo;

import android.content.Context;

import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.EncodeUtil;
import ctrip.foundation.util.StringUtil;

public class LocalGeneratedClientID {
	private static final String kClientIDFromClient = "kClientIDFromClient_new";
	private static final String kClientIDFromClientKey = "kClientIDFromClientKey_new";
	
	private static LocalGeneratedClientID g_localGeneratedClientID;
	private static String localClientID;
	
	private static LocalGeneratedClientID getInstance(){
		if(g_localGeneratedClientID == null){
			g_localGeneratedClientID = new LocalGeneratedClientID();
		}
		return g_localGeneratedClientID;
	}
	
	private LocalGeneratedClientID(){
		// Empty string, not null, when nothing is stored, because the preference default is "".
		localClientID = LocalGeneratedClientID.readLocalClientIDFromSharedPreference();
		// 本地还没有ClientID时，生成一个新的并保存
		if(StringUtil.emptyOrNull(localClientID)){
			String newLocalClientID = EncodeUtil.GenCode();
			LocalGeneratedClientID.saveLocalGeneratedClientID(newLocalClientID);
			localClientID = newLocalClientID;
		}
	}
	
	/**
	 * 从SharedPreference读取本地生成的ClientID值
	 */
	private static String readLocalClientIDFromSharedPreference(){
		String token = FoundationContextHolder.getContext().getSharedPreferences(
				kClientIDFromClientKey, Context.MODE_PRIVATE).getString(
						kClientIDFromClient, "");
		
		return token;
	}
	
	public static String getLocalGeneratedClientID(){
		getInstance();//第一次进来的时候给localClientID取值
		return localClientID;
	}
	
	public static void saveLocalGeneratedClientID(String clientID)
	{
		// Memory is updated even for an empty value, but preferences only for a non-empty one, so
		// after an empty save the in-memory and stored values differ.
		localClientID = clientID;//每次记录新的clientID值
		Context g_context = FoundationContextHolder.getContext();
		if(!StringUtil.emptyOrNull(clientID))
		{
			// Shares ClientID's class lock, so this write never interleaves with the
			// compare-and-save in ClientID.saveClientID.
			synchronized(ClientID.class){
				g_context.getSharedPreferences(kClientIDFromClientKey, Context.MODE_PRIVATE)
						.edit().putString(kClientIDFromClient, clientID).commit();
			}
		}
	}
}
