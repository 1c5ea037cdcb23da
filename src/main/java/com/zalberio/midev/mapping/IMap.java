/*
 * Describes a map by name, alias, unique id and layer list.
 */
package com.zalberio.midev.mapping;

public interface IMap {
    String getName();

    void setName(String name);

    String getAlias();

    void setAlias(String alias);

    String getUniqueId();

    void setUniqueId(String uniqueId);

    ILayerList getLayers();
}
