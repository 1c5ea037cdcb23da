/*
 * A layer that also exposes its data source name and table.
 */
package com.zalberio.midev.mapping;

import com.zalberio.midev.data.ITable;

public interface IFeatureLayer extends ILayer {
    String getDataSourceName();

    ITable getTable();
}
