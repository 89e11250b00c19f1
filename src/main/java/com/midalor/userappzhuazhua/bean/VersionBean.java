/*
 * Holds a version-check reply: a code, info text and version_url. objectFromData builds it from
 * the string stored under a key in a wrapper JSON object.
 */
package com.midalor.userappzhuazhua.bean;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionBean {


	private String code;
	private String version_url;
	private String info;

	/**
	 * Returns null after printing the trace when str cannot be parsed or key is missing, so
	 * callers must handle null.
	 */
	public static VersionBean objectFromData(String str, String key) {

		try {
			JSONObject jsonObject = new JSONObject(str);

			return new Gson().fromJson(jsonObject.getString(key), VersionBean.class);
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

	public String getVersion_url() {
		return version_url;
	}

	public void setVersion_url(String version_url) {
		this.version_url = version_url;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}


}
