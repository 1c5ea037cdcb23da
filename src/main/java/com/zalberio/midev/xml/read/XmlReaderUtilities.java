package com.zalberio.midev.xml.read;

import java.io.StringReader;

public final class XmlReaderUtilities {

    private XmlReaderUtilities() {
    }

    /** A reader standing on the root start tag of the given document. */
    public static IXmlReader getReader(String xml) {
        return new XmlReaderImpl(new StringReader(xml));
    }
}
