/*
 * Serializable bean for one voice broadcast entry, with plain getters and setters that store
 * values as given.
 */
package cn.valririo.www.queue;

import java.io.Serializable;

/**
 * A voice broadcast text; select is 1 when chosen, stored as int.
 */
public class BroadCastVoiceEntity implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized entries readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private long voiceId;
    private String addTime;
    private String content;
    private int type;
    private int select;

    public long getVoiceId() {
        return voiceId;
    }

    public void setVoiceId(long voiceId) {
        this.voiceId = voiceId;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Despite the is prefix, returns the int flag rather than a boolean; compare it with 1 to test
     * selection.
     */
    public int isSelect() {
        return select;
    }

    public void setSelect(int select) {
        this.select = select;
    }
}
