/*
 * Script element that checks its parent when it is built and, when run, executes each child's
 * handler in order between enter and leave calls on the context. The constructor throws
 * ScriptParseException when the parent's kind is not one of the container kinds. Errors from the
 * children are reported to the context and then rethrown.
 */
package CaldeLia;

import java.util.Enumeration;

public class XmlElementNode
    implements Executable
{
    static final ElementName DEFAULT =
            new ElementName("default", "rsb:default", "api:default", "arc:default");

    private String name = null;
    private ScriptNode node;

    public XmlElementNode( ScriptNode node )
        throws ScriptParseException
    {
        this.node = node;
        name = DEFAULT.resolve(node);
        ParentCheck.verify(this.node.getParent());
        if (!ElementKinds.CONTAINERS.contains(this.node.getParent().getKind()))
            throw new ScriptParseException(getName(), getName() + " cannot be a child of " + this.node.getParent().getName() + ".", this.node);
    }

    @Override
    public void execute( ExecutionContext context )
        throws ScriptExecutionException
    {
        context.setLocation(node.location);
        context.enter(this);
        try
        {
            Enumeration en = node.getChildren().elements();
            while (en.hasMoreElements())
            {
                // Children with no handler are skipped; a handler that is not an Executable makes
                // the cast throw ClassCastException.
                Executable visitable = (Executable)((ScriptNode)en.nextElement()).handler;
                if (visitable != null)
                    visitable.execute(context);
            }
        }
        catch (ScriptExecutionException e)
        {
            // Only ScriptExecutionException reaches onError before it is rethrown; other
            // exceptions pass straight through, and leave runs in every case.
            context.onError(this, e);
            throw e;
        }
        finally
        {
            context.leave(this);
        }
    }

    public String getName()
    {
        return name;
    }
}
