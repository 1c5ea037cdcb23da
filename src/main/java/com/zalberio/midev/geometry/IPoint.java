/*
 * A feature geometry that is one x, y position with a coordinate system.
 */
package com.zalberio.midev.geometry;

import com.zalberio.midev.coordsys.CoordSys;

public interface IPoint extends IFeatureGeometry {

    double getX();

    double getY();

    CoordSys getCoordSys();
}
