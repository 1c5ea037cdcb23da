/*
 * Holds eight mutable rendering settings: six enum choices and two flags, each with a plain getter
 * and setter. The enum fields start at the public DEFAULT_ constants, so a caller can restore any
 * one setting by passing its constant back to the setter. The two flags start true and have no
 * such constant. Setters store what they are given with no check, null included. Nothing here is
 * synchronized, so an instance shared between threads needs outside locking.
 */
package com.zalberio.midev.feature;

/**
 * How a map's raster and vector layers are rendered; a new instance holds the defaults.
 */
public final class RasterConditions {

    public enum DitherMethod { ERROR_DIFFUSION, HALFTONE }

    /**
     * The next three enums have the same two constants but are distinct types, so a
     * RasterLayerOptimization value cannot be passed where a VectorLayerOptimization or
     * PolygonHoleHandling is expected.
     */
    public enum RasterLayerOptimization { SCREEN, PRINTER }

    public enum VectorLayerOptimization { SCREEN, PRINTER }

    public enum PolygonHoleHandling { SCREEN, PRINTER }

    public enum RasterReprojection { NONE, ALWAYS, OPTIMIZED }

    public enum RasterReprojectionResampling { NEAREST_NEIGHBOR, CUBIC_CONVOLUTION }

    /**
     * Each field below starts at its constant here, so a fresh instance and these constants always
     * agree; changing a constant changes the new-instance default with it.
     */
    public static final DitherMethod DEFAULT_DITHER_METHOD = DitherMethod.ERROR_DIFFUSION;
    public static final RasterLayerOptimization DEFAULT_RASTER_LAYER_OPTIMIZATION = RasterLayerOptimization.SCREEN;
    public static final VectorLayerOptimization DEFAULT_VECTOR_LAYER_OPTIMIZATION = VectorLayerOptimization.SCREEN;
    public static final PolygonHoleHandling DEFAULT_POLYGON_HOLE_HANDLING = PolygonHoleHandling.SCREEN;
    public static final RasterReprojection DEFAULT_RASTER_REPROJECTION = RasterReprojection.OPTIMIZED;
    public static final RasterReprojectionResampling DEFAULT_RASTER_REPROJECTION_RESAMPLING =
            RasterReprojectionResampling.NEAREST_NEIGHBOR;

    private DitherMethod m_ditherMethod = DEFAULT_DITHER_METHOD;
    /**
     * Starts true; neither this flag nor m_scaleBitmapFillPatterns has a DEFAULT_ constant, so
     * resetting them means passing true.
     */
    private boolean m_trueColor = true;
    private RasterLayerOptimization m_rasterLayerOptimization = DEFAULT_RASTER_LAYER_OPTIMIZATION;
    private VectorLayerOptimization m_vectorLayerOptimization = DEFAULT_VECTOR_LAYER_OPTIMIZATION;
    private boolean m_scaleBitmapFillPatterns = true;
    private PolygonHoleHandling m_polygonHoleHandling = DEFAULT_POLYGON_HOLE_HANDLING;
    private RasterReprojection m_rasterReprojection = DEFAULT_RASTER_REPROJECTION;
    private RasterReprojectionResampling m_rasterReprojectionResampling = DEFAULT_RASTER_REPROJECTION_RESAMPLING;

    public DitherMethod getDitherMethod() {
        return m_ditherMethod;
    }

    /**
     * Stores null as given, after which getDitherMethod returns null; the same holds for every
     * enum setter here.
     */
    public void setDitherMethod(DitherMethod ditherMethod) {
        m_ditherMethod = ditherMethod;
    }

    public boolean isTrueColor() {
        return m_trueColor;
    }

    public void setTrueColor(boolean trueColor) {
        m_trueColor = trueColor;
    }

    public RasterLayerOptimization getRasterLayerOptimization() {
        return m_rasterLayerOptimization;
    }

    public void setRasterLayerOptimization(RasterLayerOptimization rasterLayerOptimization) {
        m_rasterLayerOptimization = rasterLayerOptimization;
    }

    public VectorLayerOptimization getVectorLayerOptimization() {
        return m_vectorLayerOptimization;
    }

    public void setVectorLayerOptimization(VectorLayerOptimization vectorLayerOptimization) {
        m_vectorLayerOptimization = vectorLayerOptimization;
    }

    public boolean isScaleBitmapFillPatterns() {
        return m_scaleBitmapFillPatterns;
    }

    public void setScaleBitmapFillPatterns(boolean scaleBitmapFillPatterns) {
        m_scaleBitmapFillPatterns = scaleBitmapFillPatterns;
    }

    public PolygonHoleHandling getPolygonHoleHandling() {
        return m_polygonHoleHandling;
    }

    public void setPolygonHoleHandling(PolygonHoleHandling polygonHoleHandling) {
        m_polygonHoleHandling = polygonHoleHandling;
    }

    public RasterReprojection getRasterReprojection() {
        return m_rasterReprojection;
    }

    public void setRasterReprojection(RasterReprojection rasterReprojection) {
        m_rasterReprojection = rasterReprojection;
    }

    public RasterReprojectionResampling getRasterReprojectionResampling() {
        return m_rasterReprojectionResampling;
    }

    public void setRasterReprojectionResampling(RasterReprojectionResampling rasterReprojectionResampling) {
        m_rasterReprojectionResampling = rasterReprojectionResampling;
    }
}
