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
    // Any positive limit yields null; zero or a negative limit returns this node.
    return limit > 0 ? null : this;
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
