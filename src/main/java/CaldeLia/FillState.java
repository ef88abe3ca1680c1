/*
 * Names three fill levels, from empty through partial to full.
 */
package CaldeLia;

enum FillState
{
	Empty,
	Partial,
	Full
}
