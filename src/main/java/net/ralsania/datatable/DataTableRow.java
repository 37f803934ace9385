/*
 * Holds a row's cell values and streams those at the requested indexes, in request order, with
 * duplicates included.
 */
package net.ralsania.datatable;

import java.util.stream.IntStream;
import java.util.stream.Stream;

public class DataTableRow {

	private final Object[] values;

	public DataTableRow(final Object... aValues) {
		values = aValues;
	}

	public Stream<Object> getValues(final int... aIndexes) {
		return IntStream.of(aIndexes).mapToObj(i -> values[i]);
	}
}
