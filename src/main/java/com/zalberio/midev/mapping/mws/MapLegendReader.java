package com.zalberio.midev.mapping.mws;

import com.zalberio.midev.mapping.ILayer;
import com.zalberio.midev.xml.read.IXmlReader;

import java.util.List;

/** No model here holds a legend, so the reader passes over MapLegendSet. */
public final class MapLegendReader {
    private static final MapLegendReader INSTANCE = new MapLegendReader();

    private MapLegendReader() {
    }

    public static MapLegendReader getInstance() {
        return INSTANCE;
    }

    public void parseMapLegend(IXmlReader r, List<ILayer> layers) {
        r.skip();
    }
}
