/*
 * Holds one recognition record as plain mutable state. Each field has a getter and a setter, and
 * no method checks or derives anything, so a new instance holds zero counts and null strings and
 * list until a caller sets them. The class is Serializable with a fixed serialVersionUID, and the
 * AiFreshTwoResult elements of detectResult are Serializable too, so a whole record can be
 * serialized.
 */
package cn.valririo.www.vo.ai;

import java.io.Serializable;
import java.util.List;

/**
 * One AI fresh-produce recognition on the scale (aiFreshLogs table), uploaded to the cloud.
 */
public class AiFreshLog implements Serializable {
    private static final long serialVersionUID = 6782606619182033583L;

    /**
     * uid is a primitive long, so a record built without it carries 0 rather than null.
     */
    private long uid;
    private int detectResultClick;
    private String selectResult;
    private String pictureId;
    /**
     * The setter stores the caller's list itself, not a copy, so later edits to that list also
     * show in this record.
     */
    private List<AiFreshTwoResult> detectResult;
    private int uploadCount;
    private String dateTime;
    private String recommendResult;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getDetectResultClick() {
        return detectResultClick;
    }

    public void setDetectResultClick(int detectResultClick) {
        this.detectResultClick = detectResultClick;
    }

    public String getSelectResult() {
        return selectResult;
    }

    public void setSelectResult(String selectResult) {
        this.selectResult = selectResult;
    }

    public String getPictureId() {
        return pictureId;
    }

    public void setPictureId(String pictureId) {
        this.pictureId = pictureId;
    }

    public List<AiFreshTwoResult> getDetectResult() {
        return detectResult;
    }

    public void setDetectResult(List<AiFreshTwoResult> detectResult) {
        this.detectResult = detectResult;
    }

    public int getUploadCount() {
        return uploadCount;
    }

    public void setUploadCount(int uploadCount) {
        this.uploadCount = uploadCount;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getRecommendResult() {
        return recommendResult;
    }

    public void setRecommendResult(String recommendResult) {
        this.recommendResult = recommendResult;
    }
}
