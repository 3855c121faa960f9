package com.example.beijing.agent.utils;

public class LogUtil {
	/**
	 * 打印日志TAG
	 * 
	 * @param cls .class
	 * @return String tag
	 */
    public static String makeLogTag(Class cls) {
        // Example: makeLogTag(LogUtil.class) returns "Agent_LogUtil".
        return "Agent_" + cls.getSimpleName();
    }
}
