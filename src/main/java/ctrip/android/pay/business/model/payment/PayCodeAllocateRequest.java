/*
 * Request bean for the payment-code allocation call. Each public field carries its protobuf tag
 * and its index in the framework's serialized layout. The constructor stamps service code
 * 32002101, the same code PayCodeAllocateResponse sets, which pairs the two. clone copies the bean
 * and gives the copy its own touch-pay model.
 */
package ctrip.android.pay.business.model.payment;

import ctrip.android.pay.business.model.payment.model.WalletTouchPayInfoModel;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

    public class PayCodeAllocateRequest extends CtripBusinessBean implements Cloneable {
        /**
         * Every field keeps its SerializeField index equal to its protobuf tag minus one: tag 1 is
         * index 0 and tag 8 is index 7. A new field should take the next pair, tag 9 with index 8.
         */
        @ProtoBufferField(tag = 1, type = Datatype.STRING, label = Label.OPTIONAL)
        @SerializeField(index = 0, length = 0, require = true, type = SerializeType.Dynamic, format = "", serverType = "")
        public String serviceVersion = "";
        /**
         * The format string lists platform codes 1 through 7. The default 0 matches none of them,
         * so callers set it before sending.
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
         * reIssue is encoded as Int10, while platform in this same request uses Int4.
         */
        @ProtoBufferField(tag = 6, type = Datatype.INT32, label = Label.OPTIONAL)
        @SerializeField(index = 5, length = 0, require = false, type = SerializeType.Int10, format = "", serverType = "")
        public int reIssue = 0;
        @ProtoBufferField(tag = 7, type = Datatype.STRING, label = Label.OPTIONAL)
        @SerializeField(index = 6, length = 0, require = false, type = SerializeType.Dynamic, format = "", serverType = "")
        public String paymentPassword = "";
        /**
         * The model starts as an empty object, so callers can fill it in place without a null
         * check.
         */
        @ProtoBufferField(tag = 8, type = Datatype.MESSAGE, label = Label.OPTIONAL)
        @SerializeField(index = 7, length = 0, require = false, type = SerializeType.NullableClass, format = "", serverType = "WalletTouchPayInfo")
        public WalletTouchPayInfoModel touchPayInfoModel = new WalletTouchPayInfoModel();

        public PayCodeAllocateRequest() {
            this.realServiceCode = "32002101";
        }

        @Override
        public PayCodeAllocateRequest clone() {
            // super.clone copies every field by reference. That is enough for the strings and
            // ints, but the nested model is mutable, so it is cloned separately to keep edits on
            // the copy from reaching this request. If super.clone throws, the trace is printed and
            // null is returned.
            PayCodeAllocateRequest cloneObject = null;
            try {
                cloneObject = (PayCodeAllocateRequest) super.clone();
                if (this.touchPayInfoModel != null) {
                    cloneObject.touchPayInfoModel = this.touchPayInfoModel.clone();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return cloneObject;
        }
    }
