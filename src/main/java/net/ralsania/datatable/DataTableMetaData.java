package net.ralsania.datatable;

import java.util.Arrays;
import java.util.stream.IntStream;
import java.util.stream.Stream;

/** The columns of a table; the column with index i stands at position i. */
public class DataTableMetaData {

	private final DataTableColumnMeta[] columns;

	public DataTableMetaData(final DataTableColumnMeta... aColumns) {
		columns = aColumns;
	}

	public Stream<DataTableColumnMeta> getAllColumns() {
		return Arrays.stream(columns);
	}

	public Stream<DataTableColumnMeta> getColumns(final int... aIndexes) {
		return IntStream.of(aIndexes).mapToObj(i -> columns[i]);
	}
}
