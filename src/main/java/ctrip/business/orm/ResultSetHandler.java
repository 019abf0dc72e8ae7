package ctrip.business.orm;

import android.database.Cursor;

/**
 * Turns a query cursor into a result.
 */
public interface ResultSetHandler<T> {
	T handleFromCursor(Cursor cursor, Class<?> mapperType, ClassInfo mapperTypeTable) throws SqliteException;
}
