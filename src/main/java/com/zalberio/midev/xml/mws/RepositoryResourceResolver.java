package com.zalberio.midev.xml.mws;

import com.zalberio.midev.repository.utils.RepositoryUtilities;

import java.util.function.Function;

/**
 * Turns a resource path met while reading (a named style reference, for one) into the stored
 * resource.
 */
public final class RepositoryResourceResolver implements Function<String, Object> {
    public static final RepositoryResourceResolver INSTANCE = new RepositoryResourceResolver();

    private RepositoryResourceResolver() {
    }

    @Override
    public Object apply(String path) {
        return RepositoryUtilities.getResource(path, null);
    }
}
