package com.zalberio.midev.mapping.mws;

import com.zalberio.midev.mapping.VisibilityConstraints;
import com.zalberio.midev.style.MapInfoCodespaceHandler;
import com.zalberio.midev.xml.XmlConvert;
import com.zalberio.midev.xml.write.IXmlWriter;

/** Writes the part every layer element shares; LayerReader reads it back. */
public final class CommonWriter {
    private final IXmlWriter m_writer;

    public CommonWriter(IXmlWriter writer) {
        m_writer = writer;
    }

    /**
     * Writes &lt;Visibility renderable minZoom maxZoom uom/&gt;; the zoom attributes only when there
     * is a zoom range.
     */
    public void write(VisibilityConstraints visibility, boolean renderable) {
        m_writer.writeStartElement("Visibility", "http://www.zalberio.com/mxp");
        m_writer.writeAttributeString("renderable", XmlConvert.toString(renderable));
        if (visibility != null) {
            m_writer.writeAttributeString("minZoom", XmlConvert.toString(visibility.getMinZoom()));
            m_writer.writeAttributeString("maxZoom", XmlConvert.toString(visibility.getMaxZoom()));
            m_writer.writeAttributeString("uom", MapInfoCodespaceHandler.toString(visibility.getUnit()));
        }
        m_writer.writeEndElement();
    }
}
