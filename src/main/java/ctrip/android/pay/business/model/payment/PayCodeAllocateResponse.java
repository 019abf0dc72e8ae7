/*
 * Reply bean for the 32002101 call, the counterpart of PayCodeAllocateRequest. It holds a required
 * result code and message plus three optional strings, each annotated with a protobuf tag and a
 * serialized index one lower than the tag.
 */
package ctrip.android.pay.business.model.payment;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

    public class PayCodeAllocateResponse extends CtripBusinessBean implements Cloneable {
        /**
         * resultCode is encoded as Int10 here, whereas PayCodeSetStatusResponse encodes its
         * resultCode as Int4.
         */
        @ProtoBufferField(tag = 1, type = Datatype.INT32, label = Label.OPTIONAL)
        @SerializeField(index = 0, length = 0, require = true, type = SerializeType.Int10, format = "", serverType = "")
        public int resultCode = 0;
        @ProtoBufferField(tag = 2, type = Datatype.STRING, label = Label.OPTIONAL)
        @SerializeField(index = 1, length = 0, require = true, type = SerializeType.Dynamic, format = "", serverType = "")
        public String resultMessage = "";
        /**
         * The field name reqeustID is spelled this way, and code that reads the field must use the
         * same spelling.
         */
        @ProtoBufferField(tag = 3, type = Datatype.STRING, label = Label.OPTIONAL)
        @SerializeField(index = 2, length = 0, require = false, type = SerializeType.Dynamic, format = "", serverType = "")
        public String reqeustID = "";
        @ProtoBufferField(tag = 4, type = Datatype.STRING, label = Label.OPTIONAL)
        @SerializeField(index = 3, length = 0, require = false, type = SerializeType.Dynamic, format = "", serverType = "")
        public String payToken = "";
        @ProtoBufferField(tag = 5, type = Datatype.STRING, label = Label.OPTIONAL)
        @SerializeField(index = 4, length = 0, require = false, type = SerializeType.Dynamic, format = "", serverType = "")
        public String codeInfo = "";

        public PayCodeAllocateResponse() {
            this.realServiceCode = "32002101";
        }

        @Override
        public PayCodeAllocateResponse clone() {
            // Every field is an int or a string, so the field copy from super.clone is a complete
            // copy. If it throws, the stack trace is printed and null is returned.
            PayCodeAllocateResponse cloneObject = null;
            try {
                cloneObject = (PayCodeAllocateResponse) super.clone();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return cloneObject;
        }

    }
