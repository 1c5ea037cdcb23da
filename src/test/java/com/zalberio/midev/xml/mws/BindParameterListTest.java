/*
 * Round-trips a bind parameter list through the writer and the parser. The list covers a described
 * string, a null value, each scalar type, typed lists, dates and times, a string list and a
 * polygon. The written text is parsed back and compared parameter by parameter for name,
 * description and value, in order. A second test checks that the parser refuses a root element
 * that is not a bind parameter list.
 */
package com.zalberio.midev.xml.mws;

import com.zalberio.midev.coordsys.factory.CoordSysFactory;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.geometry.Polygon;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.language.BoundParameter;
import com.zalberio.midev.language.ListAttributeValue;
import com.zalberio.midev.type.MIDate;
import com.zalberio.midev.type.MIDateTime;
import com.zalberio.midev.type.MITime;
import com.zalberio.midev.xml.read.XmlReaderUtilities;
import com.zalberio.midev.xml.write.XmlWriterImpl;
import org.junit.jupiter.api.Test;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class BindParameterListTest {

    @Test
    void writtenParametersParseBackEqual() {
        List<BoundParameter> parameters = new ArrayList<>();
        // Only this parameter has a description; all the others check that an absent description
        // also reads back equal.
        BoundParameter described = new BoundParameter("s", new AllType("hello world"));
        described.setDescription("a string");
        parameters.add(described);
        // A no-argument AllType checks that an empty value survives writing and parsing.
        parameters.add(new BoundParameter("null", new AllType()));
        parameters.add(new BoundParameter("bool", new AllType(true)));
        parameters.add(new BoundParameter("c", new AllType('x')));
        parameters.add(new BoundParameter("b", new AllType((byte) -7)));
        parameters.add(new BoundParameter("sh", new AllType((short) 300)));
        parameters.add(new BoundParameter("i", new AllType(42)));
        // 1L << 40 is 1099511627776, beyond int range, so the value only matches if it is read
        // back as a long.
        parameters.add(new BoundParameter("l", new AllType(1L << 40)));
        parameters.add(new BoundParameter("f", new AllType(1.5f)));
        parameters.add(new BoundParameter("d", new AllType(-2.25)));
        ListAttributeValue chars = new ListAttributeValue();
        chars.addChar('a');
        chars.addChar('z');
        ListAttributeValue bytes = new ListAttributeValue();
        bytes.addByte((byte) 1);
        // -128 is Byte.MIN_VALUE, which checks that the sign of the smallest byte survives the
        // text form.
        bytes.addByte((byte) -128);
        ListAttributeValue shorts = new ListAttributeValue();
        shorts.addShort((short) 2);
        // 32767 is Short.MAX_VALUE, the top of the short range.
        shorts.addShort((short) 32767);
        ListAttributeValue ints = new ListAttributeValue();
        ints.addInt(3);
        ints.addInt(-4);
        ListAttributeValue longs = new ListAttributeValue();
        longs.addLong(5L);
        // Long.MIN_VALUE checks the full negative range of long.
        longs.addLong(Long.MIN_VALUE);
        ListAttributeValue floats = new ListAttributeValue();
        floats.addFloat(0.5f);
        floats.addFloat(-6f);
        ListAttributeValue doubles = new ListAttributeValue();
        doubles.addDouble(7.125);
        // 1e-9 checks that a value far below 1 reads back exactly.
        doubles.addDouble(1e-9);
        parameters.add(new BoundParameter("chars", chars));
        parameters.add(new BoundParameter("bytes", bytes));
        parameters.add(new BoundParameter("shorts", shorts));
        parameters.add(new BoundParameter("ints", ints));
        parameters.add(new BoundParameter("longs", longs));
        parameters.add(new BoundParameter("floats", floats));
        parameters.add(new BoundParameter("doubles", doubles));
        parameters.add(new BoundParameter("date", new AllType(MIDate.fromISO8601FormattedString("2024-02-29"))));
        parameters.add(new BoundParameter("dateTime",
                new AllType(MIDateTime.fromISO8601FormattedString("2024-01-02T03:04:05"))));
        parameters.add(new BoundParameter("time", new AllType(MITime.fromISO8601FormattedString("23:59:30"))));
        ListAttributeValue dates = new ListAttributeValue();
        dates.addDate("2024-01-01");
        dates.addDate("1999-12-31");
        ListAttributeValue dateTimes = new ListAttributeValue();
        dateTimes.addDateTime("2024-01-01T00:00:00");
        dateTimes.addDateTime("2000-06-15T12:30:45");
        ListAttributeValue times = new ListAttributeValue();
        times.addTime("00:00:01");
        times.addTime("12:00:00");
        parameters.add(new BoundParameter("dates", dates));
        parameters.add(new BoundParameter("dateTimes", dateTimes));
        parameters.add(new BoundParameter("times", times));
        // Space and comma both occur in a value, so the semicolon is chosen.
        ListAttributeValue strings = new ListAttributeValue();
        strings.addString("New York");
        strings.addString("a,b");
        strings.addString("c");
        parameters.add(new BoundParameter("strings", strings));
        SpatialInfo wgs84 = new SpatialInfo(CoordSysFactory.getDefaultCoordSysFactory().getCoordSys("EPSG:4326"));
        parameters.add(new BoundParameter("area",
                new AllType(new Polygon(new double[]{0, 0, 10, 0, 10, 5, 0, 0}, wgs84))));

        StringWriter out = new StringWriter();
        BindParameterListWriter.write(new XmlWriterImpl(out), parameters);
        String xml = out.toString();
        // The raw text is checked for the delimiter, because comparing values alone would pass
        // with any delimiter that happened to split correctly.
        assertTrue(xml.contains("delimiter=\";\""), xml);

        List<BoundParameter> read = BindParameterListParser.parse(XmlReaderUtilities.getReader(xml));

        // The XML is passed as the failure message, so a count mismatch shows what was written.
        assertEquals(parameters.size(), read.size(), xml);
        // Comparison is by position, so the parser must keep the written order; the parameter name
        // labels each failing value.
        for (int i = 0; i < parameters.size(); i++) {
            BoundParameter expected = parameters.get(i);
            BoundParameter actual = read.get(i);
            assertEquals(expected.getName(), actual.getName());
            assertEquals(expected.getDescription(), actual.getDescription(), expected.getName());
            assertEquals(expected.getValue(), actual.getValue(), expected.getName() + " in " + xml);
        }
    }

    @Test
    void refusesAnElementThatIsNoBindParameterList() {
        // A BindParameter root in the same namespace is still not a list and must raise
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> BindParameterListParser.parse(
                XmlReaderUtilities.getReader("<BindParameter xmlns=\"http://www.zalberio.com/mxp\" name=\"x\"/>")));
    }
}
