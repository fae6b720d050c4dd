/*
 * Reports only completion or a message, without any reply data.
 */
package cn.valririo.www.http.request;

/**
 * Outcome of a multi-step operation: success, or error with a readable message.
 */
public interface HttpCallback {

    void success();

    void error(String msg);
}
