package com.zalberio.midev.xml.write;

/** Writes namespaced XML. */
public interface IXmlWriter {

    /** Declares the namespace only where it differs from the parent element's. */
    void writeStartElement(String localName, String namespace);

    /** Writes nothing when value is null. */
    void writeAttributeString(String localName, String value);

    void writeString(String text);

    /** Writes an empty element when value is null. */
    void writeElementString(String localName, String namespace, String value);

    void writeEndElement();
}
