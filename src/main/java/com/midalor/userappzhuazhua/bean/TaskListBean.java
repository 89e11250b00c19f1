/*
 * Represents a task-list reply whose list field is kept as text; TaskItemBean describes one task.
 * Both types parse the same way: org.json takes the string under a key from a wrapper object, and
 * Gson maps it onto fields with matching names, leaving absent ones null. Every field is a String,
 * so flags and amounts such as is_complete and day_money must be compared or parsed as text.
 */
package com.midalor.userappzhuazhua.bean;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskListBean {

	private String code;
	/**
	 * A JSON array here makes Gson throw, since a String field accepts only strings, numbers and
	 * booleans.
	 */
	private String list;
	private String info;

	/**
	 * Example: str {"k":"{\"code\":\"0\",\"info\":\"ok\"}"} with key "k" gives code "0", info "ok"
	 * and list null. A key absent from str prints the JSONException and yields null.
	 */
	public static TaskListBean objectFromData(String str, String key) {

		try {
			JSONObject jsonObject = new JSONObject(str);

			return new Gson().fromJson(jsonObject.getString(key), TaskListBean.class);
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

	public String getList() {
		return list;
	}

	public void setList(String list) {
		this.list = list;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}


	public static class TaskItemBean {

		private String bz;
		private String gxsj;
		private String lrzh;
		private String day_num;
		private String zt;
		private String day_id;
		private String is_complete;
		private String day_type;
		private String lrsj;
		private String day_money;

		/**
		 * Expects the value under key to be JSON text for one task. The same null-on-JSONException
		 * rule applies, and malformed inner text makes Gson throw.
		 */
		public static TaskItemBean objectFromData(String str, String key) {

			try {
				JSONObject jsonObject = new JSONObject(str);

				return new Gson().fromJson(jsonObject.getString(key), TaskItemBean.class);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;

		}

		public String getDay_type() {
			return day_type;
		}

		public void setDay_type(String day_type) {
			this.day_type = day_type;
		}

		public String getDay_money() {
			return day_money;
		}

		public void setDay_money(String day_money) {
			this.day_money = day_money;
		}

		public String getLrzh() {
			return lrzh;
		}

		public void setLrzh(String lrzh) {
			this.lrzh = lrzh;
		}

		public String getDay_num() {
			return day_num;
		}

		public void setDay_num(String day_num) {
			this.day_num = day_num;
		}

		public String getBz() {
			return bz;
		}

		public void setBz(String bz) {
			this.bz = bz;
		}

		public String getGxsj() {
			return gxsj;
		}

		public void setGxsj(String gxsj) {
			this.gxsj = gxsj;
		}

		public String getZt() {
			return zt;
		}

		public void setZt(String zt) {
			this.zt = zt;
		}

		public String getIs_complete() {
			return is_complete;
		}

		public void setIs_complete(String is_complete) {
			this.is_complete = is_complete;
		}

		public String getDay_id() {
			return day_id;
		}

		public void setDay_id(String day_id) {
			this.day_id = day_id;
		}

		public String getLrsj() {
			return lrsj;
		}

		public void setLrsj(String lrsj) {
			this.lrsj = lrsj;
		}

	}
}
