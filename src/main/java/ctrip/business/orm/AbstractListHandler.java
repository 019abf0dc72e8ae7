/*
 * Turns every row of a database cursor into one object and collects them in a list, which is empty
 * when the cursor is null. Subclasses supply the per-row mapping in handleRow, and the cursor is
 * closed after use whether mapping succeeds or fails.
 */
package ctrip.business.orm;

import android.database.Cursor;

import java.util.ArrayList;

/**
 * 抽象类，接口实现类
 */
public abstract class AbstractListHandler<T> implements ResultSetHandler<ArrayList<T>> {

	private static final String TAG = AbstractListHandler.class.getSimpleName();

	protected abstract T handleRow(Cursor cursor, Class<?> mapperType, ClassInfo mapperTypeTable) throws SqliteException;

	public ArrayList<T> handleFromCursor(Cursor cursor, Class<?> mapperType, ClassInfo mapperTypeTable) throws SqliteException {

		ArrayList<T> modelList = new ArrayList<T>();
		try {
			if (cursor == null) {
				return modelList;
			}

			cursor.moveToFirst();
			int currentCursorRowLength = cursor.getCount();

			// Each handleRow call reads the current row, and moveToNext after the last row leaves
			// the position equal to the count, which ends the loop.
			while (cursor.getPosition() != currentCursorRowLength) {
				T t = handleRow(cursor, mapperType, mapperTypeTable);
				modelList.add(t);
				cursor.moveToNext();

			}

			return modelList;
		} catch (SqliteException e) {
			e.printStackTrace();
			throw new SqliteException(e);
		} finally {
			// Closing happens on every path, so callers must not touch the cursor afterwards.
			if (cursor != null) {
				cursor.close();
			}
		}

	}
}
