package com.zalberio.midev.feature;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.IPoint;
import com.zalberio.midev.geometry.Point;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.unit.LinearUnit;
import com.zalberio.midev.unit.PaperDimension;
import com.zalberio.midev.unit.PaperUnit;

import org.locationtech.proj4j.proj.Projection;

/**
 * What a map window shows: a centre, a zoom (the ground width shown) and the paper it is shown on.
 * The view envelope follows from these; its height keeps the paper's aspect in coordinate system units.
 */
public final class MapView {

    private static final double METRES_PER_INCH = 0.0254;

    private final IPoint m_center;
    private final Length m_zoom;
    private final PaperDimension m_paper;
    private final DisplayOptions m_displayOptions = new DisplayOptions();
    private final RasterConditions m_rasterConditions = new RasterConditions();

    public MapView(IPoint center, Length zoom, PaperDimension paper) {
        m_center = center;
        m_zoom = zoom;
        m_paper = paper;
    }

    /**
     * Centre and zoom (in metres) from the view's middle and width; the inverse of getView.
     */
    public MapView(Envelope view, PaperDimension paper) {
        double y = (view.getMinY() + view.getMaxY()) / 2;
        m_center = new Point((view.getMinX() + view.getMaxX()) / 2, y, view.getSpatialInfo());
        m_zoom = new Length((view.getMaxX() - view.getMinX()) * metresPerUnit(m_center.getCoordSys(), y),
                LinearUnit.METER);
        m_paper = paper;
    }

    /**
     * The ground width, in the given unit, of the paper's width at the scale 1:scale.
     */
    public static Length scaleToZoom(double scale, PaperDimension paper, LinearUnit unit, int dpi) {
        double inches = PaperDimension.convert(paper, PaperUnit.INCH, dpi).getWidth();
        return new Length(inches * METRES_PER_INCH * scale / unit.getFactor(), unit);
    }

    public Envelope getView() {
        double width = m_zoom.getValue() * m_zoom.getUnit().getFactor()
                / metresPerUnit(m_center.getCoordSys(), m_center.getY());
        double height = width * m_paper.getHeight() / m_paper.getWidth();
        return new Envelope(m_center.getX() - width / 2, m_center.getY() - height / 2,
                m_center.getX() + width / 2, m_center.getY() + height / 2, m_center.getSpatialInfo());
    }

    public IPoint getCenter() {
        return m_center;
    }

    public Length getZoom() {
        return m_zoom;
    }

    public PaperDimension getPaperDimension() {
        return m_paper;
    }

    public DisplayOptions getDisplayOptions() {
        return m_displayOptions;
    }

    public RasterConditions getRasterConditions() {
        return m_rasterConditions;
    }

    /**
     * Metres per coordinate system unit along x; for a geographic system, per degree of longitude
     * at latitude y.
     */
    private static double metresPerUnit(CoordSys coordSys, double y) {
        Projection projection = coordSys.getCRS().getProjection();
        if (coordSys.isGeographic()) {
            return projection.getEllipsoid().getEquatorRadius() * Math.PI / 180 * Math.cos(Math.toRadians(y));
        }
        return 1 / projection.getFromMetres();
    }
}
