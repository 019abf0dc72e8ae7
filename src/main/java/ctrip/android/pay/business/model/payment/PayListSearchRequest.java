/*
 * Request bean for the payment-list search under service code 31000102, which
 * PayListSearchResponse answers. Apart from three scalar fields, it is built from seven nested
 * models and a traveler list. Each of these starts as an empty object so callers can fill it in
 * place. Each field carries a protobuf tag and a serialized index one lower than the tag, running
 * from tag 1 with index 0 to tag 11 with index 10. clone copies the scalars through super.clone
 * and then gives the copy its own clone of each non-null model and a list from
 * BusinessListUtil.cloneList.
 */
package ctrip.android.pay.business.model.payment;

import ctrip.android.pay.business.model.payment.model.BindSearchOrderInformationModel;
import ctrip.android.pay.business.model.payment.model.ExtendInormationModel;
import ctrip.android.pay.business.model.payment.model.InvoiceInfoModel;
import ctrip.android.pay.business.model.payment.model.PayDeviceInformationModel;
import ctrip.android.pay.business.model.payment.model.PayListReqInformationModel;
import ctrip.android.pay.business.model.payment.model.PayRestrictEntityModel;
import ctrip.android.pay.business.model.payment.model.SourceInformationModel;
import ctrip.android.pay.business.model.payment.model.TravelerInfoModel;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;
import ctrip.business.util.BusinessListUtil;

import java.util.ArrayList;

    public class PayListSearchRequest extends CtripBusinessBean implements Cloneable {
        /**
         * Here serviceVersion is an Int4 int, whereas the payment-code requests declare it as a
         * string.
         */
        @ProtoBufferField(tag = 1, type = Datatype.INT32, label = Label.OPTIONAL)
        @SerializeField(index = 0, length = 0, require = true, type = SerializeType.Int4, format = "", serverType = "")
        public int serviceVersion = 0;
        /**
         * This platform list adds code 8, Online, to the seven codes used by the payment-code
         * requests.
         */
        @ProtoBufferField(tag = 2, type = Datatype.INT32, label = Label.OPTIONAL)
        @SerializeField(index = 1, length = 0, require = true, type = SerializeType.Int4, format = "1=IOS_Native;2=Android_Native;3=IOS_Hybrid;4=Android_Hybrid;5=H5;6=WindowsPhone_Native;7=WindowsPhone_Hybrid;8=Online", serverType = "")
        public int platform = 0;
        /**
         * Although typed as a string, its format describes numbered codes 1 to 7. Three codes
         * describe whether a last successful payment method exists and was used, and four name the
         * network type.
         */
        @ProtoBufferField(tag = 3, type = Datatype.STRING, label = Label.OPTIONAL)
        @SerializeField(index = 2, length = 0, require = false, type = SerializeType.Dynamic, format = "1=使用上次成功支付方式支付;2=有上次成功支付方式，但是支付没有使用上次成功支付方式;3=没有上次成功支付方式;4= 网络标识(wifi）;5= 网络标识(2G）;6= 网络标识(3G）;7= 网络标识(4G）;", serverType = "")
        public String forStatistics = "";
        /**
         * This model is required, as is orderInfoModel at tag 6. The other five nested models are
         * optional.
         */
        @ProtoBufferField(tag = 4, type = Datatype.MESSAGE, label = Label.OPTIONAL)
        @SerializeField(index = 3, length = 0, require = true, type = SerializeType.NullableClass, format = "", serverType = "PayListReqInformation")
        public PayListReqInformationModel payListReqPayInfoModel = new PayListReqInformationModel();

        @ProtoBufferField(tag = 5, type = Datatype.MESSAGE, label = Label.OPTIONAL)
        @SerializeField(index = 4, length = 0, require = false, type = SerializeType.NullableClass, format = "", serverType = "PayRestrictEntity")
        public PayRestrictEntityModel payRestrictModel = new PayRestrictEntityModel();

        @ProtoBufferField(tag = 6, type = Datatype.MESSAGE, label = Label.OPTIONAL)
        @SerializeField(index = 5, length = 0, require = true, type = SerializeType.NullableClass, format = "", serverType = "BindSearchOrderInformation")
        public BindSearchOrderInformationModel orderInfoModel = new BindSearchOrderInformationModel();

        @ProtoBufferField(tag = 7, type = Datatype.MESSAGE, label = Label.OPTIONAL)
        @SerializeField(index = 6, length = 0, require = false, type = SerializeType.NullableClass, format = "", serverType = "InvoiceInfo")
        public InvoiceInfoModel invoiceInfoModel = new InvoiceInfoModel();

        @ProtoBufferField(tag = 8, type = Datatype.MESSAGE, label = Label.OPTIONAL)
        @SerializeField(index = 7, length = 0, require = false, type = SerializeType.NullableClass, format = "", serverType = "SourceInformation")
        public SourceInformationModel sourceInfoModel = new SourceInformationModel();

        @ProtoBufferField(tag = 9, type = Datatype.MESSAGE, label = Label.OPTIONAL)
        @SerializeField(index = 8, length = 0, require = false, type = SerializeType.NullableClass, format = "", serverType = "ExtendInormation")
        public ExtendInormationModel extendInfoModel = new ExtendInormationModel();

        @ProtoBufferField(tag = 10, type = Datatype.MESSAGE, label = Label.OPTIONAL)
        @SerializeField(index = 9, length = 0, require = false, type = SerializeType.NullableClass, format = "", serverType = "PayDeviceInformation")
        public PayDeviceInformationModel deviceInfoModel = new PayDeviceInformationModel();
        
        /**
         * This is the only repeated field. Label.REPEATED pairs with SerializeType.List, and the
         * field starts as an empty list rather than null.
         */
        @ProtoBufferField(tag = 11, type = Datatype.MESSAGE, label = Label.REPEATED)
        @SerializeField(index = 10, length = 0, require = false, type = SerializeType.List, format = "", serverType = "TravelerInfo")
        public ArrayList<TravelerInfoModel> travelerInfoList = new ArrayList<>();

        public PayListSearchRequest() {
            this.realServiceCode = "31000102";
        }

        @Override
        public PayListSearchRequest clone() {
            // cloneObject stays null, and is returned as null, if super.clone throws. The
            // exception is only printed.
            PayListSearchRequest cloneObject = null;
            try {
                cloneObject = (PayListSearchRequest) super.clone();
                // Each non-null model is replaced by its own clone, so changing the copy's models
                // leaves this request untouched. A null model stays null in the copy, because
                // super.clone already copied the null reference.
                if (this.payListReqPayInfoModel != null) {
                    cloneObject.payListReqPayInfoModel = this.payListReqPayInfoModel.clone();
                }
                if (this.payRestrictModel != null) {
                    cloneObject.payRestrictModel = this.payRestrictModel.clone();
                }
                if (this.orderInfoModel != null) {
                    cloneObject.orderInfoModel = this.orderInfoModel.clone();
                }
                if (this.invoiceInfoModel != null) {
                    cloneObject.invoiceInfoModel = this.invoiceInfoModel.clone();
                }
                if (this.sourceInfoModel != null) {
                    cloneObject.sourceInfoModel = this.sourceInfoModel.clone();
                }
                if (this.extendInfoModel != null) {
                    cloneObject.extendInfoModel = this.extendInfoModel.clone();
                }

                if (this.deviceInfoModel != null) {
                    cloneObject.deviceInfoModel = this.deviceInfoModel.clone();
                }
                // The copy's traveler list is set to whatever BusinessListUtil.cloneList returns
                // for this request's list.
                cloneObject.travelerInfoList = BusinessListUtil.<TravelerInfoModel>cloneList(this.travelerInfoList);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return cloneObject;
        }
    }
