package com.example.beijing.agent.entity;

import java.util.ArrayList;

/**
 * One purchase record as shown by RecordListview: time, record id, delivery id and goods rows.
 * Only getters exist because nothing in the app fills this bean yet, so every field reads null.
 */
public class RecordItemBean {
	private String time;
	private String orderid;
	private String delivery_id;
	private ArrayList<Goods> goodslist;

	public String getTime() {
		return time;
	}

	public String getOrderid() {
		return orderid;
	}

	public String getDelivery_id() {
		return delivery_id;
	}

	public ArrayList<Goods> getGoodslist() {
		return goodslist;
	}

}
