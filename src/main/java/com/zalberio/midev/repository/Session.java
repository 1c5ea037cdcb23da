// Stand-in for a session on the repository server that isn't here: resources are XML files in a local folder.
package com.zalberio.midev.repository;

import com.zalberio.midev.mapping.ILayer;
import com.zalberio.midev.mapping.mws.LayerReader;
import com.zalberio.midev.mapping.mws.MapReader;
import com.zalberio.midev.style.NamedStyle;
import com.zalberio.midev.style.StyleReader;
import com.zalberio.midev.tabledepot.TableDepot;
import com.zalberio.midev.util.IDGenerator;
import com.zalberio.midev.util.MapInfoRuntimeException;
import com.zalberio.midev.xml.mws.DataSourceDefinitionEx;
import com.zalberio.midev.xml.mws.DataSourceDefinitionSet;
import com.zalberio.midev.xml.mws.MWSDataSourceReaderRegistry;
import com.zalberio.midev.xml.mws.MWSNamedDataSourceDefinition;
import com.zalberio.midev.xml.mws.RepositoryResourceResolver;
import com.zalberio.midev.xml.read.IXmlReader;
import com.zalberio.midev.xml.read.XmlReaderImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public final class Session {
    private final File m_folder;
    private boolean m_ended;

    Session(File folder) {
        m_folder = folder;
    }

    void end() {
        m_ended = true;
    }

    /**
     * Reads the resource stored under the path and builds it by its root element. The table depot
     * is where fetched data sources are registered and where a fetched map's layers find their
     * tables; it may be null.
     */
    public Object getResource(String path, TableDepot tableDepot) {
        if (m_ended) {
            throw new IllegalStateException("The repository session has ended");
        }
        File file = new File(m_folder, StringUtils.removeStart(path, "/") + ".xml");
        try (IXmlReader r = open(file, path)) {
            return build(r, path, file.getParentFile(), tableDepot);
        }
    }

    private static IXmlReader open(File file, String path) {
        try {
            return new XmlReaderImpl(new FileInputStream(file), true);
        } catch (FileNotFoundException e) {
            throw new MapInfoRuntimeException("Repository resource not found: " + path, e);
        }
    }

    private static Object build(IXmlReader r, String path, File resourceFolder, TableDepot tableDepot) {
        switch (r.getLocalName()) {
            case "NamedDataSourceDefinition":
                return readTable(r, path, resourceFolder, tableDepot);
            case "MapDefinition":
                return new MapReader(resourceFolder, tableDepot, new DataSourceDefinitionSet(new ArrayList<>()))
                        .parseMapDefinition(r);
            case "FeatureLayer":
            case "LayerGroup":
            case "NamedLayerRef":
                ILayer layer = new LayerReader(resourceFolder, tableDepot, new DataSourceDefinitionSet(new ArrayList<>()))
                        .parseLayer(r, new IDGenerator("alias"));
                ((Resource) layer).setPath(path);
                return layer;
            case "AreaStyle":
            case "LineStyle":
            case "NamedStyleRef":
                return new NamedStyle(path, StyleReader.parseStyle(r, RepositoryResourceResolver.INSTANCE));
            default:
                return MWSDataSourceReaderRegistry.readConnection(r);
        }
    }

    /**
     * The table of the definition that DataSourceRef names by id, or of the only definition when
     * there is no DataSourceRef. Relative files are resolved against the resource's folder.
     */
    private static Object readTable(IXmlReader r, String path, File resourceFolder, TableDepot tableDepot) {
        MWSNamedDataSourceDefinition definition = MapReader.parseNamedTableDefinition(r);
        DataSourceDefinitionSet set = MapReader.buildDataSourceDefinitionSet(definition, tableDepot,
                resourceFolder.getAbsolutePath());
        String ref = definition.getDataSourceRefId();
        List<DataSourceDefinitionEx> found = new ArrayList<>();
        for (DataSourceDefinitionEx def : set) {
            if (ref == null || ref.equals(def.getID())) {
                found.add(def);
            }
        }
        if (found.size() != 1) {
            throw new MapInfoRuntimeException("Repository resource " + path + " names no single data source"
                    + (ref == null ? "" : " with id " + ref));
        }
        return found.get(0).getTable();
    }
}
