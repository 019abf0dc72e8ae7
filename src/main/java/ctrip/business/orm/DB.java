/*
 * Maps plain Java objects to SQLite rows and back, over a database opened through a helper chosen
 * by file name or by a configured DbManage type. Write calls come in pairs: each InTx form wraps
 * its NoTx form in doInOneTx, and NoTx forms take the caller's open database so several can share
 * one transaction. Reads build SQL in one of two ways: from a class's table name plus a bean's
 * property map, or from a named statement whose placeholders are filled from a map. The resulting
 * cursor then goes to a handler that builds a list of beans or of maps. Per-class metadata is
 * cached in a static map shared by all instances.
 */
package ctrip.business.orm;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import ctrip.foundation.util.LogUtil;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DB {

	private static final String TAG = "DbManage";
	private DBHelper dbHelper = null;
	private static Context context;
	/**
	 * Cache of reflected per-class table metadata, shared by every DB instance and filled lazily
	 * by getClassInfo.
	 */
	private static Map<Class<?>, ClassInfo> mapSqlModel = new HashMap<Class<?>, ClassInfo>();

	/**
	 * Resolves the file name through the DbManage type-to-file map, so configDB must have
	 * registered that type first; otherwise the lookup yields null.
	 */
	public DB(Context context,DbManage.DBType dbType){
		this.context = context;
		String dbFileName = DbManage.getDBFileNameMap().get(dbType);
		dbHelper = DBHelper.getInstant(context, dbFileName);
	}
	
	public DB(Context context,String dbFileName){
		this.context = context;
		dbHelper = DBHelper.getInstant(context, dbFileName);
	}

	/**
	 * Runs saveNoTx inside its own transaction; a failure rolls the save back and surfaces as
	 * SqliteException.
	 */
	public void saveInTx(final Object model) throws SqliteException {
		this.doInOneTx(new IDoInTx() {
			@Override
			public void doInTx(SQLiteDatabase db) throws SqliteException {
				saveNoTx(db, model);
			}

		});
	}

	/**
	 * Uses the caller's database and transaction, so several NoTx calls can be grouped inside one
	 * doInOneTx callback.
	 */
	public void saveNoTx(SQLiteDatabase db, Object model) throws SqliteException {
		DbModelUtil.saveOrUpdate(db, getClassInfo(model.getClass()), model);
	}

	
	public void updateInTx(final Object model) throws SqliteException {
		this.doInOneTx(new IDoInTx() {
			@Override
			public void doInTx(SQLiteDatabase db) throws SqliteException {
				updateNoTx(db, model);
			}

		});
	}

	/**
	 * Takes the same path as saveNoTx: both call DbModelUtil.saveOrUpdate, so update and save
	 * behave identically here.
	 */
	public void updateNoTx(SQLiteDatabase db, Object model) throws SqliteException {
		DbModelUtil.saveOrUpdate(db, getClassInfo(model.getClass()), model);
	}

	
	/**
	 * The row count from deleteNoTx is dropped here; callers who need it must call deleteNoTx
	 * inside their own transaction.
	 */
	public void deleteInTx(final Object model) throws SqliteException {
		this.doInOneTx(new IDoInTx() {
			@Override
			public void doInTx(SQLiteDatabase db) throws SqliteException {
				deleteNoTx(db, model);
			}
		});

	}

	/**
	 * Rejects null before getClass is reached, then returns the int result of
	 * DbModelUtil.deleteById for the model's class.
	 */
	public int deleteNoTx(SQLiteDatabase db, Object model) throws SqliteException {
		if (model == null) {
			LogUtil.d(TAG, "the model or id is null");
			throw new SqliteException("输入参数model为null");
		}
		return DbModelUtil.deleteById(db, getClassInfo(model.getClass()), model);
	}

	
	/**
	 * Reads every row of the class's table; an empty table name is rejected before any SQL is
	 * built.
	 */
	public <T> ArrayList<T> selectAll(Class<T> classType) throws SqliteException {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		ClassInfo tableInfo = getClassInfo(classType);
		if (TextUtils.isEmpty(tableInfo.mTableName)) {
			throw new SqliteException("此类(" + classType.getName() + ")对应的表名为空！");
		}
		String sql = "select * from " + tableInfo.mTableName;
		Cursor cursor = rawQuery(db, sql, null);
		return loadResultSetByHandle(cursor, classType, tableInfo, new ListBeanHandler<T>());
	}

	public <T> ArrayList<T> selectListByBean(T bean) throws SqliteException {
		if (bean == null) {
			LogUtil.d(TAG, "the bean is null");
			throw new SqliteException("参数bean为null");
		}
		Class<?> classType = bean.getClass();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		ClassInfo tableInfo = getClassInfo(classType);
		if (TextUtils.isEmpty(tableInfo.mTableName)) {
			throw new SqliteException("此类(" + classType.getName() + ")对应的表名为空！");
		}
		// Properties taken from the bean become the WHERE conditions; getBeanById relies on this
		// by passing a fresh bean with only its id set.
		Map<String, Object> mapSelection = DbModelUtil.getPropMapFilterDefalut(tableInfo, bean);
		StringBuffer sql = new StringBuffer("select * from " + tableInfo.mTableName);
		String strSql = SqlStatmentUtils.appendWhereStatment(sql, mapSelection);
		Cursor cursor = rawQuery(db, strSql, null);
		return loadResultSetByHandle(cursor, classType, tableInfo, new ListBeanHandler<T>());
	}

	/**
	 * Loads the SQL text registered under strId and substitutes bindParams straight into the
	 * string, so rawQuery receives no selection arguments. A null or empty map leaves the SQL
	 * unchanged.
	 */
	public <T> ArrayList<T> selectListByBindsParams(String strId, Class<T> classType, Map<String, Object> bindParams) throws SqliteException {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String sql = SqlStatmentUtils.getSqlByName(context, strId);
		if (bindParams != null && !bindParams.isEmpty()) {
			sql = SqlStatmentUtils.replaceSelectionArgsFromSql(sql, bindParams);
		}
		Cursor cursor = rawQuery(db, sql, null);
		ArrayList<T> modelList = null;
		// Subclasses of AbstractMap go through ListMapHandler with no ClassInfo, the only case
		// loadResultSetByHandle accepts without one; any other type uses its cached ClassInfo.
		if (ReflectionUtils.isSubclassOf(classType, AbstractMap.class)) {
			modelList = (ArrayList<T>) loadResultSetByHandle(cursor, classType, null, new ListMapHandler());
		} else {
			ClassInfo table = getClassInfo(classType);
			modelList = (ArrayList<T>) loadResultSetByHandle(cursor, classType, table, new ListBeanHandler<T>());
		}
		return modelList;
	}

	
	public <T> ArrayList<T> selectListBySqlAndBean(String strId, Class<T> classType, Object bean) throws SqliteException {
		if (bean == null) {
			LogUtil.d(TAG, "the bean is null");
			throw new SqliteException("参数bean为null");
		}
		ClassInfo tableInfo = getClassInfo(bean.getClass());
		// Every property of the bean becomes a bind parameter for the named statement; the bean's
		// class need not match classType, which only decides how rows are read back.
		Map<String, Object> mapColumnValue = DbModelUtil.getPropMap(tableInfo, bean);
		return selectListByBindsParams(strId, classType, mapColumnValue);
	}

	
	/**
	 * Returns true once the transaction commits; any failure shows up only as SqliteException.
	 */
	public boolean excuteBySqlAndMapInTx(final String strId, final Map<String, Object> bindParams) throws SqliteException {
		this.doInOneTx(new IDoInTx() {
			@Override
			public void doInTx(SQLiteDatabase db) throws SqliteException {
				excuteBySqlAndMapNoTx(db, strId, bindParams);
			}
		});
		return true;
	}

	public boolean excuteBySqlAndMapNoTx(SQLiteDatabase db, String strId, Map<String, Object> bindParams) throws SqliteException {
		String sql = SqlStatmentUtils.getSqlByName(context, strId);
		// bindParams is passed on even when null or empty, unlike the select path, which skips
		// substitution in that case.
		sql = SqlStatmentUtils.replaceSelectionArgsFromSql(sql, bindParams);
		db.execSQL(sql);
		return true;
	}

	public boolean excuteBySqlAndBeanInTx(final String strId, final Object bean) throws SqliteException {

		this.doInOneTx(new IDoInTx() {
			@Override
			public void doInTx(SQLiteDatabase db) throws SqliteException {
				excuteBySqlAndBeanNoTx(db, strId, bean);
			}
		});
		return true;

	}
	
	/**
	 * Fills the named statement with the bean's properties and executes it on the caller's
	 * database without reading rows back.
	 */
	public boolean excuteBySqlAndBeanNoTx(SQLiteDatabase db, String strId, Object bean) throws SqliteException {
		if (bean == null) {
			LogUtil.d(TAG, "the bean is null ");
		}
		String sql = SqlStatmentUtils.getSqlByName(context, strId);
		ClassInfo table = getClassInfo(bean.getClass());
		Map<String, Object> param = DbModelUtil.getPropMap(table, bean);
		sql = SqlStatmentUtils.replaceSelectionArgsFromSql(sql, param);
		db.execSQL(sql);
		return true;
	}
	
	/**
	 * Builds ClassInfo by reflection once per class and hands back the cached object on later
	 * calls.
	 */
	public ClassInfo getClassInfo(Class<?> classType) {
		ClassInfo table = mapSqlModel.get(classType);
		if (table == null) {
			table = new ClassInfo(classType);
			mapSqlModel.put(classType, table);
		}
		return table;
	}

	
	/**
	 * Creates an empty instance, sets its id field and queries by that bean. When several rows
	 * match, the first is returned; no match, or a reflection failure while creating the bean,
	 * raises SqliteException.
	 */
	public <T> T getBeanById(Class<T> classtype, long id) throws SqliteException {
		try {
			T bean = createBeanSetId(classtype, id);
			List<T> list = selectListByBean(bean);
			if (list.size() <= 0) {
				throw new SqliteException("此id[" + id + "]没有查询到结果");
			}
			return list.get(0);
		} catch (InstantiationException e) {
			e.printStackTrace();
			throw new SqliteException(e);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			throw new SqliteException(e);
		} 
	}
	
	/**
	 * Every failure, including the empty-result SqliteException thrown just below, is caught and
	 * rewrapped, so callers get a SqliteException whose cause may itself be one.
	 */
	public <T> T getBeanByIds(String strId, Class<T> classtype, Map<String, Object> ids) throws SqliteException {
		try {
			List<T> list = selectListByBindsParams(strId, classtype, ids);
			if (list.size() <= 0) {
				throw new SqliteException("此ids集合["+ids.toString() +"]没有查询到结果");
			}
			return list.get(0);
		} catch (Exception e) {
			e.printStackTrace();
			throw new SqliteException(e);
		} 
	}

	/**
	 * Needs a no-arg constructor reachable by newInstance and an id field that setLong accepts;
	 * setAccessible lets a private id field be written.
	 */
	private <T> T createBeanSetId(Class<T> classtype, long id) throws InstantiationException, IllegalAccessException {
		T bean = classtype.newInstance();
		ClassInfo tableInfo = getClassInfo(classtype);
		FieldInfo fieldInfo = tableInfo.getIdField();
		fieldInfo.field.setAccessible(true);
		fieldInfo.field.setLong(bean, id);
		return bean;
	}

	/**
	 * Reads the named statement's result into Count beans and returns the count of the first row,
	 * or 0 when no row comes back.
	 */
	public int countByBindsParams(String strId, Map<String, Object> bindParams) throws SqliteException {
		ArrayList<Count> list = selectListByBindsParams(strId, Count.class, bindParams);
		if (list != null && !list.isEmpty()) {
			return list.get(0).count;
		}
		return 0;
	}

	public interface IDoInTx {

		public void doInTx(SQLiteDatabase db) throws SqliteException;
	}

	/**
	 * Synchronized on this DB, so transactions started through one instance run one at a time.
	 * setTransactionSuccessful is reached only when the callback returns normally, and
	 * endTransaction in finally then commits or rolls back. Any exception, even a SqliteException,
	 * is wrapped in a new SqliteException.
	 */
	public synchronized void doInOneTx(IDoInTx doInTx) throws SqliteException {
		SQLiteDatabase db = dbHelper.getSQLiteDatabase();
		db.beginTransaction();
		try {
			doInTx.doInTx(db);
			db.setTransactionSuccessful();
		}  catch (Exception e) {
			throw new SqliteException(e);
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * A null cursor always fails, and a null ClassInfo is accepted only together with
	 * ListMapHandler.
	 */
	private <T> T loadResultSetByHandle(Cursor cursor, Class<?> classType, ClassInfo mapModelTable,
			ResultSetHandler<T> handler) throws SqliteException {
		if (cursor == null) {
			throw new SqliteException("参数cursor为null");
		}
		if (!(handler instanceof ListMapHandler) && mapModelTable == null) {
			throw new SqliteException("参数tableInfo为null");
		}
		return handler.handleFromCursor(cursor, classType, mapModelTable);
	}

	private Cursor rawQuery(SQLiteDatabase db, String sql, String[] selectionArgs) {
		return db.rawQuery(sql, selectionArgs);
	}
	
	
	
	
	public void close(){
		if(dbHelper != null){
			dbHelper.close();
		}
	}
	
	/**
	 * Runs arbitrary SQL and returns each row as a map; Map here is a type variable of the method,
	 * not java.util.Map, and the class handed to the handler is ArrayList.
	 */
	public <Map> ArrayList<Map> queryBySql(String sql) throws SqliteException {
		if(sql == null || sql.length() == 0){
			LogUtil.d(TAG, "the bind params is null or empty");
			throw new SqliteException("sql or classType is null");
		}
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = rawQuery(db, sql, null);
		ArrayList<Map> modelList = new ArrayList<Map>();
		modelList = (ArrayList<Map>) loadResultSetByHandle(cursor,modelList.getClass(),null,new ListMapHandler());
		return modelList;
	}



	
	
	/**
	 * Reports failure by returning false rather than throwing: for null or empty SQL, a null
	 * database, or an SQLException from execSQL, which is only printed.
	 */
	public boolean excuteBySql(SQLiteDatabase db, String sql) {
		boolean success = false;
		if (sql == null || sql.length() == 0 ||db==null) {
			LogUtil.d(TAG, "the bind params is null or empty");
			return success;
		}
		try {
			db.execSQL(sql);
			success = true;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return success;
	}
	
	
	/**
	 * Same flow as selectListByBindsParams, but takes the SQL text directly instead of looking it
	 * up by name.
	 */
	public <T> ArrayList<T> selectListByBindsParamsWithSqlString(Class<T> classType, Map<String, Object> bindParams,String sqlStr) throws SqliteException {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		if (bindParams != null && !bindParams.isEmpty()) {
			sqlStr = SqlStatmentUtils.replaceSelectionArgsFromSql(sqlStr, bindParams);
		}
		Cursor cursor = rawQuery(db, sqlStr, null);
		ArrayList<T> modelList = null;
		if (ReflectionUtils.isSubclassOf(classType, AbstractMap.class)) {
			modelList = (ArrayList<T>) loadResultSetByHandle(cursor, classType, null, new ListMapHandler());
		} else {
			ClassInfo table = getClassInfo(classType);
			modelList = (ArrayList<T>) loadResultSetByHandle(cursor, classType, table, new ListBeanHandler<T>());
		}
		return modelList;
	}
	
	
	/**
	 * Binds every property of bean into sqlStr and reads the rows as classType, mirroring
	 * selectListBySqlAndBean for inline SQL.
	 */
	public <T> ArrayList<T> selectListBySqlAndBeanWithSqlString(Class<T> classType, Object bean, String sqlStr) throws SqliteException {
		if (bean == null) {
			LogUtil.d(TAG, "the bean is null");
			throw new SqliteException("参数bean为null");
		}
		ClassInfo tableInfo = getClassInfo(bean.getClass());
		Map<String, Object> mapColumnValue = DbModelUtil.getPropMap(tableInfo, bean);
		return selectListByBindsParamsWithSqlString(classType, mapColumnValue,sqlStr);
	}

}
