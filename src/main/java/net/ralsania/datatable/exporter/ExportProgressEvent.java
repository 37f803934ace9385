/*
 * Progress notice from an exporter: which table, what stage, and a numeric value.
 */
package net.ralsania.datatable.exporter;

import net.ralsania.datatable.IDataTable;

public record ExportProgressEvent(IDataTable table, EventType type, long value) {

	public enum EventType {
		EXPORT_STARTED, METADATA_EXPORTED, ROW_EXPORTED, EXPORT_DONE, EXPORT_FAILED
	}
}
