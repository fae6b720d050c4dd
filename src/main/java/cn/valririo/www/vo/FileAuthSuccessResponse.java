/*
 * Holds the reply in two levels: the outer object has a single result field, and the nested Result
 * holds three strings read through plain getters.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * Reply to a file-upload authorisation request: where and with which signed headers to upload.
 */
public class FileAuthSuccessResponse implements Serializable {
    private static final long serialVersionUID = 521180581917254481L;

    /**
     * Null until setResult is called, so calling getResult().getUploadUrl() on a fresh instance
     * throws NullPointerException.
     */
    private Result result;

    /**
     * The upload target and the values to send as the Date and Authorization headers.
     */
    public static class Result implements Serializable {
        private static final long serialVersionUID = -2870340815309726634L;

        private String uploadUrl;
        /**
         * Kept as text exactly as received; nothing here parses or checks the date format.
         */
        private String gmtDate;
        private String authorization;

        public String getUploadUrl() {
            return uploadUrl;
        }

        public void setUploadUrl(String uploadUrl) {
            this.uploadUrl = uploadUrl;
        }

        public String getGmtDate() {
            return gmtDate;
        }

        public void setGmtDate(String gmtDate) {
            this.gmtDate = gmtDate;
        }

        public String getAuthorization() {
            return authorization;
        }

        public void setAuthorization(String authorization) {
            this.authorization = authorization;
        }
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }
}
