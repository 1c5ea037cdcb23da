/*
 * Describes one table by name and the provider that reads it.
 */
package com.zalberio.midev.data;

public interface ITableDefinition {
    String getName();

    IDataProvider getDataProvider();
}
