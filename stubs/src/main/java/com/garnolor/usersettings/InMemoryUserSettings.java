// Stand-in for the product's platform (user settings): a store in memory, key to field to value.
// Setting fields adds to those of the key; get of an unknown key is null.
package com.garnolor.usersettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class InMemoryUserSettings implements IUserSettings {

    private final Map<String, Map<String, String>> settings = new HashMap<>();

    private Map<String, String> fields(String key) {
        return settings.getOrDefault(key, Map.of());
    }

    @Override
    public synchronized Map<String, String> get(String key) {
        return settings.containsKey(key) ? new LinkedHashMap<>(settings.get(key)) : null;
    }

    @Override
    public synchronized String get(String key, String field) {
        return fields(key).get(field);
    }

    @Override
    public synchronized Map<String, String> getMap(String key, String... fields) {
        Map<String, String> out = new LinkedHashMap<>();
        for (String field : fields) {
            if (fields(key).containsKey(field)) {
                out.put(field, fields(key).get(field));
            }
        }
        return out;
    }

    @Override
    public synchronized List<String> getList(String key, String... fields) {
        List<String> out = new ArrayList<>();
        for (String field : fields) {
            out.add(fields(key).get(field));
        }
        return out;
    }

    @Override
    public synchronized void set(String key, Map<String, String> values) {
        settings.computeIfAbsent(key, k -> new LinkedHashMap<>()).putAll(values);
    }

    @Override
    public synchronized void set(String key, String field, String value) {
        settings.computeIfAbsent(key, k -> new LinkedHashMap<>()).put(field, value);
    }

    @Override
    public synchronized void remove(String key) {
        settings.remove(key);
    }

    @Override
    public synchronized void remove(String key, String... fields) {
        if (settings.containsKey(key)) {
            settings.get(key).keySet().removeAll(Arrays.asList(fields));
        }
    }

    @Override
    public synchronized boolean has(String key) {
        return settings.containsKey(key);
    }

    @Override
    public synchronized boolean has(String key, String field) {
        return fields(key).containsKey(field);
    }
}
