package ctrip.business.orm;

import java.lang.reflect.Field;

/**
 * A persisted field; its column has the field's name.
 */
public class FieldInfo {
	public Field field;

	public String columnName;

	public FieldInfo(Field field) {
		this.field = field;
		this.field.setAccessible(true);
		this.columnName = field.getName();
	}
}
