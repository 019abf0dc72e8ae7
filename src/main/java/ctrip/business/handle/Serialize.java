package ctrip.business.handle;

import ctrip.business.CtripBusinessBean;
import ctrip.business.enumclass.IEnum;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.utils.SerializerUtils;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Turns beans into bytes and back, in two formats: the SOTP body (serialize/deserialize, fields
 * in SerializeField index order) and protocol buffers (writeMessage/readMessage, fields by
 * ProtoBufferField tag). Failures are thrown as IllegalStateException.
 */
public class Serialize {

    // ---------------------------------------------------------------- SOTP body

    public static byte[] serialize(CtripBusinessBean bean, String charsetName) {
        try {
            SerializeWriter writer = new SerializeWriter(256, charsetName);
            writeSotpObject(writer, bean, charsetName);
            return writer.toByteArr();
        } catch (Exception e) {
            throw new IllegalStateException("serialize " + (bean == null ? null : bean.getClass().getName()), e);
        }
    }

    public static Object deserialize(byte[] data, Class<?> beanClass, String charsetName) {
        try {
            return readSotpObject(new SerializeReader(data, charsetName), beanClass, charsetName);
        } catch (Exception e) {
            throw new IllegalStateException("deserialize " + beanClass.getName(), e);
        }
    }

    private static List<FieldAnnotationModel> getSotpFields(Class<?> cls) {
        List<FieldAnnotationModel> list = new ArrayList<FieldAnnotationModel>();
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                SerializeField annotation = field.getAnnotation(SerializeField.class);
                if (annotation != null && !Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    list.add(new FieldAnnotationModel(field, annotation));
                }
            }
        }
        Collections.sort(list, new Comparator<FieldAnnotationModel>() {
            @Override
            public int compare(FieldAnnotationModel a, FieldAnnotationModel b) {
                return a.index - b.index;
            }
        });
        return list;
    }

    private static void writeSotpObject(SerializeWriter writer, Object bean, String charsetName) throws Exception {
        for (FieldAnnotationModel model : getSotpFields(bean.getClass())) {
            writeSotpField(writer, model, model.field.get(bean), charsetName);
        }
    }

    private static Object readSotpObject(SerializeReader reader, Class<?> cls, String charsetName) throws Exception {
        Object bean = cls.newInstance();
        for (FieldAnnotationModel model : getSotpFields(cls)) {
            model.field.set(bean, readSotpField(reader, model, charsetName));
        }
        return bean;
    }

    private static String asText(Object value) {
        if (value == null) {
            return "";
        } else if (value instanceof Boolean) {
            return ((Boolean) value) ? "1" : "0";
        } else if (value instanceof PriceType) {
            return SerializerUtils.toDecimalString(((PriceType) value).priceValue);
        }
        return String.valueOf(value);
    }

    private static void writeSotpField(SerializeWriter writer, FieldAnnotationModel model, Object value, String charsetName) throws Exception {
        switch (model.type) {
            case Default:
                writer.writeString(asText(value), SerializerUtils.adjustFixedLength(model, charsetName));
                break;
            case Dynamic10:
                writer.writeDynamicString(asText(value), 10);
                break;
            case Int4:
                writer.writeLong(((Number) value).longValue(), 4);
                break;
            case Int10:
                writer.writeLong(((Number) value).longValue(), 10);
                break;
            case Int20:
            case Price:
                writer.writeLong(value instanceof PriceType ? ((PriceType) value).priceValue : (value == null ? 0 : ((Number) value).longValue()), 20);
                break;
            case Code2:
                writer.writeString(asText(value), 2);
                break;
            case Code4:
                writer.writeString(asText(value), 4);
                break;
            case Date:
                writer.writeString(asText(value), 8);
                break;
            case DateTime:
                writer.writeString(asText(value), 14);
                break;
            case Boolean:
                writer.writeInt(java.lang.Boolean.TRUE.equals(value) ? 1 : 0, 1);
                break;
            case Enum:
                writer.writeInt(value == null ? -1 : ((IEnum) value).getValue(), 4);
                break;
            case EnumB:
                int packed = 0;
                if (value != null) {
                    for (Object item : (List<?>) value) {
                        packed |= ((IEnum) item).getValue();
                    }
                }
                writer.writeInt(packed, 10);
                break;
            case List:
                List<?> list = value == null ? Collections.emptyList() : (List<?>) value;
                writer.writeInt(list.size(), 4);
                for (Object item : list) {
                    if (item instanceof String) {
                        writer.writeDynamicString((String) item, 4);
                    } else {
                        writeSotpObject(writer, item, charsetName);
                    }
                }
                break;
            case NullableClass:
                writer.writeInt(value == null ? 0 : 1, 1);
                if (value != null) {
                    writeSotpObject(writer, value, charsetName);
                }
                break;
            default:
                // Dynamic and Decimal*: the text with a 4-digit byte length before it.
                writer.writeDynamicString(asText(value), 4);
                break;
        }
    }

    private static Object readSotpField(SerializeReader reader, FieldAnnotationModel model, String charsetName) throws Exception {
        Class<?> type = model.field.getType();
        switch (model.type) {
            case Default:
                return fromText(type, reader.readString(SerializerUtils.adjustFixedLength(model, charsetName)));
            case Dynamic10:
                return fromText(type, reader.readDynamicString(10));
            case Int4:
                return fromNumber(type, reader.readLong(4));
            case Int10:
                return fromNumber(type, reader.readLong(10));
            case Int20:
            case Price:
                return fromNumber(type, reader.readLong(20));
            case Code2:
                return reader.readString(2);
            case Code4:
                return reader.readString(4);
            case Date:
                return reader.readString(8);
            case DateTime:
                return reader.readString(14);
            case Boolean:
                return reader.readInt(1) == 1;
            case Enum:
                return enumOf(type, reader.readInt(4));
            case EnumB:
                int packed = reader.readInt(10);
                ArrayList<Object> flags = new ArrayList<Object>();
                Class<?> enumClass = elementClass(model.field);
                for (int bit : SerializerUtils.to2nValueList(packed)) {
                    Object item = enumOf(enumClass, bit);
                    if (item != null) {
                        flags.add(item);
                    }
                }
                return flags;
            case List:
                int count = reader.readInt(4);
                ArrayList<Object> items = new ArrayList<Object>(count);
                Class<?> itemClass = elementClass(model.field);
                for (int i = 0; i < count; i++) {
                    items.add(itemClass == String.class ? reader.readDynamicString(4) : readSotpObject(reader, itemClass, charsetName));
                }
                return items;
            case NullableClass:
                return reader.readInt(1) == 1 ? readSotpObject(reader, type, charsetName) : null;
            default:
                return fromText(type, reader.readDynamicString(4));
        }
    }

    private static Object fromText(Class<?> type, String text) {
        if (type == String.class) {
            return text;
        } else if (type == int.class || type == Integer.class) {
            return text.length() == 0 ? 0 : Integer.parseInt(text);
        } else if (type == long.class || type == Long.class) {
            return text.length() == 0 ? 0L : Long.parseLong(text);
        } else if (type == boolean.class || type == java.lang.Boolean.class) {
            return "1".equals(text) || "true".equalsIgnoreCase(text);
        } else if (type == PriceType.class) {
            return new PriceType(text.length() == 0 ? 0 : SerializerUtils.toDecimalLong(text));
        }
        return text;
    }

    private static Object fromNumber(Class<?> type, long value) {
        if (type == int.class || type == Integer.class) {
            return (int) value;
        } else if (type == PriceType.class) {
            return new PriceType(value);
        } else if (type == String.class) {
            return String.valueOf(value);
        }
        return value;
    }

    private static Object enumOf(Class<?> type, int value) {
        Object[] constants = type.getEnumConstants();
        if (constants != null) {
            for (Object constant : constants) {
                if (constant instanceof IEnum && ((IEnum) constant).getValue() == value) {
                    return constant;
                }
            }
        }
        return null;
    }

    private static Class<?> elementClass(Field field) {
        Type generic = field.getGenericType();
        if (generic instanceof ParameterizedType) {
            Type arg = ((ParameterizedType) generic).getActualTypeArguments()[0];
            if (arg instanceof Class) {
                return (Class<?>) arg;
            }
        }
        return Object.class;
    }

    // ---------------------------------------------------------------- protocol buffers

    public static byte[] writeMessage(CtripBusinessBean bean) {
        try {
            return writeProtoObject(bean);
        } catch (Exception e) {
            throw new IllegalStateException("writeMessage " + (bean == null ? null : bean.getClass().getName()), e);
        }
    }

    public static Object readMessage(byte[] data, Class<?> beanClass) {
        try {
            return readProtoObject(data, 0, data == null ? 0 : data.length, beanClass);
        } catch (Exception e) {
            throw new IllegalStateException("readMessage " + beanClass.getName(), e);
        }
    }

    private static List<Field> getProtoFields(Class<?> cls) {
        List<Field> list = new ArrayList<Field>();
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getAnnotation(ProtoBufferField.class) != null && !Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    list.add(field);
                }
            }
        }
        return list;
    }

    private static byte[] writeProtoObject(Object bean) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Field field : getProtoFields(bean.getClass())) {
            ProtoBufferField annotation = field.getAnnotation(ProtoBufferField.class);
            Object value = field.get(bean);
            if (value == null) {
                continue;
            }
            if (annotation.label() == ProtoBufferField.Label.REPEATED) {
                for (Object item : (List<?>) value) {
                    writeProtoValue(out, annotation.tag(), annotation.type(), item);
                }
            } else {
                writeProtoValue(out, annotation.tag(), annotation.type(), value);
            }
        }
        return out.toByteArray();
    }

    private static void writeProtoValue(ByteArrayOutputStream out, int tag, ProtoBufferField.Datatype type, Object value) throws Exception {
        switch (type) {
            case STRING:
                writeLengthDelimited(out, tag, ((String) value).getBytes("UTF-8"));
                break;
            case MESSAGE:
                writeLengthDelimited(out, tag, writeProtoObject(value));
                break;
            default:
                writeVarint(out, (long) tag << 3);
                writeVarint(out, toLong(type, value));
                break;
        }
    }

    private static long toLong(ProtoBufferField.Datatype type, Object value) {
        switch (type) {
            case BOOL:
                return ((Boolean) value) ? 1 : 0;
            case ENUM:
                return ((IEnum) value).getValue();
            case Price:
                return ((PriceType) value).priceValue;
            default:
                return ((Number) value).longValue();
        }
    }

    private static void writeLengthDelimited(ByteArrayOutputStream out, int tag, byte[] bytes) {
        writeVarint(out, ((long) tag << 3) | 2);
        writeVarint(out, bytes.length);
        out.write(bytes, 0, bytes.length);
    }

    private static void writeVarint(ByteArrayOutputStream out, long value) {
        while ((value & ~0x7FL) != 0) {
            out.write((int) ((value & 0x7F) | 0x80));
            value >>>= 7;
        }
        out.write((int) value);
    }

    @SuppressWarnings("unchecked")
    private static Object readProtoObject(byte[] data, int start, int end, Class<?> cls) throws Exception {
        Object bean = cls.newInstance();
        List<Field> fields = getProtoFields(cls);
        int[] pos = {start};
        while (pos[0] < end) {
            long key = readVarint(data, pos);
            int tag = (int) (key >>> 3);
            int wireType = (int) (key & 7);
            Field field = null;
            for (Field f : fields) {
                if (f.getAnnotation(ProtoBufferField.class).tag() == tag) {
                    field = f;
                    break;
                }
            }
            Object value;
            int valueStart = 0;
            int valueLength = 0;
            long number = 0;
            if (wireType == 0) {
                number = readVarint(data, pos);
            } else if (wireType == 2) {
                valueLength = (int) readVarint(data, pos);
                valueStart = pos[0];
                pos[0] += valueLength;
            } else if (wireType == 1) {
                pos[0] += 8;
            } else if (wireType == 5) {
                pos[0] += 4;
            } else {
                throw new IllegalStateException("wire type " + wireType);
            }
            if (field == null || (wireType != 0 && wireType != 2)) {
                continue;
            }
            ProtoBufferField annotation = field.getAnnotation(ProtoBufferField.class);
            boolean repeated = annotation.label() == ProtoBufferField.Label.REPEATED;
            Class<?> valueClass = repeated ? elementClass(field) : field.getType();
            switch (annotation.type()) {
                case STRING:
                    value = new String(data, valueStart, valueLength, "UTF-8");
                    break;
                case MESSAGE:
                    value = readProtoObject(data, valueStart, valueStart + valueLength, valueClass);
                    break;
                case BOOL:
                    value = number != 0;
                    break;
                case ENUM:
                    value = enumOf(valueClass, (int) number);
                    break;
                case Price:
                    value = new PriceType(number);
                    break;
                case INT64:
                    value = valueClass == int.class || valueClass == Integer.class ? (Object) (int) number : (Object) number;
                    break;
                default:
                    value = valueClass == long.class || valueClass == Long.class ? (Object) number : (Object) (int) number;
                    break;
            }
            if (repeated) {
                List<Object> list = (List<Object>) field.get(bean);
                if (list == null) {
                    list = new ArrayList<Object>();
                    field.set(bean, list);
                }
                list.add(value);
            } else {
                field.set(bean, value);
            }
        }
        return bean;
    }

    private static long readVarint(byte[] data, int[] pos) {
        long result = 0;
        int shift = 0;
        while (true) {
            byte b = data[pos[0]++];
            result |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return result;
            }
            shift += 7;
        }
    }
}
