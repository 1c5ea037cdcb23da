/*
 * Turns a style into XML on the writer it was built with: area and line styles become one MXP
 * element with their settings as attributes, colours as #RRGGBB and widths as xsd:double text,
 * while a NamedStyle goes to NamedStyleReferenceWriter so only its reference is written.
 */
package com.zalberio.midev.style;

import com.zalberio.midev.xml.XmlConvert;
import com.zalberio.midev.xml.mws.NamedStyleReferenceWriter;
import com.zalberio.midev.xml.write.IXmlWriter;

/**
 * Writes area and line styles inline, in the form StyleReader reads; a named style as its reference.
 */
public final class StyleWriter implements IStyleWriter {

    private static final String MXP = "http://www.zalberio.com/mxp";

    private final IXmlWriter m_writer;

    public StyleWriter(IXmlWriter writer) {
        m_writer = writer;
    }

    /**
     * @throws IllegalArgumentException for a style type this writer has no form for
     */
    @Override
    public void write(IStyle style) {
        // Only the concrete classes are matched, so any other IAreaStyle implementation reaches
        // the exception.
        if (style instanceof AreaStyle) {
            AreaStyle area = (AreaStyle) style;
            m_writer.writeStartElement("AreaStyle", MXP);
            m_writer.writeAttributeString("fillColor", toText(area.getFillColor()));
            m_writer.writeAttributeString("borderColor", toText(area.getBorderColor()));
            m_writer.writeAttributeString("borderWidth", toText(area.getBorderWidth()));
            m_writer.writeEndElement();
        } else if (style instanceof LineStyle) {
            LineStyle line = (LineStyle) style;
            m_writer.writeStartElement("LineStyle", MXP);
            m_writer.writeAttributeString("color", toText(line.getColor()));
            m_writer.writeAttributeString("width", toText(line.getWidth()));
            m_writer.writeEndElement();
        } else if (style instanceof NamedStyle) {
            new NamedStyleReferenceWriter(m_writer).write(style);
        } else {
            throw new IllegalArgumentException("Unsupported style: " + style.getClass().getName());
        }
    }

    private static String toText(Integer color) {
        // Pads to six hex digits: 255 becomes #0000FF and 0xFF8000 becomes #FF8000, text
        // Integer.decode in StyleReader reads back.
        return color == null ? null : String.format("#%06X", color);
    }

    private static String toText(Double width) {
        // XmlConvert spells infinities as INF and -INF; 1.5 stays 1.5.
        return width == null ? null : XmlConvert.toString(width);
    }
}
