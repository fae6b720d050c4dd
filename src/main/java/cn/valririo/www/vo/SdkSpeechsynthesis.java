/*
 * Carries one text entry with a file name, an update time kept as text and a use counter, all set
 * at once through the constructor and changeable afterwards through setters.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkSpeechsynthesis implements Serializable {
    private static final long serialVersionUID = 92465128538754044L;

    private String txt;
    private String fileName;
    private String updateTime;
    private int useCount;

    /**
     * The only constructor takes all four values, so every instance starts fully populated; the
     * use count is not validated and may be any int.
     */
    public SdkSpeechsynthesis(String txt, String fileName, String updateTime, int useCount) {
        this.txt = txt;
        this.fileName = fileName;
        this.updateTime = updateTime;
        this.useCount = useCount;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public int getUseCount() {
        return useCount;
    }

    public void setUseCount(int useCount) {
        this.useCount = useCount;
    }
}
