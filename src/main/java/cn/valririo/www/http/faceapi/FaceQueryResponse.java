/*
 * Gson model of one page of the cloud group list; fields absent from the reply stay null.
 */
package cn.valririo.www.http.faceapi;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of the face platform's group list: the "Response" object of Tencent Cloud's face
 * recognition (iai) GetGroupList reply.
 */
public class FaceQueryResponse {

    @SerializedName("GroupInfos")
    public List<FaceGroupItem> items;

    /** Total number of groups; may be null. */
    @SerializedName("GroupNum")
    public Integer total;

    /**
     * One group of the page; only its id is read.
     */
    public static class FaceGroupItem {
        @SerializedName("GroupId")
        public String groupId;
    }
}
