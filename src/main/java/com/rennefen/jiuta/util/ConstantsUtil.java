/*
 * The values are read once, when the class first loads; the fields are not final, so code can
 * still reassign them later.
 */
package com.rennefen.jiuta.util;

/**
 * 常量：服务器地址（可用 JVM 系统属性覆盖）
 */
public class ConstantsUtil {

    public static String BASE_URL = System.getProperty("jiuta.base_url", "http://127.0.0.1:8080/");

    public static String BASE_CHATURL = System.getProperty("jiuta.chat_url", "http://127.0.0.1:8080/chat/");

    public static String SOCKET_URL = System.getProperty("jiuta.socket_url", "ws://127.0.0.1:8081/");

    public static String CROP_PATH = "/jiuta/crop.jpg";
}
