package com.garnolor.server.service.launcher.commons;

import java.util.Locale;

/**
 * Helpful functions to work with enums.
 */
public class EnumHelper {

    /**
     * Finds enum type by the name of the enum. The name is converted to uppercase before the lookup, so the enum
     * constants are expected to be uppercase.
     * Returns null if the name is null.
     * @param <T> enum class
     * @param enumType an enum
     * @param name a name to find
     * @return the enum instance or null.
     * @throws IllegalArgumentException if there is nothing with the given name
     */
    public static <T extends Enum<T>> T getEnumValue(Class<T> enumType, String name) {
        if (name == null) {
            return null;
        }
        // Uppercased in the root locale, so "i" becomes "I" whatever the default locale is.
        return Enum.valueOf(enumType, name.toUpperCase(Locale.ROOT));
    }

    /**
     * Gets possible values of an enum. The result contains two items for each value.
     * First item is the enum name, second item is the enum value (as calculated by toString()) method.
     * @param enumClazz the enum class
     * @return the values
     */
    public static <T extends Enum<T>> String[][] getPossibleValues(Class<T> enumClazz) {

        AssertUtil.assertNotNull(enumClazz, "Class argument is missing");
        // Only raw-typed calls can reach this check with a non-enum class. The generic bound rules
        // that out for typed callers.
        AssertUtil.assertTrue(Enum.class.isAssignableFrom(enumClazz), enumClazz.getName() + " is not an enum");

        T[] values = enumClazz.getEnumConstants();
        String[][] names = new String[values.length][2];
        for (int i = 0; i < names.length; i++) {
            names[i][0] = values[i].name();
            // toString may be overridden, so the second column can differ from name().
            names[i][1] = values[i].toString();
        }

        return names;
    }

}
