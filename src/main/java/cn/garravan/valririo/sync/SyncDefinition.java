/*
 * Carries a version string and the ordered items of one definition. The item list starts empty and
 * the getter returns it live, so callers add items to it directly.
 */
package cn.garravan.valririo.sync;

import java.util.ArrayList;
import java.util.List;

/**
 * A numbered list of sync items, sent to the cloud as a request or received from it as a push.
 */
public class SyncDefinition {
    private String version;
    private List<SyncDefinitionItem> syncDefinitionItems = new ArrayList<>();

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public List<SyncDefinitionItem> getSyncDefinitionItems() {
        return syncDefinitionItems;
    }
}
