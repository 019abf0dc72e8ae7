/*
 * Builds the table mapping for a model class by reflection: the table name comes from its TABLE
 * annotation, and each field not marked NO_PERSISTENCE gets a FieldInfo entry. For a class with a
 * table, the field marked PK is moved to the front of the list, so getIdField can read it from
 * index 0.
 */
package ctrip.business.orm;

import ctrip.business.NO_PERSISTENCE;
import ctrip.foundation.util.LogUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ClassInfo {
	private final static String TAG = "TableInfo";

	public List<FieldInfo> fieldInfoList = null;

	public String mTableName = null;

	public Class<?> mModelType = null;

	public ClassInfo(Class<?> mapModelType) {
		if (mapModelType == null) {
			LogUtil.e(TAG, "the class type is null!");
		}
		this.mModelType = mapModelType;
		boolean hasTableAnnotation = false;
		TABLE tableAnnotation = mapModelType.getAnnotation(TABLE.class);
		if (tableAnnotation != null) {
			hasTableAnnotation = true;
		}
		if (hasTableAnnotation) {
			this.mTableName = tableAnnotation.name();
		}

		if (fieldInfoList == null) {
			fieldInfoList = new ArrayList<FieldInfo>();
		} else {
			return;
		}
		List<Field> fields = ReflectionUtils.getFields(mapModelType);

		FieldInfo idField = null;
		for (Field field : fields) {
			NO_PERSISTENCE noPersistenceAnnotation = field.getAnnotation(NO_PERSISTENCE.class);
			if (noPersistenceAnnotation != null) {
				// drop this @NO_PERSISTENCE field
				continue;
			}
			PK pkAnnotation = field.getAnnotation(PK.class);
			if (pkAnnotation != null) {
				// When several fields carry PK, each one replaces the last, so only the last is
				// kept.
				idField = new FieldInfo(field);
			} else {
				fieldInfoList.add(new FieldInfo(field));
			}
		}

		if (hasTableAnnotation) {
			if (idField != null) {
				fieldInfoList.add(0, idField);
			} else {
				 // A class with a table must have a primary key field, or building its mapping
				 // fails here.
				 throw new RuntimeException("no id field in " +
				 mapModelType.getName());
			}
		}

	}

	/**
	 * Gives the first entry, which is the key only for a class with a table; otherwise it is just
	 * the first kept field.
	 */
	public FieldInfo getIdField() {
		if (fieldInfoList == null || fieldInfoList.isEmpty()) {
			LogUtil.d(TAG, "don't have the id field !");
			return null;
		}
		return fieldInfoList.get(0);
	}
}
