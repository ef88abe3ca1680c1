package CaldeLia;

import java.util.List;

/**
 * Abstract {@link ChainStep} implementation that executes a step in the
 * execution chain and delegates execution to the parent step.
 */
public abstract class ChainedStep implements ChainStep
{
  protected final ChainedStep parent;
  protected final List<Exception> errors;

  protected ChainedStep( ChainedStep parent, List<Exception> errors )
  {
    this.parent = parent;
    this.errors = errors;
  }

  @Override
  public abstract void execute( ExecutionContext context, ExecutionListener listener )
    throws Exception;

  /**
   * Runs this step and then its parent, so a chain executes from the innermost step toward the
   * root. Exceptions never propagate. Each one is added to errors when a list was given, and only
   * one judged fatal by ErrorUtil.isFatal stops the parent.
   */
  public void runChained( ExecutionContext context, ExecutionListener listener )
  {
    Exception aborting = null;
    try
    {
      this.execute( context, listener );
    }
    catch ( Exception ex )
    {
      aborting = ex;

      if ( errors != null )
        errors.add( ex );
    }
    finally
    {
      if ( parent != null && !ErrorUtil.isFatal( aborting ) )
        parent.runChained( context, listener );
    }
  }
}

///////////////////////////////////// End of File /////////////////////////////////////
