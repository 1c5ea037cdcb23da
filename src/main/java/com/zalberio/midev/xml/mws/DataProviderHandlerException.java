package com.zalberio.midev.xml.mws;

import java.util.Arrays;
import java.util.stream.Collectors;

/** A data provider handler error; its message is the key followed by its arguments, if any. */
public final class DataProviderHandlerException extends RuntimeException {

    public DataProviderHandlerException(String key, Object[] args) {
        super(args == null || args.length == 0 ? key
                : key + ": " + Arrays.stream(args).map(String::valueOf).collect(Collectors.joining(", ")));
    }
}
