package ctrip.business.handle;

import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;

import java.lang.reflect.Field;

/**
 * What a field's SerializeField annotation says, read once.
 */
public class FieldAnnotationModel {
    public Field field;
    public int index;
    public int length;
    public SerializeType type;
    public boolean require;
    public String serverType;
    /**
     * The simple name of the field's Java type, e.g. "String".
     */
    public String metadata;

    public FieldAnnotationModel(Field field, SerializeField annotation) {
        this.field = field;
        this.index = annotation.index();
        this.length = annotation.length();
        this.type = annotation.type();
        this.require = annotation.require();
        this.serverType = annotation.serverType();
        this.metadata = field.getType().getSimpleName();
    }
}
