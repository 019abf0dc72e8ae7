/*
 * Describes the QR code database: its file name, schema version 1, and the pay_code table
 * statement that createTable returns.
 */
package ctrip.android.pay.db;

import android.database.sqlite.SQLiteDatabase;

public class QRPayDBOpenHelper extends PaySQLiteOpenHelper {
	public static final String DATABASE_NAME = "ctrip_payment_qrcode";
	private static final int DATABASE_VERSION = 1;
	/**
	 * UID is the primary key, so the table holds at most one row per UID; IF NOT EXISTS lets the
	 * statement run against an existing table without error.
	 */
	static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS pay_code (UID TEXT PRIMARY KEY, AllocateTime TEXT NOT NULL, RandomCode TEXT NOT NULL)";

	private static class QRPayDBOpenHelperHolder {
		private static final QRPayDBOpenHelper instance = new QRPayDBOpenHelper();
	}

	private QRPayDBOpenHelper() {
		super(DATABASE_NAME, DATABASE_VERSION, 0L);
	}

	public static QRPayDBOpenHelper getInstance() {
		return QRPayDBOpenHelperHolder.instance;
	}

	@Override
	public String createTable() {
		return CREATE_TABLE;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
}
