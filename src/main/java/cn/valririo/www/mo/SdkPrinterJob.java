/*
 * Describes one print job as a serializable bean whose content is a list of strings, together with
 * a printer name, clazz, index and status. uid, index and status read 0 until they are set.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.util.List;

public class SdkPrinterJob implements Serializable {
    private static final long serialVersionUID = 1L;

    private long uid;
    private String datetime;
    /**
     * The setter stores the caller's List and the getter returns that same List without taking a
     * copy. Changing the list after setJob therefore changes this job's content. The list
     * implementation must be serializable for the job to serialize.
     */
    private List<String> job;
    private String printerName;
    private String clazz;
    private int index;
    /**
     * Starts at 0, and any int is accepted.
     */
    private int status;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public List<String> getJob() {
        return job;
    }

    public void setJob(List<String> job) {
        this.job = job;
    }

    public String getPrinterName() {
        return printerName;
    }

    public void setPrinterName(String printerName) {
        this.printerName = printerName;
    }

    public String getClazz() {
        return clazz;
    }

    public void setClazz(String clazz) {
        this.clazz = clazz;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
