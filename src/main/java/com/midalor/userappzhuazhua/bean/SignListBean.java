/*
 * Maps a sign-in reply: code and info at the top, plus a DataBean whose nine values are all
 * strings. SignItemBean describes a single entry. All three types share one objectFromData
 * pattern: org.json extracts the text under a key, and Gson maps that text by field name. A JSON
 * key must therefore match a field name exactly, including case. rewardList and signProgress are
 * plain strings, so any list inside them needs a further parse.
 */
package com.midalor.userappzhuazhua.bean;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class SignListBean {

	private String code;
	private DataBean data;
	private String info;

	/**
	 * On a JSONException, from unparsable str or an absent key, the trace is printed and null
	 * returned. Callers must check for null before reading code.
	 */
	public static SignListBean objectFromData(String str, String key) {

		try {
			JSONObject jsonObject = new JSONObject(str);

			return new Gson().fromJson(jsonObject.getString(key), SignListBean.class);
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
		 * Declared String, so Gson throws if the reply sends an array here instead of its text.
		 */
		private String rewardList;
		private String today_is_sign;
		private String isSharingRewards;
		/**
		 * Capitalised unlike its neighbours, so the JSON key must be spelled "SignInImg" exactly
		 * for Gson to fill it.
		 */
		private String SignInImg;
		private String memberAward;
		private String isRecharge;
		private String signProgress;
		private String award2;
		private String award3;

		public static DataBean objectFromData(String str, String key) {

			try {
				JSONObject jsonObject = new JSONObject(str);

				return new Gson().fromJson(jsonObject.getString(key), DataBean.class);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;

		}

		public String getSignInImg() {
			return SignInImg;
		}

		public void setSignInImg(String signInImg) {
			// The parameter differs from the field only in case, so this plain assignment reaches
			// the field without needing this.
			SignInImg = signInImg;
		}

		public String getIsSharingRewards() {
			return isSharingRewards;
		}

		public void setIsSharingRewards(String isSharingRewards) {
			this.isSharingRewards = isSharingRewards;
		}

		public String getAward2() {
			return award2;
		}

		public void setAward2(String award2) {
			this.award2 = award2;
		}

		public String getAward3() {
			return award3;
		}

		public void setAward3(String award3) {
			this.award3 = award3;
		}

		public String getToday_is_sign() {
			return today_is_sign;
		}

		public void setToday_is_sign(String today_is_sign) {
			this.today_is_sign = today_is_sign;
		}

		public String getSignProgress() {
			return signProgress;
		}

		public void setSignProgress(String signProgress) {
			this.signProgress = signProgress;
		}

		public String getRewardList() {
			return rewardList;
		}

		public void setRewardList(String rewardList) {
			this.rewardList = rewardList;
		}

		public String getMemberAward() {
			return memberAward;
		}

		public void setMemberAward(String memberAward) {
			this.memberAward = memberAward;
		}

		public String getIsRecharge() {
			return isRecharge;
		}

		public void setIsRecharge(String isRecharge) {
			this.isRecharge = isRecharge;
		}

	}
	/**
	 * A standalone type that no field above holds. It is filled only through its own
	 * objectFromData or a direct Gson call.
	 */
	public static class SignItemBean {

		private String isSign;
		private String reward_num;
		private String sign_num;

		public String getIsSign() {
			return isSign;
		}

		public void setIsSign(String isSign) {
			this.isSign = isSign;
		}

		/**
		 * Same steps as SignListBean.objectFromData, returning null after printing the trace on a
		 * JSONException.
		 */
		public static SignItemBean objectFromData(String str, String key) {

			try {
				JSONObject jsonObject = new JSONObject(str);

				return new Gson().fromJson(jsonObject.getString(key), SignItemBean.class);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;

		}

		public String getReward_num() {
			return reward_num;
		}

		public void setReward_num(String reward_num) {
			this.reward_num = reward_num;
		}

		public String getSign_num() {
			return sign_num;
		}

		public void setSign_num(String sign_num) {
			this.sign_num = sign_num;
		}

	}
}
