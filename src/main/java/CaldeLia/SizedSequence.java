/*
 * Adds size, emptiness and a size-limiting operation to the base sequence type.
 */
package CaldeLia;

interface SizedSequence
  extends SequenceBase
{
  SizedSequence withLimit( int newMaxSize );

  int size();

  boolean isEmpty();
}

///////////////////////////////////// End of File /////////////////////////////////////
