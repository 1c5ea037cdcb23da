package com.zalberio.midev.xml.mws;

import com.zalberio.midev.data.IConnection;
import com.zalberio.midev.mapping.mws.PersistenceException;
import com.zalberio.midev.repository.utils.RepositoryUtilities;
import com.zalberio.midev.tabledepot.TableDepot;
import com.zalberio.midev.xml.read.IXmlReader;

import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Hands each workspace connection and data source element to the handlers in turn; the first answer that is
 * not null is taken.
 */
public final class MWSDataSourceReaderRegistry {
    /** The feature collection handler comes last: it loads any definition it is given. */
    private static final List<IMWSDataProviderDefinitionHandler> HANDLERS = List.of(
            new FileDataProviderHandler(), new NamedConnectionRefProviderHandler(),
            new NativeDataProviderHandler(), new RasterFileDataProviderHandler(),
            new GridFileDataProviderHandler(), new GeoPackageDataProviderHandler(),
            new GeodatabaseDataProviderHandler(), new NamedDataSourceRefProviderHandler(),
            new FeatureCollectionDataProviderHandler());

    private MWSDataSourceReaderRegistry() {
    }

    private static <T> T first(Function<IMWSDataProviderDefinitionHandler, T> call, String key, String name) {
        for (IMWSDataProviderDefinitionHandler handler : HANDLERS) {
            T result = call.apply(handler);
            if (result != null) {
                return result;
            }
        }
        throw new PersistenceException(key, name);
    }

    /**
     * @throws PersistenceException naming the element where no handler reads it
     */
    public static MWSConnectionDefinition readConnectionDefinition(IXmlReader r) {
        return first(h -> h.readConnectionDefinition(r), "UnsupportedElement", r.getLocalName());
    }

    /**
     * @throws PersistenceException naming the element where no handler reads it
     */
    public static MWSDataSourceDefinition readDataSourceDefinition(IXmlReader r,
            List<MWSConnectionDefinition> connectionSet) {
        return first(h -> h.readDataSourceDefinition(r, connectionSet), "UnsupportedElement", r.getLocalName());
    }

    public static DataSourceDefinition loadDataFromDefinitions(MWSDataSourceDefinition definition,
            Map<String, IConnection> connectionSet, TableDepot tableDepot, String parentDir) {
        return first(h -> h.loadDataFromDefinitions(definition, connectionSet, tableDepot, parentDir),
                "UnsupportedDataSourceDefinition", definition.getDataSourceName());
    }

    /**
     * Reads a connection element: one holding its data source definition becomes a connection of that name;
     * a reference is fetched from the repository by its path.
     */
    public static IConnection readConnection(IXmlReader r) {
        MWSConnectionDefinition definition = readConnectionDefinition(r);
        if (definition.getDataSourceDefinition() == null) {
            return (IConnection) RepositoryUtilities.getResource(definition.getPath(), null);
        }
        return new com.zalberio.midev.data.Connection(definition.getName(), definition.getDataSourceDefinition());
    }
}
