package com.zalberio.midev.repository;

/**
 * An object fetched from the repository, which keeps the path it was fetched from so that writers
 * can write it back as a reference.
 */
public interface Resource {
    String getPath();

    void setPath(String path);
}
