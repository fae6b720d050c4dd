/*
 * Reports the end of an operation: isDone marks success and errorMsg carries the failure text.
 */
package com.quanedex.transfer.callback;

/**
 * 回调；完成或是失败回调
 *
 */
public interface ResultCallback {

    void onResult(boolean isDone, String errorMsg);

}
