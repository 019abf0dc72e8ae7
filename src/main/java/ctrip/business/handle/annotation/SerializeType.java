package ctrip.business.handle.annotation;

/**
 * Wire types of the SOTP body fields. IntN/CodeN/DecimalN are fixed-width, Dynamic/DynamicN carry
 * an N-digit (4 when no N) length before the bytes.
 */
public enum SerializeType {
    Default,
    Dynamic,
    Dynamic10,
    Int4,
    Int10,
    Int20,
    Code2,
    Code4,
    Decimal,
    Decimal2,
    Decimal6,
    Price,
    Boolean,
    Date,
    DateTime,
    Enum,
    EnumB,
    List,
    NullableClass
}
