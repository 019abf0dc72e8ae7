/*
 * Runs QRPayDBDao access to the QR code table inside transactions. Each synchronous method calls
 * beginTransaction, then the DAO call, then setTransactionSuccessful, and ends the transaction in
 * a finally block. Any exception is logged and swallowed, so callers never see a failure. The
 * async variants run the same synchronous method on a TaskController thread and give no result or
 * completion signal.
 */
package ctrip.android.pay.db;

import android.text.TextUtils;

import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.threadUtils.TaskController;

import java.util.HashMap;

public class QRPayDBManger extends BaseDBManger {
	private QRPayDBDao mQRPayDBDao = null;

	private static class QRPayDBMangerHolder {
		private static final QRPayDBManger instance = new QRPayDBManger();
	}

	public static QRPayDBManger getInstance() {
		return QRPayDBMangerHolder.instance;
	}

	private QRPayDBManger() {
		super(QRPayDBDao.getInstance());
		// This is the same singleton that was handed to the superclass, kept here with its own
		// type for the QR-specific calls.
		mQRPayDBDao = QRPayDBDao.getInstance();
	}

	/**
	 * save QRCode in local db
	 */
	public void asyncInsertOrReplaceQRCode(final String[] insertArgs) {
		TaskController.get().executeRunnableOnThread(new Runnable() {
			public void run() {
				insertOrReplaceQRCode(insertArgs);
			};
		});
	}

	/**
	 * delete QRCode from local db
	 */
	public void asyncDeleteCodeInfoByUID(final String uid) {
		TaskController.get().executeRunnableOnThread(new Runnable() {
			public void run() {
				deleteCodeInfoByUID(uid);
			};
		});
	}

	public void insertOrReplaceQRCode(String[] insertArgs) {
		try {
			beginTransaction();
			mQRPayDBDao.insertOrReplaceCodeInfo(insertArgs);
			// Only reached when the DAO call did not throw, so a failed write is not marked
			// successful before endTransaction runs.
			setTransactionSuccessful();
		} catch(Exception e){
			LogUtil.e("QRPay_tag", e.getMessage(), e);
		}finally {
			try{
				endTransaction();
			}catch(Exception e){
				LogUtil.e("QRPay_tag", e.getMessage(), e);
			}
		}
	}

	public void deleteCodeInfoByUID(String uid) {
		if(!TextUtils.isEmpty(uid)){
			try {
				beginTransaction();
				mQRPayDBDao.deleteCodeInfoByUID(uid);
				setTransactionSuccessful();
			} catch(Exception e){
				LogUtil.e("QRPay_tag", e.getMessage(), e);
			}finally {
				try{
					endTransaction();
				}catch(Exception e){
					LogUtil.e("QRPay_tag", e.getMessage(), e);
				}
			}
		}
	}

	/**
	 * Returns null when uid is empty, when no row matches, or when any exception occurs.
	 */
	public HashMap<String, Object> getCodeInfoByUID(String uid) {
		HashMap<String, Object> infoMap = null;
		if(!TextUtils.isEmpty(uid)){
			try{
				beginTransaction();
				infoMap = mQRPayDBDao.getCodeInfoByUID(uid);
				setTransactionSuccessful();
			}catch(Exception e){
				LogUtil.e("QRPay_tag", e.getMessage(), e);
			}finally{
				try{
					endTransaction();
				}catch(Exception e){
					LogUtil.e("QRPay_tag", e.getMessage(), e);
				}
			}
		}
		return infoMap;
	}

	/**
	 * True when PaymentDBUtil reports that no database named ctrip_payment_qrcode exists.
	 */
	public boolean isNewInstalled() {
		return !PaymentDBUtil.isDBExist(QRPayDBOpenHelper.DATABASE_NAME);
	}
	
}
