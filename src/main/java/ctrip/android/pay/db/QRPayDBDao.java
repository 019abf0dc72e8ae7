/*
 * Reads, writes and deletes pay_code rows keyed by UID, using BaseDBDao's query, insertOrReplace
 * and delete helpers on the single QRPayDBOpenHelper instance. The holder class builds one shared
 * instance the first time getInstance is called.
 */
package ctrip.android.pay.db;

import android.database.Cursor;
import android.text.TextUtils;

import ctrip.foundation.util.LogUtil;

import java.util.HashMap;

/**
 * a tool to for Query data base
 *
 */
public class QRPayDBDao extends BaseDBDao {
	private static class QRPayDBDaoHolder {
		private static final QRPayDBDao instance = new QRPayDBDao();
	}
	private QRPayDBDao() {
		super(QRPayDBOpenHelper.getInstance());
	}
	
	public static QRPayDBDao getInstance() {
		return QRPayDBDaoHolder.instance;
	}
	
	/**
	 * Returns null when uid is empty, when no row matches, or when reading throws; otherwise it
	 * returns a map built from the first matching row only.
	 */
	public HashMap<String, Object> getCodeInfoByUID(String uid){
		HashMap<String, Object> ret = null;
		if (!TextUtils.isEmpty(uid)) {
			String[] coloum = { "AllocateTime", "RandomCode"};
			String selection = "UID=?";
			String[] selectionArgs = { uid };
			Cursor mCursor = query("pay_code", coloum, selection, selectionArgs, null, null, null);
			try {
				if(mCursor != null){
					if (mCursor.moveToFirst()) {
						HashMap<String, Object> codeInfo = new HashMap<String, Object>();
						// Column indexes follow the projection order: 0 is AllocateTime and 1 is
						// RandomCode.
						String allocateTime = mCursor.getString(0);
						String codeStr = mCursor.getString(1);
						
						codeInfo.put("AllocateTime", allocateTime);
						codeInfo.put("RandomCode", codeStr);
						ret = codeInfo;
					}
				}	
			} catch (Exception e) {
				LogUtil.e("QRPay_tag", e.getMessage(), e);
			} finally {
				if(mCursor != null){
					mCursor.close();
				}
			}
		}
		return ret;
	}
	
	public void insertOrReplaceCodeInfo(String[] insertArgs){
		insertOrReplace("pay_code", insertArgs);
	}

	/**
	 * Unlike the lookup, this does not test uid for emptiness; QRPayDBManger checks that before
	 * calling.
	 */
	public void deleteCodeInfoByUID(String uid){
		String selection = "UID=?";
		String[] selectionArgs = { uid };
		delete("pay_code", selection, selectionArgs);
	}

}
