/*
 * Stand-in for the host platform's DynamicObject: a bag of named properties. A dotted name reads
 * through nested objects ("employee.name"); a missing step gives null.
 */
package kd.bos.dataentity.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class DynamicObject {
    private final Map<String, Object> properties = new LinkedHashMap<>();

    public Object get(String name) {
        Object value = this;
        for (String step : name.split("\\.")) {
            if (!(value instanceof DynamicObject)) {
                return null;
            }
            value = ((DynamicObject) value).properties.get(step);
        }
        return value;
    }

    public void set(String name, Object value) {
        properties.put(name, value);
    }

    public long getLong(String name) {
        Object value = get(name);
        return value == null ? 0L : ((Number) value).longValue();
    }

    public String getString(String name) {
        Object value = get(name);
        return value == null ? null : value.toString();
    }

    public boolean getBoolean(String name) {
        return Boolean.TRUE.equals(get(name));
    }

    public DynamicObject getDynamicObject(String name) {
        return (DynamicObject) get(name);
    }

    /** The entry list under name; a missing one is created empty and kept on its owner. */
    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        int dot = name.lastIndexOf('.');
        DynamicObject owner = dot < 0 ? this : getDynamicObject(name.substring(0, dot));
        if (owner == null) {
            return new DynamicObjectCollection();
        }
        return (DynamicObjectCollection) owner.properties.computeIfAbsent(name.substring(dot + 1),
                key -> new DynamicObjectCollection());
    }

    /** Copies the named properties (all when names is null) into target, nested objects and entry lists as copies. */
    public DynamicObject copyInto(DynamicObject target, Set<String> names) {
        properties.forEach((key, value) -> {
            if (names == null || names.contains(key)) {
                target.properties.put(key, copyOf(value));
            }
        });
        return target;
    }

    private static Object copyOf(Object value) {
        if (value instanceof DynamicObject) {
            return ((DynamicObject) value).copyInto(new DynamicObject(), null);
        }
        if (value instanceof DynamicObjectCollection) {
            DynamicObjectCollection rows = new DynamicObjectCollection();
            for (DynamicObject row : (DynamicObjectCollection) value) {
                rows.add(row.copyInto(new DynamicObject(), null));
            }
            return rows;
        }
        return value;
    }

    @Override
    public String toString() {
        return properties.toString();
    }
}
