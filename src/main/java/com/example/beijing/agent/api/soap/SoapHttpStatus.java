package com.example.beijing.agent.api.soap;

/**
 * webService请求返回状态码
 * 
 */

public class SoapHttpStatus {

	/**
	 * 访问成功
	 */
	public final static int SUCCESS_CODE = 200;

	/**
	 * 服务器拒绝访问
	 */
	public final static int SERVER_FAILURE_CODE = 500;	

	/**
	 * 调用出错
	 */
	public final static int CONNECT_FAILURE_CODE = 600;

	/**
	 * 连接超时.
	 */
	public final static int CONNECT_TIMEOUT_CODE = 601;

	/**
	 * 读取数据失败
	 */
	public final static int RESPONSE_TIMEOUT_CODE = 602;	
	
	
	/**
	 * 未处理
	 */
	public final static int UNTREATED_CODE = 900;
}
