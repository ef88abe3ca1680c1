/*
 * Numeric node kinds. CONTAINERS holds the document and element kinds, the ones that may have
 * children, and cannot be changed.
 */
package CaldeLia;

import java.util.Set;

/** Kinds of script nodes, and the kinds that may hold child elements. */
final class ElementKinds
{
	static final int DOCUMENT = 0;
	static final int ELEMENT = 1;
	static final int TEXT = 2;

	static final Set<Integer> CONTAINERS = Set.of(DOCUMENT, ELEMENT);

	private ElementKinds()
	{
	}
}
