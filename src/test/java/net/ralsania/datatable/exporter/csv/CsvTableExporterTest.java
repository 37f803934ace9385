/*
 * JUnit tests for CsvTableExporter that export a four-row, two-column table to a temporary file
 * and read it back as UTF-8. Each test has its own exporter, and repeated exports within a test
 * overwrite the same t.csv. The listen helper records each event as "TYPE value" and votes to
 * abort at the named event type.
 */
package net.ralsania.datatable.exporter.csv;

import static net.ralsania.datatable.exporter.csv.CsvTableExporter.*;
import static net.ralsania.datatable.values.DataValueType.*;
import static net.ralsania.datatable.values.MissingValue.MIS;
import static java.nio.charset.StandardCharsets.*;
import static org.junit.Assert.*;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.ralsania.datatable.DataTableColumnMeta;
import net.ralsania.datatable.DataTableMetaData;
import net.ralsania.datatable.io.FileInfo;
import net.ralsania.datatable.io.Property;

public class CsvTableExporterTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Expected default output: ';' between values and a newline after each record. A missing
	 * string becomes an empty field and a missing integer becomes MIS. The value b,'c stays
	 * unquoted since it has no ';'.
	 */
	private static final String ALL = "s;n\na;1\n;MIS\nb,'c;3\né;4\n";

	private final CsvTableExporter exporter = new CsvTableExporter();
	private final List<String> events = new ArrayList<>();
	private Path path;
	private final CsvExportExample.ArrayTable table = new CsvExportExample.ArrayTable(
			new DataTableMetaData(new DataTableColumnMeta(0, "s", STRING), new DataTableColumnMeta(1, "n", INTEGER)),
			new Object[] { "a", 1 }, new Object[] { MIS, MIS }, new Object[] { "b,'c", 3 },
			new Object[] { "é", 4 });

	private String export(final Map<Property, String> aProperties, final int... aColumns) throws IOException {
		path = tmp.getRoot().toPath().resolve("t.csv");
		exporter.export(table, new FileInfo(), aProperties, path, aColumns);
		return new String(Files.readAllBytes(path), UTF_8);
	}

	private void listen(final String aAbortAt) {
		exporter.addProgressListener(aEvent -> {
			events.add(aEvent.type() + " " + aEvent.value());
			return !aEvent.type().name().equals(aAbortAt);
		});
	}

	@Test
	public void exportsWholeTableWithDefaults() throws IOException {
		assertEquals(ALL, export(null));
		assertEquals(ALL, export(Map.of(), new int[0]));
	}

	@Test
	public void exportsChosenColumnsInOrderWithMissingValuesByType() throws IOException {
		assertEquals("n\n1\nMIS\n3\n4\n", export(null, 1));
		assertEquals("n;s\n1;a\nMIS;\n3;b,'c\n4;é\n", export(null, 1, 0));
	}

	@Test
	public void shapesFileThroughProperties() throws IOException {
		// With ',' as the delimiter, b,'c needs quoting, so it is wrapped in ' and its inner ' is
		// escaped with a backslash.
		assertEquals("s,n|a,1|,MIS|'b,\\'c',3|é,4|", export(Map.of(DELIMITER, ",", LINE_SEPARATOR, "|",
				QUOTE, "'", QUOTE_ESCAPE, "\\")));
		// Empty delimiter, quote and escape fall back to defaults, while the record delimiter \r\n
		// is used as given.
		assertEquals(ALL.replace("\n", "\r\n"), export(Map.of(
				DELIMITER, "", LINE_SEPARATOR, "\r\n", QUOTE, "", QUOTE_ESCAPE, "")));
	}

	@Test
	public void encodesInChosenCharsetElseUtf8() throws IOException {
		export(Map.of(CHARSET, "ISO-8859-1"));
		assertEquals(ALL, Files.readString(path, ISO_8859_1));
		// An unknown charset name falls back to UTF-8, so the é reads back intact.
		assertEquals(ALL, export(Map.of(CHARSET, "no-such-charset")));
	}

	@Test
	public void reportsProgressEveryBlock() throws IOException {
		listen("");
		exporter.setEventBlockSize(2);
		export(null);
		// With a block size of 2 and four rows, ROW_EXPORTED fires after rows 2 and 4 and carries
		// the running row count.
		assertEquals(List.of("EXPORT_STARTED 0", "METADATA_EXPORTED 0", "ROW_EXPORTED 2", "ROW_EXPORTED 4",
				"EXPORT_DONE 4"), events);
	}

	@Test
	public void abortAndFailuresFireExportFailedAndThrow() {
		listen("METADATA_EXPORTED");
		assertThrows(IOException.class, () -> export(null));
		// Column 2 does not exist in this table, and the expected events show the export failing
		// right after EXPORT_STARTED.
		assertThrows(IndexOutOfBoundsException.class, () -> export(null, 2));
		// A directory as the target path must fail with an IOException.
		assertThrows(IOException.class, () -> exporter.export(table, null, null, tmp.getRoot().toPath()));
		assertEquals(List.of("EXPORT_STARTED 0", "METADATA_EXPORTED 0", "EXPORT_FAILED 0", "EXPORT_STARTED 0",
				"EXPORT_FAILED 0", "EXPORT_STARTED 0", "EXPORT_FAILED 0"), events);
	}

	@Test
	public void listsPropertiesForCallers() {
		assertEquals(List.of("Value Delimiter=;", "Record Delimiter=\n", "Quote=\"", "Quote Escape=\"", "Charset=UTF-8"),
				exporter.getProperties().stream().map(p -> p.name() + "=" + p.defaultValue()).toList());
		assertEquals("windows-1252", CHARSET.suggestions()[3]);
	}
}
