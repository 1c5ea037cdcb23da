/*
 * Serializes a map and its view as one MapDefinition XML element in the mxp namespace, through a
 * single shared IXmlWriter whose start and end calls must nest correctly. write(IMapAndView)
 * writes the map's id, name and alias attributes, then calls writeDisplayConditions, then opens a
 * LayerList that writeLayerList fills by passing each layer to the injected writer for its type.
 * Group layers recurse back through writeLayerList, and any layer that is a Resource with a path
 * becomes a NamedLayerRef instead. The id and name generators are shared by maps, groups and
 * references, so each written element advances the same sequences.
 */
package com.zalberio.midev.mapping.mws;

import com.zalberio.midev.feature.DisplayOptions;
import com.zalberio.midev.feature.MapView;
import com.zalberio.midev.feature.RasterConditions;
import com.zalberio.midev.mapping.IFeatureLayer;
import com.zalberio.midev.mapping.IGroupLayer;
import com.zalberio.midev.mapping.ILayer;
import com.zalberio.midev.mapping.ILayerList;
import com.zalberio.midev.mapping.IMap;
import com.zalberio.midev.mapping.IMapAndView;
import com.zalberio.midev.mapping.IObjectThemeLayer;
import com.zalberio.midev.mapping.labeling.ILabelLayer;
import com.zalberio.midev.mapping.layers.linelinkage.ILineLinkageLayer;
import com.zalberio.midev.persistence.gml.DefaultCoordSysFormat;
import com.zalberio.midev.persistence.gml.Gml3GeometryWriter;
import com.zalberio.midev.persistence.gml.ICoordSysFormat;
import com.zalberio.midev.persistence.gml.NoIdWriter;
import com.zalberio.midev.repository.Resource;
import com.zalberio.midev.style.IStyleWriter;
import com.zalberio.midev.style.MapInfoCodespaceHandler;
import com.zalberio.midev.unit.PaperDimension;
import com.zalberio.midev.unit.PaperUnit;
import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.IDGenerator;
import com.zalberio.midev.xml.XmlConvert;
import com.zalberio.midev.xml.write.IXmlWriter;

import org.apache.commons.lang3.StringUtils;

/**
 * A MapWriter writes a MapDefinition to Mws.
 */
public final class MapWriter implements IMapWriter {
    /**
     * Static and shared by every instance; used here only to write the view center as a GML point.
     */
    private static final Gml3GeometryWriter GML_WRITER = new Gml3GeometryWriter(new NoIdWriter());
    /**
     * Turns the center's coordinate system into the SRSName text.
     */
    private static final ICoordSysFormat COORDSYS_FORMAT = new DefaultCoordSysFormat();
    /**
     * Supplies the id attribute for both MapDefinition and LayerGroup elements.
     */
    private final IDGenerator m_idGenerator;
    /**
     * Fallback when a map name or layer description is empty; groups, references and maps all draw
     * from this one sequence.
     */
    private final IDGenerator m_nameGenerator;
    /**
     * Created per instance rather than injected, so the alias sequence starts afresh for each
     * MapWriter and is used only for maps with an empty alias.
     */
    private final IDGenerator m_aliasGenerator = new IDGenerator("alias");
    private final CommonWriter m_commonWriter;
    private final IFeatureLayerWriter m_featureLayerWriter;
    private final ILabelLayerWriter m_labelLayerWriter;
    private final IObjectThemeLayerWriter m_objectThemeLayerWriter;
    private final IXmlWriter m_writer;
    private final IStyleWriter m_styleWriter;
    private final ILineLinkageLayerWriter m_lineLinkageLayerWriter;

    /**
     * Validated arguments fail at construction rather than partway through writing an element.
     */
    public MapWriter(IXmlWriter writer, 
                     IDGenerator idGenerator, 
                     IDGenerator nameGenerator,
                     CommonWriter commonWriter, IStyleWriter styleWriter,
                     IFeatureLayerWriter featureLayerWriter,
                     ILabelLayerWriter labelLayerWriter,
                     IObjectThemeLayerWriter objectThemeLayerWriter,
                     ILineLinkageLayerWriter lineLinkageLayerWriter)
    {
        ArgumentValidator.assertNotNullReference("writer",writer);
        ArgumentValidator.assertNotNullReference("styleWriter",styleWriter);
        ArgumentValidator.assertNotNullReference("commonWriter",commonWriter);
        ArgumentValidator.assertNotNullReference("featureLayerWriter",featureLayerWriter);
        ArgumentValidator.assertNotNullReference("labelLayerWriter",labelLayerWriter);
        ArgumentValidator.assertNotNullReference("idGenerator",idGenerator);
        ArgumentValidator.assertNotNullReference("nameGenerator",nameGenerator);
        
        m_idGenerator = idGenerator;
        m_nameGenerator = nameGenerator;
        m_writer = writer;
        m_commonWriter = commonWriter;
        m_featureLayerWriter = featureLayerWriter;
        m_styleWriter = styleWriter;
        m_labelLayerWriter = labelLayerWriter;
        m_objectThemeLayerWriter = objectThemeLayerWriter;
        m_lineLinkageLayerWriter = lineLinkageLayerWriter;
    }
    
    

    /**
     * Called by write(IMapAndView) while MapDefinition is open; writes MapSize, ZoomAndCenter,
     * DisplayCoordSys, an optional MapBackground and optional RasterConditions in that fixed
     * order.
     */
    public void writeDisplayConditions(MapView mapView) {
        // DisplayConditions
        m_writer.writeStartElement("DisplayConditions","http://www.zalberio.com/mxp");

        // MapSize
        
        PaperDimension paperDimension = mapView.getPaperDimension();
        m_writer.writeStartElement("MapSize","http://www.zalberio.com/mxp");
        
        // Non-pixel sizes are converted to pixels with the value 96 passed to convert, so the uom
        // written next names pixels whatever unit the view used.
        if (paperDimension.getUnit() != PaperUnit.PIXEL ) {
            paperDimension = PaperDimension.convert(paperDimension, PaperUnit.PIXEL, 96);
        }
        // Read from the possibly converted dimension, so it matches the width and height written
        // below.
        m_writer.writeAttributeString("uom", MapInfoCodespaceHandler.toString(paperDimension.getUnit()));
        
        m_writer.writeElementString("ImageWidth", "http://www.zalberio.com/mxp",
                XmlConvert.toString(paperDimension.getWidth()));
        m_writer.writeElementString("ImageHeight", "http://www.zalberio.com/mxp",
                XmlConvert.toString(paperDimension.getHeight()));

        m_writer.writeEndElement();

        // ZoomAndCenter
        m_writer.writeStartElement("ZoomAndCenter","http://www.zalberio.com/mxp");
        m_writer.writeStartElement("MapZoom","http://www.zalberio.com/mxp");
        
        // The zoom unit becomes the uom attribute and its value the text content; MapZoom is
        // closed before the point, so the point is a sibling inside ZoomAndCenter.
        m_writer.writeAttributeString("uom", MapInfoCodespaceHandler.toString(mapView.getZoom().getUnit()));
        m_writer.writeString(XmlConvert.toString(mapView.getZoom().getValue()));
        m_writer.writeEndElement();
        GML_WRITER.writePoint(m_writer, mapView.getCenter());
        // Closes ZoomAndCenter.
        m_writer.writeEndElement();

        // DisplayCoordSys
        m_writer.writeStartElement("DisplayCoordSys","http://www.zalberio.com/mxp");
        // The display coordinate system is taken from the center point's coordinate system.
        m_writer.writeElementString("SRSName", "http://www.zalberio.com/mxp",
                COORDSYS_FORMAT.format(mapView.getCenter().getCoordSys()));
        m_writer.writeEndElement();

        DisplayOptions displayOptions = mapView.getDisplayOptions();
        // With no background style the MapBackground element is left out entirely.
        if ( displayOptions.getBackgroundStyle() != null ) {
            // MapBackground
            m_writer.writeStartElement("MapBackground", "http://www.zalberio.com/mxp");
            m_styleWriter.write(displayOptions.getBackgroundStyle());
            m_writer.writeEndElement();
        }

        // May write nothing; see isDefault.
        write(mapView.getRasterConditions());

        m_writer.writeEndElement();
    }

    /**
     * Writes all eight settings as attributes of one element, but only when at least one differs
     * from its default. Each enum maps to the string for the tested constant and otherwise to a
     * fallback, so any dither method other than ERROR_DIFFUSION is written as halfTone.
     */
    public void write( RasterConditions rasterConditions ) {

        // RasterConditions
        if ( ! isDefault(rasterConditions) ) {
            m_writer.writeStartElement("RasterConditions","http://www.zalberio.com/mxp");
            m_writer.writeAttributeString("dither",
                    rasterConditions.getDitherMethod() == RasterConditions.DitherMethod.ERROR_DIFFUSION?
                            "errorDiffusion" : "halfTone" );
            m_writer.writeAttributeString("trueColor",
                                     XmlConvert.toString(rasterConditions.isTrueColor()));
            m_writer.writeAttributeString("optimizeRasterLayers",
                    rasterConditions.getRasterLayerOptimization() == RasterConditions.RasterLayerOptimization.PRINTER? "printer" : "screen" );
            m_writer.writeAttributeString("optimizeVectorLayers",
                    rasterConditions.getVectorLayerOptimization() == RasterConditions.VectorLayerOptimization.PRINTER? "printer" : "screen" );

            m_writer.writeAttributeString("scaleBitmapFillPatterns",
                                     XmlConvert.toString(rasterConditions.isScaleBitmapFillPatterns()));

            m_writer.writeAttributeString("specialPolygonHoleHandling",
                    rasterConditions.getPolygonHoleHandling() == RasterConditions.PolygonHoleHandling.PRINTER? "printer" : "screen" );

            RasterConditions.RasterReprojection rasterReprojection = rasterConditions.getRasterReprojection();
            // Three-way mapping: NONE gives none, ALWAYS gives always, any other value gives
            // optimized.
            m_writer.writeAttributeString("rasterReprojection",
                    rasterReprojection == RasterConditions.RasterReprojection.NONE? "none" : rasterReprojection == RasterConditions.RasterReprojection.ALWAYS ? "always" : "optimized" );
            m_writer.writeAttributeString("rasterReprojectionResampling",
                    rasterConditions.getRasterReprojectionResampling() == RasterConditions.RasterReprojectionResampling.CUBIC_CONVOLUTION? "cubicConvolution" : "nearestNeighbor" );

            m_writer.writeEndElement();
        }
    }

    /**
     * True only when both booleans are true and each of the six enum settings equals its DEFAULT_
     * constant; a single difference, such as trueColor false, makes write emit the full element
     * with every attribute.
     */
    public static boolean isDefault(RasterConditions rasterConditions ) {
        return rasterConditions.isScaleBitmapFillPatterns() &&
                rasterConditions.isTrueColor() &&
                rasterConditions.getDitherMethod() == RasterConditions.DEFAULT_DITHER_METHOD &&
                rasterConditions.getPolygonHoleHandling() == RasterConditions.DEFAULT_POLYGON_HOLE_HANDLING &&
                rasterConditions.getRasterLayerOptimization() == RasterConditions.DEFAULT_RASTER_LAYER_OPTIMIZATION &&
                rasterConditions.getVectorLayerOptimization() == RasterConditions.DEFAULT_VECTOR_LAYER_OPTIMIZATION &&
                rasterConditions.getRasterReprojection() == RasterConditions.DEFAULT_RASTER_REPROJECTION &&
                rasterConditions.getRasterReprojectionResampling() == RasterConditions.DEFAULT_RASTER_REPROJECTION_RESAMPLING;
    }

    /**
     * Each call takes one id from m_idGenerator and, when the map lacks them, one generated name
     * and one generated alias.
     */
    @Override
    public void write(IMapAndView mapAndView) {
        m_writer.writeStartElement("MapDefinition", "http://www.zalberio.com/mxp");
        m_writer.writeAttributeString("id", m_idGenerator.nextID());

        // Map attributes
        IMap map = mapAndView.getMap();
        MapView mapView = mapAndView.getView();
        String name = map.getName();
        // Null and empty names are both replaced, so the name attribute is always present.
        if (name == null || name.length() == 0) {
            name = m_nameGenerator.nextID();
        }
        m_writer.writeAttributeString("name",name);
        String alias = map.getAlias();
        if (alias == null || alias.length() == 0) {
            alias = m_aliasGenerator.nextID();
        }
        m_writer.writeAttributeString("alias",alias);
        // Left out only when null; an empty string is written as is.
        String uniqueId = map.getUniqueId();
        if (uniqueId != null) {
            m_writer.writeAttributeString("uniqueId",uniqueId);
        }

        // DisplayCondition
        writeDisplayConditions(mapView);

        // LayerList
        m_writer.writeStartElement("LayerList","http://www.zalberio.com/mxp");
        
        ILayerList layerList = map.getLayers();
        writeLayerList(layerList);

        // Closes LayerList first, then MapDefinition; swapping these would misnest the XML.
        m_writer.writeEndElement();
        m_writer.writeEndElement();
    }
    
    /**
     * Walks layers in list order. The resource check runs before the type checks, so a group or
     * feature layer that is a Resource with a path is written only as a reference. A Resource with
     * a null path falls through to the type dispatch.
     */
    private void writeLayerList(ILayerList layerList) {
        for (ILayer layer : layerList) {
            // Layers stored as resources with a path are written as references
            if (layer instanceof Resource && ((Resource)layer).getPath() != null) {
                writeLayerReference(layer);
            }
            else {
                // The first matching instanceof wins, so a layer implementing several of these
                // interfaces is written once, by the earliest writer in this chain.
                if( layer instanceof IFeatureLayer ){
                    m_featureLayerWriter.write((IFeatureLayer) layer);
                }
                else if ( layer instanceof ILabelLayer ) {
                    m_labelLayerWriter.write((ILabelLayer) layer);
                }
                else if (layer instanceof IGroupLayer) {
                    writeGroupLayer((IGroupLayer)layer);
                } else if( layer instanceof IObjectThemeLayer ) {
                    m_objectThemeLayerWriter.write((IObjectThemeLayer)layer);
                }
                else if (layer instanceof ILineLinkageLayer) {
                    m_lineLinkageLayerWriter.write((ILineLinkageLayer)layer);
                }
                else {
                    // Any other layer type stops the whole map output with this exception.
                    throw new UnsupportedOperationException(
                            "Unknown ILayer: " + layer.getClass().getName());
                }
            }
        }
    }

    /**
     * Writes an IGroupLayer to mws.
     */
    public void writeGroupLayer(IGroupLayer layer) {
        // Each group gets a fresh id from the same generator as MapDefinition.
        m_writer.writeStartElement("LayerGroup", "http://www.zalberio.com/mxp");
        m_writer.writeAttributeString("id", m_idGenerator.nextID());
        // The description serves as the group name, with a generated name when it is null or
        // empty.
        String name = layer.getDescription();
        if (StringUtils.isEmpty(name)) {
            name = m_nameGenerator.nextID();
        }
        m_writer.writeAttributeString("name", name);
        // The layer id is written as the alias with no fallback.
        m_writer.writeAttributeString("alias",layer.getLayerId());
        // Common
        m_commonWriter.write(layer.getVisibilityConstraints(), layer.isRenderable());

        m_writer.writeStartElement("LayerList", "http://www.zalberio.com/mxp");
        // The group itself is passed as the layer list, so nested groups recurse to any depth,
        // each inside its own LayerList element.
        writeLayerList(layer);
        m_writer.writeEndElement();
        
        
        
        m_writer.writeEndElement();
    }
    
    /**
     * Only reached for a Resource with a non-null path, which the cast below relies on.
     */
    private void writeLayerReference(ILayer layer) {
        m_writer.writeStartElement("NamedLayerRef", "http://www.zalberio.com/mxp");
        String name = layer.getDescription();
        if (StringUtils.isEmpty(name)) {
            name = m_nameGenerator.nextID();
        }
        m_writer.writeAttributeString("name", name);
        // The resource path becomes resourceID.
        m_writer.writeAttributeString( "resourceID", ((Resource)layer).getPath());
        m_writer.writeEndElement();
    }


}
