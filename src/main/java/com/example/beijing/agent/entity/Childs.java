package com.example.beijing.agent.entity;

/**
 * The single child row of a member in ManageFragment: registration date-time and the number of
 * attached members.
 */
public class Childs {
	private String registTime;
	private int peopleNum;

	public String getRegistTime() {
		return registTime;
	}

	public void setRegistTime(String registTime) {
		this.registTime = registTime;
	}

	public int getPeopleNum() {
		return peopleNum;
	}

	public void setPeopleNum(int peopleNum) {
		this.peopleNum = peopleNum;
	}

}
