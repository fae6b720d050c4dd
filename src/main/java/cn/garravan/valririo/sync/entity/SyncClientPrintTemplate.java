/*
 * Mutable record for a print template: type, size, name, metadata and JSON body, default and
 * enable flags, thumbnail link and timestamps. Lombok generates the accessors.
 */
package cn.garravan.valririo.sync.entity;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SyncClientPrintTemplate extends Entity{
    /**
     * These int codes run from 0 to 5. Storing one in the short templateType field needs an
     * explicit cast.
     */
    public static final int TEMPLATE_TYPE_RECEIPT = 0;
    public static final int TEMPLATE_TYPE_DELIVERY = 1;
    public static final int TEMPLATE_TYPE_KITCHEN = 2;
    public static final int TEMPLATE_TYPE_RECEIVE = 3;
    public static final int TEMPLATE_TYPE_PRE_TICKET = 4;
    public static final int TEMPLATE_TYPE_TABLE = 5;
    private long uid;
    private long userId;
    private short templateType;
    private short templateSize;
    private String name;
    private String metaData;
    private String jsonData;
    private short isSystemDefault;
    private String systemTemplateFlag;
    private String thumbnailUrl;
    private short enable;
    /**
     * Both timestamps are kept as plain strings, and nothing here parses or checks them.
     */
    private String createDatetime;
    private String sysUpdateDatetime;
}
