/*
 * Implemented by objects that release what they hold when dispose is called.
 */
package CaldeLia;

/**
 * An object that frees what it holds.
 */
interface Disposable
{
	void dispose();
}
