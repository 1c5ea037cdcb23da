/*
 * Wraps a StAX stream reader so callers can pull elements by name, passing over ignorable nodes
 * before each look at the current event. Apart from the getElementText call in readElementString,
 * every move goes through next(). next() mirrors the namespace declarations of the open elements
 * in a flat list plus a stack of per-element counts. readOuterXml relies on that mirror to make an
 * extracted fragment standalone. Parser errors and unexpected nodes both surface as
 * MapInfoRuntimeException, with a description of what was found.
 */
package com.zalberio.midev.xml.read;

import static javax.xml.stream.XMLStreamConstants.*;

import com.zalberio.midev.util.MapInfoRuntimeException;
import com.zalberio.midev.xml.XmlConvert;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/** {@link IXmlReader} on the JDK's StAX reader. */
public final class XmlReaderImpl implements IXmlReader {

    private final XMLStreamReader m_reader;
    private final Closeable m_input;
    /** Namespace declarations (prefix, URI) of the open elements: StAX can't list those in scope. */
    private final List<String[]> m_namespaces = new ArrayList<>();
    /**
     * Holds one entry per open element, pushed on its start tag and popped when next() leaves its
     * end tag. Each entry gives how many trailing m_namespaces entries that element declared.
     */
    private final Deque<Integer> m_declarationCounts = new ArrayDeque<>();

    /** The reader stands on the root element's start tag; close() closes in only when closeInput. */
    public XmlReaderImpl(InputStream in, boolean closeInput) {
        // When closeInput is false, m_input is null, so close() shuts only the StAX reader and the
        // caller keeps its stream.
        this(create(in, null), closeInput ? in : null);
    }

    XmlReaderImpl(Reader in) {
        this(create(null, in), in);
    }

    private XmlReaderImpl(XMLStreamReader reader, Closeable input) {
        m_reader = reader;
        m_input = input;
        // Starting from the document start, this steps past the prolog onto the root start tag,
        // recording the root's namespace declarations through next().
        moveToContent();
    }

    private static XMLStreamReader create(InputStream in, Reader text) {
        XMLInputFactory factory = XMLInputFactory.newFactory();
        factory.setProperty(XMLInputFactory.IS_NAMESPACE_AWARE, true);
        factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
        try {
            return in != null ? factory.createXMLStreamReader(in) : factory.createXMLStreamReader(text);
        } catch (XMLStreamException e) {
            throw fail(e);
        }
    }

    @Override
    public String getAttribute(String localName) {
        return isStartElement() ? m_reader.getAttributeValue(null, localName) : null;
    }

    @Override
    public boolean isStartElement() {
        return moveToContent() == START_ELEMENT;
    }

    @Override
    public boolean isStartElement(String localName, String namespace) {
        // Null and the empty namespace compare as equal through nz, so an element in no namespace
        // matches either.
        return isStartElement() && m_reader.getLocalName().equals(localName)
                && nz(m_reader.getNamespaceURI()).equals(nz(namespace));
    }

    @Override
    public void readStartElement() {
        expectStart(null, null);
        // next() moves onto the first child node, which may be whitespace; the next look at the
        // reader skips it through moveToContent.
        next();
    }

    @Override
    public void readStartElement(String localName, String namespace) {
        expectStart(localName, namespace);
        next();
    }

    @Override
    public void readEndElement() {
        // Blank text before the end tag is passed over first, so after readStartElement on <a>
        // </a> this still finds the end tag.
        if (moveToContent() != END_ELEMENT) {
            throw new MapInfoRuntimeException("Expected an end element but found " + describe());
        }
        next();
    }

    @Override
    public String readElementString() {
        expectStart(null, null);
        try {
            // getElementText throws on a child element, which fail() turns into
            // MapInfoRuntimeException; on success it leaves the reader on the end tag.
            String text = m_reader.getElementText();
            // next() steps off that end tag and pops the declarations pushed when the start tag
            // was reached, keeping the stack balanced.
            next();
            return text;
        } catch (XMLStreamException e) {
            throw fail(e);
        }
    }

    @Override
    public String readElementString(String localName, String namespace) {
        expectStart(localName, namespace);
        return readElementString();
    }

    @Override
    public void skip() {
        readSubtree(null);
    }

    @Override
    public String readOuterXml() {
        StringBuilder xml = new StringBuilder();
        readSubtree(xml);
        return xml.toString();
    }

    @Override
    public String getLocalName() {
        moveToContent();
        return m_reader.hasName() ? m_reader.getLocalName() : null;
    }

    @Override
    public void close() {
        try {
            // Closing a StAX reader does not close its source, so the owned input is closed
            // explicitly afterwards.
            m_reader.close();
            if (m_input != null) {
                m_input.close();
            }
        } catch (XMLStreamException e) {
            throw fail(e);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Moves past the current element, writing its markup to xml unless that is null. */
    private void readSubtree(StringBuilder xml) {
        expectStart(null, null);
        // Depth counts from the current start tag. For <a><b/></a> it goes 1, 2, 1, 0, and the
        // loop ends once next() has stepped past </a>.
        int depth = 0;
        do {
            int event = m_reader.getEventType();
            if (event == START_ELEMENT) {
                if (xml != null) {
                    // Only the outermost tag gets every declaration in scope, so the fragment
                    // parses on its own; inner tags repeat just their own.
                    appendStartTag(xml, depth == 0);
                }
                depth++;
            } else if (event == END_ELEMENT) {
                if (xml != null) {
                    xml.append("</").append(qName(m_reader.getPrefix(), m_reader.getLocalName())).append('>');
                }
                depth--;
            } else if (xml != null && (event == CHARACTERS || event == CDATA || event == SPACE)) {
                xml.append(XmlConvert.escape(m_reader.getText(), false));
            }
            next();
        } while (depth > 0);
    }

    private void appendStartTag(StringBuilder xml, boolean outermost) {
        xml.append('<').append(qName(m_reader.getPrefix(), m_reader.getLocalName()));
        Map<String, String> declarations = new LinkedHashMap<>();
        if (outermost) {
            // m_namespaces already includes this element's own declarations. The map keeps the
            // last URI per prefix, so an inner redeclaration wins over an outer one.
            m_namespaces.forEach(d -> declarations.put(d[0], d[1]));
        } else {
            for (int i = 0; i < m_reader.getNamespaceCount(); i++) {
                declarations.put(nz(m_reader.getNamespacePrefix(i)), nz(m_reader.getNamespaceURI(i)));
            }
        }
        declarations.forEach((prefix, uri) -> appendAttribute(xml, prefix.isEmpty() ? "xmlns" : "xmlns:" + prefix, uri));
        for (int i = 0; i < m_reader.getAttributeCount(); i++) {
            appendAttribute(xml, qName(m_reader.getAttributePrefix(i), m_reader.getAttributeLocalName(i)),
                    m_reader.getAttributeValue(i));
        }
        xml.append('>');
    }

    private static void appendAttribute(StringBuilder xml, String name, String value) {
        xml.append(' ').append(name).append("=\"").append(XmlConvert.escape(value, true)).append('"');
    }

    private static String qName(String prefix, String localName) {
        return prefix == null || prefix.isEmpty() ? localName : prefix + ":" + localName;
    }

    private static MapInfoRuntimeException fail(XMLStreamException e) {
        return new MapInfoRuntimeException(e.getMessage(), e);
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    /** Requires a start tag here, the one named unless localName is null. */
    private void expectStart(String localName, String namespace) {
        if (localName == null ? !isStartElement() : !isStartElement(localName, namespace)) {
            String expected = localName == null ? "a start element" : "start element {" + nz(namespace) + "}" + localName;
            throw new MapInfoRuntimeException("Expected " + expected + " but found " + describe());
        }
    }

    private String describe() {
        return switch (m_reader.getEventType()) {
            case START_ELEMENT, END_ELEMENT -> (m_reader.isStartElement() ? "start" : "end") + " element {"
                    + nz(m_reader.getNamespaceURI()) + "}" + m_reader.getLocalName();
            case END_DOCUMENT -> "the end of the document";
            default -> "text '" + m_reader.getText().trim() + "'";
        };
    }

    /** Passes over whitespace, comments, processing instructions and the prolog. */
    private int moveToContent() {
        int event = m_reader.getEventType();
        // Stopping at END_DOCUMENT keeps the loop from asking the reader to move past the end.
        while (event != START_ELEMENT && event != END_ELEMENT && event != END_DOCUMENT && event != CDATA
                && !(event == CHARACTERS && !m_reader.isWhiteSpace())) {
            event = next();
        }
        return event;
    }

    /** Advances, keeping the namespace declarations of the open elements. */
    private int next() {
        // The pop happens on leaving an end tag rather than on reaching it, so the element's
        // declarations are still in scope while the reader stands on it.
        if (m_reader.getEventType() == END_ELEMENT) {
            int count = m_declarationCounts.pop();
            // Inner elements have already popped theirs, so removing the last count entries drops
            // exactly this element's declarations; a count of zero removes nothing.
            m_namespaces.subList(m_namespaces.size() - count, m_namespaces.size()).clear();
        }
        try {
            int event = m_reader.next();
            if (event == START_ELEMENT) {
                int count = m_reader.getNamespaceCount();
                for (int i = 0; i < count; i++) {
                    m_namespaces.add(new String[] {nz(m_reader.getNamespacePrefix(i)), nz(m_reader.getNamespaceURI(i))});
                }
                // A zero is pushed for elements that declare nothing, keeping one entry per open
                // element for the matching pop.
                m_declarationCounts.push(count);
            }
            return event;
        } catch (XMLStreamException e) {
            throw fail(e);
        }
    }
}
