/*
 * Holds one cash record as five text fields. The fields are public and also have getters and
 * setters, so callers may use either path.
 */
package com.example.beijing.agent.entity;

public class CashReChilds {
	public String cashrecord_id;
	public String cashrecord_type;
	public String cashrecord_time; //生成时间
	public String cashrecord_jine;
	public String cashrecord_yue;
	public String getCashrecord_id() {
		return cashrecord_id;
	}
	public void setCashrecord_id(String cashrecord_id) {
		this.cashrecord_id = cashrecord_id;
	}
	public String getCashrecord_type() {
		return cashrecord_type;
	}
	public void setCashrecord_type(String cashrecord_type) {
		this.cashrecord_type = cashrecord_type;
	}
	public String getCashrecord_time() {
		return cashrecord_time;
	}
	public void setCashrecord_time(String cashrecord_time) {
		this.cashrecord_time = cashrecord_time;
	}
	public String getCashrecord_jine() {
		return cashrecord_jine;
	}
	public void setCashrecord_jine(String cashrecord_jine) {
		this.cashrecord_jine = cashrecord_jine;
	}
	public String getCashrecord_yue() {
		return cashrecord_yue;
	}
	public void setCashrecord_yue(String cashrecord_yue) {
		this.cashrecord_yue = cashrecord_yue;
	}
	@Override
	public String toString() {
		// Each value is wrapped in single quotes, and a null field shows as 'null'. For example,
		// id 12 with no type set gives cashrecord_id='12', cashrecord_type='null'.
		return "CashReChilds{" +
				"cashrecord_id='" + cashrecord_id + '\'' +
				", cashrecord_type='" + cashrecord_type + '\'' +
				", cashrecord_time='" + cashrecord_time + '\'' +
				", cashrecord_jine='" + cashrecord_jine + '\'' +
				", cashrecord_yue='" + cashrecord_yue + '\'' +
				'}';
	}
}
