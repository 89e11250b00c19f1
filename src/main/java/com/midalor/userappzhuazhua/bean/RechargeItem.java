/*
 * Plain holder for one recharge option, with every amount kept as text plus a selection flag that
 * callers toggle.
 */
package com.midalor.userappzhuazhua.bean;

public class RechargeItem {
	private String recharge_type_id;
	private String recharge_num;
	private String give_num;
	private String type;
	private String recharge_money;
	private String list_label;
	/**
	 * Set by neither constructor, so every new item starts unselected (false) until setCheck is
	 * called.
	 */
	private boolean check;

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	/**
	 * Leaves every String field null and check false, so values come only through the setters.
	 */
	public RechargeItem(){
	}
	/**
	 * Copies the six values as given, with no parsing or null checks, so numeric text such as
	 * "100" stays text and callers parse it themselves.
	 */
	public RechargeItem( String recharge_type_id,
                         String recharge_num, String give_num, String type,
                         String recharge_money,String list_label) {
		super();
		this.recharge_type_id = recharge_type_id;
		this.recharge_num = recharge_num;
		this.give_num = give_num;
		this.type = type;
		this.recharge_money = recharge_money;
		this.list_label = list_label;
	}

	public String getRecharge_type_id() {
		return recharge_type_id;
	}

	public void setRecharge_type_id(String recharge_type_id) {
		this.recharge_type_id = recharge_type_id;
	}

	public String getRecharge_num() {
		return recharge_num;
	}

	public void setRecharge_num(String recharge_num) {
		this.recharge_num = recharge_num;
	}

	public String getGive_num() {
		return give_num;
	}

	public void setGive_num(String give_num) {
		this.give_num = give_num;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getRecharge_money() {
		return recharge_money;
	}

	public void setRecharge_money(String recharge_money) {
		this.recharge_money = recharge_money;
	}

	public String getList_label() {
		return list_label;
	}

	public void setList_label(String list_label) {
		this.list_label = list_label;
	}
	

}
