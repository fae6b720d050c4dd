/*
 * Result code and message carried inside server replies; the field names match the JSON keys.
 */
package cn.valririo.network.entity;

public class BaseResp {
    public int Code;
    public String Message;
}
