// Stand-in for the product's platform (user settings): settings stored per key as fields with values.
package com.garnolor.usersettings;

import java.util.List;
import java.util.Map;

public interface IUserSettings {

    Map<String, String> get(String key);

    String get(String key, String field);

    Map<String, String> getMap(String key, String... fields);

    List<String> getList(String key, String... fields);

    void set(String key, Map<String, String> values);

    void set(String key, String field, String value);

    void remove(String key);

    void remove(String key, String... fields);

    boolean has(String key);

    boolean has(String key, String field);
}
