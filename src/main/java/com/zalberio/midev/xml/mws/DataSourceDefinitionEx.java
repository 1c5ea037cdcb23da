package com.zalberio.midev.xml.mws;

import com.zalberio.midev.data.IConnection;
import com.zalberio.midev.data.ITable;

/** A data source definition with its table. */
public final class DataSourceDefinitionEx extends DataSourceDefinition {
    private ITable m_table;

    public DataSourceDefinitionEx(String name, ITable table, IConnection connection, String id) {
        super(name, table.getDefinition(), connection, id);
        m_table = table;
    }

    /**
     * @param table the definition's table, null to open it through the definition's connection when first asked
     */
    public DataSourceDefinitionEx(DataSourceDefinition dataSourceDefinition, ITable table) {
        super(dataSourceDefinition.getName(), dataSourceDefinition.getTableDefinition(),
                dataSourceDefinition.getConnection(), dataSourceDefinition.getID());
        m_table = table;
    }

    public ITable getTable() {
        if (m_table == null) {
            m_table = getConnection().getDataSource().openTable(getTableDefinition());
        }
        return m_table;
    }
}
