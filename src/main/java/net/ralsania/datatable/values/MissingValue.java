package net.ralsania.datatable.values;

/** Marks a missing cell; MIS is also what a non-string missing cell is written as. */
public enum MissingValue {
	MIS
}
