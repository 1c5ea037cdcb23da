/*
 * An unchecked exception with a message and, in its second constructor, the causing exception.
 */
package com.zalberio.midev.util;

public final class MapInfoRuntimeException extends RuntimeException {

    public MapInfoRuntimeException(String message) {
        super(message);
    }

    public MapInfoRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
