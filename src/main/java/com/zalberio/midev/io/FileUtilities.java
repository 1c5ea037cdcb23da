package com.zalberio.midev.io;

import java.io.File;
import java.nio.file.Path;

public final class FileUtilities {

    private FileUtilities() {
    }

    /**
     * The path of file relative to dir, climbing with ".." where needed; null where there is none,
     * as for files on another root.
     */
    public static File getRelativePath(File file, File dir) {
        Path base = dir.getAbsoluteFile().toPath().normalize();
        Path target = file.getAbsoluteFile().toPath().normalize();
        if (!target.getRoot().equals(base.getRoot())) {
            return null;
        }
        return base.relativize(target).toFile();
    }
}
