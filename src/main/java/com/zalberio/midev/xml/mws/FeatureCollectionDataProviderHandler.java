/*
 * Turns a FeatureCollectionDataSourceDefinition element of an MWS document into a read-only data
 * source whose features are held in memory, and wraps that definition for use at load time.
 * readDataSourceDefinition parses the element, drains the embedded GML into a FeatureCollection
 * and stores it in a MemoryTableDefinition. loadDataFromDefinitions then pairs that table
 * definition with a Connection over an anonymous in-memory IConnection. Only reading is supported:
 * both write methods return false and readConnectionDefinition returns null, so no connection
 * element belongs to this kind of data source.
 */
package com.zalberio.midev.xml.mws;

import com.zalberio.midev.data.IConnection;
import com.zalberio.midev.data.IDataSource;
import com.zalberio.midev.data.IDataSourceDefinition;
import com.zalberio.midev.data.ITableDefinition;
import com.zalberio.midev.dp.memory.MemoryDataProvider;
import com.zalberio.midev.dp.memory.MemoryDataSourceDefinition;
import com.zalberio.midev.dp.memory.MemoryTableDefinition;
import com.zalberio.midev.feature.impl.FeatureCollection;
import com.zalberio.midev.persistence.gml.GmlHandlerFactory;
import com.zalberio.midev.persistence.gml.IGmlFeatureIterator;
import com.zalberio.midev.tabledepot.TableDepot;
import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.xml.read.IXmlReader;
import com.zalberio.midev.xml.write.IXmlWriter;

import java.io.File;
import java.util.List;
import java.util.Map;

public final class FeatureCollectionDataProviderHandler implements IMWSDataProviderDefinitionHandler
{
    /**
     * No connection is written here, and false reports that nothing was handled.
     */
    @Override
    public boolean writeConnection(final IXmlWriter w, final Connection connection)
    {
        //Write Connection is not part of this handlers responsibility
        return false;
    }

    @Override
    public MWSDataSourceDefinition readDataSourceDefinition(final IXmlReader xmlReader,
                                                            final List<MWSConnectionDefinition> connectionSet)
    {
        ArgumentValidator.assertNotNullReference("xmlReader", xmlReader);      
        // Stays null, with nothing consumed, unless the reader sits on a
        // FeatureCollectionDataSourceDefinition start element.
        MWSDataSourceDefinition retval = null;
        if (xmlReader.isStartElement("FeatureCollectionDataSourceDefinition", "http://www.zalberio.com/mxp"))
        {
            // Get the id.
            final String id = xmlReader.getAttribute("id");

            // Read the data source.
            xmlReader.readStartElement("FeatureCollectionDataSourceDefinition", "http://www.zalberio.com/mxp");
            // Children are read in order from a forward-moving reader: DataSourceName first, then
            // the optional cache, then the GML features, then the optional custom attributes list.
            String dataSourceName = xmlReader.readElementString("DataSourceName", "http://www.zalberio.com/mxp");
            
            // Skip next optional element
            if(xmlReader.isStartElement("FeatureCollectionDataSourceCache", "http://www.zalberio.com/mxp"))
            {
                // The cache element is consumed whole, children included, and its content is not
                // used.
                xmlReader.skip();
            }
            // Read the GML 
            IGmlFeatureIterator gmlIter = GmlHandlerFactory.readFeatureCollection(
                    "http://www.zalberio.com/mxp",
                    xmlReader,
                    RepositoryResourceResolver.INSTANCE);
            // Add every feature
            FeatureCollection featureCollection = new FeatureCollection(gmlIter.getFeatureCollectionMetadata());            
            // The GML iterator was given this same xmlReader, so it is drained here before the
            // reader is checked for the trailing elements; a collection with no features leaves
            // featureCollection empty.
            while(gmlIter.hasNext()){
                featureCollection.add(gmlIter.next());
            }
            
            // skip if there is some custom definition
            if (xmlReader.isStartElement("CustomAttributesDefinitionList", "http://www.zalberio.com/mxp"))
            {
                xmlReader.skip();
            }

            // Closes FeatureCollectionDataSourceDefinition, so no other child is expected after
            // the optional custom attributes list.
            xmlReader.readEndElement();
            ITableDefinition tableDefinition = new MemoryTableDefinition(featureCollection);
                       
            MWSDataSourceDefinition item = new MWSDataSourceDefinition();
            item.setDataSourceName(dataSourceName);
            item.setId(id);
            item.setReadOnly(true);
            item.setTableDefinition(tableDefinition);
            retval = item;
        }
        return retval;
    }

    @Override
    public MWSConnectionDefinition readConnectionDefinition(final IXmlReader xmlReader)
    {
        return null;
    }

    @Override
    public DataSourceDefinition loadDataFromDefinitions(final MWSDataSourceDefinition definition,
                                                        final Map<String, IConnection> connectionSet,
                                                        final TableDepot tableDepot,
                                                        final String parentDir)
    {

        // The anonymous IConnection answers only isModified and getDataSource; asking it for its
        // name or its data source definition throws UnsupportedOperationException.
        Connection parentConnection = new Connection(new IConnection()
        {

            @Override
            public String getName()
            {
                throw new UnsupportedOperationException("Not supported yet.");
            }

            @Override
            public IDataSourceDefinition getDataSourceDefinition()
            {
                throw new UnsupportedOperationException("Not supported yet.");
            }

            @Override
            public boolean isModified()
            {
                return false;
            }

            @Override
            public IDataSource getDataSource()
            {
                // the connection is backed by a dummy in-memory data source
                MemoryDataProvider dataProvider = MemoryDataProvider.getInstance();
                // Each call builds a new empty MemoryDataSourceDefinition and opens it through
                // MemoryDataProvider.getInstance().
                MemoryDataSourceDefinition dataSourceDefinition = new MemoryDataSourceDefinition();
                IDataSource dataSource = dataProvider.openDataSource(dataSourceDefinition);
                return dataSource;
            }
        });
        // The name, table definition and id are carried over unchanged from the parsed definition.
        return new DataSourceDefinition(definition.getDataSourceName(), definition.getTableDefinition(), parentConnection, definition.getId());
    }

    @Override
    public boolean writeDataSourceDefinition(final IXmlWriter w,
                                             final DataSourceDefinition mwsDataSourceDefinition,
                                             final File workingDir)
    {
        return false;
    }
}
