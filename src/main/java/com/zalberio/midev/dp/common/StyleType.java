package com.zalberio.midev.dp.common;

/** The encodings a style column can hold its styles in. */
public enum StyleType {
    MAPINFO, XML
}
