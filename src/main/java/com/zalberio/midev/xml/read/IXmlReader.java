package com.zalberio.midev.xml.read;

/**
 * A pull reader over namespaced XML. Whitespace, comments and processing instructions are passed
 * over before each call looks at the current node.
 */
public interface IXmlReader extends AutoCloseable {

    /** Of the current start tag, null when absent. */
    String getAttribute(String localName);

    boolean isStartElement();

    boolean isStartElement(String localName, String namespace);

    void readStartElement();

    void readStartElement(String localName, String namespace);

    void readEndElement();

    /** The text of the current element; moves past its end tag. */
    String readElementString();

    String readElementString(String localName, String namespace);

    /** Moves past the whole current element. */
    void skip();

    /** The current element as standalone markup with the namespaces in scope; moves past it. */
    String readOuterXml();

    String getLocalName();

    @Override
    void close();
}
