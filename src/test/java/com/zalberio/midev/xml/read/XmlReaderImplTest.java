/*
 * Tests IXmlReader instances from XmlReaderUtilities.getReader, which read forward through a
 * string. Elements are matched by local name plus namespace URI, and getAttribute reads the
 * element the reader is positioned on before its start tag is consumed. The cases cover cutting
 * out a subtree with readOuterXml and reparsing it alone, and refusing mismatched start tags. They
 * also cover reading back what XmlWriterImpl writes.
 */
package com.zalberio.midev.xml.read;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalberio.midev.util.MapInfoRuntimeException;
import com.zalberio.midev.xml.write.XmlWriterImpl;

import java.io.StringWriter;

import org.junit.jupiter.api.Test;

class XmlReaderImplTest {

    /**
     * Matching uses namespace URIs, not prefixes: the default namespace and the gml prefix both
     * resolve to these.
     */
    private static final String MXP = "http://www.zalberio.com/mxp";
    private static final String GML = "http://www.opengis.net/gml";

    @Test
    void outerXmlOfNestedPrefixedElementReparsesStandalone() {
        String xml = """
                <?xml version="1.0"?>
                <WorkSpace xmlns="http://www.zalberio.com/mxp" xmlns:gml="http://www.opengis.net/gml">
                  <!-- centre -->
                  <Center>
                    <gml:Point gml:id="a&amp;b" srsName="EPSG:4326"><gml:pos>1 &lt;2&gt;</gml:pos></gml:Point>
                    <Zoom>5</Zoom>
                  </Center>
                </WorkSpace>""";
        String outer;
        try (IXmlReader r = XmlReaderUtilities.getReader(xml)) {
            r.readStartElement("WorkSpace", MXP);
            r.readStartElement("Center", MXP);
            // The comment and whitespace are skipped, so this returns the whole gml:Point subtree.
            // The next assertion shows it leaves the reader on Zoom.
            outer = r.readOuterXml();
            assertEquals("5", r.readElementString("Zoom", MXP));
        }
        // xmlns:gml was declared only on WorkSpace, so this parse needs the outer XML to carry its
        // own gml declaration. It also needs the outer XML to keep &amp; and &lt; escaped.
        try (IXmlReader piece = XmlReaderUtilities.getReader(outer)) {
            // The attribute is written gml:id but looked up by its local name "id".
            assertEquals("a&b", piece.getAttribute("id"));
            assertEquals("EPSG:4326", piece.getAttribute("srsName"));
            piece.readStartElement("Point", GML);
            assertEquals("1 <2>", piece.readElementString("pos", GML));
            piece.readEndElement();
        }
    }

    @Test
    void wrongStartTagIsRefused() {
        try (IXmlReader r = XmlReaderUtilities.getReader("<WorkSpace xmlns=\"" + MXP + "\"/>")) {
            String message = assertThrows(MapInfoRuntimeException.class,
                    () -> r.readStartElement("MapDefinition", MXP)).getMessage();
            // The error text is expected to name both the requested element and the one actually
            // found.
            assertTrue(message.contains("MapDefinition") && message.contains("WorkSpace"), message);
            // The same local name in the wrong namespace is also refused. Neither failed call may
            // advance the reader, or the next line would fail.
            assertThrows(MapInfoRuntimeException.class, () -> r.readStartElement("WorkSpace", GML));
            r.readStartElement("WorkSpace", MXP);
            // Even the self-closing WorkSpace needs an explicit readEndElement.
            r.readEndElement();
        }
    }

    @Test
    void writtenNestedNamespacesReadBack() {
        StringWriter out = new StringWriter();
        XmlWriterImpl w = new XmlWriterImpl(out);
        w.writeStartElement("Map", MXP);
        w.writeAttributeString("name", "\"a\" & <b>");
        // A null attribute value is expected to be left out entirely, so getAttribute later
        // returns null. A null element value is expected to read back as "".
        w.writeAttributeString("alias", null);
        // Point switches to the GML namespace, and Style inside it switches back to MXP. The
        // reader below matching both checks that the writer declared each switch.
        w.writeStartElement("Point", GML);
        w.writeElementString("Style", MXP, null);
        w.writeElementString("pos", GML, "1 2");
        w.writeEndElement();
        w.writeElementString("Name", MXP, "x & y");
        w.writeEndElement();
        try (IXmlReader r = XmlReaderUtilities.getReader(out.toString())) {
            assertEquals("\"a\" & <b>", r.getAttribute("name"));
            assertNull(r.getAttribute("alias"));
            r.readStartElement("Map", MXP);
            r.readStartElement("Point", GML);
            assertEquals("", r.readElementString("Style", MXP));
            assertEquals("1 2", r.readElementString("pos", GML));
            r.readEndElement();
            assertEquals("x & y", r.readElementString("Name", MXP));
            r.readEndElement();
        }
    }
}
