/*
 * Static helper that treats a null int array like an empty one.
 */
package net.ralsania.datatable.help;

public final class CDT {

	private CDT() {
	}

	public static boolean isEmptyOrNull(final int[] aArray) {
		return aArray == null || aArray.length == 0;
	}
}
