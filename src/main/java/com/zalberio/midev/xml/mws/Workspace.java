/*
 * Carries what reading a workspace yields. The table depot and map list are fixed at construction.
 * The date, name, version and application are filled in afterwards through setters and stay null
 * until set.
 */
package com.zalberio.midev.xml.mws;

import com.zalberio.midev.mapping.IMapAndView;
import com.zalberio.midev.tabledepot.TableDepot;
import com.zalberio.midev.type.MIDateTimeZone;

import java.util.List;

/** A workspace as read: its tables, its maps, and the attributes of its root element. */
public final class Workspace {
    private final TableDepot m_tableDepot;
    private final List<IMapAndView> m_maps;
    private MIDateTimeZone m_date;
    private String m_name;
    private String m_version;
    private String m_application;

    public Workspace(TableDepot tableDepot, List<IMapAndView> maps) {
        m_tableDepot = tableDepot;
        // The list is kept as given, not copied, so later changes the caller makes to it show
        // through getMaps.
        m_maps = maps;
    }

    public TableDepot getTableDepot() {
        return m_tableDepot;
    }

    public List<IMapAndView> getMaps() {
        return m_maps;
    }

    public MIDateTimeZone getDate() {
        return m_date;
    }

    public void setDate(MIDateTimeZone date) {
        m_date = date;
    }

    public String getName() {
        return m_name;
    }

    public void setName(String name) {
        m_name = name;
    }

    public String getVersion() {
        return m_version;
    }

    public void setVersion(String version) {
        m_version = version;
    }

    public String getApplication() {
        return m_application;
    }

    public void setApplication(String application) {
        m_application = application;
    }
}
