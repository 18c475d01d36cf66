/*
 * Stand-in for the host platform's data access: one in-memory table per entity number, shared by
 * every instance. Queries return copies, so a change counts only once it is saved.
 */
package kd.hr.hbp.business.servicehelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class HRBaseServiceHelper {
    private static final Map<String, TreeMap<Long, DynamicObject>> TABLES = new HashMap<>();

    private final TreeMap<Long, DynamicObject> table;

    public HRBaseServiceHelper(String entityNumber) {
        table = TABLES.computeIfAbsent(entityNumber, key -> new TreeMap<>());
    }

    public DynamicObject queryOne(String selectProperties, Object pk) {
        DynamicObject stored = table.get(((Number) pk).longValue());
        return stored == null ? null : stored.copyInto(new DynamicObject(), names(selectProperties));
    }

    public DynamicObject[] query(String selectProperties, QFilter[] filters) {
        Set<String> names = names(selectProperties);
        return table.values().stream()
                .filter(stored -> Arrays.stream(filters).allMatch(filter -> filter.test(stored)))
                .map(stored -> stored.copyInto(new DynamicObject(), names))
                .toArray(DynamicObject[]::new);
    }

    /** Stores a copy under the object's id, giving an object without one the next free id. */
    public void saveOne(DynamicObject obj) {
        if (obj.getLong("id") == 0L) {
            obj.set("id", table.isEmpty() ? 1L : table.lastKey() + 1);
        }
        table.put(obj.getLong("id"), obj.copyInto(new DynamicObject(), null));
    }

    public void updateOne(DynamicObject obj) {
        DynamicObject stored = table.get(obj.getLong("id"));
        if (stored != null) {
            obj.copyInto(stored, null);
        }
    }

    public void update(DynamicObject[] objs) {
        Arrays.stream(objs).forEach(this::updateOne);
    }

    private static Set<String> names(String selectProperties) {
        Set<String> names = Arrays.stream(selectProperties.split(","))
                .map(name -> name.trim().split("\\.")[0])
                .collect(Collectors.toSet());
        names.add("id");
        return names;
    }
}
