/*
 * Holds mutable static transfer settings. READ_TIMEOUT and WRITE_TIMEOUT are computed once when
 * the class initialises, so a later change to CONNECT_TIMEOUT leaves them unchanged.
 */
package com.quanedex.transfer.config;

/**
 * APP配置类
 */
public class AppConfig {

    public static int BLOCK_SIZE = 500 * 1024;   // 512k

    public static String ADMIN_NAME = "aiadmin";
    //缓存最大大小 默认4M
    public static long MAX_CACHE_SIZE = 4 * 1024 * 1024L;

    //重试次数
    public static int RETRY_COUNT = 2;

    public static long TIMEOUT_SECONDS = 30 * 60L;

    public static int DEFAULT_FLAG = 0b0;

    public static int CONNECT_TIMEOUT = 15;

    public static int READ_TIMEOUT = 2 * CONNECT_TIMEOUT;

    public static int WRITE_TIMEOUT = 2 * CONNECT_TIMEOUT;

}
