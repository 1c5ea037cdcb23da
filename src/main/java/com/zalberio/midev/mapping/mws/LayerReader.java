/*
 * Turns layer elements into layer objects, recursing through layer groups. parseLayer picks a
 * parser by element name; the feature and group parsers read the name and alias attributes off the
 * start tag, then the Visibility element, then their body. A feature layer's table is found by
 * data source name, first among the definitions given at construction and then in the table depot.
 * A named layer reference is fetched as a repository resource by its id.
 */
package com.zalberio.midev.mapping.mws;

import com.zalberio.midev.data.ITable;
import com.zalberio.midev.mapping.FeatureLayer;
import com.zalberio.midev.mapping.GroupLayer;
import com.zalberio.midev.mapping.ILayer;
import com.zalberio.midev.mapping.VisibilityConstraints;
import com.zalberio.midev.repository.utils.RepositoryUtilities;
import com.zalberio.midev.style.MapInfoCodespaceHandler;
import com.zalberio.midev.tabledepot.TableDepot;
import com.zalberio.midev.util.IDGenerator;
import com.zalberio.midev.util.MapInfoRuntimeException;
import com.zalberio.midev.xml.XmlConvert;
import com.zalberio.midev.xml.mws.DataSourceDefinitionEx;
import com.zalberio.midev.xml.mws.DataSourceDefinitionSet;
import com.zalberio.midev.xml.read.IXmlReader;

import java.io.File;

/** Reads the layers of a LayerList: FeatureLayer, LayerGroup and NamedLayerRef. */
public final class LayerReader {
    private final File m_workingDir;
    private final TableDepot m_tableDepot;
    private final DataSourceDefinitionSet m_dataSourceDefinitionSet;

    public LayerReader(File workingDir, TableDepot tableDepot, DataSourceDefinitionSet dataSourceDefinitionSet) {
        m_workingDir = workingDir;
        m_tableDepot = tableDepot;
        m_dataSourceDefinitionSet = dataSourceDefinitionSet;
    }

    /**
     * Reads the layer element at the reader. A layer without an alias takes one from the alias
     * generator. Any other element is passed over and gives null.
     */
    public ILayer parseLayer(IXmlReader r, IDGenerator aliasGenerator) {
        if (r.isStartElement("FeatureLayer", "http://www.zalberio.com/mxp")) {
            return parseFeatureLayer(r, aliasGenerator);
        }
        if (r.isStartElement("LayerGroup", "http://www.zalberio.com/mxp")) {
            return parseGroupLayer(r, aliasGenerator);
        }
        if (r.isStartElement("NamedLayerRef", "http://www.zalberio.com/mxp")) {
            // The id is read before skip, because skip moves the reader past the element and its
            // attributes.
            String resourceID = r.getAttribute("resourceID");
            r.skip();
            return (ILayer) RepositoryUtilities.getResource(resourceID, m_tableDepot);
        }
        // Unknown elements are skipped so a caller's loop still advances; without skip the reader
        // would stay on the same tag.
        r.skip();
        return null;
    }

    private ILayer parseFeatureLayer(IXmlReader r, IDGenerator aliasGenerator) {
        // Name and alias sit on the start tag, so they must be read before readStartElement
        // consumes it.
        String name = r.getAttribute("name");
        String alias = alias(r, aliasGenerator);
        r.readStartElement("FeatureLayer", "http://www.zalberio.com/mxp");
        // isRenderable reads the Visibility start tag now under the reader, so it must run before
        // parseVisibility consumes that tag.
        boolean renderable = isRenderable(r);
        VisibilityConstraints visibility = parseVisibility(r);
        String dataSourceName = r.readElementString("DataSourceName", "http://www.zalberio.com/mxp");
        r.readEndElement();  // </FeatureLayer>
        // findTable throws when no table matches, which fails the whole read rather than giving a
        // layer without a table.
        return new FeatureLayer(name, alias, visibility, renderable, dataSourceName, findTable(dataSourceName));
    }

    private ILayer parseGroupLayer(IXmlReader r, IDGenerator aliasGenerator) {
        String name = r.getAttribute("name");
        String alias = alias(r, aliasGenerator);
        r.readStartElement("LayerGroup", "http://www.zalberio.com/mxp");
        boolean renderable = isRenderable(r);
        GroupLayer group = new GroupLayer(name, alias, parseVisibility(r), renderable);
        r.readStartElement("LayerList", "http://www.zalberio.com/mxp");
        // The loop ends at the LayerList end tag; nested groups recurse with the same alias
        // generator, so their generated aliases come from one sequence, and null results from
        // unknown children are dropped.
        while (r.isStartElement()) {
            ILayer layer = parseLayer(r, aliasGenerator);
            if (layer != null) {
                group.add(layer);
            }
        }
        r.readEndElement();  // </LayerList>
        r.readEndElement();  // </LayerGroup>
        return group;
    }

    private static String alias(IXmlReader r, IDGenerator aliasGenerator) {
        String alias = r.getAttribute("alias");
        // A present alias attribute is kept as written; only an absent one takes the generator's
        // next id.
        return alias != null ? alias : aliasGenerator.nextID();
    }

    /** The renderable flag of the Visibility element at the reader; absent means true. */
    private static boolean isRenderable(IXmlReader r) {
        String renderable = r.getAttribute("renderable");
        // A missing attribute gives true; otherwise XmlConvert.parseBoolean decides, so
        // renderable="false" gives false.
        return renderable == null || XmlConvert.parseBoolean(renderable);
    }

    /** Reads the Visibility element CommonWriter writes: its zoom range, or null where it has none. */
    private static VisibilityConstraints parseVisibility(IXmlReader r) {
        String minZoom = r.getAttribute("minZoom");
        String maxZoom = r.getAttribute("maxZoom");
        String uom = r.getAttribute("uom");
        // The Visibility element has no children, so its start and end tags are read back to back.
        r.readStartElement("Visibility", "http://www.zalberio.com/mxp");
        r.readEndElement();
        // Both bounds are needed: a Visibility that has only renderable, as CommonWriter writes it
        // with no range, gives null, and so does one with minZoom alone.
        if (minZoom == null || maxZoom == null) {
            return null;
        }
        // For example, minZoom="0" and maxZoom="5000" give the range 0.0 to 5000.0 in the unit
        // named by uom.
        return new VisibilityConstraints(Double.parseDouble(minZoom), Double.parseDouble(maxZoom),
                MapInfoCodespaceHandler.toLinearUnit(uom));
    }

    /**
     * The table is looked up among this reader's data source definitions first, then in the
     * depot, so a named map's layers find the workspace's tables.
     */
    private ITable findTable(String dataSourceName) {
        for (DataSourceDefinitionEx definition : m_dataSourceDefinitionSet) {
            // Names compare case-insensitively and the first match wins, so "Rivers" finds a
            // definition named "RIVERS".
            if (dataSourceName.equalsIgnoreCase(definition.getName())) {
                return definition.getTable();
            }
        }
        // A null depot is passed over, so only the definitions can supply the table.
        if (m_tableDepot != null && m_tableDepot.contains(dataSourceName)) {
            return m_tableDepot.get(dataSourceName);
        }
        throw new MapInfoRuntimeException("No table for the layer's data source " + dataSourceName
                + " (working folder " + m_workingDir + ")");
    }
}
