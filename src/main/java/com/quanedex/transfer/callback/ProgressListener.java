package com.quanedex.transfer.callback;

/**
 * 用于提醒用户分块文件上传或下载的状态和进度
 *
 */
public interface ProgressListener {

    /**
     * 用以通知使用者分块数据上传结果或者下载进度
     *
     * @param uploadBytes      已上传或下载的字节数
     * @param totalBytes total 总共的字节数
     */
    void onProgress(long uploadBytes, long totalBytes);

}
