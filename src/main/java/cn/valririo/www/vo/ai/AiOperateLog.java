/*
 * Stores one ticket's operation record as mutable fields with plain getters and setters. Nothing
 * is computed or checked, so the counters start at zero and the date, lists and picture id start
 * at null until set. The click counters, totals, uploadCount and uploadState are all int fields
 * that the caller fills in. The class is Serializable with a fixed serialVersionUID.
 */
package cn.valririo.www.vo.ai;

import java.io.Serializable;
import java.util.List;

/**
 * How the cashier worked with AI recognition on one ticket (aiOperateLogs table), uploaded to the cloud.
 */
public class AiOperateLog implements Serializable {
    private static final long serialVersionUID = 4373207719193534895L;

    /**
     * ticketUid is a primitive long, so a record built without it carries 0 rather than null.
     */
    private long ticketUid;
    /**
     * Each click counter is a plain int set from outside; no method here increments it.
     */
    private int redetectClick;
    private int overlayClick;
    private int replaceClick;
    private int deleteClick;
    private int addClick;
    private int noCodeClick;
    private int totalDetectNum;
    private int totalNum;
    private int totalTime;
    private String dateTime;
    /**
     * Both list setters store the caller's list itself, not a copy, so edits made to that list
     * after setting also change this record.
     */
    private List<String> detectResult;
    private List<String> replaceDetail;
    private int uploadCount;
    private String pictureId;
    private int uploadState;

    public long getTicketUid() {
        return ticketUid;
    }

    public void setTicketUid(long ticketUid) {
        this.ticketUid = ticketUid;
    }

    public int getRedetectClick() {
        return redetectClick;
    }

    public void setRedetectClick(int redetectClick) {
        this.redetectClick = redetectClick;
    }

    public int getOverlayClick() {
        return overlayClick;
    }

    public void setOverlayClick(int overlayClick) {
        this.overlayClick = overlayClick;
    }

    public int getReplaceClick() {
        return replaceClick;
    }

    public void setReplaceClick(int replaceClick) {
        this.replaceClick = replaceClick;
    }

    public int getDeleteClick() {
        return deleteClick;
    }

    public void setDeleteClick(int deleteClick) {
        this.deleteClick = deleteClick;
    }

    public int getAddClick() {
        return addClick;
    }

    public void setAddClick(int addClick) {
        this.addClick = addClick;
    }

    public int getNoCodeClick() {
        return noCodeClick;
    }

    public void setNoCodeClick(int noCodeClick) {
        this.noCodeClick = noCodeClick;
    }

    public int getTotalDetectNum() {
        return totalDetectNum;
    }

    public void setTotalDetectNum(int totalDetectNum) {
        this.totalDetectNum = totalDetectNum;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public List<String> getDetectResult() {
        return detectResult;
    }

    public void setDetectResult(List<String> detectResult) {
        this.detectResult = detectResult;
    }

    public List<String> getReplaceDetail() {
        return replaceDetail;
    }

    public void setReplaceDetail(List<String> replaceDetail) {
        this.replaceDetail = replaceDetail;
    }

    public int getUploadCount() {
        return uploadCount;
    }

    public void setUploadCount(int uploadCount) {
        this.uploadCount = uploadCount;
    }

    public String getPictureId() {
        return pictureId;
    }

    public void setPictureId(String pictureId) {
        this.pictureId = pictureId;
    }

    public int getUploadState() {
        return uploadState;
    }

    public void setUploadState(int uploadState) {
        this.uploadState = uploadState;
    }
}
