/*
 * Holds one product attribute: its uid, group, name and value, a packageUid, an int default flag,
 * a sort value and an originalAttributeValue string. deepCopy yields a separate instance whose
 * setters leave the source untouched. sameUids compares two attribute lists by uid alone, position
 * by position.
 */
package cn.valririo.www.vo;

import java.util.List;

import java.io.Serializable;

public class SdkProductAttribute implements Serializable {
    private static final long serialVersionUID = 1106973076283401772L;

    private long uid;
    private String attributeGroup;
    private String attributeName;
    private String attributeValue;
    private long packageUid;
    private int isDefault;
    private int sortValue;
    private String originalAttributeValue;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getAttributeGroup() {
        return attributeGroup;
    }

    public void setAttributeGroup(String attributeGroup) {
        this.attributeGroup = attributeGroup;
    }

    public String getAttributeName() {
        return attributeName;
    }

    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }

    public String getAttributeValue() {
        return attributeValue;
    }

    public void setAttributeValue(String attributeValue) {
        this.attributeValue = attributeValue;
    }

    public long getPackageUid() {
        return packageUid;
    }

    public void setPackageUid(long packageUid) {
        this.packageUid = packageUid;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public int getSortValue() {
        return sortValue;
    }

    public void setSortValue(int sortValue) {
        this.sortValue = sortValue;
    }

    public String getOriginalAttributeValue() {
        return originalAttributeValue;
    }

    public void setOriginalAttributeValue(String originalAttributeValue) {
        this.originalAttributeValue = originalAttributeValue;
    }

    /**
     * Copying field by field is enough here, because the fields are primitives or immutable
     * Strings, so the copy shares nothing that can change.
     */
    public SdkProductAttribute deepCopy() {
        SdkProductAttribute copy = new SdkProductAttribute();
        copy.setUid(uid);
        copy.setAttributeGroup(attributeGroup);
        copy.setAttributeName(attributeName);
        copy.setAttributeValue(attributeValue);
        copy.setPackageUid(packageUid);
        copy.setIsDefault(isDefault);
        copy.setSortValue(sortValue);
        copy.setOriginalAttributeValue(originalAttributeValue);
        return copy;
    }

    /** The same attributes by uid, in the same order; null counts as an empty list. */
    public static boolean sameUids(List<SdkProductAttribute> a, List<SdkProductAttribute> b) {
        // Null lists count as size 0, so null and an empty list match.
        int sizeA = a == null ? 0 : a.size();
        int sizeB = b == null ? 0 : b.size();
        // Lists of different sizes fail at once, before any element is read.
        if (sizeA != sizeB) {
            return false;
        }
        for (int i = 0; i < sizeA; i++) {
            // Position matters: [A, B] against [B, A] fails at index 0 even though the same uids
            // appear. Values, names and groups are not compared.
            if (a.get(i).getUid() != b.get(i).getUid()) {
                return false;
            }
        }
        return true;
    }
}
