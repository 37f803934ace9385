/*
 * Writes chosen columns of a data table to a delimited text file, configured by five properties.
 * export resolves the column list, builds writer settings and a charset from the property map,
 * then writes a header row and one record per table row, firing progress events along the way.
 * Missing values in string columns become empty cells, while other columns keep the missing
 * marker. An IO or runtime failure inside the writing block fires a failure event and is rethrown.
 */
package net.ralsania.datatable.exporter.csv;

import com.univocity.parsers.csv.CsvWriter;
import com.univocity.parsers.csv.CsvWriterSettings;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.System.Logger.Level;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

import net.ralsania.datatable.DataTableColumnMeta;
import net.ralsania.datatable.IDataTable;
import net.ralsania.datatable.exporter.ExportProgressEvent.EventType;
import net.ralsania.datatable.help.CDT;
import net.ralsania.datatable.impl.exporter.AbstractDataTableExporter;
import net.ralsania.datatable.io.FileInfo;
import net.ralsania.datatable.io.Property;
import net.ralsania.datatable.values.DataValueType;
import net.ralsania.datatable.values.MissingValue;

public class CsvTableExporter extends AbstractDataTableExporter {

	private static final System.Logger LOGGER = System.getLogger(CsvTableExporter.class.getName());

	public static final Property DELIMITER = Property.forString("Value Delimiter",
			"The value to be used to separate values within a record.", ";");

	public static final Property LINE_SEPARATOR = Property.forString("Record Delimiter",
			"The value to be used to separate records.", "\n");

	public static final Property QUOTE = Property.forString("Quote",
			"Defines the character used for escaping values where the field delimiter is part of the value.", "\"");
	
	public static final Property QUOTE_ESCAPE = Property.forString("Quote Escape",
			"Defines the character used for escaping quotes inside an already quoted value.", "\"");

	public static final Property CHARSET = Property.forOneOfOrCustom("Charset",
			"Character set used to encode the CSV file. The list is a set of common suggestions; any JVM-supported charset name may be entered.",
			StandardCharsets.UTF_8.name(),
			new String[] {
			StandardCharsets.UTF_8.name(),
			"US-ASCII",
			"ISO-8859-1",
			"windows-1252",
			"windows-1250",
			"windows-1251",
			"Shift_JIS",
			"GB2312",
			"Big5",
			"EUC-JP",
			"EUC-KR" });

	/**
	 * Handed to the superclass so it knows which properties this exporter accepts.
	 */
	private static final List<Property> PROPERTIES = List.of(DELIMITER, LINE_SEPARATOR, QUOTE, QUOTE_ESCAPE, CHARSET);

	/**
	 * Rows per progress event; it must be non-zero, since export takes the row number modulo this
	 * value.
	 */
	@Getter
	@Setter
	private int eventBlockSize = 7845;

	public CsvTableExporter() {
		super(PROPERTIES);
	}

	/**
	 * Delimiter, quote and quote escape fall back to their defaults when they resolve to empty,
	 * but the line separator is used as resolved. Only the first character of quote and escape
	 * counts, so a quote value of "ab" quotes with 'a'.
	 */
	protected CsvWriterSettings createSettings(final Map<Property, String> aProperties) {
		final var settings = new CsvWriterSettings();
		final var fmt = settings.getFormat();
		fmt.setDelimiter(nonEmptyOrDefault(DELIMITER, getStringValue(DELIMITER, aProperties.get(DELIMITER))));
		fmt.setLineSeparator(getStringValue(LINE_SEPARATOR, aProperties.get(LINE_SEPARATOR)));
		fmt.setQuote(nonEmptyOrDefault(QUOTE, getStringValue(QUOTE, aProperties.get(QUOTE))).charAt(0));
		fmt.setQuoteEscape(nonEmptyOrDefault(QUOTE_ESCAPE, getStringValue(QUOTE_ESCAPE, aProperties.get(QUOTE_ESCAPE))).charAt(0));
		
		return settings;
	}

	/**
	 * Logs a warning before substituting the default, so empty settings leave a trace.
	 */
	private String nonEmptyOrDefault(final Property aProperty, final String aValue) {
		if (aValue == null || aValue.isEmpty()) {
			LOGGER.log(Level.WARNING, "Property '%s' resolved to empty string; falling back to default '%s'"
					.formatted(aProperty.name(), aProperty.defaultValue()));
			return aProperty.defaultValue();
		}

		return aValue;
	}

	/**
	 * Charset.forName throws on unknown or malformed names; any such exception is logged and UTF-8
	 * is used, so a bad charset never stops the export.
	 */
	protected Charset retrieveCharset(final Map<Property, String> aProperties) {
		try {
			return Charset.forName(getStringValue(CHARSET, aProperties.get(CHARSET)));
		} catch (final Exception ex) {
			LOGGER.log(Level.ERROR, ex.getMessage(), ex);
			return StandardCharsets.UTF_8;
		}
	}

	@Override
	public void export(final IDataTable aTable, final FileInfo aInfo, final Map<Property, String> aProperties,
			final Path aPath, int... aColumns) throws IOException {

		int[] cols = aColumns;
		// A null or empty column array means every column, in the order the metadata streams them,
		// identified by their indexes.
		if (CDT.isEmptyOrNull(cols)) {
			cols = aTable.getMetaData().getAllColumns().mapToInt(DataTableColumnMeta::getIndex).toArray();
		}

		// A null map becomes empty, so each property lookup yields null instead of throwing.
		final Map<Property, String> p = (aProperties != null ? aProperties : Collections.emptyMap());

		final var settings = createSettings(p);
		final Charset charset = retrieveCharset(p);

		// This call sits outside the try block, so if it throws, no file is opened and no failure
		// event fires.
		fireEventAndFailOnAbort(aTable, EventType.EXPORT_STARTED, 0l);

		// Files.newOutputStream with no options creates the file or truncates an existing one.
		try (final OutputStream os = Files.newOutputStream(aPath);
				final Writer writer = new OutputStreamWriter(os, charset)) {
			final var csvWriter = new CsvWriter(writer, settings);

			// Names and types come from the same column array, so position i in both matches
			// position i in each row's values.
			final String[] names = aTable.getMetaData().getColumns(cols).map(DataTableColumnMeta::getName)
					.toArray(String[]::new);
			final DataValueType[] colTypes = aTable.getMetaData().getColumns(cols).map(DataTableColumnMeta::getType)
					.toArray(DataValueType[]::new);
			
			csvWriter.writeHeaders(names);
			fireEventAndFailOnAbort(aTable, EventType.METADATA_EXPORTED, 0l);

			// The row count is read again on each pass of the loop.
			for (long idx = 0; idx < aTable.getRowCount(); idx++) {
				final var values = aTable.getRow(idx).getValues(cols).toArray();
				// missing string values become empty cells, other types keep the missing marker
				for (int i = 0; i < values.length; i++) {
					if (values[i] instanceof MissingValue) {
						values[i] = (colTypes[i] == DataValueType.STRING ? "" : MissingValue.MIS);
					}
				}
				csvWriter.writeRow(values);

				// Progress fires after each full block of eventBlockSize rows, with the number of
				// rows written so far: with 7845, the first event reports 7845.
				if (((idx + 1) % eventBlockSize) == 0) {
					fireEventAndFailOnAbort(aTable, EventType.ROW_EXPORTED, idx + 1);
				}
			}

			// Closing here flushes all output before the done event; try-with-resources then
			// closes the writer a second time.
			csvWriter.close();
			fireEvent(aTable, EventType.EXPORT_DONE, aTable.getRowCount());
		} catch (IOException | RuntimeException ex) {
			fireEvent(aTable, EventType.EXPORT_FAILED, 0l);
			throw ex;
		}
	}

}
