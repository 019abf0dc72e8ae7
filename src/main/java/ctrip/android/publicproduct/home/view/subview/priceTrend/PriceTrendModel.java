/*
 * Data for the price-trend chart: trip length, product type, mean price, products, weather and a
 * list of per-day entries. Each PriceOfDayModel holds a date string and a price. setDate parses
 * the date and fills in day, month and weekday, which the day column view reads directly from the
 * public fields.
 */
package ctrip.android.publicproduct.home.view.subview.priceTrend;

import ctrip.android.publicproduct.home.view.model.poi.WeatherInfoModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PriceTrendModel {
	public static class PriceOfDayModel
	{
		/**
		 * Each instance has its own formatter; setDate expects the yyyy-MM-dd pattern.
		 */
		private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		private String[] weeks = { "日", "一", "二", "三", "四", "五", "六" };

		private String date;

		/**
		 * The string is stored before parsing, so on a ParseException date changes while day,
		 * month and dayOfWeek keep their previous values.
		 */
		public void setDate(String date) {
			this.date = date;
			Date d;
			try {
				d = sdf.parse(date);
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(d);
				this.day = calendar.get(Calendar.DAY_OF_MONTH);
				// Calendar months count from 0, hence the + 1.
				this.month = calendar.get(Calendar.MONTH)+1;
				// DAY_OF_WEEK is 1 for Sunday, so subtracting 1 indexes weeks with Sunday at
				// position 0.
				int dOfW = calendar.get(Calendar.DAY_OF_WEEK)-1;
				if(dOfW >= 0){
					dayOfWeek = weeks[dOfW];
				}
			} catch (ParseException e) {
			}
		}

		public String getDate()
		{
			return date;
		}
		public boolean isFirstDayOfMonth;
		public boolean isLastDayOfMonth;
		public int day;
		public int month;
		public String dayOfWeek;
		public int price;
		/**
		 * True when the entry is flagged as a first day or when the parsed day is 1.
		 */
		public boolean isFirstOfMonth() {
			return isFirstDayOfMonth  || day == 1;
		}
		public int getPrice()
		{
			return price;
		}

		public void setPrice(int price) {
			this.price = price;
		}
	}

	private int travelDays;
	private String productType;
	private List<PriceOfDayModel>trends;
	private int meanPrice;
	private List<ProductModel> products;

	private String sequenceId;
	private String trendType;
	private WeatherInfoModel weather;

	public WeatherInfoModel getWeather() {
		return weather;
	}

	public void setWeather(WeatherInfoModel weather) {
		this.weather = weather;
	}

	public int getTravelDays() {
		return travelDays;
	}

	public void setTravelDays(int travelDays) {
		this.travelDays = travelDays;
	}

	public String getProductType() {
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public List<PriceOfDayModel> getTrends() {
		return trends;
	}

	public void setTrends(List<PriceOfDayModel> trends) {
		this.trends = trends;
	}

	public int getMeanPrice() {
		return meanPrice;
	}

	public void setMeanPrice(int meanPrice) {
		this.meanPrice = meanPrice;
	}

	public List<ProductModel> getProducts() {
		return products;
	}

	public void setProducts(List<ProductModel> products) {
		this.products = products;
	}

	public String getSequenceId() {
		return sequenceId;
	}

	public void setSequenceId(String sequenceId) {
		this.sequenceId = sequenceId;
	}

	public String getTrendType() {
		return trendType;
	}

	public void setTrendType(String trendType) {
		this.trendType = trendType;
	}
}
