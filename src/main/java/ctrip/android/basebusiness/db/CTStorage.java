package ctrip.android.basebusiness.db;

/**
 * 按domain分组的键值存储；数据存在ctrip.business.database.CTStorage同一张表里，这里是它在本包下的入口。
 * isSecret的数据与普通数据同样存放
 */
public class CTStorage {

    public interface ResultCallback extends ctrip.business.database.CTStorage.ResultCallback {
    }

    private static CTStorage instance;

    private CTStorage() {
    }

    public static synchronized CTStorage getInstance() {
        if (instance == null) {
            instance = new CTStorage();
        }
        return instance;
    }

    private ctrip.business.database.CTStorage storage() {
        return ctrip.business.database.CTStorage.getInstance();
    }

    public String get(String domain, String key, String defValue) {
        return storage().get(domain, key, defValue);
    }

    public void getAsync(String key, String domain, String defaultValue, boolean isSecret, ResultCallback resultCallback) {
        storage().getAsync(key, domain, defaultValue, resultCallback);
    }

    public boolean set(String domain, String key, String value, long expire) {
        return storage().set(domain, key, value, expire);
    }

    public boolean set(String domain, String key, String value, long expire, boolean isSecret) {
        return storage().set(domain, key, value, expire);
    }

    public void remove(String domain, String key) {
        storage().remove(domain, key);
    }
}
