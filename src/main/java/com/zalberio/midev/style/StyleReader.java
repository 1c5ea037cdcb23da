package com.zalberio.midev.style;

import com.zalberio.midev.repository.Resource;
import com.zalberio.midev.xml.read.IXmlReader;

import java.util.function.Function;

/**
 * Reads the style elements StyleWriter writes; each method moves past the element it read.
 */
public final class StyleReader {

    private static final String MXP = "http://www.zalberio.com/mxp";

    private StyleReader() {
    }

    public static IAreaStyle parseAreaStyle(IXmlReader r) {
        AreaStyle style = new AreaStyle(parseColor(r.getAttribute("fillColor")),
                parseColor(r.getAttribute("borderColor")), parseWidth(r.getAttribute("borderWidth")));
        r.readElementString("AreaStyle", MXP);
        return style;
    }

    /**
     * Reads an AreaStyle, a LineStyle or a NamedStyleRef, whose resourceID the resolver turns into
     * the stored style; a resolved style that is no Resource is wrapped so it keeps its path.
     *
     * @throws IllegalArgumentException for any other element
     */
    public static IStyle parseStyle(IXmlReader r, Function<String, Object> resolver) {
        if (r.isStartElement("AreaStyle", MXP)) {
            return parseAreaStyle(r);
        }
        if (r.isStartElement("LineStyle", MXP)) {
            LineStyle style = new LineStyle(parseColor(r.getAttribute("color")), parseWidth(r.getAttribute("width")));
            r.readElementString("LineStyle", MXP);
            return style;
        }
        if (r.isStartElement("NamedStyleRef", MXP)) {
            String path = r.getAttribute("resourceID");
            r.readElementString("NamedStyleRef", MXP);
            Object style = resolver.apply(path);
            return style instanceof Resource ? (IStyle) style : new NamedStyle(path, (IStyle) style);
        }
        throw new IllegalArgumentException("Unsupported style element: " + r.getLocalName());
    }

    /** "#RRGGBB" text. */
    private static Integer parseColor(String text) {
        return text == null ? null : Integer.decode(text);
    }

    private static Double parseWidth(String text) {
        return text == null ? null : Double.valueOf(text);
    }
}
