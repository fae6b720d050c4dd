/*
 * Holds one text entry of a label layout as a serializable bean; PackageLabelMode keeps these in a
 * list. Each entry carries the value name, prefix, suffix and extra text strings, a position, size
 * values and flags, and an enable switch. The class stores these values and does no layout itself.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * One text field on a package label (packageLabelText table): which value to print, where, and how.
 */
public class PackageLabelText implements Serializable {
    private static final long serialVersionUID = 8670739420956973031L;

    private String parameter;
    private String prefix;
    private String suffix;
    private String extText;
    /**
     * Position and size are ints that default to 0, so an entry whose position was never set sits
     * at 0,0.
     */
    private int x;
    private int y;
    /**
     * Both size flags default to false. Their getters use the is prefix, while the getters for the
     * enable flag and the layout's reverse flag use get.
     */
    private boolean doubleWidth;
    private boolean doubleHeight;
    private int width;
    private int height;
    /**
     * This defaults to false, so a newly built entry stays disabled until setEnable(true) is
     * called.
     */
    private boolean enable;

    public boolean getEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public String getParameter() {
        return parameter;
    }

    public void setParameter(String parameter) {
        this.parameter = parameter;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getExtText() {
        return extText;
    }

    public void setExtText(String extText) {
        this.extText = extText;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public boolean isDoubleWidth() {
        return doubleWidth;
    }

    public void setDoubleWidth(boolean doubleWidth) {
        this.doubleWidth = doubleWidth;
    }

    public boolean isDoubleHeight() {
        return doubleHeight;
    }

    public void setDoubleHeight(boolean doubleHeight) {
        this.doubleHeight = doubleHeight;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
