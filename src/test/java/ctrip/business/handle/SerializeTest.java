package ctrip.business.handle;

import ctrip.business.CtripBusinessBean;
import ctrip.business.enumclass.BasicOperateTypeEnum;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.model.header.Extention;
import ctrip.business.model.header.RequestHead;
import ctrip.business.model.header.SerializeCode;

import org.junit.Test;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class SerializeTest {

    public static class Item extends CtripBusinessBean {
        @SerializeField(index = 0, length = 0, type = SerializeType.Dynamic, require = true, format = "", serverType = "")
        public String name = "";
        @SerializeField(index = 1, length = 0, type = SerializeType.Int4, require = true, format = "", serverType = "")
        public int count = 0;
    }

    public static class Bean extends CtripBusinessBean {
        @SerializeField(index = 2, length = 6, type = SerializeType.Default, require = true, format = "", serverType = "String")
        public String code = "";
        @SerializeField(index = 0, length = 0, type = SerializeType.Dynamic, require = true, format = "", serverType = "")
        public String text = "";
        @SerializeField(index = 1, length = 0, type = SerializeType.Int20, require = true, format = "", serverType = "")
        public long big = 0;
        @SerializeField(index = 3, length = 0, type = SerializeType.Price, require = true, format = "", serverType = "")
        public PriceType price = new PriceType();
        @SerializeField(index = 4, length = 0, type = SerializeType.Boolean, require = true, format = "", serverType = "")
        public boolean flag = false;
        @SerializeField(index = 5, length = 0, type = SerializeType.Enum, require = true, format = "", serverType = "")
        public BasicOperateTypeEnum operate = BasicOperateTypeEnum.NULL;
        @SerializeField(index = 6, length = 0, type = SerializeType.List, require = true, format = "", serverType = "Item")
        public ArrayList<Item> items = new ArrayList<Item>();
        @SerializeField(index = 7, length = 0, type = SerializeType.NullableClass, require = false, format = "", serverType = "Item")
        public Item extra = null;
        @SerializeField(index = 8, length = 0, type = SerializeType.Int4, require = true, format = "", serverType = "")
        public int negative = 0;
    }

    @Test
    public void sotpBodyRoundTripKeepsEveryFieldType() {
        Bean bean = new Bean();
        bean.text = "车 ok";
        bean.big = 12345678901234L;
        bean.code = "AB";
        bean.price = new PriceType(1234);
        bean.flag = true;
        bean.operate = BasicOperateTypeEnum.values()[1];
        Item item = new Item();
        item.name = "one";
        item.count = 7;
        bean.items.add(item);
        bean.negative = -5;

        Bean copy = (Bean) Serialize.deserialize(Serialize.serialize(bean, "UTF-8"), Bean.class, "UTF-8");

        assertEquals("车 ok", copy.text);
        assertEquals(12345678901234L, copy.big);
        assertEquals("AB", copy.code);
        assertEquals(1234, copy.price.priceValue);
        assertEquals(true, copy.flag);
        assertEquals(bean.operate, copy.operate);
        assertEquals(1, copy.items.size());
        assertEquals("one", copy.items.get(0).name);
        assertEquals(7, copy.items.get(0).count);
        assertNull(copy.extra);
        assertEquals(-5, copy.negative);
    }

    @Test
    public void overlongTextKeepsTheFieldsAfterIt() {
        Bean bean = new Bean();
        bean.text = new String(new char[10005]).replace('\0', 'a');
        bean.big = 42;
        bean.code = "AB";

        Bean copy = (Bean) Serialize.deserialize(Serialize.serialize(bean, "UTF-8"), Bean.class, "UTF-8");

        assertEquals(42, copy.big);
        assertEquals("AB", copy.code);
    }

    @Test(expected = IllegalStateException.class)
    public void truncatedSotpBodyFails() {
        Bean bean = new Bean();
        bean.text = "abc";
        byte[] data = Serialize.serialize(bean, "UTF-8");
        Serialize.deserialize(java.util.Arrays.copyOf(data, data.length - 3), Bean.class, "UTF-8");
    }

    public static class Numbers extends CtripBusinessBean {
        @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 1, type = ProtoBufferField.Datatype.INT32)
        public int small;
        @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 2, type = ProtoBufferField.Datatype.INT64)
        public long large;
        @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 3, type = ProtoBufferField.Datatype.Price)
        public PriceType price = new PriceType();
        @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 4, type = ProtoBufferField.Datatype.BOOL)
        public boolean flag;
    }

    @Test
    public void protobufRoundTripKeepsMessagesEnumsAndNumbers() {
        RequestHead head = new RequestHead();
        head.serializeCode = SerializeCode.PB;
        head.serviceCode = "95000501";
        Extention ext = new Extention();
        ext.Key = "k";
        ext.Value = "v";
        head.extentionList.add(ext);
        head.extentionList.add(ext);

        RequestHead copy = (RequestHead) Serialize.readMessage(Serialize.writeMessage(head), RequestHead.class);
        assertEquals(SerializeCode.PB, copy.serializeCode);
        assertEquals("95000501", copy.serviceCode);
        assertNull(copy.userId);
        assertEquals(2, copy.extentionList.size());
        assertEquals("v", copy.extentionList.get(1).Value);

        Numbers numbers = new Numbers();
        numbers.small = -3;
        numbers.large = 1L << 40;
        numbers.price = new PriceType(-250);
        numbers.flag = true;
        Numbers n = (Numbers) Serialize.readMessage(Serialize.writeMessage(numbers), Numbers.class);
        assertEquals(-3, n.small);
        assertEquals(1L << 40, n.large);
        assertEquals(-250, n.price.priceValue);
        assertEquals(true, n.flag);
    }

    @Test
    public void fixedWidthFieldsPadAndTrim() throws Exception {
        SerializeWriter writer = new SerializeWriter(8, "ASCII");
        writer.writeInt(42, 4);
        writer.writeString("ab", 4);
        assertEquals("0042ab  ", new String(writer.toByteArr(), "ASCII"));
        SerializeReader reader = new SerializeReader(writer.toByteArr(), "ASCII");
        assertEquals(42, reader.readInt(4));
        assertEquals("ab", reader.readString(4));
    }
}
