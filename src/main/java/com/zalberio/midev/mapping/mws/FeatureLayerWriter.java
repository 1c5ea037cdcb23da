/*
 * Writes one feature layer element: a fresh id, the name and alias attributes, the shared
 * Visibility element from CommonWriter, then the DataSourceName child.
 */
package com.zalberio.midev.mapping.mws;

import com.zalberio.midev.mapping.IFeatureLayer;
import com.zalberio.midev.util.IDGenerator;
import com.zalberio.midev.xml.write.IXmlWriter;

/** Writes a FeatureLayer in the form LayerReader reads. */
public final class FeatureLayerWriter implements IFeatureLayerWriter {
    private final IXmlWriter m_writer;
    private final IDGenerator m_idGenerator;
    private final CommonWriter m_commonWriter;

    public FeatureLayerWriter(IXmlWriter writer, IDGenerator idGenerator, CommonWriter commonWriter) {
        m_writer = writer;
        m_idGenerator = idGenerator;
        m_commonWriter = commonWriter;
    }

    @Override
    public void write(IFeatureLayer layer) {
        m_writer.writeStartElement("FeatureLayer", "http://www.zalberio.com/mxp");
        // Each call draws the next id from the shared generator; LayerReader does not read this
        // attribute back.
        m_writer.writeAttributeString("id", m_idGenerator.nextID());
        m_writer.writeAttributeString("name", layer.getDescription());
        // The alias attribute holds getLayerId, which LayerReader reads back as the alias.
        m_writer.writeAttributeString("alias", layer.getLayerId());
        // Visibility must come directly after the start tag and before DataSourceName, the order
        // LayerReader reads them in.
        m_commonWriter.write(layer.getVisibilityConstraints(), layer.isRenderable());
        m_writer.writeElementString("DataSourceName", "http://www.zalberio.com/mxp", layer.getDataSourceName());
        m_writer.writeEndElement();
    }
}
