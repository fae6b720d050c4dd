package cn.valririo.www.host.response;

import cn.valririo.www.util.DateUtil;

public class ServiceResult extends BaseResponse {
    private boolean success;
    private String timestamp;
    private String traceId;

    public String getTraceId() {
        return traceId;
    }

    public static ServiceResult createDefault() {
        return create(0, null, true);
    }

    public static ServiceResult create(int code, String msg, boolean success) {
        ServiceResult result = new ServiceResult();
        result.setCode(code);
        result.setMessage(msg);
        result.timestamp = DateUtil.getCurrentDateTime();
        result.success = success;
        return result;
    }
}
