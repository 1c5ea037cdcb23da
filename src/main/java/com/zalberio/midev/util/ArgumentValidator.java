package com.zalberio.midev.util;

public final class ArgumentValidator {

    private ArgumentValidator() {
    }

    /** Refuses a null value with an IllegalArgumentException naming the argument. */
    public static void assertNotNullReference(String name, Object value) {
        if (value == null) {
            throw new IllegalArgumentException(name + " must not be null");
        }
    }
}
