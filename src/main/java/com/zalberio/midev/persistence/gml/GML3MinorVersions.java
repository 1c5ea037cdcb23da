/*
 * Lists GML 3 minor versions; 3.0.0 is the only one.
 */
package com.zalberio.midev.persistence.gml;

public enum GML3MinorVersions {
    GML_3_0_0
}
