/*
 * Pairs a detect result string with a click result string, both null until set; the class only
 * stores them, through getters and setters, and has a fixed serialVersionUID for serialized
 * copies.
 */
package cn.valririo.www.vo.ai;

import java.io.Serializable;

/**
 * A learnt mapping from an AI detect result to the product the cashier clicked.
 */
public class AiFreshMapping implements Serializable {
    private static final long serialVersionUID = 1181968932099256233L;

    private String detectResult;
    private String clickResult;

    public String getDetectResult() {
        return detectResult;
    }

    public void setDetectResult(String detectResult) {
        this.detectResult = detectResult;
    }

    public String getClickResult() {
        return clickResult;
    }

    public void setClickResult(String clickResult) {
        this.clickResult = clickResult;
    }
}
