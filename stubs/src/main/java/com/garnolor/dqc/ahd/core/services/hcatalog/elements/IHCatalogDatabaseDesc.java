// Stand-in for the product's platform: an HCatalog database.
package com.garnolor.dqc.ahd.core.services.hcatalog.elements;

public interface IHCatalogDatabaseDesc {

    String getName();
}
