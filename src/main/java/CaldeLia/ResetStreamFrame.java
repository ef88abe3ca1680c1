package CaldeLia;

/**
 * A frame that indicates immediate abrupt termination of a stream
 * RESET_STREAM {
  Type (i) = 0x04,
  Stream ID (i),
  Application Protocol Error Code (i),
  Final Size (i),
}
 */
class ResetStreamFrame extends Frame
{
  /**
   * Used before decode, which fills in the three fields.
   */
  public ResetStreamFrame()
  {
    // Matches Type 0x04 in the layout above.
    type = 4;
  }

  public ResetStreamFrame(long streamId, long appErrorCode, long finalSize)
  {
    type = 4;
    this.streamId = streamId;
    this.appErrorCode = appErrorCode;
    this.finalSize = finalSize;
  }
  
  @Override
  public void decode( FrameWriter frameWriter )
  {
    // Fields are read in the order encode writes them. Changing one order without the other
    // misreads the frame.
    this.streamId = frameWriter.readLong();
    this.appErrorCode = frameWriter.readLong();
    this.finalSize = frameWriter.readLong();
  }

  @Override
  public void encode( FrameWriter frameWriter )
  {
    frameWriter.writeLong( this.type );
    frameWriter.writeLong( this.streamId );
    frameWriter.writeLong( this.appErrorCode );
    frameWriter.writeLong( this.finalSize );
  }
  
  @Override
  public String toString()
  {
    return "RESET_STREAM: (StreamId: " + this.streamId + ", AppErrorCode: " + this.appErrorCode + ", FinalSize: " + this.finalSize + ")";
  }

  public long streamId;
  public long appErrorCode;
  public long finalSize;
}
