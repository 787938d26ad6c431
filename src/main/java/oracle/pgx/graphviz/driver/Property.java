package oracle.pgx.graphviz.driver;

import jakarta.annotation.Nonnull;

/**
 * Identified by name alone, since names are unique across labels.
 */
public interface Property {
	/**
	 * Returns the name of this property. This property is valid within every
	 * label because of its global uniqueness.
	 *
	 * @return the name
	 */
	@Nonnull
	String getName();

	/**
	 * Whether the property can be selected in a read query
	 *
	 * @return if the property can be selected in a read query
	 */
	boolean isSelectable();
}
