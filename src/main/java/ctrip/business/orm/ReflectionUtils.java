package ctrip.business.orm;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Reflection helpers for the ORM.
 */
public class ReflectionUtils {

	/**
	 * The instance fields of the class and its superclasses, superclass fields first; static and
	 * transient fields are left out.
	 */
	public static List<Field> getFields(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		if (type == null || type == Object.class) {
			return fields;
		}
		fields.addAll(getFields(type.getSuperclass()));
		for (Field field : type.getDeclaredFields()) {
			int modifiers = field.getModifiers();
			if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
				continue;
			}
			fields.add(field);
		}
		return fields;
	}

	public static boolean isSubclassOf(Class<?> type, Class<?> superType) {
		return type != null && superType != null && superType.isAssignableFrom(type);
	}
}
