/*
 * Tests ElseTag in template trees, XmlElementNode acting as a default element in script trees, and
 * error handling in ChainedStep. The fake visitor and context append every callback to calls,
 * naming else and XML nodes by element name and other nodes by class, and they throw on reaching
 * the node held in failOn. elseUnder and defaultUnder build the same shape: an element at location
 * 2 whose children are a nested element at 3 and a text node at 4. The expected call lists show
 * that the text child produces no callbacks.
 */
package CaldeLia;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.util.*;
import org.junit.jupiter.api.Test;

class TagTest
{
	final List<String> calls = new ArrayList<String>();
	/**
	 * Stays null unless a test picks a node; the fakes throw only on reaching that exact instance.
	 */
	Object failOn;

	String name(Object n)
	{
		return n instanceof ElseTag ? ((ElseTag) n).getName()
			: n instanceof XmlElementNode ? ((XmlElementNode) n).getName() : n.getClass().getSimpleName();
	}

	final TemplateVisitor visitor = new TemplateVisitor()
	{
		public void setLocation(String l) { calls.add("at " + l); }
		public void startTag(TemplateNode n) throws ScriptException { calls.add("start " + name(n)); if (n == failOn) throw new ScriptException("boom"); }
		public void handleError(TemplateNode n, ScriptException e) { calls.add("error " + name(n) + " " + e.getMessage()); }
		public void endTag(TemplateNode n) { calls.add("end " + name(n)); }
	};

	/**
	 * Serves as both the execution context and the listener handed to runChained and execute.
	 */
	class Context implements ExecutionContext, ExecutionListener
	{
		public void setLocation(String l) { calls.add("at " + l); }
		public void enter(Executable n) throws ScriptExecutionException { calls.add("enter " + name(n)); if (n == failOn) throw new ScriptExecutionException("boom"); }
		public void onError(Executable n, ScriptExecutionException e) { calls.add("error " + name(n) + " " + e.getMessage()); }
		public void leave(Executable n) { calls.add("leave " + name(n)); }
	}

	class Step extends ChainedStep
	{
		String id;
		Exception ex;
		/**
		 * Hands parent and the shared error list to the superclass; id is recorded when the step
		 * runs, and ex, if not null, is thrown from it.
		 */
		Step(Step parent, List<Exception> errors, String id, Exception ex)
		{
			super(parent, errors);
			this.id = id;
			this.ex = ex;
		}

		public void execute(ExecutionContext c, ExecutionListener l) throws Exception
		{
			calls.add(id);
			if (ex != null)
				throw ex;
		}
	}

	/**
	 * The parent's node must already be set, because the ElseTag constructor checks its parent;
	 * the text child gets no node.
	 */
	ParsedElement elseUnder(ParsedElement parent, String name) throws TemplateException
	{
		ParsedElement e = new ParsedElement(parent, name, "2");
		e.node = new ElseTag(e);
		ParsedElement inner = new ParsedElement(e, "if", "3");
		inner.node = new ConditionalTag(inner);
		new ParsedElement(e, "#text", "4");
		return e;
	}

	@Test
	void elseVisitsItsChildrenUnderEachParent() throws Exception
	{
		String[] names = {"else", "rsb:else", "api:else", "arc:else"};
		for (int i = 0; i < 4; i++)
		{
			ParsedElement root = new ParsedElement(null, "p", "1");
			BlockTag parent = i == 0 ? new ConditionalTag(root) : i == 1 ? new CaseTag(root) : i == 2 ? new TestTag(root) : new EqualsTag(root);
			root.node = parent;
			elseUnder(root, names[i]);
			calls.clear();
			// Each visit sets the location before startTag, and endTag runs in reverse order after
			// the children.
			parent.accept(visitor);
			String p = parent.getClass().getSimpleName();
			assertEquals(List.of("at 1", "start " + p, "at 2", "start " + names[i], "at 3", "start ConditionalTag",
				"end ConditionalTag", "end " + names[i], "end " + p), calls);
		}
	}

	String refusal(ParsedElement parent, String name, Map<String, String> attributes)
	{
		ParsedElement e = new ParsedElement(parent, name, "9");
		e.attributes = attributes;
		try
		{
			// The constructor itself rejects a misplaced element, so each refusal is returned as
			// the exception's message.
			new ElseTag(e);
			return "built";
		}
		catch (TemplateException ex)
		{
			return ex.getMessage();
		}
	}

	@Test
	void elseIsRefusedOutOfPlace() throws Exception
	{
		ParsedElement root = new ParsedElement(null, "if", "1");
		root.node = new ConditionalTag(root);
		ParsedElement set = new ParsedElement(null, "set", "1");
		// set's node is an ElseTag, so an else placed under it is refused as out of place.
		set.node = elseUnder(root, "else").node;
		assertEquals("The tag must be inside another tag.", refusal(null, "else", null));
		assertEquals("rsb:else can not be used here.", refusal(set, "rsb:else", null));
		assertEquals("arc:else should not have any attributes.", refusal(root, "arc:else", Map.of("a", "1")));
		assertEquals("elseif is not a name of else.", refusal(root, "elseif", null));
		// An empty attribute map is accepted; only a map that holds attributes is refused.
		assertEquals("built", refusal(root, "else", new HashMap<String, String>()));
	}

	@Test
	void childErrorReachesHandleErrorAndCallerAndEndTagRuns() throws Exception
	{
		ParsedElement root = new ParsedElement(null, "case", "1");
		root.node = new CaseTag(root);
		ParsedElement e = elseUnder(root, "else");
		failOn = e.getChildren().get(0).node;
		try
		{
			((ElseTag) e.node).accept(visitor);
			fail();
		}
		catch (ScriptException ex)
		{
			calls.add("thrown " + ex.getMessage());
		}
		assertEquals(List.of("at 2", "start else", "at 3", "start ConditionalTag", "error else boom", "end else", "thrown boom"), calls);
	}

	ScriptNode defaultUnder(ScriptNode parent, String name) throws ScriptParseException
	{
		ScriptNode d = new ScriptNode(parent, ElementKinds.ELEMENT, name, "2");
		d.handler = new XmlElementNode(d);
		ScriptNode inner = new ScriptNode(d, ElementKinds.ELEMENT, "default", "3");
		inner.handler = new XmlElementNode(inner);
		new ScriptNode(d, ElementKinds.TEXT, "#text", "4");
		return d;
	}

	@Test
	void defaultRunsItsChildren() throws Exception
	{
		ScriptNode d = defaultUnder(new ScriptNode(null, ElementKinds.ELEMENT, "select", "1"), "rsb:default");
		((XmlElementNode) d.handler).execute(new Context());
		assertEquals(List.of("at 2", "enter rsb:default", "at 3", "enter default", "leave default", "leave rsb:default"), calls);
	}

	String parseRefusal(ScriptNode parent, String name)
	{
		try
		{
			new XmlElementNode(new ScriptNode(parent, ElementKinds.ELEMENT, name, "9"));
			return "built";
		}
		catch (ScriptParseException ex)
		{
			return ex.getMessage();
		}
	}

	@Test
	void defaultRefusalsAndErrors() throws Exception
	{
		ScriptNode root = new ScriptNode(null, ElementKinds.DOCUMENT, "#document", "1");
		assertEquals("The element must be inside another element.", parseRefusal(null, "default"));
		assertEquals("api:default cannot be a child of #text.", parseRefusal(new ScriptNode(root, ElementKinds.TEXT, "#text", "1"), "api:default"));
		// A node under a text node, or with a name that is not a default name, is refused when the
		// handler is built.
		assertEquals("case is not a name of default.", parseRefusal(root, "case"));
		ScriptNode d = defaultUnder(root, "arc:default");
		failOn = d.getChildren().get(0).handler;
		try
		{
			((XmlElementNode) d.handler).execute(new Context());
			fail();
		}
		catch (ScriptExecutionException ex)
		{
			calls.add("thrown " + ex.getMessage());
		}
		assertEquals(List.of("at 2", "enter arc:default", "at 3", "enter default", "error arc:default boom", "leave arc:default", "thrown boom"), calls);
	}

	List<Exception> chain(Exception inner, Exception middle)
	{
		List<Exception> errors = new ArrayList<Exception>();
		Step root = new Step(null, errors, "root", null);
		// Runs from the innermost step, inner, through middle to root; the same Context serves as
		// both arguments.
		new Step(new Step(root, errors, "middle", middle), errors, "inner", inner).runChained(new Context(), new Context());
		return errors;
	}

	@Test
	void chainRunsInnermostToRootAndCollectsErrors()
	{
		Exception io = new IOException(), script = new ScriptExecutionException("s");
		// IOException and ScriptExecutionException are collected in the order they were thrown,
		// and the chain still goes on to root.
		assertEquals(List.of(io, script), chain(io, script));
		assertEquals(List.of("inner", "middle", "root"), calls);
	}

	@Test
	void fatalErrorStopsTheRest()
	{
		Exception fault = new IllegalStateException(), stop = new InterruptedException();
		assertEquals(List.of(fault), chain(null, fault));
		assertEquals(List.of(stop), chain(stop, null));
		// IllegalStateException from middle keeps root from running, and InterruptedException from
		// inner stops the chain at once; calls spans both chains, hence inner, middle, inner.
		assertEquals(List.of("inner", "middle", "inner"), calls);
	}
}
