/*
 * Reads a map definition from XML into a map plus its view, either from an inline MapDefinition
 * element or by fetching a named resource from the repository. Inline definitions may carry their
 * own connection and data source sets; these are split into XDP and non-XDP documents, parsed
 * separately, reconciled by name against the shared TableDepot and merged before LayerReader reads
 * the layers. Display conditions supply the paper size, a region given as scale and center, zoom
 * and center or a GML envelope, the display coordinate system, the background style and raster
 * options. Every parse step consumes its element through the end tag, so the steps must run in
 * document order on one reader. The table depot is shared state that fixup both reads and adds to.
 */
package com.zalberio.midev.mapping.mws;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.factory.CoordSysFactory;
import com.zalberio.midev.data.IConnection;
import com.zalberio.midev.data.ITable;
import com.zalberio.midev.data.ITableDefinition;
import com.zalberio.midev.feature.DisplayOptions;
import com.zalberio.midev.feature.MapView;
import com.zalberio.midev.feature.RasterConditions;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.IPoint;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.mapping.ILayer;
import com.zalberio.midev.mapping.IMap;
import com.zalberio.midev.mapping.IMapAndView;
import com.zalberio.midev.mapping.MapAndView;
import com.zalberio.midev.persistence.gml.GmlGeometryReader;
import com.zalberio.midev.repository.Repository;
import com.zalberio.midev.repository.Session;
import com.zalberio.midev.style.IAreaStyle;
import com.zalberio.midev.style.MapInfoCodeSpace;
import com.zalberio.midev.style.MapInfoCodespaceHandler;
import com.zalberio.midev.style.StyleReader;
import com.zalberio.midev.tabledepot.TableDepot;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.unit.LinearUnit;
import com.zalberio.midev.unit.PaperDimension;
import com.zalberio.midev.util.Code;
import com.zalberio.midev.util.IDGenerator;
import com.zalberio.midev.util.MapInfoRuntimeException;
import com.zalberio.midev.xml.XmlConvert;
import com.zalberio.midev.xml.mws.DataSourceDefinition;
import com.zalberio.midev.xml.mws.DataSourceDefinitionEx;
import com.zalberio.midev.xml.mws.DataSourceDefinitionSet;
import com.zalberio.midev.xml.mws.MWSConnectionDefinition;
import com.zalberio.midev.xml.mws.MWSDataSourceDefinition;
import com.zalberio.midev.xml.mws.MWSDataSourceReaderRegistry;
import com.zalberio.midev.xml.mws.MWSNamedDataSourceDefinition;
import com.zalberio.midev.xml.mws.MWSReader;
import com.zalberio.midev.xml.read.IXmlReader;
import com.zalberio.midev.xml.read.XmlReaderUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Instance fields are set once in the constructor and read by the map parsing methods; the static
 * data source helpers need no instance.
 */
final public class MapReader {

    private final TableDepot m_tableDepot;
    /**
     * Fallback set, used only when a MapDefinition carries no embedded ConnectionSet.
     */
    private final DataSourceDefinitionSet m_dataSourceDefinitionSet;
    /**
     * May be null; the static parsing path then passes a null parent directory to MWSReader.
     */
    private final File m_workingDir;
    /**
     * Namespace of the GML Envelope element, one of the three accepted region descriptions in
     * DisplayConditions.
     */
    private static final String GML_NAMESPACE = "http://www.opengis.net/gml";

    /**
     * Creates a reader that resolves tables against the given table depot and
     * the given data source definitions.
     */
    public MapReader(File workingDir, TableDepot tableDepot, DataSourceDefinitionSet dataSourceDefinitionSet) {
        // References are stored as given, so the caller's depot is shared and gains tables
        // whenever fixup registers new names.
        m_tableDepot = tableDepot;
        m_dataSourceDefinitionSet = dataSourceDefinitionSet;
        m_workingDir = workingDir;
    }

    /**
     * The reader must already sit on a MapDefinition or NamedMapDefinitionRef start element in the
     * mxp namespace; anything else raises an IllegalStateException with no message.
     */
    public IMapAndView parseMapDefinition(IXmlReader r) {
        IMapAndView mv;
        if (r.isStartElement("MapDefinition", "http://www.zalberio.com/mxp")) {
            mv = parseCanonicalMapDefinition(r);
        } else if (r.isStartElement("NamedMapDefinitionRef", "http://www.zalberio.com/mxp")) {
            mv = parseNamedMapDefinition(r);
        } else {
            throw new IllegalStateException();
        }
        return mv;
    }

    /**
     * Reconciles each definition with the depot by name and returns a new set in the same order
     * without changing the input. Example: the depot holds "Cities" with table definition A; an
     * incoming "Cities" with definition A is rebound to the depot's open table, while one with
     * definition B gets a depot-generated name and no table; a name the depot lacks is kept and
     * registered.
     */
    private static DataSourceDefinitionSet fixup(DataSourceDefinitionSet dataSourceDefinitionSet, TableDepot tableDepot) {

        // If the caller didn't give us a table depot then assume no re-naming is required.
        if (tableDepot == null) {
            return dataSourceDefinitionSet;
        }

        List<DataSourceDefinitionEx> newDefs = new ArrayList<DataSourceDefinitionEx>();

        for (DataSourceDefinitionEx dataSourceDefinition : dataSourceDefinitionSet) {

            String name = dataSourceDefinition.getName();
            DataSourceDefinitionEx newDef;

            if (tableDepot.contains(name)) {
                ITableDefinition dataSourceDefinitionTableDefinition = dataSourceDefinition.getTableDefinition();
                ITableDefinition tableDepotTableDefinition = tableDepot.get(name).getDefinition();

                // Equality of table definitions decides between reusing the depot's table and
                // renaming.
                if (dataSourceDefinitionTableDefinition.equals(tableDepotTableDefinition)) {
                    ITable table = tableDepot.get(name);
                    // Keeps the name, connection and ID but swaps in the depot's table, so the
                    // same table object is shared instead of being opened again.
                    newDef = new DataSourceDefinitionEx(dataSourceDefinition.getName(), table, dataSourceDefinition.getConnection(),dataSourceDefinition.getID());
                } else {
                    // The renamed definition carries a null table and is not added to the depot in
                    // this method.
                    String newName = tableDepot.generateName(name);
                    DataSourceDefinition newDataSourceDefinition = new DataSourceDefinition(newName, dataSourceDefinition.getTableDefinition(), dataSourceDefinition.getConnection(),dataSourceDefinition.getID());
                    newDef = new DataSourceDefinitionEx(newDataSourceDefinition, null);
                }
            } else {
                newDef = dataSourceDefinition;
                // Registering under its own name makes later lookups by this name in the depot
                // find this table.
                tableDepot.add(newDef.getName(), newDef.getTable());
            }

            newDefs.add(newDef);
        }

        return new DataSourceDefinitionSet(newDefs);
    }

    /**
     * Consumes an optional ConnectionSet followed by an optional DataSourceDefinitionSet from r,
     * splits them into non-XDP and XDP documents, parses each and reconciles both against the
     * depot. The result lists every non-XDP definition before every XDP one.
     */
    public static DataSourceDefinitionSet parseDataSourceDefinitionSet(IXmlReader r, TableDepot tableDepot, File workingDir) {
        String xml = readConnectionAndDataSourceDefinitionSet(r);

        // Element 0 is always the non-XDP document; element 1 is the XDP document, or an empty
        // string when there are no XDP data source definitions.
        String[] definitions = splitXDPDefinitions(xml);

        //get the non-XDP definitions
        DataSourceDefinitionSet dataSourceDefinitionSet;
        // The reader starts before the synthetic Root element; readStartElement steps inside it so
        // parseDefinition sees ConnectionSet first.
        try (IXmlReader reader = XmlReaderUtilities.getReader(definitions[0])) {
            reader.readStartElement();
            MWSNamedDataSourceDefinition namedDataSourceDefinition = parseDefinition(reader);

            String parentDir = null;
            // A null working directory leaves parentDir null rather than failing.
            if(workingDir != null){
                parentDir = workingDir.getAbsolutePath();
            }
            //this is going to create the already defined tables, but taking care of assigning same references without re-opening them
            dataSourceDefinitionSet = buildDataSourceDefinitionSet(namedDataSourceDefinition, tableDepot, parentDir);
        }

        // An empty second part means no XDP definitions, so only the non-XDP set is returned.
        if(!"".equals(definitions[1])){
            //get the XDP definitions and append them
            try (IXmlReader reader = XmlReaderUtilities.getReader(definitions[1])) {
                reader.readStartElement();
                // Connections are read first because the data source definitions that follow are
                // resolved against this map.
                Map<String, IConnection> connectionSet = MWSReader.readConnectionSet(reader);
                DataSourceDefinitionSet xdpDataSourceDefinitionSet = MWSReader.readDataSourceDefinitionSet(reader, connectionSet, workingDir);
                // XDP definitions go through the same depot reconciliation as the non-XDP ones,
                // which already ran inside buildDataSourceDefinitionSet.
                xdpDataSourceDefinitionSet = fixup(xdpDataSourceDefinitionSet, tableDepot);

                // Builds a fresh list so neither parsed set is modified; non-XDP entries stay
                // ahead of XDP entries.
                List<DataSourceDefinitionEx> combinedDefs = new ArrayList<DataSourceDefinitionEx>();
                for (DataSourceDefinitionEx dataSourceDefinition : dataSourceDefinitionSet){
                    combinedDefs.add(dataSourceDefinition);
                }
                for (DataSourceDefinitionEx dataSourceDefinition : xdpDataSourceDefinitionSet) {
                    combinedDefs.add(dataSourceDefinition);
                }
                dataSourceDefinitionSet = new DataSourceDefinitionSet(combinedDefs);
            }
        }

        return dataSourceDefinitionSet;
    }

    /**
     * Fast path: without the marker text the input comes back unchanged as the non-XDP part.
     * Otherwise the input must hold ConnectionSet then DataSourceDefinitionSet, and two new Root
     * documents are built: XDPConnection goes only to the XDP side, NamedConnectionRef is copied
     * into both, other connections go to the non-XDP side, and data sources split on the
     * XDPDataSourceDefinition element name.
     */
    private static String[] splitXDPDefinitions(String xml) {
        // A plain substring test over the whole text, so the marker appearing in any name or value
        // also takes the slower splitting path.
        if (!xml.contains("XDPDataSourceDefinition")) {
            return new String[]{xml, ""};
        }

        StringBuilder xdp = new StringBuilder();
        StringBuilder nxdp = new StringBuilder();
        try (IXmlReader xmlReader = XmlReaderUtilities.getReader(xml)) {
            // Steps into the Root wrapper produced by readConnectionAndDataSourceDefinitionSet.
            xmlReader.readStartElement();

            xmlReader.readStartElement("ConnectionSet", "http://www.zalberio.com/mxp");
            xdp.append("<Root><ConnectionSet xmlns=\"http://www.zalberio.com/mxp\">");
            nxdp.append("<Root><ConnectionSet xmlns=\"http://www.zalberio.com/mxp\">");

            // Each readOuterXml consumes one whole child, which is what moves the loop forward to
            // the next sibling or the end tag.
            while (xmlReader.isStartElement()) {
                if (xmlReader.isStartElement("XDPConnection", "http://www.zalberio.com/mxp")){
                    String outerXml = xmlReader.readOuterXml();
                    xdp.append(outerXml);
                } else if (xmlReader.isStartElement("NamedConnectionRef", "http://www.zalberio.com/mxp")){
                    String outerXml = xmlReader.readOuterXml();
                    xdp.append(outerXml);
                    nxdp.append(outerXml);
                } else {
                    String outerXml = xmlReader.readOuterXml();
                    nxdp.append(outerXml);
                }
            }
            xmlReader.readEndElement();
            xdp.append("</ConnectionSet>");
            nxdp.append("</ConnectionSet>");


            xmlReader.readStartElement("DataSourceDefinitionSet", "http://www.zalberio.com/mxp");
            xdp.append("<DataSourceDefinitionSet xmlns=\"http://www.zalberio.com/mxp\">");
            nxdp.append("<DataSourceDefinitionSet xmlns=\"http://www.zalberio.com/mxp\">");
            while (xmlReader.isStartElement()) {
                if (xmlReader.isStartElement("XDPDataSourceDefinition","http://www.zalberio.com/mxp")){
                    String outerXml = xmlReader.readOuterXml();
                    xdp.append(outerXml);
                }else{
                    String outerXml = xmlReader.readOuterXml();
                    nxdp.append(outerXml);
                }
            }
            xmlReader.readEndElement();
        }
        xdp.append("</DataSourceDefinitionSet></Root>");
        nxdp.append("</DataSourceDefinitionSet></Root>");

        // Example: a set with an XDPConnection but no XDPDataSourceDefinition builds an XDP
        // document with connections only; clearing it makes the caller skip XDP parsing.
        if(xdp.indexOf("XDPDataSourceDefinition") < 0){
            //no data in xdp, return only nxdp
            xdp.delete(0, xdp.length());
        }

        // Returned order is non-XDP first, the reverse of the builder declaration order.
        return new String[]{nxdp.toString(), xdp.toString()};
    }

    /**
     * Wraps whichever of the two elements are present in one Root element; with neither present
     * the result is an empty Root. ConnectionSet is only picked up when it precedes
     * DataSourceDefinitionSet, since each check looks at the current element once.
     */
    private static String readConnectionAndDataSourceDefinitionSet(IXmlReader r) {
        StringBuilder xml = new StringBuilder("<Root>");

        if (r.isStartElement("ConnectionSet", "http://www.zalberio.com/mxp")) {
            String outerXml = r.readOuterXml();
            xml.append(outerXml);
        }

        if (r.isStartElement("DataSourceDefinitionSet", "http://www.zalberio.com/mxp")) {
            String outerXml = r.readOuterXml();
            xml.append(outerXml);
        }
        xml.append("</Root>");
        return xml.toString();
    }

    /**
     * Resolves the parsed definition relative to parentDir, then reconciles the result with the
     * depot, which may be null to skip reconciliation.
     */
    public static DataSourceDefinitionSet buildDataSourceDefinitionSet(MWSNamedDataSourceDefinition definition, TableDepot tableDepot, String parentDir) {
        DataSourceDefinitionSet dataSourceDefinitionSet = MWSReader.buildDataSourceDefinitionSet(definition, parentDir);
        return fixup(dataSourceDefinitionSet, tableDepot);
    }

    /**
     * Expects, in order: an optional ConnectionSet with its DataSourceDefinitionSet,
     * DisplayConditions, LayerList, then optional MapLegendSet, AdornmentList and MapPreferences,
     * the last two skipped unread.
     */
    private IMapAndView parseCanonicalMapDefinition(IXmlReader r) {
        // Attributes are read before readStartElement, because afterwards the reader is on the
        // first child.
        String name = r.getAttribute("name");
        String alias = r.getAttribute("alias");
        String uniqueId = r.getAttribute("uniqueId");

        r.readStartElement("MapDefinition", "http://www.zalberio.com/mxp");

        // If a data source definition is present in the map definition then use
        // it instead of the one obtained from the constructor.

        LayerReader layerReader;

        if (r.isStartElement("ConnectionSet", "http://www.zalberio.com/mxp")) {
            // Tables registered while reconciling this embedded set remain in the shared depot
            // after the map is read.
            DataSourceDefinitionSet dataSourceDefinitionSet = parseDataSourceDefinitionSet(r, m_tableDepot, m_workingDir);
            layerReader = new LayerReader(m_workingDir, m_tableDepot, dataSourceDefinitionSet);
        } else {
            layerReader = new LayerReader(m_workingDir, m_tableDepot, m_dataSourceDefinitionSet);
        }

        MapView mapView = parseDisplayConditions(r);

        List<ILayer> layerList = parseLayerList(r, layerReader);

        if (r.isStartElement("MapLegendSet", "http://www.zalberio.com/mxp")) {
            // The legend is parsed after the layers because it is attached to the already built
            // layer list.
            MapLegendReader.getInstance().parseMapLegend(r, layerList);
        }

        if (r.isStartElement("AdornmentList", "http://www.zalberio.com/mxp")) {
            r.skip();
        }
        if (r.isStartElement("MapPreferences", "http://www.zalberio.com/mxp")) {
            r.skip();
        }

        // create the map
        IMap map = new com.zalberio.midev.mapping.Map();
        map.setName(name);
        map.setAlias(alias);
        map.setUniqueId(uniqueId);
        // Layers keep document order; entries LayerReader returned as null were already dropped.
        map.getLayers().addAll(layerList);

        r.readEndElement();  // </MapDefinition>

        return new MapAndView(map, mapView);
    }

    /**
     * Looks up the resource named by resourceID through a repository session opened for this call
     * and casts it to IMapAndView. A failure in getResource or the cast is wrapped in
     * MapInfoRuntimeException and then, by the outer catch, in a RuntimeException, so callers
     * receive a RuntimeException whose cause is the MapInfoRuntimeException.
     */
    private IMapAndView parseNamedMapDefinition(IXmlReader r) {
        String name = r.getAttribute("resourceID");
        r.readStartElement("NamedMapDefinitionRef", "http://www.zalberio.com/mxp");

        Session session = null;
        IMapAndView result = null;

        try {
            session = Repository.login();
            try {
                result = (IMapAndView) session.getResource(name, m_tableDepot);
            } catch (Exception e) {
                throw new MapInfoRuntimeException(e.getLocalizedMessage(), e);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            // Runs whether or not login succeeded, so session can still be null here.
            Repository.logout(session);
        }

        // The end tag is read only on success; after an exception the reader stays inside the
        // element.
        r.readEndElement();  // </NamedMapDefinitionRef>

        return result;
    }

    /**
     * Reads MapSize, exactly one region element, DisplayCoordSys, the optional skipped elements,
     * MapBackground, RasterConditions and RenderingOptions in that order.
     */
    private MapView parseDisplayConditions(IXmlReader r) {
        r.readStartElement("DisplayConditions", "http://www.zalberio.com/mxp");

        // read map size
        PaperDimension mapSize = parseMapSize(r);
        GmlGeometryReader gmlGeometryReader = new GmlGeometryReader();

        MapView result;

        // now we have three choices for the next region description element.
        if (r.isStartElement("ScaleAndCenter", "http://www.zalberio.com/mxp")) {
            r.readStartElement("ScaleAndCenter", "http://www.zalberio.com/mxp");
            String scale = r.readElementString("MapScale", "http://www.zalberio.com/mxp");
            IPoint center = gmlGeometryReader.readPoint(r);

            // The scale is turned into a zoom width by MapView.scaleToZoom, using the map size and
            // meters as the unit.
            result = new MapView(center, MapView.scaleToZoom(Double.parseDouble(scale), mapSize, LinearUnit.METER, 96), mapSize);
            r.readEndElement();
        } else if (r.isStartElement("ZoomAndCenter", "http://www.zalberio.com/mxp")) {
            r.readStartElement("ZoomAndCenter", "http://www.zalberio.com/mxp");
            // The unit attribute belongs to ZoomAndCenter, so it is read before stepping into the
            // element. Example: MapZoom text "1500" becomes a Length of 1500 in the unit decoded
            // from uom.
            String uom = r.getAttribute("uom");
            String zoom = r.readElementString("MapZoom", "http://www.zalberio.com/mxp");
            IPoint center = gmlGeometryReader.readPoint(r);

            result = new MapView(center, new Length(Double.parseDouble(zoom), MapInfoCodespaceHandler.toLinearUnit(uom)), mapSize);
            r.readEndElement();
        } else if (r.isStartElement("Envelope", GML_NAMESPACE)) {

            // readEnvelope consumes the whole Envelope element, which is why this branch has no
            // readEndElement.
            Envelope envelope = gmlGeometryReader.readEnvelope(r);

            result = new MapView(envelope, mapSize);
        } else {
            // None of the three region forms matched, so there is no view to build.
            throw new IllegalArgumentException();
        }

        // now that we have the region description, read the SRS information and update
        // the spatial information accordingly.

        r.readStartElement("DisplayCoordSys", "http://www.zalberio.com/mxp");
        String srsName = r.readElementString("SRSName", "http://www.zalberio.com/mxp");
        // The SRS name is parsed into a Code and resolved through the default coordinate system
        // factory.
        CoordSys displayCsys = CoordSysFactory.getDefaultCoordSysFactory().getCoordSys(Code.parse(srsName));

        // Rebuilds the view in the display coordinate system only when it differs; this happens
        // before background and raster options are applied, so those settings land on the final
        // MapView rather than a discarded one.
        if (!displayCsys.equivalent(result.getView().getSpatialInfo().getCoordSys())) {
            result = new MapView(result.getView().getCopy(new SpatialInfo(displayCsys)), result.getPaperDimension());
        }

        r.readEndElement();

        if (r.isStartElement("ResizeMethod", "http://www.zalberio.com/mxp")) {
            r.skip();
        }
        if (r.isStartElement("MapClipRegion", "http://www.zalberio.com/mxp")) {
            r.skip();
        }
        if (r.isStartElement("MapRotation", "http://www.zalberio.com/mxp")) {
            r.skip();
        }

        // read map background
        if (r.isStartElement("MapBackground", "http://www.zalberio.com/mxp")) {
            r.readStartElement("MapBackground", "http://www.zalberio.com/mxp");
            IAreaStyle astyle = StyleReader.parseAreaStyle(r);

            // The background is set on the result's own DisplayOptions, mutating it in place.
            DisplayOptions dp = result.getDisplayOptions();
            dp.setBackgroundStyle(astyle);

            r.readEndElement(); // </MapBackground>
        }

        // read raster conditions
        if (r.isStartElement("RasterConditions", "http://www.zalberio.com/mxp")) {
            // Fills the result's existing RasterConditions object in place.
            parseRasterConditions(r, result.getRasterConditions());
        }
        // don't need those
        if (r.isStartElement("RenderingOptions", "http://www.zalberio.com/mxp")) {
            r.skip();
        }

        //finish
        r.readEndElement();  // </DisplayConditions>

        return result;
    }

    /**
     * All attributes are read while the reader still sits on the start element; readElementString
     * then consumes the element and discards its text.
     */
    private void parseRasterConditions(IXmlReader r, RasterConditions rc) {
        if (r.isStartElement("RasterConditions", "http://www.zalberio.com/mxp")) {
            // process attributes
            rc.setDitherMethod(parseDitherMethod(r));
            rc.setTrueColor(parseTrueColor(r));
            rc.setRasterLayerOptimization(parseRasterLayerOptimization(r));
            rc.setVectorLayerOptimization(parseVectorLayerOptimization(r));
            rc.setScaleBitmapFillPatterns(parseScaleBitmapFillPatterns(r));
            rc.setPolygonHoleHandling(parsePolygonHoleHandling(r));
            rc.setRasterReprojection(parseRasterReprojection(r));
            rc.setRasterReprojectionResampling(parseRasterReprojectionResampling(r));
            r.readElementString();
        }
    }

    private RasterConditions.RasterReprojectionResampling parseRasterReprojectionResampling(IXmlReader r) {
        String value = r.getAttribute("rasterReprojectionResampling");
        // Anything other than "cubicConvolution", compared ignoring case, including a missing
        // attribute, gives nearest neighbor.
        return "cubicConvolution".equalsIgnoreCase(value) ? RasterConditions.RasterReprojectionResampling.CUBIC_CONVOLUTION : RasterConditions.RasterReprojectionResampling.NEAREST_NEIGHBOR;
    }

    private RasterConditions.RasterReprojection parseRasterReprojection(IXmlReader r) {
        String value = r.getAttribute("rasterReprojection");
        // "none" and "always" map directly; any other value or a missing attribute gives
        // OPTIMIZED.
        return "none".equalsIgnoreCase(value) ? RasterConditions.RasterReprojection.NONE : "always".equalsIgnoreCase(value) ? RasterConditions.RasterReprojection.ALWAYS : RasterConditions.RasterReprojection.OPTIMIZED;
    }

    private RasterConditions.PolygonHoleHandling parsePolygonHoleHandling(IXmlReader r) {
        String value = r.getAttribute("specialPolygonHoleHandling");
        // Only "printer" selects printer handling; everything else, including absence, means
        // screen.
        return "printer".equalsIgnoreCase(value) ? RasterConditions.PolygonHoleHandling.PRINTER : RasterConditions.PolygonHoleHandling.SCREEN;
    }

    private boolean parseScaleBitmapFillPatterns(IXmlReader r) {
        String value = r.getAttribute("scaleBitmapFillPatterns");
        // A missing attribute counts as true; a present one is parsed by XmlConvert.
        return value == null || XmlConvert.parseBoolean(value);
    }

    private RasterConditions.VectorLayerOptimization parseVectorLayerOptimization(IXmlReader r) {
        String value = r.getAttribute("optimizeVectorLayers");
        // Only "printer" selects printer optimization; everything else means screen.
        return "printer".equalsIgnoreCase(value) ? RasterConditions.VectorLayerOptimization.PRINTER : RasterConditions.VectorLayerOptimization.SCREEN;
    }

    private RasterConditions.RasterLayerOptimization parseRasterLayerOptimization(IXmlReader r) {
        String value = r.getAttribute("optimizeRasterLayers");
        // Same rule as vector layers: "printer" or else screen.
        return "printer".equalsIgnoreCase(value) ? RasterConditions.RasterLayerOptimization.PRINTER : RasterConditions.RasterLayerOptimization.SCREEN;
    }

    private boolean parseTrueColor(IXmlReader r) {
        String value = r.getAttribute("trueColor");
        // A missing attribute counts as true.
        return value == null || XmlConvert.parseBoolean(value);
    }

    private RasterConditions.DitherMethod parseDitherMethod(IXmlReader r) {
        String value = r.getAttribute("dither");
        // Only "halfTone", compared ignoring case, selects halftone; everything else means error
        // diffusion.
        return "halfTone".equalsIgnoreCase(value) ? RasterConditions.DitherMethod.HALFTONE : RasterConditions.DitherMethod.ERROR_DIFFUSION;
    }

    /**
     * The unit comes from the MapSize attribute and is read before entering it. Example:
     * ImageWidth "6.5" and ImageHeight "4" give a 6.5 by 4 dimension in the decoded paper unit;
     * non-numeric text throws NumberFormatException.
     */
    private PaperDimension parseMapSize(IXmlReader r) {
        String uom = r.getAttribute("uom");

        r.readStartElement("MapSize", "http://www.zalberio.com/mxp");
        String width = r.readElementString("ImageWidth", "http://www.zalberio.com/mxp");
        String height = r.readElementString("ImageHeight", "http://www.zalberio.com/mxp");

        PaperDimension mapSize = new PaperDimension(Double.parseDouble(width), Double.parseDouble(height), MapInfoCodeSpace.decodePaperUnit(uom));

        r.readEndElement();
        return mapSize;
    }

    /**
     * One alias generator is shared by all layers of this list, and a new one is made for each
     * map. The loop relies on parseLayer consuming its element even when it returns null.
     * MapInfoRuntimeException passes through unchanged; any other exception is wrapped in one.
     */
    private List<ILayer> parseLayerList(IXmlReader r, LayerReader layerReader) {
        List<ILayer> result = new ArrayList<ILayer>();

        r.readStartElement("LayerList", "http://www.zalberio.com/mxp");

        IDGenerator aliasGenerator = new IDGenerator("alias");

        try {
            while (r.isStartElement()) {
                ILayer layer = layerReader.parseLayer(r, aliasGenerator);

                if (layer != null) {
                    result.add(layer);
                }
            }
        } catch (MapInfoRuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new MapInfoRuntimeException(e.getLocalizedMessage(), e);
        }

        r.readEndElement();  // </LayerList>

        return result;
    }

    /**
     * Requires the reader on a NamedDataSourceDefinition element and consumes it through its end
     * tag.
     */
    public static MWSNamedDataSourceDefinition parseNamedTableDefinition(IXmlReader xmlReader) {

        xmlReader.readStartElement("NamedDataSourceDefinition", "http://www.zalberio.com/mxp");

        MWSNamedDataSourceDefinition definition = parseDefinition(xmlReader);

        xmlReader.readEndElement();  // </NamedDataSourceDefinition>

        return definition;
    }

    /**
     * ConnectionSet and DataSourceDefinitionSet are both required, in that order, because each
     * data source definition is read against the connection list collected first. An optional
     * DataSourceRef supplies the ref ID, which stays null when the element is absent.
     */
    private static MWSNamedDataSourceDefinition parseDefinition(IXmlReader xmlReader) {
        List<MWSConnectionDefinition> connectionSet = new ArrayList<MWSConnectionDefinition>();
        List<MWSDataSourceDefinition> dataSourceDefinitionSet = new ArrayList<MWSDataSourceDefinition>();
        String datasourceRefId = null;

        xmlReader.readStartElement("ConnectionSet", "http://www.zalberio.com/mxp");
        while(xmlReader.isStartElement()){
            MWSConnectionDefinition connDefinition = MWSDataSourceReaderRegistry.readConnectionDefinition(xmlReader);
            connectionSet.add(connDefinition);
        }
        xmlReader.readEndElement();  // </ConnectionSet>

        xmlReader.readStartElement("DataSourceDefinitionSet", "http://www.zalberio.com/mxp");
        while(xmlReader.isStartElement()){
            MWSDataSourceDefinition definition = MWSDataSourceReaderRegistry.readDataSourceDefinition(xmlReader, connectionSet);
            dataSourceDefinitionSet.add(definition);
        }
        xmlReader.readEndElement();  // </DataSourceDefinitionSet>

        if(xmlReader.isStartElement("DataSourceRef", "http://www.zalberio.com/mxp")){
            // The attribute must be taken before skip, which moves past the element.
            datasourceRefId = xmlReader.getAttribute("ref");
            xmlReader.skip(); //skip until </DataSourceRef>
        }

        MWSNamedDataSourceDefinition namedDataSourceDefinition = new MWSNamedDataSourceDefinition();
        namedDataSourceDefinition.setConnections(connectionSet);
        namedDataSourceDefinition.setDataSources(dataSourceDefinitionSet);
        namedDataSourceDefinition.setDataSourceRefId(datasourceRefId);

        return namedDataSourceDefinition;
    }

}
