package CaldeLia;

abstract class TrackedNode
    extends ValueNode implements SizedSequence {
  private static int counter = 0;
  private boolean done = false;

  public TrackedNode() {
    // Each instance takes the next value of a shared static counter as its value.
    super(Integer.valueOf(counter++), 4, false);
  }

  @Override
  public SizedSequence withLimit(int limit) {
    // The node holds one element, so any limit returns this node.
    return this;
  }

  @Override
  public int size() {
    return 1;
  }

  @Override
  public boolean isEmpty() {
    return done;
  }

  public void markDone() {
    done = true;
  }
}
