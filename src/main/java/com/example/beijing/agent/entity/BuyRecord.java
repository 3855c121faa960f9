/*
 * Holds one purchase record as fourteen text fields with plain getters and setters. Nothing is
 * parsed or checked, so counts and amounts stay as the text they were given. BuyRecordListview's
 * adapter shows thirteen of these fields in each row and keeps the shopping id for its buttons.
 */
package com.example.beijing.agent.entity;

public class BuyRecord {
	private String buyrd_id;
	private String buyrd_goodname;
	private String buyrd_goodnum;
	private String buyrd_goodprice;
	private String buyrd_jine;
	private String buyrd_fanyong;
	private String buyrd_buypeople;
	private String buyrd_time;
	/**
	 * Shown in the row, and also compared against fixed status texts before a receipt confirmation
	 * is sent, so it must be non-null whenever that button is pressed.
	 */
	private String buyrd_wuliu;
	private String buyrd_danhao;
	/**
	 * Not shown in the row; it is the id that BuyRecordListview passes to both the ReceiveGoods
	 * and the DeleteBuyGoodsRecords server calls.
	 */
	private String buyrd_shoppingID;
	private String buyrd_username;
	private String buyrd_phone;
	private String buyrd_address;

	public String getBuyrd_id() {
		return buyrd_id;
	}
	public void setBuyrd_id(String buyrd_id) {
		this.buyrd_id = buyrd_id;
	}
	public String getBuyrd_goodname() {
		return buyrd_goodname;
	}
	public void setBuyrd_goodname(String buyrd_goodname) {
		this.buyrd_goodname = buyrd_goodname;
	}
	public String getBuyrd_goodnum() {
		return buyrd_goodnum;
	}
	public void setBuyrd_goodnum(String buyrd_goodnum) {
		this.buyrd_goodnum = buyrd_goodnum;
	}
	public String getBuyrd_goodprice() {
		return buyrd_goodprice;
	}
	public void setBuyrd_goodprice(String buyrd_goodprice) {
		this.buyrd_goodprice = buyrd_goodprice;
	}
	public String getBuyrd_jine() {
		return buyrd_jine;
	}
	public void setBuyrd_jine(String buyrd_jine) {
		this.buyrd_jine = buyrd_jine;
	}
	public String getBuyrd_fanyong() {
		return buyrd_fanyong;
	}
	public void setBuyrd_fanyong(String buyrd_fanyong) {
		this.buyrd_fanyong = buyrd_fanyong;
	}
	public String getBuyrd_buypeople() {
		return buyrd_buypeople;
	}
	public void setBuyrd_buypeople(String buyrd_buypeople) {
		this.buyrd_buypeople = buyrd_buypeople;
	}
	public String getBuyrd_time() {
		return buyrd_time;
	}
	public void setBuyrd_time(String buyrd_time) {
		this.buyrd_time = buyrd_time;
	}
	public String getBuyrd_wuliu() {
		return buyrd_wuliu;
	}
	public void setBuyrd_wuliu(String buyrd_wuliu) {
		this.buyrd_wuliu = buyrd_wuliu;
	}
	public String getBuyrd_danhao() {
		return buyrd_danhao;
	}
	public void setBuyrd_danhao(String buyrd_danhao) {
		this.buyrd_danhao = buyrd_danhao;
	}
	public String getBuyrd_shoppingID() {
		return buyrd_shoppingID;
	}
	public void setBuyrd_shoppingID(String buyrd_shoppingID) {
		this.buyrd_shoppingID = buyrd_shoppingID;
	}
	public String getBuyrd_username() {
		return buyrd_username;
	}
	public void setBuyrd_username(String buyrd_username) {
		this.buyrd_username = buyrd_username;
	}
	public String getBuyrd_phone() {
		return buyrd_phone;
	}
	public void setBuyrd_phone(String buyrd_phone) {
		this.buyrd_phone = buyrd_phone;
	}
	public String getBuyrd_address() {
		return buyrd_address;
	}
	public void setBuyrd_address(String buyrd_address) {
		this.buyrd_address = buyrd_address;
	}
	
}
