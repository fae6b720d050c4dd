/*
 * Sync entity for one queue-number type: party size range, table count, table prefix, project name
 * and time, plus a flag for rows not yet saved. Equality and hashing use projectName alone, so two
 * rows with different uids but the same name are equal and a HashSet keeps only one. Other fields
 * can change freely while a row sits in a hash set, but projectName must not.
 */
package cn.valririo.www.queue;

import cn.garravan.valririo.sync.entity.Entity;

public class SyncQueueNumberTypeSetting extends Entity {
    private int userId;
    /**
     * uid is the row's own id, yet it plays no part in equals or hashCode.
     */
    private long uid;
    /**
     * The minimum and maximum party sizes are stored as given; nothing keeps the minimum at or
     * below the maximum.
     */
    private int minPeopleNumber;
    private int maxPeopleNumber;
    private int maxTableCount;
    private String tablePrefix;
    private String projectName;
    private int projectTime;
    private int type;
    /**
     * True for a row added on this device and not yet saved to the server.
     */
    private boolean isLocal;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getMinPeopleNumber() {
        return minPeopleNumber;
    }

    public void setMinPeopleNumber(int minPeopleNumber) {
        this.minPeopleNumber = minPeopleNumber;
    }

    public int getMaxPeopleNumber() {
        return maxPeopleNumber;
    }

    public void setMaxPeopleNumber(int maxPeopleNumber) {
        this.maxPeopleNumber = maxPeopleNumber;
    }

    public int getMaxTableCount() {
        return maxTableCount;
    }

    public void setMaxTableCount(int maxTableCount) {
        this.maxTableCount = maxTableCount;
    }

    public String getTablePrefix() {
        return tablePrefix;
    }

    public void setTablePrefix(String tablePrefix) {
        this.tablePrefix = tablePrefix;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public int getProjectTime() {
        return projectTime;
    }

    public void setProjectTime(int projectTime) {
        this.projectTime = projectTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }

    /**
     * Two settings are equal when their project names are equal, so a set of settings finds
     * repeated project names.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SyncQueueNumberTypeSetting)) {
            return false;
        }
        // A null name equals only another null name; subclasses pass the instanceof test and are
        // compared by name too.
        String otherName = ((SyncQueueNumberTypeSetting) o).projectName;
        return projectName == null ? otherName == null : projectName.equals(otherName);
    }

    @Override
    public int hashCode() {
        // Agrees with equals: 0 for a null name, otherwise the name's hash, so equal settings
        // always share a hash.
        return projectName == null ? 0 : projectName.hashCode();
    }
}
