/*
 * Base of frames: each carries its type and moves its fields through a FrameWriter.
 */
package CaldeLia;

/**
 * A QUIC frame: its type, and its fields written and read as RFC 9000 variable-length integers.
 */
abstract class Frame
{
  long type;

  public abstract void decode( FrameWriter frameWriter );

  public abstract void encode( FrameWriter frameWriter );
}
