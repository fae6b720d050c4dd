/*
 * Holds two server clock strings as a serializable bean, serverTime and systeTime, each stored and
 * returned without parsing.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * The server's clock as returned by the sign-in and system-time calls; the field names follow the server JSON.
 */
public class SystemDatetime implements Serializable {
    private static final long serialVersionUID = 8520760985487156152L;

    private String serverTime;
    /**
     * Renaming this field or its accessors would break the match with the server JSON noted on the
     * class.
     */
    private String systeTime;

    public String getServerTime() {
        return serverTime;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }

    public String getSysteTime() {
        return systeTime;
    }

    public void setSysteTime(String systeTime) {
        this.systeTime = systeTime;
    }
}
