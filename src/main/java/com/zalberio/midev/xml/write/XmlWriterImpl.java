/*
 * Emits XML text directly, keeping open elements on a stack so that end tags can be named and the
 * default namespace declared only where it changes. A start tag is left unterminated until a
 * child, text or end arrives. writeEndElement then closes it as an empty element; otherwise it is
 * finished with '>' first. Namespaces are only ever written as default xmlns declarations, never
 * as prefixes.
 */
package com.zalberio.midev.xml.write;

import com.zalberio.midev.xml.XmlConvert;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Writes straight to a Writer that its caller owns and flushes. A start tag stays open until the
 * first child, text or end, so attributes can follow it.
 */
public final class XmlWriterImpl implements IXmlWriter {

    private final Writer m_out;
    /** Local name and namespace of each open element, innermost first. */
    private final Deque<String[]> m_elements = new ArrayDeque<>();
    private boolean m_startTagOpen;

    public XmlWriterImpl(Writer out) {
        m_out = out;
    }

    @Override
    public void writeStartElement(String localName, String namespace) {
        String ns = namespace == null ? "" : namespace;
        // The parent's namespace is read before this element is pushed. At the root it counts as
        // empty, so a root in no namespace gets no declaration.
        String parentNs = m_elements.isEmpty() ? "" : m_elements.peek()[1];
        closeStartTag();
        write("<" + localName);
        if (!ns.equals(parentNs)) {
            write(" xmlns=\"" + XmlConvert.escape(ns, true) + "\"");
        }
        m_elements.push(new String[] {localName, ns});
        m_startTagOpen = true;
    }

    @Override
    public void writeAttributeString(String localName, String value) {
        // Must be called before any child or text of the current element, while its start tag is
        // still open.
        if (value != null) {
            write(" " + localName + "=\"" + XmlConvert.escape(value, true) + "\"");
        }
    }

    @Override
    public void writeString(String text) {
        closeStartTag();
        write(XmlConvert.escape(text, false));
    }

    @Override
    public void writeElementString(String localName, String namespace, String value) {
        writeStartElement(localName, namespace);
        if (value != null) {
            writeString(value);
        }
        writeEndElement();
    }

    @Override
    public void writeEndElement() {
        String localName = m_elements.pop()[0];
        if (m_startTagOpen) {
            m_startTagOpen = false;
            write("/>");
        } else {
            write("</" + localName + ">");
        }
    }

    private void closeStartTag() {
        if (m_startTagOpen) {
            m_startTagOpen = false;
            write(">");
        }
    }

    private void write(String s) {
        try {
            m_out.write(s);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
