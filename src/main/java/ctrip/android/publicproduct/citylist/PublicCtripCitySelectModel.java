/*
 * A read-only view of city selection options, made through the nested builder. The builder holds
 * public fields with defaults: all area flags are true, the title is empty, and the city type is
 * 0. Its chainable setters fill those fields, and creat wraps them. The model keeps a reference to
 * that same builder instead of a copy. Every getter therefore reads live builder fields, and any
 * later change to the builder shows through the model.
 */
package ctrip.android.publicproduct.citylist;

import ctrip.business.citylist.CityModelForCityList;
import ctrip.business.sotp.CtripBussinessExchangeModel;

public class PublicCtripCitySelectModel {

    /**
     * Shared with the builder that built this model. It is never copied.
     */
    private CitySelectExchangeModelBuilder builder;

    public static class CitySelectExchangeModelBuilder {

        //进行参数赋值
        public int cityType = 0; //起飞 降落 等的type标志 参考cityListEntity类
        public CityModelForCityList selectCitymodel = null; //当前页面上已经选择的城市卡片
        public CtripBussinessExchangeModel bussinessSendExchangeModel;//需要传递给页面的oldmodel实体
        public boolean isDepart = true;//是否是左边的卡片
        /**
         * The area flags start as true, so a section stays enabled unless its setter turns it off.
         */
        public boolean needLoactionArea = true;
        public boolean needHistoryArea = true;
        public boolean needHotArea = true;
        public boolean needSearchArea = true;
        public boolean needAbord = true;
        public String selectTitle = "";

        public CitySelectExchangeModelBuilder setCityType(int cityType) {
            this.cityType = cityType;
            return this;
        }

        public CitySelectExchangeModelBuilder setSelectCitymodel(CityModelForCityList selectCitymodel) {
            this.selectCitymodel = selectCitymodel;
            return this;
        }

        /**
         * Writes isDepart. The model exposes that value as isLeft().
         */
        public CitySelectExchangeModelBuilder setisLeft(boolean isLeft) {
            this.isDepart = isLeft;
            return this;
        }

        public CitySelectExchangeModelBuilder setneedLoactionArea(boolean needLoactionArea) {
            this.needLoactionArea = needLoactionArea;
            return this;
        }

        public CitySelectExchangeModelBuilder setneedHistoryArea(boolean needHistoryArea) {
            this.needHistoryArea = needHistoryArea;
            return this;
        }

        public CitySelectExchangeModelBuilder setneedHotArea(boolean needHotArea) {
            this.needHotArea = needHotArea;
            return this;
        }

        public CitySelectExchangeModelBuilder setneedSearchArea(boolean needSearchArea) {
            this.needSearchArea = needSearchArea;
            return this;
        }

        public CitySelectExchangeModelBuilder setneedAbord(boolean needAbord) {
            this.needAbord = needAbord;
            return this;
        }

        public CitySelectExchangeModelBuilder setSelectTitle(String selectTitle) {
            this.selectTitle = selectTitle;
            return this;
        }

        public CitySelectExchangeModelBuilder setBussinessSendExchangeModel(CtripBussinessExchangeModel bussinessSendExchangeModel) {
            this.bussinessSendExchangeModel = bussinessSendExchangeModel;
            return this;
        }


        /**
         * Passes this builder itself. If the builder is reused after creat, the new values also
         * change models built from it earlier.
         */
        public PublicCtripCitySelectModel creat() {
            return new PublicCtripCitySelectModel(this);
        }
    }

    /**
     * The only path that creates an instance. A null builder is rejected because every getter
     * dereferences it.
     */
    private PublicCtripCitySelectModel(CitySelectExchangeModelBuilder builder) {
        this.builder = builder;
        if (builder == null) {
            throw new RuntimeException("CitySelectExchangeModelBuilder can't be null");
        }
    }

    public int getCityType() {
        return builder.cityType;
    }

    public CityModelForCityList getSelectCitymodel() {
        return builder.selectCitymodel;
    }

    public CtripBussinessExchangeModel getBussinessSendExchangeModel() {
        return builder.bussinessSendExchangeModel;
    }

    public boolean isLeft() {
        return builder.isDepart;
    }

    public boolean needLoactionArea() {
        return builder.needLoactionArea;
    }

    public boolean needHistoryArea() {
        return builder.needHistoryArea;
    }

    public boolean needHotArea() {
        return builder.needHotArea;
    }

    public boolean needSearchArea() {
        return builder.needSearchArea;
    }

    public String getSelectTitle(){
        return builder.selectTitle;
    }

    public boolean getNeedAbord() {
        return builder.needAbord;
    }

    /**
     * Stores the given exchange model into the builder.
     */
    public void setBussinessSendExchangeModel(CtripBussinessExchangeModel bussinessSendExchangeModel){
        // The builder is shared, so this value also shows through the builder and through any
        // other model created from it.
        builder.setBussinessSendExchangeModel(bussinessSendExchangeModel);
    }

}
