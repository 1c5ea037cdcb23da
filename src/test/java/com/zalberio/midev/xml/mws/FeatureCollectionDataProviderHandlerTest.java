/*
 * Checks that a workspace file with an inline GML feature collection in a
 * FeatureCollectionDataSourceDefinition is read by MWSReader.parse into an in-memory table. The
 * test writes the XML to a temporary file and parses it. It then looks the table up in the
 * workspace's table depot and checks the attribute schema and its order. Finally it checks each
 * feature's values and point geometry through assertCity.
 */
package com.zalberio.midev.xml.mws;

import com.zalberio.midev.data.ITableDefinition;
import com.zalberio.midev.dp.memory.MemoryTableDefinition;
import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.IAttributeValue;
import com.zalberio.midev.feature.impl.Feature;
import com.zalberio.midev.feature.impl.FeatureCollection;
import com.zalberio.midev.geometry.IPoint;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

class FeatureCollectionDataProviderHandlerTest {

    @Test
    void inlineFeatureCollectionBecomesAMemoryTable(@TempDir Path dir) throws Exception {
        // JUnit creates the @TempDir directory for each test and deletes it afterwards, so the
        // written file needs no cleanup.
        File mws = dir.resolve("features.mws").toFile();
        // The attribute schema is expected to come from each City's child elements. The text
        // elements Name and Country become STRING, and Location, which wraps a gml:Point, becomes
        // FEATURE_GEOMETRY. Each gml:pos holds x then y.
        Files.writeString(mws.toPath(), """
                <WorkSpace xmlns="http://www.zalberio.com/mxp" xmlns:gml="http://www.opengis.net/gml"
                           version="1.0" date="2024-01-01T00:00:00Z">
                  <ConnectionSet/>
                  <DataSourceDefinitionSet>
                    <FeatureCollectionDataSourceDefinition id="fc1">
                      <DataSourceName>Cities</DataSourceName>
                      <FeatureCollectionDataSourceCache enabled="true"><Size>2</Size></FeatureCollectionDataSourceCache>
                      <gml:FeatureCollection>
                        <gml:featureMember>
                          <City gml:id="c1">
                            <Name>Paris</Name>
                            <Country>France</Country>
                            <Location><gml:Point srsName="EPSG:4326"><gml:pos>2.35 48.85</gml:pos></gml:Point></Location>
                          </City>
                        </gml:featureMember>
                        <gml:featureMember>
                          <City gml:id="c2">
                            <Name>Rio de Janeiro</Name>
                            <Country>Brazil</Country>
                            <Location><gml:Point srsName="EPSG:4326"><gml:pos>-43.2 -22.9</gml:pos></gml:Point></Location>
                          </City>
                        </gml:featureMember>
                      </gml:FeatureCollection>
                      <CustomAttributesDefinitionList><CustomAttribute name="x"/></CustomAttributesDefinitionList>
                    </FeatureCollectionDataSourceDefinition>
                  </DataSourceDefinitionSet>
                </WorkSpace>
                """, StandardCharsets.UTF_8);

        Workspace workspace = MWSReader.parse(mws);

        // The table is found by the DataSourceName text "Cities", not by the definition's id
        // attribute "fc1".
        ITableDefinition definition = workspace.getTableDepot().get("Cities").getDefinition();
        // assertInstanceOf both checks the class and returns the cast definition. A wrong provider
        // type therefore fails here, naming the actual class, instead of failing later with a cast
        // error.
        FeatureCollection collection = assertInstanceOf(MemoryTableDefinition.class, definition).getFeatureCollection();
        // Comparing lists of entries checks order as well as content, so the metadata must keep
        // the document's element order: Name, Country, Location.
        assertEquals(List.of(Map.entry("Name", AttributeType.STRING), Map.entry("Country", AttributeType.STRING),
                        Map.entry("Location", AttributeType.FEATURE_GEOMETRY)),
                List.copyOf(collection.getMetadata().getAttributeTypes().entrySet()));
        List<Feature> features = collection.getFeatures();
        // Features are expected in document order, c1 then c2, which the index-based checks below
        // rely on.
        assertEquals(2, features.size());
        assertCity(features.get(0), "Paris", "France", 2.35, 48.85);
        assertCity(features.get(1), "Rio de Janeiro", "Brazil", -43.2, -22.9);
    }

    /**
     * Coordinates are compared with exact double equality. This holds because the text "-43.2"
     * parses to the same double as the literal -43.2.
     */
    private static void assertCity(Feature feature, String name, String country, double x, double y) {
        Map<String, IAttributeValue> attributes = feature.getAttributes();
        assertEquals(name, attributes.get("Name").getString());
        assertEquals(country, attributes.get("Country").getString());
        IPoint point = assertInstanceOf(IPoint.class, attributes.get("Location").getFeatureGeometry());
        assertEquals(x, point.getX());
        assertEquals(y, point.getY());
        // srsName "EPSG:4326" is expected to be split into the authority EPSG and the string code
        // "4326".
        assertEquals("4326", point.getCoordSys().getCodes().getFirstCode("EPSG").getCode());
    }
}
