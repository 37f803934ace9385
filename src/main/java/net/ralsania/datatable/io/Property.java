package net.ralsania.datatable.io;

/** An exporter setting; suggestions are values offered to the user, who may enter others. */
public record Property(String name, String description, String defaultValue, String[] suggestions) {

	public static Property forString(final String aName, final String aDescription, final String aDefault) {
		return new Property(aName, aDescription, aDefault, new String[0]);
	}

	public static Property forOneOfOrCustom(final String aName, final String aDescription, final String aDefault,
			final String[] aSuggestions) {
		return new Property(aName, aDescription, aDefault, aSuggestions);
	}
}
