/*
 * Builds an else branch from a parsed template element and visits it. Construction checks that the
 * element sits under a conditional, case, test or equals tag and has no attributes. accept then
 * walks its children between the visitor's start and end callbacks.
 */
package CaldeLia;

import java.util.Enumeration;

public class ElseTag implements TemplateNode {
    static final TagAliases ELSE = new TagAliases("else", "rsb:else", "api:else", "arc:else");

    private String name = null;
    private ParsedElement element; //parsetime element

    public ElseTag(ParsedElement element) throws TemplateException {
        this.element = element;
        // The name is the alias that ELSE resolves from the element, so error messages use the tag
        // form written in the template.
        this.name = ELSE.resolveName(this.element);

        TagChecks.checkParent(this.element.getParent());
        if (!(this.element.getParent().node instanceof ConditionalTag)
            && !(this.element.getParent().node instanceof CaseTag)
            && !(this.element.getParent().node instanceof TestTag)
            && !(this.element.getParent().node instanceof EqualsTag)) {
            throw new TemplateException(
                getName(),
                getName() + " can not be used here.",
                this.element);
        }

        // Absent or empty attributes pass, and any attribute at all makes the constructor throw.
        if (element.attributes == null || element.attributes.size() == 0) {
            //ok      
        }
        else {
            throw new TemplateException(
                getName(),
                getName() + " should not have any attributes.",
                this.element);
        }

    }

    @Override
    public void accept(TemplateVisitor visitor) throws ScriptException {
        visitor.setLocation(element.location);

        //handle beginning of <rsb:else>
        visitor.startTag(this);

        try {
            // Visit all the child nodes
            Enumeration childNodes = element.getChildren().elements(); 
            // Children are visited in document order, and elements that have no node are skipped.
            while (childNodes.hasMoreElements()) {
            	TemplateNode rsbNode 
                    = (TemplateNode)((ParsedElement)childNodes.nextElement()).node;

                if(rsbNode != null ) {
                    rsbNode.accept(visitor);
                }
            }
        }
        catch (ScriptException e) {
            // The visitor sees the error before it propagates. endTag still runs in the finally
            // block, so every startTag is paired with an endTag even on failure.
            visitor.handleError(this, e);
            throw e;
        }
        finally {
            // handle end of <rsb:else>
            visitor.endTag(this);
        }
    }

    public String getName() {
        return name;
    }

}
