/*
 * Bundles a SenderResultModel with flags, text, jump targets, extra data and a list of server
 * interfaces. A builder collects these values and create() wraps it in an exchange model. The
 * exchange model's getters read the builder's fields live, and its interface-list methods change
 * the builder's list. The builder is Parcelable: it writes and reads a fixed subset of fields in
 * the same order. copy() rebuilds a new builder from selected fields.
 */
package ctrip.business.sotp;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import ctrip.android.basebusiness.pagedata.CacheBean;
import ctrip.android.basebusiness.sotp.BaseServerInterface;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;

import java.util.ArrayList;
import java.util.HashMap;

public class CtripBussinessExchangeModel {



    /**
     * Shared with the builder that created this model, so builder setters called after create()
     * are visible through the getters here.
     */
    public BussinessSendModelBuilder builder;

    public CtripBussinessExchangeModel(BussinessSendModelBuilder info) {
        this.builder = info;
    }

    public SenderResultModel getResultModel() {
        return builder.resultModel;
    }

    public boolean isbIsCancleable() {
        return builder.bIsCancleable;
    }

    public boolean isbIsShowErrorInfo() {
        return builder.bIsShowErrorInfo;
    }

    public boolean isbGoBack() {
        return builder.bGoBack;
    }

    public boolean isbShowProcess() {
        return builder.bShowProcess;
    }

    public String getProcessText() {
        return builder.processText;
    }

    public String getJumpCode() {
        return builder.jumpCode;
    }

    public Class getJumpClass() {
        return builder.jumpClass;
    }

    public boolean isbShowCover() {
        return builder.bShowCover;
    }

    public CacheBean getViewData() {
        return builder.viewData;
    }

    public boolean isJumpFirst() {
        return builder.jumpFirst;
    }

    public String getFromUrl() {
        return builder.fromUrl;
    }

    public int getRequestCode() {
        return builder.requestCode;
    }

    public int getFlags() {
        return builder.flags;
    }

    /**
     * Returns the builder's own list, not a copy, so changes made through it affect the builder.
     */
    public ArrayList<BaseServerInterface> getServerInterface() {
        return builder.baseServerInterfaces;
    }

    public boolean isLeft() {
        return builder.isLeft;
    }

    /**
     * Empties the builder's list in place; any list reference obtained earlier from
     * getServerInterface sees it empty as well.
     */
    public void clearServerInterface(){
        builder.clearServerInterface();
    }

    public View.OnClickListener getCancleLoadingListener() {
        return builder.cancleLoadingListener;
    }

    public void addServerInterface(BaseServerInterface baseServerInterface) {
        this.builder.addServerInterface(baseServerInterface);
    }

    /**
     * Unlike addServerInterface, appends the entries exactly as given, without skipping nulls or
     * duplicates; a null argument only makes sure the list exists.
     */
    public void addServerInterfaces(ArrayList<BaseServerInterface> arrayList) {
        if (builder.baseServerInterfaces == null)
            builder.baseServerInterfaces = new ArrayList<BaseServerInterface>();
        if (arrayList != null)
            builder.baseServerInterfaces.addAll(arrayList);
    }

    public Bundle getExtraBundle() {
        return builder.mExtraData;
    }

    public HashMap<String, String> getHashMap() {
        return builder.hashMap;
    }

    public int getFragmentId() {
        return builder.fragmentId;
    }

    /**
     * The new model keeps the same result model and takes over fromUrl, the cover, go-back,
     * cancelable and progress flags, request code, flags, cancel listener, progress text, extra
     * data and fragment id. jumpFirst, the error-info flag, jump code and class, view data,
     * isLeft, hashMap and the server interfaces start at their defaults, so the copy's interface
     * list is empty. The Bundle and the listener are the same objects, not duplicates.
     */
    public CtripBussinessExchangeModel copy(){
        BussinessSendModelBuilder builder = new BussinessSendModelBuilder(this.builder.resultModel);
        // setFragmentId returns void, so it has to stay last in this chain.
        builder.setFromUrl(this.builder.fromUrl).setbShowCover(this.builder.bShowCover).setbGoBack(this.builder.bGoBack)
                .setbIsCancleable(this.builder.bIsCancleable).setbShowProcess(this.builder.bShowProcess)
                .setRequestCode(this.builder.requestCode).setFlags(this.builder.flags).setCancleLoadingListener(this.builder.cancleLoadingListener)
                .setProcessText(this.builder.processText).setExtraData(this.builder.mExtraData).setFragmentId(this.builder.fragmentId);
        return builder.create();
    }


    /**
     * A builder made from a result model alone is usable because the fields have defaults: empty
     * strings, false flags, requestCode and fragmentId -1, flags 0, isLeft true and an empty
     * interface list.
     */
    public static class BussinessSendModelBuilder implements Parcelable{
        protected SenderResultModel resultModel;
        public Bundle mExtraData;
        protected String fromUrl = "";
        protected boolean jumpFirst = false;
        protected boolean bShowCover = false;
        protected boolean bIsCancleable = false;
        protected boolean bIsShowErrorInfo = false;
        protected boolean bGoBack = false;
        protected boolean bShowProcess = false;
        protected String processText = "";
        protected String jumpCode = "";
        protected Class jumpClass = null;
        protected CacheBean viewData;
        /**
         * Starts non-null, but both add paths recreate it when it is null.
         */
        protected ArrayList<BaseServerInterface> baseServerInterfaces = new ArrayList<BaseServerInterface>();
        protected View.OnClickListener cancleLoadingListener;
        public boolean isLeft=true;
        public int requestCode=-1;
        public int flags=0;
        public HashMap<String,String> hashMap;
        public int fragmentId = -1;
        public BussinessSendModelBuilder() {

        }

        /**
         * Reads values in exactly the order writeToParcel writes them, so reordering either side
         * shifts every later value. viewData, the interface list, the cancel listener, isLeft,
         * requestCode, flags and fragmentId are not in the parcel. They keep their declared
         * defaults, so the list comes back empty and requestCode comes back as -1.
         */
        public BussinessSendModelBuilder(Parcel source){
           resultModel = (SenderResultModel) source.readSerializable();
           fromUrl = (String) source.readValue(String.class.getClassLoader());
           // writeValue stored each flag as a Boolean, and this cast unboxes it back to the
           // primitive.
           jumpFirst = (boolean) source.readValue(Boolean.class.getClassLoader());
           bShowCover = (boolean) source.readValue(Boolean.class.getClassLoader());
           bIsCancleable = (boolean) source.readValue(Boolean.class.getClassLoader());
           bIsShowErrorInfo = (boolean) source.readValue(Boolean.class.getClassLoader());
           bGoBack = (boolean) source.readValue(Boolean.class.getClassLoader());
           bShowProcess = (boolean) source.readValue(Boolean.class.getClassLoader());
           processText = (String) source.readValue(String.class.getClassLoader());
           jumpCode = (String) source.readValue(String.class.getClassLoader());
           jumpClass = (Class) source.readSerializable();
           mExtraData = source.readBundle();
           // A fresh map is created first because readMap fills the map it is given.
           hashMap = new HashMap<>();
           source.readMap(hashMap,HashMap.class.getClassLoader());
        }

        public BussinessSendModelBuilder(SenderResultModel senderResultModel) {
            this.resultModel = senderResultModel;
        }


        public void clearServerInterface() {
            baseServerInterfaces.clear();
        }

        public BussinessSendModelBuilder setbIsCancleable(boolean bIsCancleable) {
            this.bIsCancleable = bIsCancleable;
            return this;
        }

        public BussinessSendModelBuilder setbIsShowErrorInfo(boolean bIsShowErrorInfo) {
            this.bIsShowErrorInfo = bIsShowErrorInfo;
            return this;
        }

        public BussinessSendModelBuilder setbGoBack(boolean bGoBack) {
            this.bGoBack = bGoBack;
            return this;
        }

        public BussinessSendModelBuilder setbShowProcess(boolean bShowProcess) {
            this.bShowProcess = bShowProcess;
            return this;
        }

        public BussinessSendModelBuilder setProcessText(String processText) {
            this.processText = processText;
            return this;
        }

        public BussinessSendModelBuilder setJumpCode(String jumpCode) {
            this.jumpCode = jumpCode;
            return this;
        }

        public BussinessSendModelBuilder setJumpClass(Class jumpClass) {
            this.jumpClass = jumpClass;
            return this;
        }

        public BussinessSendModelBuilder setbShowCover(boolean bShowCover) {
            this.bShowCover = bShowCover;
            return this;
        }

        /**
         * Skips null and any entry already present by equals, so adding the same interface twice
         * keeps only one copy.
         */
        public BussinessSendModelBuilder addServerInterface(BaseServerInterface baseServerInterface) {
            if (this.baseServerInterfaces == null)
                this.baseServerInterfaces = new ArrayList<BaseServerInterface>();
            if (baseServerInterface != null &&
                    !this.baseServerInterfaces.contains(baseServerInterface))
                this.baseServerInterfaces.add(baseServerInterface);
            return this;
        }

        public BussinessSendModelBuilder setViewData(CacheBean viewData) {
            this.viewData = viewData;
            return this;
        }

        public BussinessSendModelBuilder setCancleLoadingListener(View.OnClickListener cancleLoadingListener) {
            this.cancleLoadingListener = cancleLoadingListener;
            return this;
        }

        public BussinessSendModelBuilder setJumpFirst(boolean jumpFirst) {
            this.jumpFirst = jumpFirst;
            return this;
        }

        public BussinessSendModelBuilder setFromUrl(String fromUrl) {
            this.fromUrl = fromUrl;
            return this;
        }

        public BussinessSendModelBuilder setLeft(boolean isLeft) {
            this.isLeft = isLeft;
            return this;
        }
        public BussinessSendModelBuilder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public BussinessSendModelBuilder setFlags(int flags) {
            this.flags = flags;
            return this;
        }

        public BussinessSendModelBuilder setExtraData(Bundle mExtraData) {
            this.mExtraData = mExtraData;
            return this;
        }

        /**
         * Returns void, unlike most setters here, so it cannot be chained.
         */
        public void setHashMap(HashMap<String,String> hashMap) {
            this.hashMap = hashMap;
        }

        public void setFragmentId(int fragmentId) {
            this.fragmentId = fragmentId;
        }

        /**
         * The model keeps this builder itself, so every model created from one builder shares its
         * state.
         */
        public CtripBussinessExchangeModel create() {
            return new CtripBussinessExchangeModel(this);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeSerializable(resultModel);
            dest.writeValue(fromUrl);
            dest.writeValue(jumpFirst);
            dest.writeValue(bShowCover);
            dest.writeValue(bIsCancleable);
            dest.writeValue(bIsShowErrorInfo);
            dest.writeValue(bGoBack);
            dest.writeValue(bShowProcess);
            dest.writeValue(processText);
            dest.writeValue(jumpCode);
            dest.writeSerializable(jumpClass);
            dest.writeBundle(mExtraData);
            dest.writeMap(hashMap);
        }

        /**
         * Parcelable needs this creator to rebuild builders; createFromParcel hands the parcel to
         * the Parcel constructor.
         */
        public static final Parcelable.Creator<BussinessSendModelBuilder> CREATOR = new Creator<BussinessSendModelBuilder>() {
            @Override
            public BussinessSendModelBuilder[] newArray(int size) {
                return new BussinessSendModelBuilder[size];
            }

            @Override
            public BussinessSendModelBuilder createFromParcel(Parcel source) {
                return new BussinessSendModelBuilder(source);
            }
        };
    }
}
