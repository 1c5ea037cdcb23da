/*
 * Loads a workspace file, named by the first argument or a default path, and prints its name,
 * version and date. It then prints every table in its table depot and every map with its centre,
 * zoom and layer tree. Finally it writes each map as XML to standard output through a MapWriter
 * that shares one XML writer and one "id" generator with its feature layer writer.
 */
import com.zalberio.midev.data.ITable;
import com.zalberio.midev.geometry.IPoint;
import com.zalberio.midev.mapping.IFeatureLayer;
import com.zalberio.midev.mapping.IGroupLayer;
import com.zalberio.midev.mapping.ILayer;
import com.zalberio.midev.mapping.IMapAndView;
import com.zalberio.midev.mapping.mws.CommonWriter;
import com.zalberio.midev.mapping.mws.FeatureLayerWriter;
import com.zalberio.midev.mapping.mws.MapWriter;
import com.zalberio.midev.style.StyleWriter;
import com.zalberio.midev.tabledepot.TableDepot;
import com.zalberio.midev.util.IDGenerator;
import com.zalberio.midev.xml.mws.MWSReader;
import com.zalberio.midev.xml.mws.Workspace;
import com.zalberio.midev.xml.write.XmlWriterImpl;

import java.io.File;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Reads examples/sample.mws, prints its workspace, tables and maps, then writes each map back as XML.
 */
public final class Example {

    public static void main(String[] args) throws Exception {
        // Any extra arguments after the first are ignored.
        Workspace workspace = MWSReader.parse(new File(args.length > 0 ? args[0] : "examples/sample.mws"));
        System.out.println("Workspace " + workspace.getName() + ", version " + workspace.getVersion()
                + ", date " + workspace.getDate());

        TableDepot depot = workspace.getTableDepot();
        for (String name : depot.getNames()) {
            System.out.println("Table " + name + ": " + describe(depot.get(name)));
        }

        for (IMapAndView mapAndView : workspace.getMaps()) {
            IPoint center = mapAndView.getView().getCenter();
            System.out.println("Map " + mapAndView.getMap().getName() + ", centre " + center.getX() + " "
                    + center.getY() + ", zoom " + mapAndView.getView().getZoom().getValue() + " "
                    + mapAndView.getView().getZoom().getUnit());
            printLayers(mapAndView.getMap().getLayers(), "  ");
        }

        Writer out = new OutputStreamWriter(System.out, StandardCharsets.UTF_8);
        XmlWriterImpl xml = new XmlWriterImpl(out);
        // The same generator goes to both MapWriter and FeatureLayerWriter, so ids handed out
        // while writing layers continue the sequence used for the map rather than restarting.
        IDGenerator ids = new IDGenerator("id");
        CommonWriter commonWriter = new CommonWriter(xml);
        // The last three writers throw UnsupportedOperationException whenever they are called, so
        // writing stops with that exception if MapWriter calls one of them for a map.
        MapWriter mapWriter = new MapWriter(xml, ids, new IDGenerator("map"), commonWriter, new StyleWriter(xml),
                new FeatureLayerWriter(xml, ids, commonWriter),
                layer -> { throw new UnsupportedOperationException("label layer"); },
                layer -> { throw new UnsupportedOperationException("object theme layer"); },
                layer -> { throw new UnsupportedOperationException("line linkage layer"); });
        for (IMapAndView mapAndView : workspace.getMaps()) {
            mapWriter.write(mapAndView);
            // Puts a line break after each map's XML so consecutive maps start on their own line.
            out.write(System.lineSeparator());
        }
        // OutputStreamWriter buffers its encoded output, so without this flush the XML may never
        // reach System.out before main returns.
        out.flush();
    }

    private static void printLayers(List<ILayer> layers, String indent) {
        for (ILayer layer : layers) {
            // Only feature and group layers are printed; a layer of any other kind produces no
            // line.
            if (layer instanceof IFeatureLayer) {
                IFeatureLayer featureLayer = (IFeatureLayer) layer;
                System.out.println(indent + "Layer " + layer.getDescription() + " on "
                        + featureLayer.getDataSourceName() + ": " + describe(featureLayer.getTable()));
            } else if (layer instanceof IGroupLayer) {
                System.out.println(indent + "Group " + layer.getDescription());
                // A group layer is passed as the list of its own layers, and each level of nesting
                // indents by two more spaces.
                printLayers((IGroupLayer) layer, indent + "  ");
            }
        }
    }

    private static String describe(ITable table) {
        // Joins the definition's class name and its name, e.g. "NativeTableDefinition roads"; a
        // MemoryTableDefinition has no name and prints as "MemoryTableDefinition null".
        return table.getDefinition().getClass().getSimpleName() + " " + table.getDefinition().getName();
    }
}
