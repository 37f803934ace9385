package net.ralsania.datatable.exporter;

public interface IExportProgressListener {

	/** @return false to abort the export */
	boolean progress(ExportProgressEvent aEvent);
}
