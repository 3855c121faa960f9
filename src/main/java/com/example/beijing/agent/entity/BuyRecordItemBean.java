/*
 * Wraps the list of purchase records that BuyRecordListview displays, plus one extra text value.
 */
package com.example.beijing.agent.entity;

import java.util.ArrayList;

public class BuyRecordItemBean {
	/**
	 * Must be non-null before it is handed to BuyRecordListview.setData, because the adapter reads
	 * its size on every count.
	 */
	private ArrayList<BuyRecord> buyrceordlist;
	private String qudingorder; //代表确定订单消息

	public ArrayList<BuyRecord> getBuyrceordlist() {
		return buyrceordlist;
	}

	public void setBuyrceordlist(ArrayList<BuyRecord> buyrceordlist) {
		this.buyrceordlist = buyrceordlist;
	}

	public String getQudingorder() {
		return qudingorder;
	}

	public void setQudingorder(String qudingorder) {
		this.qudingorder = qudingorder;
	}

}
