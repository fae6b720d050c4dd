/*
 * Holds one key and its text as a serializable bean. Both strings stay null until set, and the
 * class does no lookup or formatting of its own.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * One field of a price label template: key names the value (e.g. product name, price), text is what gets printed for it.
 */
public class PriceLabelPrintItem implements Serializable {
    private static final long serialVersionUID = 3904180089517191597L;

    private String key;
    private String text;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
