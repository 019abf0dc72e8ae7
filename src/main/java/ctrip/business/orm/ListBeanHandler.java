package ctrip.business.orm;

import android.database.Cursor;

/**
 * Each row as a new bean: every column whose name matches a field (ignoring case) is set.
 */
public class ListBeanHandler<T> extends AbstractListHandler<T> {

	@Override
	@SuppressWarnings("unchecked")
	protected T handleRow(Cursor cursor, Class<?> mapperType, ClassInfo mapperTypeTable) throws SqliteException {
		try {
			Object bean = mapperType.newInstance();
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				String column = cursor.getColumnName(i);
				for (FieldInfo fieldInfo : mapperTypeTable.fieldInfoList) {
					if (fieldInfo.columnName.equalsIgnoreCase(column)) {
						DbModelUtil.setField(bean, fieldInfo, cursor, i);
						break;
					}
				}
			}
			return (T) bean;
		} catch (InstantiationException e) {
			throw new SqliteException(e);
		} catch (IllegalAccessException e) {
			throw new SqliteException(e);
		}
	}
}
