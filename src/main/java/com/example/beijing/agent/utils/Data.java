/*
 * Process-wide mutable static state that starts at zero or empty and is shared by every caller.
 */
package com.example.beijing.agent.utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 静态变量类
 */
public class Data {
    public static int arrayList_cart_id = 0;    //商品条数
    public static int arrayList_buy_id = 0;
    public static ArrayList<HashMap<String, Object>> arrayList_cart = new ArrayList<HashMap<String, Object>>();   //存放信息

    public static float Allprice_cart = 0;    //总价
    
}
