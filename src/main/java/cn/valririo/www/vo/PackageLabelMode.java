/*
 * Describes one label layout as a serializable bean. The layout's own size and spacing values sit
 * beside a list of PackageLabelText entries. The class only stores values; it checks no sizes and
 * does not order the texts.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

/**
 * A package label layout (packageLabelMode table) with the texts printed on it. Sizes are in label units (mm).
 */
public class PackageLabelMode implements Serializable {
    private static final long serialVersionUID = 4802352336548729768L;

    private int index;
    private String name;
    /**
     * The four sizes are ints, so a layout is held in whole millimetres, and each reads 0 until
     * set.
     */
    private int width;
    private int height;
    private int gap;
    private int margin;
    private boolean reverse;
    /**
     * The setter keeps the caller's list itself and the getter returns that same list, so edits
     * made through either show in this layout; it is null until set.
     */
    private List<PackageLabelText> packageLabelTexts;

    public boolean getReverse() {
        return reverse;
    }

    public void setReverse(boolean reverse) {
        this.reverse = reverse;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public int getGap() {
        return gap;
    }

    public void setGap(int gap) {
        this.gap = gap;
    }

    public int getMargin() {
        return margin;
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }

    public List<PackageLabelText> getPackageLabelTexts() {
        return packageLabelTexts;
    }

    public void setPackageLabelTexts(List<PackageLabelText> packageLabelTexts) {
        this.packageLabelTexts = packageLabelTexts;
    }
}
