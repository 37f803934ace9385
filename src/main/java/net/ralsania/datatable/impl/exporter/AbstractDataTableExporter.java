/*
 * Base for table exporters that keeps the settings a subclass offers and a list of progress
 * listeners. It gives subclasses helpers to fall back to a setting's default and to broadcast
 * events. Subclasses implement export and report stages through fireEvent or
 * fireEventAndFailOnAbort. A false from any listener makes the combined result false, which the
 * second helper turns into an IOException.
 */
package net.ralsania.datatable.impl.exporter;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lombok.Getter;

import net.ralsania.datatable.IDataTable;
import net.ralsania.datatable.exporter.ExportProgressEvent;
import net.ralsania.datatable.exporter.ExportProgressEvent.EventType;
import net.ralsania.datatable.exporter.IExportProgressListener;
import net.ralsania.datatable.io.FileInfo;
import net.ralsania.datatable.io.Property;

public abstract class AbstractDataTableExporter {

	/**
	 * Stored as passed, not copied, so the getter hands callers the same list.
	 */
	@Getter
	private final List<Property> properties;

	private final List<IExportProgressListener> listeners = new ArrayList<>();

	protected AbstractDataTableExporter(final List<Property> aProperties) {
		properties = aProperties;
	}

	public abstract void export(IDataTable aTable, FileInfo aInfo, Map<Property, String> aProperties, Path aPath,
			int... aColumns) throws IOException;

	public void addProgressListener(final IExportProgressListener aListener) {
		listeners.add(aListener);
	}

	protected String getStringValue(final Property aProperty, final String aValue) {
		return aValue != null ? aValue : aProperty.defaultValue();
	}

	/** @return false when a listener asked to abort */
	protected boolean fireEvent(final IDataTable aTable, final EventType aType, final long aValue) {
		final var event = new ExportProgressEvent(aTable, aType, aValue);
		var go = true;
		for (final var listener : listeners) {
			// The non-short-circuit AND means every listener still sees the event after an earlier
			// one votes to abort.
			go &= listener.progress(event);
		}
		return go;
	}

	protected void fireEventAndFailOnAbort(final IDataTable aTable, final EventType aType, final long aValue)
			throws IOException {
		if (!fireEvent(aTable, aType, aValue)) {
			throw new IOException("Export aborted at " + aType);
		}
	}
}
