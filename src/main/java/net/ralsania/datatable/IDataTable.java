/*
 * Table read by index: column metadata, row count and rows.
 */
package net.ralsania.datatable;

public interface IDataTable {

	DataTableMetaData getMetaData();

	long getRowCount();

	DataTableRow getRow(long aIndex);
}
