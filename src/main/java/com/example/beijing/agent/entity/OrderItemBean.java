package com.example.beijing.agent.entity;

import java.util.ArrayList;

/**
 * One order as shown by OrderListview: its time, its order number and its goods rows.
 */
public class OrderItemBean {
	private String time;
	private String orderid;
	/**
	 * Must be non-null before OrderListview.setData, since the adapter calls size() on it.
	 */
	private ArrayList<Goods> goodslist;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public ArrayList<Goods> getGoodslist() {
		return goodslist;
	}

	public void setGoodslist(ArrayList<Goods> goodslist) {
		this.goodslist = goodslist;
	}

}
