package ctrip.business.handle.protobuf;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Places a field in a protocol buffer message: its tag, value type and whether it repeats.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ProtoBufferField {

    enum Datatype {
        STRING, INT32, INT64, BOOL, ENUM, MESSAGE, Price
    }

    enum Label {
        OPTIONAL, REPEATED
    }

    Label label() default Label.OPTIONAL;

    int tag();

    Datatype type();
}
