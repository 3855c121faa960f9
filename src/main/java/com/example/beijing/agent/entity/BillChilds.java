package com.example.beijing.agent.entity;

/**
 * The single child row of a commission record in BillDetailsActivity. All values are display text,
 * stored as given.
 */
public class BillChilds {
	private String bill_id;
	private String bill_time;
	private String bill_money;

	public String getBill_id() {
		return bill_id;
	}

	public void setBill_id(String bill_id) {
		this.bill_id = bill_id;
	}

	public String getBill_time() {
		return bill_time;
	}

	public void setBill_time(String bill_time) {
		this.bill_time = bill_time;
	}

	public String getBill_money() {
		return bill_money;
	}

	public void setBill_money(String bill_money) {
		this.bill_money = bill_money;
	}

}
