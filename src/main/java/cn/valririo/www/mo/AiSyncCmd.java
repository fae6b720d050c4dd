/*
 * Plain serializable holder for one AI command: an id, the command text, string parameters and
 * fresh mappings. Values go in and out only through setters and getters, which store and return
 * the list references as given.
 */
package cn.valririo.www.mo;

import cn.valririo.www.vo.ai.AiFreshMapping;
import java.io.Serializable;
import java.util.List;

/**
 * A command for the AI stick, parsed from a notify message.
 */
public class AiSyncCmd implements Serializable {
    /**
     * A fixed version id keeps instances serialized earlier readable as long as the field set
     * stays compatible.
     */
    private static final long serialVersionUID = 1L;

    private String uid;
    private String cmd;
    private List<String> param;
    private List<AiFreshMapping> aiFreshMapping;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public List<String> getParam() {
        return param;
    }

    public void setParam(List<String> param) {
        this.param = param;
    }

    public List<AiFreshMapping> getAiFreshMapping() {
        return aiFreshMapping;
    }

    public void setAiFreshMapping(List<AiFreshMapping> aiFreshMapping) {
        this.aiFreshMapping = aiFreshMapping;
    }
}
