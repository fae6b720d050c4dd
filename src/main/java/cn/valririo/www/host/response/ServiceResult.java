/*
 * Action outcome that satisfies ActionResponse; it adds a success flag, a timestamp, a trace id
 * and the applied command JSON to the code and message.
 */
package cn.valririo.www.host.response;

import cn.valririo.www.hostclient.protocol.response.ActionResponse;
import cn.valririo.www.util.DateUtil;

public class ServiceResult extends BaseResponse implements ActionResponse {
    private boolean success;
    private String timestamp;
    private String traceId;
    /**
     * The command JSON as the host applied it; when present it replaces the JSON that was sent.
     */
    private String resultJson;

    public String getTraceId() {
        return traceId;
    }

    public String getResultJson() {
        return resultJson;
    }

    /**
     * Gives code 0, a null message and success true.
     */
    public static ServiceResult createDefault() {
        return create(0, null, true);
    }

    /**
     * A null msg replaces BaseResponse's empty-string default with null. The timestamp is taken at
     * creation; traceId and resultJson stay null.
     */
    public static ServiceResult create(int code, String msg, boolean success) {
        ServiceResult result = new ServiceResult();
        result.setCode(code);
        result.setMessage(msg);
        result.timestamp = DateUtil.getCurrentDateTime();
        result.success = success;
        return result;
    }
}
