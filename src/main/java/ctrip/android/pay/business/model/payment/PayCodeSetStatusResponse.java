/*
 * Result bean for the 32002102 call, answering PayCodeSetStatusRequest with a required code and
 * message annotated for protobuf and the framework serializer.
 */
package ctrip.android.pay.business.model.payment;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

    public class PayCodeSetStatusResponse extends CtripBusinessBean implements Cloneable {
        @ProtoBufferField(tag = 1, type = Datatype.INT32, label = Label.OPTIONAL)
        @SerializeField(index = 0, length = 0, require = true, type = SerializeType.Int4, format = "", serverType = "")
        public int resultCode = 0;
        @ProtoBufferField(tag = 2, type = Datatype.STRING, label = Label.OPTIONAL)
        @SerializeField(index = 1, length = 0, require = true, type = SerializeType.Dynamic, format = "", serverType = "")
        public String resultMessage = "";

        public PayCodeSetStatusResponse() {
            this.realServiceCode = "32002102";
        }

        @Override
        public PayCodeSetStatusResponse clone() {
            // Both fields are immutable values, so super.clone's copy is a full copy. If it
            // throws, the trace is printed and null is returned.
            PayCodeSetStatusResponse cloneObject = null;
            try {
                cloneObject = (PayCodeSetStatusResponse) super.clone();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return cloneObject;
        }
    }
