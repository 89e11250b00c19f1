/*
 * Plain holder for a shop-listing reply, filled through setters or by Gson; unlike the other beans
 * it has no objectFromData helper. class_list and product_list are Strings, so any nested list
 * arrives as text and needs a separate parse. SaleItemBean holds one product, and no outer field
 * refers to it. Every value except product_order is a String, including balances and prices, so
 * numeric use needs an explicit conversion.
 */
package com.midalor.userappzhuazhua.bean;

public class SaleShopListBean {
	private String code;
	private String advert_photo;
	/**
	 * Kept as text. Reading it as a number needs a parse such as Integer.parseInt, which throws on
	 * empty or non-numeric values.
	 */
	private String integral_balance;
	/**
	 * When Gson maps this class, a JSON array or object here makes it throw, because a String
	 * field accepts only strings, numbers or booleans.
	 */
	private String class_list;
	private String product_list;
	private String info;

	public String getProduct_list() {
		return product_list;
	}

	public void setProduct_list(String product_list) {
		this.product_list = product_list;
	}

	public String getAdvert_photo() {
		return advert_photo;
	}

	public void setAdvert_photo(String advert_photo) {
		this.advert_photo = advert_photo;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getIntegral_balance() {
		return integral_balance;
	}

	public void setIntegral_balance(String integral_balance) {
		this.integral_balance = integral_balance;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}


	public String getClass_list() {
		return class_list;
	}

	public void setClass_list(String class_list) {
		this.class_list = class_list;
	}

	/**
	 * Field names double as JSON keys when Gson maps this type, so renaming one leaves it null
	 * after parsing rather than failing.
	 */
	public static class SaleItemBean {
		private String gxsj;
		private String product_id;
		private String bz;
		private String lrsj;
		private String product_name;
		private String product_integral;
		/**
		 * A String rather than boolean. Gson turns a JSON true into the text "true", so any check
		 * on it must compare text.
		 */
		private String is_collection;
		private String class_id;
		private String product_detail_img;
		private String zt;
		/**
		 * The only int field in the file. A missing key leaves 0, and a non-numeric value makes
		 * Gson throw.
		 */
		private int product_order;
		private String lrzh;
		private String product_logo;

		public String getGxsj() {
			return gxsj;
		}

		public void setGxsj(String gxsj) {
			this.gxsj = gxsj;
		}

		public String getProduct_id() {
			return product_id;
		}

		public void setProduct_id(String product_id) {
			this.product_id = product_id;
		}

		public String getBz() {
			return bz;
		}

		public void setBz(String bz) {
			this.bz = bz;
		}

		public String getLrsj() {
			return lrsj;
		}

		public void setLrsj(String lrsj) {
			this.lrsj = lrsj;
		}

		public String getProduct_name() {
			return product_name;
		}

		public void setProduct_name(String product_name) {
			this.product_name = product_name;
		}

		public String getProduct_integral() {
			return product_integral;
		}

		public void setProduct_integral(String product_integral) {
			this.product_integral = product_integral;
		}

		public String getIs_collection() {
			return is_collection;
		}

		public void setIs_collection(String is_collection) {
			this.is_collection = is_collection;
		}

		public String getClass_id() {
			return class_id;
		}

		public void setClass_id(String class_id) {
			this.class_id = class_id;
		}

		public String getProduct_detail_img() {
			return product_detail_img;
		}

		public void setProduct_detail_img(String product_detail_img) {
			this.product_detail_img = product_detail_img;
		}

		public String getZt() {
			return zt;
		}

		public void setZt(String zt) {
			this.zt = zt;
		}

		public int getProduct_order() {
			return product_order;
		}

		public void setProduct_order(int product_order) {
			this.product_order = product_order;
		}

		public String getProduct_logo() {
			return product_logo;
		}

		public void setProduct_logo(String product_logo) {
			this.product_logo = product_logo;
		}

		public String getLrzh() {
			return lrzh;
		}

		public void setLrzh(String lrzh) {
			this.lrzh = lrzh;
		}

	}
}
