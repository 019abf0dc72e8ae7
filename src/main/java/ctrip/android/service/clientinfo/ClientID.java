/*
 * Resolves, caches and persists the app's client ID through a replaceable ClientIDStore, whose
 * default implementation keeps it in the "CtripConfiguration" shared preferences under "ClientID".
 * The static getClientID and saveClientID delegate to the store installed by setClientIDStore, or
 * to DefaultClientIDStore if none was set. Preference access relies on the static g_context, which
 * the first getInstance call sets or checkGlobalContex fills lazily from FoundationContextHolder.
 * Saving drops IDs that are empty, shorter than 20 characters, have '0' as tenth character or
 * equal the current one, before touching the store.
 */
package ctrip.android.service.clientinfo;

import android.content.Context;
import android.text.TextUtils;

import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

public class ClientID
{
	public static interface ClientIDStore{
		String getClientId();
		void saveClientId(String clientId);
	}
	
	public static class DefaultClientIDStore implements ClientIDStore{
		/**
		 * Cached ID; null or the default value makes the next getClientId reread the preferences.
		 */
		public String clientID;

		/**
		 * 将clientID保存到SharedPreference中 g_context为我们存放全局的Context
		 */
		private synchronized void saveClientIDToSharedPreference(String newClientID) {
			clientID = newClientID;
			checkGlobalContex();
			// commit writes synchronously, so a read of the preferences right after this call
			// already sees the new value.
			g_context
					.getSharedPreferences(NameOfClientIDForSharedPreference,
							Context.MODE_PRIVATE).edit()
					.putString(KeyOfClientIDForSharedPreference, newClientID)
					.commit();
		}

		/**
		 * 从SharedPreference里读取ClientID
		 */
		private String readClientIDFromSharedPreference() {
			checkGlobalContex();
			return g_context.getSharedPreferences(
					NameOfClientIDForSharedPreference, Context.MODE_PRIVATE)
					.getString(KeyOfClientIDForSharedPreference,
							DEFAULT_CLIENTID);
		}

		/**
		 * 通过此方法获取ClientID,如果使用全局唯一对象g_clientID.getClientID()
		 * 请简单使用ClientID.getClientID()
		 */
		public String getClientId() {
			// 检查对象是否已有ClientID
			if (clientID == null || TextUtils.equals(DEFAULT_CLIENTID, clientID)) {
				// A missing preference key yields DEFAULT_CLIENTID here, which the checks below
				// keep as is.
				clientID = readClientIDFromSharedPreference();
			}
			// Anything shorter than 20 characters, e.g. a stored "12345", is replaced by the
			// default; the default itself is 20 zeros and passes this length check.
			if (clientID == null || clientID.length() < DEFAULT_CLIENTID_LENGTH) {
				clientID = DEFAULT_CLIENTID;
			} else if (clientID.equalsIgnoreCase("32001091610005461113")
					|| clientID.equalsIgnoreCase("32001136510013672997")) {
				// These two fixed IDs are also treated as absent and reported as the default.
				clientID = DEFAULT_CLIENTID;
			}
			return clientID;
		}
		
		public void saveClientId(String clientId){
			saveClientIDToSharedPreference(clientId);
		}
	}
	

	private static ClientIDStore clientIDStore = new DefaultClientIDStore();

	/**
	 * clientId不存放在系统中，而是保存在自己实现的地方
	 */
	public static void setClientIDStore(ClientIDStore store){
		clientIDStore = store;
	}
	
	public static ClientIDStore getClientIDStore(){
		return clientIDStore;
	}

	// 全局变量,因为Context存在，所以我们可以很方便随地去拿
	private static ClientID g_clientID;

	private ClientID() {

	}

	/**
	 * 得到单体对象
	 */
	public static ClientID getInstance(Context context) {
		if (g_clientID == null) {
			g_clientID = new ClientID();
			// Only the first call's context is kept; later calls return the existing instance and
			// ignore their argument.
			g_context = context;
		}
		return g_clientID;
	}

	// 全局上下文，为了存取ClientID方便，考虑全局，如果多处需要，我们可以直接从此处拿,为了上下代码简约
	private static Context g_context;

	/**
	 * 为了访问方便，我封装一次
	 */
	public static String getClientID() {
		return getClientIDStore().getClientId();
	}

	public static final String DEFAULT_CLIENTID = "00000000000000000000";// 默认的ClientID的值,即系统生成不成功的话,就用这个
	private static final String NameOfClientIDForSharedPreference = "CtripConfiguration";// 存放ClientID的SharedPreference的名称
	private static final String KeyOfClientIDForSharedPreference = "ClientID";// SharedPreference里的键值
	private static final int DEFAULT_CLIENTID_LENGTH = 20;

	/**
	 * 验证clientid是否为20位格式
	 */
	public static boolean isClientID20Format(String clientID) {
		// The substring needs at least ten characters, which the length check in saveClientID
		// guarantees. E.g. "12345678901234567890" has '0' as tenth character and fails, as does
		// DEFAULT_CLIENTID.
		return !StringUtil.emptyOrNull(clientID)
				&& !(clientID.substring(9, 10).equals("0"));
	}

	/**
	 * 保存ClientID
	 */
	public static void saveClientID(String newClientID) {
		if (StringUtil.emptyOrNull(newClientID)
				|| newClientID.length() < DEFAULT_CLIENTID_LENGTH) {
			// 如果返回的ClientID为空的话,那么我们什么都不做
			return;
		}

		// 第10位为0的为老的ClientID
		if (!isClientID20Format(newClientID)) {
			return;
		}

		checkGlobalContex();
		// Locking ClientID.class makes the compare-and-save atomic against other saveClientID
		// calls and against LocalGeneratedClientID writes, which take the same lock.
		synchronized (ClientID.class) {
			// 如果新的和旧的ClientID相同的话,我们不用进行任何操作
			if (newClientID.equalsIgnoreCase(getClientIDStore()
					.getClientId())) {
				return;
			}
			clientIDStore.saveClientId(newClientID);
		}
	}

	private static void checkGlobalContex() {
		// 全局Context为空的话,我就拿我们初始化好的Context,直接拿全局的,这样每个类就不用再设置Context了
		if (g_context == null) {
			g_context = FoundationContextHolder.getContext();
			LogUtil.e("g_context", "g_context is empty!!!!!!");
		}
	}

	/**
	 * 检测ClientID是否合法 如果为null和00000000000000000000非法
	 * 
	 * @return true表示合法
	 */
	public static boolean isClientIDValid() {
		String clientId = getClientID();
		if (StringUtil.isEmpty(clientId)) {
			return false;
		}
		if (StringUtil.equalsIgnoreCase(clientId, DEFAULT_CLIENTID)) {
			return false;
		}
		return true;
	}
}
