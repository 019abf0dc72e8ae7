/*
 * Holds the data for a home-page sale section: sale items, air cards and air tickets, plus URLs
 * for more content. All fields are public and filled in by the caller.
 */
package ctrip.android.publicproduct.home.view.model;

import java.util.ArrayList;

public class HomeSpecialSaleModel {

    public ArrayList<SaleDataModel> saleDataList;

    public ArrayList<HomeSaleAirCardModel> airCardModelList;

    public ArrayList<HomeSaleAirTicketModel> airTicketModels;

    public String moreAirUrl = "";
    public String moreUrl;

    /**
     * One sale item. Its fields default to empty strings or zero, so a field left unset reads as
     * blank rather than null.
     */
    public static class SaleDataModel {
        public String productCategory = "";
        public String imgUrl = "";
        public String jumpUrl = "";

        public String type = "";
        public double scroe = 0;
        public String destination = "";
        public int durationDays = 0;
        public double originalPrice = 0;
        public double currentPrice = 0;
    }
}
