/*
 * Insertion order is kept, so parameters are written in put order.
 */
package com.example.beijing.agent.api.soap;

import java.util.LinkedHashMap;

/**
 * 类描述：webservice请求参数，按put的顺序发送
 */
public class SoapParams extends LinkedHashMap<String, String> {

    private static final long serialVersionUID = 1L;
}
