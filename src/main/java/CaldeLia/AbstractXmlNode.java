/*
 * Exposes a parsed XML document as a component with named properties. Two XmlDocument instances
 * are kept: xmlDocument holds the parsed input and the current XPath, and configOptions collects
 * name/value pairs through setConfigPair. Property requests arrive in handleProperty and map onto
 * getters that all read from xmlDocument at its current path. loadInput re-applies the parser
 * options and then parses the new text. The helpers at the end move the path, test paths, and read
 * text or attributes at a path, restoring the previous path after a match.
 */
package CaldeLia;

import java.util.Vector;

public abstract class AbstractXmlNode extends ComponentBase
{
    /**
     * Reused by readInt and readLong to convert the current node's text; cleared by every
     * initialize.
     */
    private TextBuffer scratch = new TextBuffer();

    protected XmlDocument configOptions;
    protected XmlDocument xmlDocument;
    protected boolean preserveWhitespace;

    public AbstractXmlNode( Object node, Object type )
    {
        super(node, type);

        configOptions = new XmlDocument(node, type);
        xmlDocument = new XmlDocument(node, type);
        // initialize runs while preserveWhitespace still has its default false, so the first
        // applyOptions adds PreserveWhitespace=false; the assignment that follows keeps that
        // value.
        initialize();
        preserveWhitespace = false;
    }

    protected void initialize()
    {
        resetConfig();
        applyOptions();
        scratch.clear();
    }

    public Vector getChildren()
    {
        return xmlDocument.getChildren();
    }

    public int getChildCount()
    {
        return xmlDocument.getChildCount();
    }

    public String getElement()
    {
        return xmlDocument.getElement();
    }

    public String getParent()
    {
        return xmlDocument.getParent();
    }

    public String getPath()
    {
        return xmlDocument.getPath();
    }

    public void setPath( String path )
    {
        xmlDocument.setPath(path);
    }

    public String getSubTree()
    {
        return xmlDocument.getSubTree();
    }

    public String getText()
    {
        return xmlDocument.getText();
    }

    @Override
    public void reset()
    {
        super.reset();
        // preserveWhitespace is not put back to false here, so the options re-applied by
        // initialize keep the last value set through the property.
        initialize();
    }

    @Override
    protected String handleProperty( PropertyRequest spec ) throws PropertyException
    {
        // In each branch a get returns the value. A set on a read-only name does nothing and falls
        // through to the final empty string. Names not listed go to the base class.
        if (spec.isNamed("XChildCount"))
        {
            if (spec.isGet())
                return "" + getChildCount();
        } else
        if (spec.isNamed("XChildName"))
        {
            if (spec.isGet())
            {
                // An index out of range, negative included, gives the empty string rather than an
                // exception.
                int idx = spec.getIndex();
                if (idx >= 0 && idx < getChildCount())
                    return ((XmlChild)getChildren().get(idx)).getName();
            }
        } else
        if (spec.isNamed("XChildXText"))
        {
            if (spec.isGet())
            {
                int idx = spec.getIndex();
                if (idx >= 0 && idx < getChildCount())
                    return ((XmlChild)getChildren().get(idx)).getXText();
            }
        } else
        if (spec.isNamed("XElement"))
        {
            if (spec.isGet())
                return getElement();
        } else
        if (spec.isNamed("XParent"))
        {
            if (spec.isGet())
                return getParent();
        } else
        if (spec.isNamed("XPath"))
        {
            if (spec.isGet())
                return getPath();
            // Any request that is not a get moves the current path, which every getter above reads
            // from.
            setPath(spec.getValue());
        } else
        if (spec.isNamed("XSubTree"))
        {
            if (spec.isGet())
                return getSubTree();
        } else
        if (spec.isNamed("XText"))
        {
            if (spec.isGet())
                return getText();
        } else
        if (spec.isNamed("XMLPreserveWhitespace"))
        {
            if (spec.isGet())
                return preserveWhitespace ? "True" : "False";
            // The new value reaches the parser only when applyOptions next runs, from loadInput or
            // reset, so it must be set before input is loaded.
            preserveWhitespace = spec.getBooleanValue();
        } else
        {
            return super.handleProperty(spec);
        }
        return "";
    }

    @Override
    protected void loadInput( TextBuffer input )
    {
        // Options are applied before the empty check, so even empty input goes through
        // xmlDocument.reset() and picks up the current whitespace setting.
        applyOptions();
        if (input.length() == 0)
            return;
        xmlDocument.setInput(input.getValue());
        xmlDocument.parse();
    }

    void resetConfig()
    {
        configOptions.reset();
        configOptions.setEnabled(true);
    }

    void setConfigPair( String name, String value )
    {
        // Pairs build up in configOptions until the next resetConfig, which initialize runs.
        configOptions.putAttribute(name, "", value);
    }

    void applyOptions()
    {
        // The reset comes first so that the options added below are the only ones; this runs on
        // every initialize and every loadInput.
        xmlDocument.reset();
        xmlDocument.setEnabled(true);
        xmlDocument.addOption("StringProcessingOptions=1");
        if (preserveWhitespace)
            xmlDocument.addOption("PreserveWhitespace=true");
        else
            xmlDocument.addOption("PreserveWhitespace=false");
         xmlDocument.addOption("ResolveXPathOnSet=False");
    }

    boolean isTrueText()
    {
        return compareText("true", getText()) == 0;
    }

    int readInt()
    {
        // The text goes through scratch so the conversion follows TextBuffer's rules; scratch
        // keeps that text afterwards.
        scratch.set(getText());
        return scratch.toInt();
    }

    long readLong()
    {
        scratch.set(getText());
        return scratch.toLong();
    }

    void addIndexedPath( String base, int idx )
    {
        addIndexedPath(base, idx, "");
    }

    void addIndexedPath( String base, int idx, String remaining )
    {
        // Example: base "/a", idx 2 and remaining "/b" give the path "/a/[2]/b"; the two-argument
        // form passes "" as remaining.
        setPath(base + "/[" + idx + "]" + remaining);
    }

    boolean hasPath( String path )
    {
        return xmlDocument.hasXPath(path);
    }

    boolean hasPathPair( String path, String attr )
    {
        // path and attr are joined with no separator, so attr must carry its own; for example "/a"
        // and "/@id" give "/a/@id".
        return hasPath(path + attr);
    }

    boolean readPathValue( String path, String attr, TextBuffer value )
    {
        // The path is saved before the select and put back only after a match. A match counts as
        // found only when the attribute text is non-empty.
        String savePath = xmlDocument.getPath();
        if (!matchesPath(path))
            return false;
        value.set(xmlDocument.getAttribute(attr));
        xmlDocument.setPath(savePath);
        return value.length() > 0;
    }

    boolean readPathText( String path, TextBuffer text )
    {
        // Unlike readPathValue, a match returns true even when the text is empty.
        String savePath = xmlDocument.getPath();
        if (!matchesPath(path))
            return false;
        text.set(xmlDocument.getText());
        xmlDocument.setPath(savePath);
        return true;
    }

    boolean matchesPath( String path )
    {
        // The result is the select's own; readPathValue and readPathText save the path around this
        // call.
        return xmlDocument.selectXPath(path);
    }

    boolean matchesPathPair( String path, String attr )
    {
        return matchesPath(path + attr);
    }
}
