package com.example.beijing.agent.api.soap;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;

/**
 * 类描述：webservice调用的回调，全部在主线程执行
 */
public abstract class SoapListener {

    /**
     * 请求开始
     */
    public void onStart() {
    }

    /**
     * 请求结束（成功或失败之后）
     */
    public void onFinish() {
    }

    /**
     * 成功：object为返回的第一个Body元素（{方法名}Response）
     */
    public abstract void onSuccess(int statusCode, SoapObject object);

    /**
     * 服务器返回SOAP Fault
     */
    public abstract void onFailure(int statusCode, SoapFault fault);

    /**
     * 连接、超时或解析出错
     */
    public abstract void onFailure(int statusCode, String content, Throwable error);
}
