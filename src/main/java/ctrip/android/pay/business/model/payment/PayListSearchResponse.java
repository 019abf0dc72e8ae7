/*
 * Response bean for the 31000102 payment-list search. It holds a result code, a sub-code,
 * messages, version strings, several other strings and two nested response models of different
 * types from this package. Both models start non-null. clone copies the scalar fields and gives
 * the copy separate clones of both models.
 */
package ctrip.android.pay.business.model.payment;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

    public class PayListSearchResponse extends CtripBusinessBean implements Cloneable {
        /**
         * According to the format string, 0 means success and 1 means failure. resultCode is the
         * only field marked required, and every other field here has require = false.
         */
        @ProtoBufferField(tag = 1, type = Datatype.INT32, label = Label.OPTIONAL)
        @SerializeField(index = 0, length = 0, require = true, type = SerializeType.Int10, format = "0=成功;1=失败;", serverType = "")
        public int resultCode = 0;
        /**
         * subCode is a string, unlike the int resultCode, so it should be compared as text.
         */
        @ProtoBufferField(tag = 2, type = Datatype.STRING, label = Label.OPTIONAL)
        @SerializeField(index = 1, length = 0, require = false, type = SerializeType.Dynamic, format = "", serverType = "")
        public String subCode = "";
        @ProtoBufferField(tag = 3, type = Datatype.STRING, label = Label.OPTIONAL)
        @SerializeField(index = 2, length = 0, require = false, type = SerializeType.Dynamic, format = "", serverType = "")
        public String resultMessage = "";
        @ProtoBufferField(tag = 4, type = Datatype.STRING, label = Label.OPTIONAL)
        @SerializeField(index = 3, length = 0, require = false, type = SerializeType.Dynamic, format = "", serverType = "")
        public String debugMessage = "";
        @ProtoBufferField(tag = 5, type = Datatype.STRING, label = Label.OPTIONAL)
        @SerializeField(index = 4, length = 0, require = false, type = SerializeType.Dynamic, format = "", serverType = "")
        public String dataVersion = "";
        /**
         * There are two separate version strings, dataVersion at tag 5 and bankDataVersion at tag
         * 6, each optional and empty by default.
         */
        @ProtoBufferField(tag = 6, type = Datatype.STRING, label = Label.OPTIONAL)
        @SerializeField(index = 5, length = 0, require = false, type = SerializeType.Dynamic, format = "", serverType = "")
        public String bankDataVersion = "";
        @ProtoBufferField(tag = 7, type = Datatype.INT32, label = Label.OPTIONAL)
        @SerializeField(index = 6, length = 0, require = false, type = SerializeType.Int10, format = "", serverType = "")
        public int extend = 0;
        @ProtoBufferField(tag = 8, type = Datatype.STRING, label = Label.OPTIONAL)
        @SerializeField(index = 7, length = 0, require = false, type = SerializeType.Dynamic, format = "", serverType = "")
        public String icoResourceUrl = "";
        @ProtoBufferField(tag = 9, type = Datatype.STRING, label = Label.OPTIONAL)
        @SerializeField(index = 8, length = 0, require = false, type = SerializeType.Dynamic, format = "", serverType = "")
        public String mappingServiceCode = "";
        /**
         * responseInfo is an optional plain string, separate from the typed models at tags 11 and
         * 12.
         */
        @ProtoBufferField(tag = 10, type = Datatype.STRING, label = Label.OPTIONAL)
        @SerializeField(index = 9, length = 0, require = false, type = SerializeType.Dynamic, format = "", serverType = "")
        public String responseInfo = "";
        /**
         * Tags 11 and 12 are nested messages serialized as NullableClass under their server type
         * names. Their indexes, 10 and 11, follow the tag-minus-one rule used by every field here.
         */
        @ProtoBufferField(tag = 11, type = Datatype.MESSAGE, label = Label.OPTIONAL)
        @SerializeField(index = 10, length = 0, require = false, type = SerializeType.NullableClass, format = "", serverType = "PaymentListSearchResponse")
        public PaymentListSearchResponse responseInfo101Model = new PaymentListSearchResponse();
        @ProtoBufferField(tag = 12, type = Datatype.MESSAGE, label = Label.OPTIONAL)
        @SerializeField(index = 11, length = 0, require = false, type = SerializeType.NullableClass, format = "", serverType = "BindPayListSearchResponse")
        public BindPayListSearchResponse responseInfo2001Model = new BindPayListSearchResponse();

        public PayListSearchResponse() {
            this.realServiceCode = "31000102";
        }

        @Override
        public PayListSearchResponse clone() {
            // If super.clone fails, null is returned after printing the trace. Otherwise each
            // non-null model is cloned, so the copy can be changed without altering this response.
            PayListSearchResponse cloneObject = null;
            try {
                cloneObject = (PayListSearchResponse) super.clone();
                if (this.responseInfo101Model != null) {
                    cloneObject.responseInfo101Model = this.responseInfo101Model.clone();
                }
                if (this.responseInfo2001Model != null) {
                    cloneObject.responseInfo2001Model = this.responseInfo2001Model.clone();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return cloneObject;
        }
    }
