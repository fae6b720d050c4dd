/*
 * Lombok's @Getter and @Setter generate one accessor pair per field, so the class only stores
 * values. Every field is boxed and starts as null rather than 0.
 */
package cn.garravan.valririo.sync.entity;

import lombok.Getter;
import lombok.Setter;

/**
 * A label printing template: the columns of table labelPrintTemplate.
 */
@Getter
@Setter
public class SyncLabelPrintingTemplate extends Entity {
    private Integer userId;
    private Long uid;
    private Integer labelType;
    private Integer specType;
    private String title;
    private String template;
    private Integer isDefault;
    private String specTypeValue;
    private String templateJson;
}
