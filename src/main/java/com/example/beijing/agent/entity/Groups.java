/*
 * Pairs two text values as public fields, which also have getters and setters.
 */
package com.example.beijing.agent.entity;

public class Groups {
	public String huiyuan_id;
	public String huiyuan_dengji;

	public String getHuiyuan_id() {
		return huiyuan_id;
	}

	public void setHuiyuan_id(String huiyuan_id) {
		this.huiyuan_id = huiyuan_id;
	}

	public String getHuiyuan_dengji() {
		return huiyuan_dengji;
	}

	public void setHuiyuan_dengji(String huiyuan_dengji) {
		this.huiyuan_dengji = huiyuan_dengji;
	}

	@Override
	public String toString() {
		// A null field prints as 'null', for example Groups{huiyuan_id='5',
		// huiyuan_dengji='null'}.
		return "Groups{" +
				"huiyuan_id='" + huiyuan_id + '\'' +
				", huiyuan_dengji='" + huiyuan_dengji + '\'' +
				'}';
	}
}
