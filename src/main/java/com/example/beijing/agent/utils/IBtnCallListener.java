package com.example.beijing.agent.utils;

/*
 * Activity,Fragment,View,Dialog data transfer callback
 */
public interface IBtnCallListener{
	/**
	 * The callback carries no data and returns nothing, so the implementer must fetch whatever it
	 * needs.
	 */
	public void transferMsg();
}
