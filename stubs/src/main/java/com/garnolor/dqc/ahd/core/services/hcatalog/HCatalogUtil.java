// Stand-in for the product's platform: HCatalog helpers.
package com.garnolor.dqc.ahd.core.services.hcatalog;

import com.garnolor.dqc.ahd.core.services.hcatalog.elements.IHCatalogColumnDesc.HCatalogColumnType;

import java.util.Locale;

public class HCatalogUtil {

    private HCatalogUtil() {
    }

    /**
     * Maps a Hive type name such as "int", "varchar(20)" or "array&lt;string&gt;" to its column
     * type; an unknown name is GENERIC.
     */
    public static HCatalogColumnType mapType(String hiveType) {
        String base = hiveType.toUpperCase(Locale.ENGLISH).replaceAll("[(<].*", "").trim();
        switch (base) {
            case "INTEGER":
                return HCatalogColumnType.INT;
            case "STRING":
                return HCatalogColumnType.VARCHAR;
            case "NUMERIC":
                return HCatalogColumnType.DECIMAL;
            default:
                try {
                    return HCatalogColumnType.valueOf(base);
                } catch (IllegalArgumentException e) {
                    return HCatalogColumnType.GENERIC;
                }
        }
    }
}
