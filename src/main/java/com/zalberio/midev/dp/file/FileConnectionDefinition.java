package com.zalberio.midev.dp.file;

import java.io.File;

/** A file connection: the folder its files lie in. */
public final class FileConnectionDefinition {
    private final File m_directory;

    public FileConnectionDefinition(File directory) {
        m_directory = directory;
    }

    public File getDirectory() {
        return m_directory;
    }
}
