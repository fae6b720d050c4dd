/*
 * Read through Gson. It fills id from the key of the same name and originId from the origin_id key
 * named by @SerializedName, and it is the kind of body YlyResponse carries as its T.
 */
package cn.valririo.www.vo.cloudPrint;

import com.google.gson.annotations.SerializedName;

/**
 * Body of a Yilianyun print reply: the printer's job id and the caller's own order id.
 */
public class YlyPrintResponse {
    private String id;
    @SerializedName("origin_id")
    private String originId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOriginId() {
        return originId;
    }

    public void setOriginId(String originId) {
        this.originId = originId;
    }
}
