package com.zalberio.midev.xml.mws;

import com.zalberio.midev.repository.Resource;
import com.zalberio.midev.style.IStyle;
import com.zalberio.midev.style.IStyleWriter;
import com.zalberio.midev.xml.write.IXmlWriter;

/**
 * Writes a style that is a repository Resource as a reference to its path.
 */
public final class NamedStyleReferenceWriter implements IStyleWriter {

    private final IXmlWriter m_writer;

    public NamedStyleReferenceWriter(IXmlWriter writer) {
        m_writer = writer;
    }

    @Override
    public void write(IStyle style) {
        m_writer.writeStartElement("NamedStyleRef", "http://www.zalberio.com/mxp");
        m_writer.writeAttributeString("resourceID", ((Resource) style).getPath());
        m_writer.writeEndElement();
    }
}
