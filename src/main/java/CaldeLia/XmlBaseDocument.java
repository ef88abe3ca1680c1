/*
 * Adds nothing to DocumentComponent; it only gives it this name.
 */
package CaldeLia;

public class XmlBaseDocument extends DocumentComponent {}
