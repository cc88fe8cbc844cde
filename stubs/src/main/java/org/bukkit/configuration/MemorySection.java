// Stand-in for the Minecraft server API (Paper 1.21), written for this project: only what the plug-in calls.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A section held in memory. A path that is missing falls back to the root's defaults in get(path);
 * the getters that take a default return that default instead.
 */
public class MemorySection implements ConfigurationSection {
    protected final Map<String, Object> map = new LinkedHashMap<>();
    private final MemorySection root;
    private final String path;

    protected MemorySection() {
        this.root = this;
        this.path = "";
    }

    protected MemorySection(MemorySection parent, String key) {
        this.root = parent.root;
        this.path = parent.path.isEmpty() ? key : parent.path + "." + key;
    }

    /** The defaults of the whole tree; null when there are none. */
    protected ConfigurationSection getDefaults() { return root == this ? null : root.getDefaults(); }

    @Override
    public Set<String> getKeys(boolean deep) {
        return getValues(deep).keySet();
    }

    @Override
    public Map<String, Object> getValues(boolean deep) {
        Map<String, Object> out = new LinkedHashMap<>();
        collect(out, "", deep);
        return out;
    }

    private void collect(Map<String, Object> out, String prefix, boolean deep) {
        for (Map.Entry<String, Object> e : map.entrySet()) {
            out.put(prefix + e.getKey(), e.getValue());
            if (deep && e.getValue() instanceof MemorySection child) child.collect(out, prefix + e.getKey() + ".", true);
        }
    }

    @Override
    public boolean contains(String path) { return get(path) != null; }

    @Override
    public Object get(String path) {
        ConfigurationSection defaults = getDefaults();
        String full = this.path.isEmpty() ? path : this.path + "." + path;
        return get(path, defaults == null ? null : defaults.get(full));
    }

    @Override
    public Object get(String path, Object def) {
        if (path.isEmpty()) return this;
        int dot = path.indexOf('.');
        if (dot < 0) return map.getOrDefault(path, def);
        Object child = map.get(path.substring(0, dot));
        return child instanceof MemorySection s ? s.get(path.substring(dot + 1), def) : def;
    }

    @Override
    public void set(String path, Object value) {
        int dot = path.indexOf('.');
        if (dot >= 0) {
            String key = path.substring(0, dot);
            // Unlike Bukkit's MemorySection, where set stores a Map as the value itself, this stub
            // turns it into a nested section, so a Map given to set comes back as a
            // ConfigurationSection.
            MemorySection child = map.get(key) instanceof MemorySection s ? s : (MemorySection) createSection(key);
            child.set(path.substring(dot + 1), value);
        } else if (value == null) {
            map.remove(path);
        } else if (value instanceof Map<?, ?> m) {
            MemorySection child = (MemorySection) createSection(path);
            m.forEach((k, v) -> child.set(String.valueOf(k), v));
        } else {
            map.put(path, value);
        }
    }

    @Override
    public ConfigurationSection createSection(String path) {
        int dot = path.indexOf('.');
        if (dot >= 0) {
            String key = path.substring(0, dot);
            MemorySection child = map.get(key) instanceof MemorySection s ? s : (MemorySection) createSection(key);
            return child.createSection(path.substring(dot + 1));
        }
        MemorySection section = new MemorySection(this, path);
        map.put(path, section);
        return section;
    }

    @Override public String getString(String path) { return getString(path, asString(get(path))); }
    @Override public String getString(String path, String def) { return asString(get(path, def)); }
    @Override public int getInt(String path) { return getInt(path, get(path) instanceof Number n ? n.intValue() : 0); }
    @Override public int getInt(String path, int def) { return get(path, def) instanceof Number n ? n.intValue() : def; }
    @Override public double getDouble(String path) { return getDouble(path, get(path) instanceof Number n ? n.doubleValue() : 0); }
    @Override public double getDouble(String path, double def) { return get(path, def) instanceof Number n ? n.doubleValue() : def; }
    @Override public boolean getBoolean(String path) { return getBoolean(path, get(path) instanceof Boolean b && b); }
    @Override public boolean getBoolean(String path, boolean def) { return get(path, def) instanceof Boolean b ? b : def; }
    @Override public List<?> getList(String path) { return get(path) instanceof List<?> l ? l : null; }

    @Override
    public List<String> getStringList(String path) {
        List<String> out = new ArrayList<>();
        // Unlike Bukkit, which keeps only strings and primitive wrappers, this stub turns any
        // other non-null item that is not a Map or List into text with String.valueOf.
        if (getList(path) != null) for (Object o : getList(path)) if (o != null && !(o instanceof Map || o instanceof List)) out.add(String.valueOf(o));
        return out;
    }

    @Override
    public List<Map<?, ?>> getMapList(String path) {
        List<Map<?, ?>> out = new ArrayList<>();
        if (getList(path) != null) for (Object o : getList(path)) if (o instanceof Map<?, ?> m) out.add(m);
        return out;
    }

    @Override public boolean isList(String path) { return get(path) instanceof List; }
    @Override public boolean isConfigurationSection(String path) { return get(path) instanceof ConfigurationSection; }
    /**
     * When the path exists only in the defaults, this stub returns the defaults' own section,
     * while Bukkit creates an empty section at that path in this configuration and returns that.
     */
    @Override public ConfigurationSection getConfigurationSection(String path) { return get(path) instanceof ConfigurationSection s ? s : null; }

    /** The plain nested maps of this section, as YAML writes them. */
    public Map<String, Object> toMap() {
        Map<String, Object> out = new LinkedHashMap<>();
        map.forEach((k, v) -> out.put(k, v instanceof MemorySection s ? s.toMap() : v));
        return out;
    }

    @Override public String toString() { return "MemorySection[path=" + path + "]"; }

    private static String asString(Object value) { return value == null ? null : String.valueOf(value); }
}
