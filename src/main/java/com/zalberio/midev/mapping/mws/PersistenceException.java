package com.zalberio.midev.mapping.mws;

import java.util.Arrays;
import java.util.stream.Collectors;

/** A persistence error; its message is the key followed by its arguments, if any. */
public final class PersistenceException extends RuntimeException {

    public PersistenceException(String key) {
        super(key);
    }

    public PersistenceException(String key, Object... args) {
        super(args == null || args.length == 0 ? key
                : key + ": " + Arrays.stream(args).map(String::valueOf).collect(Collectors.joining(", ")));
    }
}
