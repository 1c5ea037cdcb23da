package com.zalberio.midev.repository.utils;

import com.zalberio.midev.repository.Repository;
import com.zalberio.midev.repository.Session;
import com.zalberio.midev.tabledepot.TableDepot;

public final class RepositoryUtilities {
    private RepositoryUtilities() {
    }

    /** The session given, or a new one when it is null; the caller logs out what it gets. */
    public static Session getSession(Session session) {
        return session != null ? session : Repository.login();
    }

    /** Fetches one resource in a session of its own. */
    public static Object getResource(String path, TableDepot tableDepot) {
        Session session = Repository.login();
        try {
            return session.getResource(path, tableDepot);
        } finally {
            Repository.logout(session);
        }
    }
}
