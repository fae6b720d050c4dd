/*
 * Login reply, which holds only the BaseResp result code and message.
 */
package cn.valririo.network.entity;

public class ManualAuthResponse {
    public BaseResp BaseResp;
}
