/*
 * Round-trips styles through StyleWriter and StyleReader. An area style that is written and parsed
 * back must be equal to the original. A named style reference resolved through a path lookup must
 * keep its path, so writing it again emits the reference rather than the inlined style.
 */
package com.zalberio.midev.style;

import com.zalberio.midev.xml.read.XmlReaderUtilities;
import com.zalberio.midev.xml.write.XmlWriterImpl;

import org.junit.jupiter.api.Test;

import java.io.StringWriter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

class StyleRoundTripTest {

    /**
     * Renders one style to text, so a test can pass the result straight to an XML reader.
     */
    private static String write(IStyle style) {
        StringWriter out = new StringWriter();
        new StyleWriter(new XmlWriterImpl(out)).write(style);
        return out.toString();
    }

    @Test
    void areaStyleWritesAndReadsBackEqual() {
        AreaStyle style = new AreaStyle(0x00FF80, 0x102030, 1.5);
        assertEquals(style, StyleReader.parseAreaStyle(XmlReaderUtilities.getReader(write(style))));
    }

    /** A resolved style keeps its path, so it is written back as the reference it was read from. */
    @Test
    void namedStyleRefResolvesAndWritesBackAsReference() {
        LineStyle stored = new LineStyle(0xFF0000, 2.0);
        // The lookup returns the stored style only for this exact path and null for any other.
        IStyle style = StyleReader.parseStyle(XmlReaderUtilities.getReader(
                "<NamedStyleRef xmlns=\"http://www.zalberio.com/mxp\" resourceID=\"/styles/red\"/>"),
                path -> "/styles/red".equals(path) ? stored : null);

        assertEquals(stored, assertInstanceOf(NamedStyle.class, style).getStyle());
        assertEquals("/styles/red", ((NamedStyle) StyleReader.parseStyle(XmlReaderUtilities.getReader(write(style)),
                path -> stored)).getPath());
    }
}
