/*
 * Holds one label printing template row: three ids (id, userId, uid), int codes for label type,
 * spec type and the default flag, a title, and the template in two text forms, template and
 * templateJson. It has only getters and setters, with no checks and no conversion between the two
 * template strings, so callers must keep them in step.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkLabelPrintingTemplate implements Serializable {
    /**
     * Fixed serial version; changing it makes earlier serialized forms of this class fail to
     * deserialize.
     */
    private static final long serialVersionUID = 617658426828228922L;

    private int id;
    private int userId;
    private long uid;
    private int labelType;
    private int specType;
    private String title;
    private String template;
    /**
     * An int flag rather than a boolean; any value is stored as given.
     */
    private int isDefault;
    /**
     * Text value kept beside the int specType; nothing here keeps the two consistent.
     */
    private String specTypeValue;
    private String templateJson;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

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

    public int getLabelType() {
        return labelType;
    }

    public void setLabelType(int labelType) {
        this.labelType = labelType;
    }

    public int getSpecType() {
        return specType;
    }

    public void setSpecType(int specType) {
        this.specType = specType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public String getSpecTypeValue() {
        return specTypeValue;
    }

    public void setSpecTypeValue(String specTypeValue) {
        this.specTypeValue = specTypeValue;
    }

    public String getTemplateJson() {
        return templateJson;
    }

    public void setTemplateJson(String templateJson) {
        this.templateJson = templateJson;
    }
}
