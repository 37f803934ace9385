/*
 * Immutable description of one table column: its position, name and value type, with Lombok
 * generating the getters.
 */
package net.ralsania.datatable;

import lombok.Getter;

import net.ralsania.datatable.values.DataValueType;

@Getter
public class DataTableColumnMeta {

	private final int index;
	private final String name;
	private final DataValueType type;

	public DataTableColumnMeta(final int aIndex, final String aName, final DataValueType aType) {
		index = aIndex;
		name = aName;
		type = aType;
	}
}
