/*
 * Adds nothing to BaseResponse; it is the code-and-message response with no payload.
 */
package cn.valririo.www.host.response;

public class PlainResponse extends BaseResponse {
}
