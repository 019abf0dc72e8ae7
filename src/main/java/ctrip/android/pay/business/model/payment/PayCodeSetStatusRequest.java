/*
 * Request bean for service code 32002102, which PayCodeSetStatusResponse shares. Its first five
 * fields have the same names, tags and indexes as in PayCodeAllocateRequest. It then adds
 * requestType and has no reissue, password or touch-pay data. Because every field is a string or
 * an int, clone needs no nested copying.
 */
package ctrip.android.pay.business.model.payment;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

    public class PayCodeSetStatusRequest extends CtripBusinessBean implements Cloneable {
        @ProtoBufferField(tag = 1, type = Datatype.STRING, label = Label.OPTIONAL)
        @SerializeField(index = 0, length = 0, require = true, type = SerializeType.Dynamic, format = "", serverType = "")
        public String serviceVersion = "";
        /**
         * The format string lists platform codes 1 through 7. The default 0 matches none of them.
         */
        @ProtoBufferField(tag = 2, type = Datatype.INT32, label = Label.OPTIONAL)
        @SerializeField(index = 1, length = 0, require = true, type = SerializeType.Int4, format = "1=IOS_Native;2=Android_Native;3=IOS_Hybrid;4=Android_Hybrid;5=H5;6=WindowsPhone_Native;7=WindowsPhone_Hybrid", serverType = "")
        public int platform = 0;
        @ProtoBufferField(tag = 3, type = Datatype.STRING, label = Label.OPTIONAL)
        @SerializeField(index = 2, length = 0, require = false, type = SerializeType.Dynamic, format = "", serverType = "")
        public String longitude = "";
        @ProtoBufferField(tag = 4, type = Datatype.STRING, label = Label.OPTIONAL)
        @SerializeField(index = 3, length = 0, require = false, type = SerializeType.Dynamic, format = "", serverType = "")
        public String latitude = "";
        @ProtoBufferField(tag = 5, type = Datatype.STRING, label = Label.OPTIONAL)
        @SerializeField(index = 4, length = 0, require = true, type = SerializeType.Dynamic, format = "", serverType = "")
        public String merchantID = "";
        /**
         * requestType is an optional Int4 field at tag 6 and index 5. No values are listed for it,
         * and its default is 0.
         */
        @ProtoBufferField(tag = 6, type = Datatype.INT32, label = Label.OPTIONAL)
        @SerializeField(index = 5, length = 0, require = false, type = SerializeType.Int4, format = "", serverType = "")
        public int requestType = 0;

        public PayCodeSetStatusRequest() {
            this.realServiceCode = "32002102";
        }

        @Override
        public PayCodeSetStatusRequest clone() {
            // super.clone's field-by-field copy is complete here because the fields are immutable
            // values. On failure the trace is printed and null is returned.
            PayCodeSetStatusRequest cloneObject = null;
            try {
                cloneObject = (PayCodeSetStatusRequest) super.clone();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return cloneObject;
        }
    }
