// Stand-in for the repository server that isn't here: a local folder named by the system property "midev.repository".
package com.zalberio.midev.repository;

import com.zalberio.midev.util.MapInfoRuntimeException;

import java.io.File;

public final class Repository {
    /** Names the folder that stands in for the repository server. */
    private static final String FOLDER_PROPERTY = "midev.repository";

    private Repository() {
    }

    public static Session login() {
        String folder = System.getProperty(FOLDER_PROPERTY);
        if (folder == null) {
            throw new MapInfoRuntimeException("No repository: the system property " + FOLDER_PROPERTY + " is not set");
        }
        return new Session(new File(folder));
    }

    /**
     * Ends the session; null is accepted so that callers can log out in a finally block whether
     * or not the login succeeded.
     */
    public static void logout(Session session) {
        if (session != null) {
            session.end();
        }
    }
}
