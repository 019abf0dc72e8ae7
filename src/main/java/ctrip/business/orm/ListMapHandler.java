package ctrip.business.orm;

import android.database.Cursor;

import java.util.HashMap;

/**
 * Each row as a map of column name to value.
 */
public class ListMapHandler extends AbstractListHandler<HashMap<String, Object>> {

	@Override
	protected HashMap<String, Object> handleRow(Cursor cursor, Class<?> mapperType, ClassInfo mapperTypeTable) throws SqliteException {
		HashMap<String, Object> row = new HashMap<String, Object>();
		for (int i = 0; i < cursor.getColumnCount(); i++) {
			row.put(cursor.getColumnName(i), DbModelUtil.readColumn(cursor, i));
		}
		return row;
	}
}
