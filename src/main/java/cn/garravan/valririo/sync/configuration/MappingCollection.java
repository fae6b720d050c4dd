/*
 * Keeps mappings grouped by entity name so one entity can feed several tables; get returns null
 * for a name that was never added.
 */
package cn.garravan.valririo.sync.configuration;

import cn.garravan.valririo.sync.mapping.Mapping;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MappingCollection {
    private Map<String, List<Mapping>> entityNameAndMapping = new HashMap<>();

    public List<Mapping> get(String entityName) {
        return entityNameAndMapping.get(entityName);
    }

    /**
     * Creates the list on first use for a name; the same mapping added twice appears twice.
     * Returns this for chaining.
     */
    public MappingCollection add(Mapping mapping) {
        if (!entityNameAndMapping.containsKey(mapping.getEntityName())) {
            entityNameAndMapping.put(mapping.getEntityName(), new ArrayList<>());
        }
        entityNameAndMapping.get(mapping.getEntityName()).add(mapping);

        return this;
    }
}
