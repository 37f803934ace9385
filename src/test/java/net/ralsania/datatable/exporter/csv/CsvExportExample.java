/*
 * Runnable demo that builds a four-column in-memory table, with MIS marking missing cells and one
 * name holding a semicolon. It exports the table as CSV to the path in the first argument and
 * prints each progress event. The tests reuse ArrayTable as their table.
 */
package net.ralsania.datatable.exporter.csv;

import java.io.IOException;
import java.nio.file.Path;

import lombok.Getter;

import net.ralsania.datatable.DataTableColumnMeta;
import net.ralsania.datatable.DataTableMetaData;
import net.ralsania.datatable.DataTableRow;
import net.ralsania.datatable.IDataTable;
import net.ralsania.datatable.io.FileInfo;
import net.ralsania.datatable.values.DataValueType;
import net.ralsania.datatable.values.MissingValue;

/** Exports a small table to the CSV file named by the first argument. */
public class CsvExportExample {

	/** A caller's table over rows held in memory. */
	static class ArrayTable implements IDataTable {

		/**
		 * Lombok's generated getMetaData satisfies the IDataTable method.
		 */
		@Getter
		private final DataTableMetaData metaData;
		private final Object[][] rows;

		ArrayTable(final DataTableMetaData aMetaData, final Object[]... aRows) {
			metaData = aMetaData;
			rows = aRows;
		}

		@Override
		public long getRowCount() {
			return rows.length;
		}

		@Override
		public DataTableRow getRow(final long aIndex) {
			// The long index is narrowed to int to index the array, and the stored array is passed
			// as the row's varargs values.
			return new DataTableRow(rows[(int) aIndex]);
		}
	}

	public static void main(final String[] aArgs) throws IOException {
		final var mis = MissingValue.MIS;
		final var table = new ArrayTable(new DataTableMetaData(
				new DataTableColumnMeta(0, "name", DataValueType.STRING),
				new DataTableColumnMeta(1, "age", DataValueType.INTEGER),
				new DataTableColumnMeta(2, "score", DataValueType.DOUBLE),
				new DataTableColumnMeta(3, "member", DataValueType.BOOLEAN)),
				new Object[] { "Ada", 36, 9.5, true },
				new Object[] { mis, 41, mis, false },
				new Object[] { "Grace; Jr.", mis, 7.25, mis });

		final var exporter = new CsvTableExporter();
		// The listener always returns true, so it never aborts the export.
		exporter.addProgressListener(aEvent -> {
			System.out.println(aEvent.type() + " " + aEvent.value());
			return true;
		});
		// Passes null properties and no column indexes, which the tests expect to export every
		// column with default settings.
		exporter.export(table, new FileInfo(), null, Path.of(aArgs[0]));
	}
}
