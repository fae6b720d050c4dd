/*
 * Plain bean for a queue-number record that extends Entity. It mixes local bookkeeping fields with
 * fields exchanged as JSON, and Gson @Expose flags control which of them are read or written.
 * copy() duplicates the fields declared here into a new record.
 */
package cn.valririo.www.queue;

import cn.garravan.valririo.sync.entity.Entity;
import cn.valririo.www.vo.Item;

import com.google.gson.annotations.Expose;

import java.util.List;

public class SyncQueueNumberRecord extends Entity {
    @Expose(serialize = false)
    private int id;
    @Expose(serialize = false)
    private int queueNumber;
    @Expose(serialize = false)
    private String dateTime;
    @Expose(serialize = false)
    private int userId;
    @Expose(serialize = false)
    private String lastCallNumberTime;
    private long uid;
    private String queueNumberPrefix;
    /**
     * Boxed types keep absent apart from zero: a field missing from the JSON stays null, whereas
     * primitive fields such as callTimes fall back to 0.
     */
    private Integer numberStatus;
    private Integer currentPeopleNumber;
    private Integer tableNumber;
    private String tablePrefix;
    private Integer tableId;
    private String tel;
    private Integer waitingCount;
    private String projectName;
    private Integer type;
    private Long customerUid;
    private String customerName;
    private Integer channel;
    private int callTimes;
    @Expose(deserialize = false, serialize = false)
    private String webOrderNo;
    @Expose(deserialize = false, serialize = false)
    private List<Item> orderItems;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getQueueNumber() {
        return queueNumber;
    }

    public void setQueueNumber(int queueNumber) {
        this.queueNumber = queueNumber;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getQueueNumberPrefix() {
        return queueNumberPrefix;
    }

    public void setQueueNumberPrefix(String queueNumberPrefix) {
        this.queueNumberPrefix = queueNumberPrefix;
    }

    public Integer getNumberStatus() {
        return numberStatus;
    }

    public void setNumberStatus(Integer numberStatus) {
        this.numberStatus = numberStatus;
    }

    public Integer getCurrentPeopleNumber() {
        return currentPeopleNumber;
    }

    public void setCurrentPeopleNumber(Integer currentPeopleNumber) {
        this.currentPeopleNumber = currentPeopleNumber;
    }

    public Integer getTableNumber() {
        return tableNumber;
    }

    public void setTableNumber(Integer tableNumber) {
        this.tableNumber = tableNumber;
    }

    public String getTablePrefix() {
        return tablePrefix;
    }

    public void setTablePrefix(String tablePrefix) {
        this.tablePrefix = tablePrefix;
    }

    public Integer getTableId() {
        return tableId;
    }

    public void setTableId(Integer tableId) {
        this.tableId = tableId;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public Integer getWaitingCount() {
        return waitingCount;
    }

    public void setWaitingCount(Integer waitingCount) {
        this.waitingCount = waitingCount;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Long getCustomerUid() {
        return customerUid;
    }

    public void setCustomerUid(Long customerUid) {
        this.customerUid = customerUid;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public Integer getChannel() {
        return channel;
    }

    public void setChannel(Integer channel) {
        this.channel = channel;
    }

    public String getLastCallNumberTime() {
        return lastCallNumberTime;
    }

    public void setLastCallNumberTime(String lastCallNumberTime) {
        this.lastCallNumberTime = lastCallNumberTime;
    }

    public int getCallTimes() {
        return callTimes;
    }

    public void setCallTimes(int callTimes) {
        this.callTimes = callTimes;
    }

    public String getWebOrderNo() {
        return webOrderNo;
    }

    public void setWebOrderNo(String webOrderNo) {
        this.webOrderNo = webOrderNo;
    }

    public List<Item> getOrderItems() {
        return orderItems;
    }

    public void setOrderItems(List<Item> orderItems) {
        this.orderItems = orderItems;
    }

    /**
     * Shallow copy: the new record shares the same orderItems list, so changes made through one
     * record's list show in the other. id is not copied, so the copy starts at 0, and only fields
     * declared in this class are set. A field added to the class is not copied unless a line is
     * added here.
     */
    public SyncQueueNumberRecord copy() {
        SyncQueueNumberRecord record = new SyncQueueNumberRecord();
        record.setUid(uid);
        record.setUserId(userId);
        record.setQueueNumber(queueNumber);
        record.setDateTime(dateTime);
        record.setUid(uid);
        record.setQueueNumberPrefix(queueNumberPrefix);
        record.setNumberStatus(numberStatus);
        record.setCurrentPeopleNumber(currentPeopleNumber);
        record.setTableNumber(tableNumber);
        record.setTablePrefix(tablePrefix);
        record.setTableId(tableId);
        record.setTel(tel);
        record.setWaitingCount(waitingCount);
        record.setProjectName(projectName);
        record.setType(type);
        record.setCustomerUid(customerUid);
        record.setCustomerName(customerName);
        record.setChannel(channel);
        record.setLastCallNumberTime(lastCallNumberTime);
        record.setCallTimes(callTimes);
        record.setWebOrderNo(webOrderNo);
        record.setOrderItems(orderItems);
        return record;
    }
}
