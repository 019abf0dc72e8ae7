package ctrip.business.orm;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ctrip.business.enumclass.IEnum;
import ctrip.business.handle.PriceType;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads bean fields into column values and writes rows with bound parameters.
 */
public class DbModelUtil {

	/**
	 * Every persisted field of the bean by column name.
	 */
	public static Map<String, Object> getPropMap(ClassInfo classInfo, Object bean) throws SqliteException {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (FieldInfo fieldInfo : classInfo.fieldInfoList) {
			map.put(fieldInfo.columnName, toColumnValue(getValue(fieldInfo, bean)));
		}
		return map;
	}

	/**
	 * Like getPropMap, without the fields that still hold their default (null, 0, false), so the
	 * map can serve as a query by example.
	 */
	public static <T> Map<String, Object> getPropMapFilterDefalut(ClassInfo classInfo, T bean) throws SqliteException {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, Object> entry : getPropMap(classInfo, bean).entrySet()) {
			Object value = entry.getValue();
			if (value == null || (value instanceof Number && ((Number) value).doubleValue() == 0)) {
				continue;
			}
			map.put(entry.getKey(), value);
		}
		return map;
	}

	/**
	 * Updates the row with the bean's id when the id is set and such a row exists, else inserts it;
	 * a new row's id is written back into the bean.
	 */
	public static void saveOrUpdate(SQLiteDatabase db, ClassInfo classInfo, Object bean) throws SqliteException {
		FieldInfo idField = classInfo.getIdField();
		if (classInfo.mTableName == null || idField == null) {
			throw new SqliteException("no table or id for " + bean.getClass().getName());
		}
		Object id = toColumnValue(getValue(idField, bean));
		ContentValues values = new ContentValues();
		for (FieldInfo fieldInfo : classInfo.fieldInfoList) {
			if (fieldInfo != idField) {
				put(values, fieldInfo.columnName, toColumnValue(getValue(fieldInfo, bean)));
			}
		}
		boolean hasId = id != null && !(id instanceof Number && ((Number) id).longValue() == 0);
		if (hasId) {
			int updated = db.update(classInfo.mTableName, values, idField.columnName + " = ?", new String[]{String.valueOf(id)});
			if (updated > 0) {
				return;
			}
			put(values, idField.columnName, id);
		}
		long rowId = db.insert(classInfo.mTableName, null, values);
		if (rowId == -1) {
			throw new SqliteException("insert into " + classInfo.mTableName + " failed");
		}
		if (!hasId) {
			setNumber(bean, idField.field, rowId);
		}
	}

	public static int deleteById(SQLiteDatabase db, ClassInfo classInfo, Object bean) throws SqliteException {
		FieldInfo idField = classInfo.getIdField();
		if (classInfo.mTableName == null || idField == null) {
			throw new SqliteException("no table or id for " + bean.getClass().getName());
		}
		Object id = toColumnValue(getValue(idField, bean));
		return db.delete(classInfo.mTableName, idField.columnName + " = ?", new String[]{String.valueOf(id)});
	}

	static Object readColumn(Cursor cursor, int index) {
		switch (cursor.getType(index)) {
			case Cursor.FIELD_TYPE_INTEGER:
				return cursor.getLong(index);
			case Cursor.FIELD_TYPE_FLOAT:
				return cursor.getDouble(index);
			case Cursor.FIELD_TYPE_BLOB:
				return cursor.getBlob(index);
			case Cursor.FIELD_TYPE_NULL:
				return null;
			default:
				return cursor.getString(index);
		}
	}

	static void setField(Object bean, FieldInfo fieldInfo, Cursor cursor, int index) throws IllegalAccessException {
		Field field = fieldInfo.field;
		Class<?> type = field.getType();
		if (cursor.isNull(index)) {
			if (!type.isPrimitive()) {
				field.set(bean, null);
			}
			return;
		}
		if (type == String.class) {
			field.set(bean, cursor.getString(index));
		} else if (type == int.class || type == Integer.class) {
			field.set(bean, cursor.getInt(index));
		} else if (type == long.class || type == Long.class) {
			field.set(bean, cursor.getLong(index));
		} else if (type == short.class || type == Short.class) {
			field.set(bean, cursor.getShort(index));
		} else if (type == double.class || type == Double.class) {
			field.set(bean, cursor.getDouble(index));
		} else if (type == float.class || type == Float.class) {
			field.set(bean, cursor.getFloat(index));
		} else if (type == boolean.class || type == Boolean.class) {
			field.set(bean, cursor.getInt(index) != 0);
		} else if (type == PriceType.class) {
			field.set(bean, new PriceType(cursor.getLong(index)));
		} else if (type == byte[].class) {
			field.set(bean, cursor.getBlob(index));
		} else if (type.isEnum() && IEnum.class.isAssignableFrom(type)) {
			int value = cursor.getInt(index);
			for (Object constant : type.getEnumConstants()) {
				if (((IEnum) constant).getValue() == value) {
					field.set(bean, constant);
					break;
				}
			}
		}
	}

	private static Object getValue(FieldInfo fieldInfo, Object bean) throws SqliteException {
		try {
			return fieldInfo.field.get(bean);
		} catch (IllegalAccessException e) {
			throw new SqliteException(e);
		}
	}

	private static Object toColumnValue(Object value) {
		if (value instanceof Boolean) {
			return ((Boolean) value) ? 1 : 0;
		} else if (value instanceof PriceType) {
			return ((PriceType) value).priceValue;
		} else if (value instanceof IEnum) {
			return ((IEnum) value).getValue();
		} else if (value == null || value instanceof Number || value instanceof String || value instanceof byte[]) {
			return value;
		}
		return String.valueOf(value);
	}

	private static void put(ContentValues values, String column, Object value) {
		if (value == null) {
			values.putNull(column);
		} else if (value instanceof Integer) {
			values.put(column, (Integer) value);
		} else if (value instanceof Long) {
			values.put(column, (Long) value);
		} else if (value instanceof Short) {
			values.put(column, (Short) value);
		} else if (value instanceof Double) {
			values.put(column, (Double) value);
		} else if (value instanceof Float) {
			values.put(column, (Float) value);
		} else if (value instanceof byte[]) {
			values.put(column, (byte[]) value);
		} else {
			values.put(column, String.valueOf(value));
		}
	}

	private static void setNumber(Object bean, Field field, long value) throws SqliteException {
		try {
			Class<?> type = field.getType();
			if (type == int.class || type == Integer.class) {
				field.set(bean, (int) value);
			} else if (type == long.class || type == Long.class) {
				field.set(bean, value);
			}
		} catch (IllegalAccessException e) {
			throw new SqliteException(e);
		}
	}
}
