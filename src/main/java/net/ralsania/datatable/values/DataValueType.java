/*
 * The four value types a column's metadata can declare.
 */
package net.ralsania.datatable.values;

public enum DataValueType {
	STRING, INTEGER, DOUBLE, BOOLEAN
}
