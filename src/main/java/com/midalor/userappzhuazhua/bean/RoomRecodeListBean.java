/*
 * Holds one room-record reply: a code, an info string, and a nested data object whose own data
 * field is kept as raw text. objectFromData first parses the whole reply with org.json and takes
 * the text stored under the given key. Gson then maps that text onto the class, matching JSON keys
 * to field names exactly, so renaming a field leaves it unfilled. RoomRecodeItemBean describes one
 * record. No field here holds it, so it is filled only when parsed on its own.
 */
package com.midalor.userappzhuazhua.bean;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomRecodeListBean{

	private String code;
	/**
	 * Gson fills this from the JSON object under "data". A missing key leaves it null, so getData
	 * can return null even when parsing succeeds.
	 */
	private DataBean data;
	private String info;

	/**
	 * Returns null, after printing the trace, when str is not a JSON object or lacks key. If the
	 * text under key is malformed, Gson throws JsonSyntaxException instead, and that is not caught
	 * here. Example: str {"r":"{\"code\":\"1\"}"} with key "r" gives a bean with code "1" and null
	 * data and info.
	 */
	public static RoomRecodeListBean objectFromData(String str, String key) {

		try {
			JSONObject jsonObject = new JSONObject(str);

			return new Gson().fromJson(jsonObject.getString(key), RoomRecodeListBean.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;

	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}



	public static class DataBean {


		/**
		 * Declared as String, so Gson accepts a JSON string, number or boolean here but throws if
		 * the value is an object or array.
		 */
		private String data;

		/**
		 * Same two-step parse as the outer objectFromData, but it yields only the inner wrapper,
		 * with the same null result on a JSONException.
		 */
		public static DataBean objectFromData(String str, String key) {

			try {
				JSONObject jsonObject = new JSONObject(str);

				return new Gson().fromJson(jsonObject.getString(key), DataBean.class);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;

		}

		public String getData() {
			return data;
		}

		public void setData(String data) {
			this.data = data;
		}

		public static class RoomRecodeItemBean {

			private String gxsj;
			/**
			 * Int fields stay 0 when their key is missing. A quoted number such as "3" is still
			 * read as 3, while non-numeric text makes Gson throw.
			 */
			private int log_num1;
			private int log_num2;
			private String bz;
			private String lrsj;
			private int log_time_num;
			private int user_code;
			private String zt;
			/**
			 * Typed as Object, so Gson picks the runtime type from the JSON: a map for an object,
			 * a list for an array, Double for any number, or a String, Boolean or null.
			 */
			private Object lrzh;
			private String machine_id;
			private String log_id;
			private String machine_logo;
			private String machine_entry_cost;
			private String machine_name;

			public String getMachine_entry_cost() {
				return machine_entry_cost;
			}

			public void setMachine_entry_cost(String machine_entry_cost) {
				this.machine_entry_cost = machine_entry_cost;
			}

			public String getGxsj() {
				return gxsj;
			}

			public void setGxsj(String gxsj) {
				this.gxsj = gxsj;
			}

			public int getLog_num1() {
				return log_num1;
			}

			public void setLog_num1(int log_num1) {
				this.log_num1 = log_num1;
			}

			public String getMachine_name() {
				return machine_name;
			}

			public void setMachine_name(String machine_name) {
				this.machine_name = machine_name;
			}

			public int getLog_num2() {
				return log_num2;
			}

			public void setLog_num2(int log_num2) {
				this.log_num2 = log_num2;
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

			public int getLog_time_num() {
				return log_time_num;
			}

			public void setLog_time_num(int log_time_num) {
				this.log_time_num = log_time_num;
			}

			public int getUser_code() {
				return user_code;
			}

			public void setUser_code(int user_code) {
				this.user_code = user_code;
			}

			public String getZt() {
				return zt;
			}

			public void setZt(String zt) {
				this.zt = zt;
			}

			public Object getLrzh() {
				return lrzh;
			}

			public void setLrzh(Object lrzh) {
				this.lrzh = lrzh;
			}

			public String getMachine_id() {
				return machine_id;
			}

			public void setMachine_id(String machine_id) {
				this.machine_id = machine_id;
			}

			public String getLog_id() {
				return log_id;
			}

			public void setLog_id(String log_id) {
				this.log_id = log_id;
			}

			public String getMachine_logo() {
				return machine_logo;
			}

			public void setMachine_logo(String machine_logo) {
				this.machine_logo = machine_logo;
			}
		}
	}
}
