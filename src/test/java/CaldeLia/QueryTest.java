/*
 * Checks how ComparisonCondition evaluates binary comparisons and IN lists, when a condition
 * counts as static, how BooleanPredicateRewriter rewrites logical trees, and that BaseQueryTask
 * builds its query from the context set in initialize. The operands are literal ExpressionValues;
 * DYNAMIC and BOOM override isStatic or evaluate to probe static analysis and short-circuiting.
 */
package CaldeLia;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.jupiter.api.Test;

class QueryTest
{
	static final EvaluationContext CTX = new EvaluationContext()
	{
		public ValueComparator getComparator()
		{
			return new ValueComparator();
		}
	};
	static final ExpressionValue TWO = num("2"), TEN = num("10");
	/**
	 * Holds a literal 2 but reports itself not static, so any condition that contains it must be
	 * non-static.
	 */
	static final ExpressionValue DYNAMIC = new ExpressionValue(new TypedValue(DataType.INTEGER, "2"))
	{
		public boolean isStatic()
		{
			return false;
		}
	};
	/**
	 * Throws if it is ever evaluated, so an IN list that places it after a match proves evaluation
	 * stops at the first equal value.
	 */
	static final ExpressionValue BOOM = new ExpressionValue(null)
	{
		public Object evaluate(EvaluationContext c, RuntimeContext r)
		{
			throw new IllegalStateException("evaluated");
		}
	};

	static ExpressionValue num(String text)
	{
		return new ExpressionValue(new TypedValue(DataType.INTEGER, text));
	}

	static ExpressionValue str(String text)
	{
		return new ExpressionValue(new TypedValue(DataType.STRING, text));
	}

	static Object eval(Expression left, Operator op, Expression right) throws Exception
	{
		return new ComparisonCondition(left, op, right).evaluate(CTX, null);
	}

	static Object in(Operator op, Expression... values) throws Exception
	{
		return new ComparisonCondition(TWO, op, Arrays.asList(values)).evaluate(CTX, null);
	}

	@Test
	void binaryOperatorsCompareNumbersByValueAndStringsByOrder() throws Exception
	{
		// Integers compare by value: as text, 2 would sort after 10, so true here shows the
		// numeric comparison is used.
		assertEquals(true, eval(TWO, Operator.LESS, TEN));
		assertEquals(false, eval(TWO, Operator.GREATER_EQUAL, TEN));
		assertEquals(true, eval(str("b"), Operator.EQUAL, str("b")));
		assertEquals(false, eval(str("b"), Operator.NOT_EQUAL, str("b")));
		assertEquals(true, eval(str("a"), Operator.LESS_EQUAL, str("b")));
		try
		{
			// AND is not a comparison operator and is refused with IllegalArgumentException.
			eval(TWO, Operator.AND, TEN);
			fail();
		}
		catch (IllegalArgumentException expected)
		{
		}
	}

	@Test
	void inStopsAtFirstEqualValueAndNotInMirrorsIt() throws Exception
	{
		// TEN fails, TWO matches and BOOM is never reached; an empty list gives false for IN and
		// true for NOT_IN.
		assertEquals(true, in(Operator.IN, TEN, TWO, BOOM));
		assertEquals(false, in(Operator.NOT_IN, TEN, TWO, BOOM));
		assertEquals(false, in(Operator.IN, TEN));
		assertEquals(true, in(Operator.NOT_IN, TEN));
		assertEquals(false, in(Operator.IN));
		assertEquals(true, in(Operator.NOT_IN));
	}

	@Test
	void staticOnlyWhenEveryOperandIs() throws Exception
	{
		List<Expression> lits = Arrays.<Expression>asList(TEN, TWO);
		assertTrue(new ComparisonCondition(TWO, Operator.IN, lits).isStatic());
		assertFalse(new ComparisonCondition(DYNAMIC, Operator.IN, lits).isStatic());
		assertFalse(new ComparisonCondition(TWO, Operator.IN, Arrays.<Expression>asList(TEN, DYNAMIC)).isStatic());
		assertFalse(new ComparisonCondition(TWO, Operator.LESS, DYNAMIC).isStatic());
		// A condition over literals only reads no columns and returns the shared empty set.
		assertSame(ColumnSet.EMPTY, new ComparisonCondition(TWO, Operator.LESS, TEN).getColumns(CTX));
	}

	@Test
	void plainOperandsBecomeIsTestsAndUnchangedTreesKeepIdentity() throws Exception
	{
		Node a = new Node()
		{
			public String toString()
			{
				return "a";
			}
		};
		Expression tree = new LogicalExpression(new LogicalExpression(a, Operator.AND, TWO), Operator.OR, new UnaryExpression(a));
		Expression out = new BooleanPredicateRewriter().rewrite(tree);
		// Operands that are plain Nodes are wrapped in an IS PREDICT TRUE TRUE test, while the
		// literal 2 is left as it is.
		assertEquals("(((a IS PREDICT TRUE TRUE) AND 2) OR ((a IS PREDICT TRUE TRUE)))", out.getName());
		Expression plain = new LogicalExpression(TWO, Operator.AND, new UnaryExpression(TEN));
		// A tree with no such operands comes back as the very same instance.
		assertSame(plain, new BooleanPredicateRewriter().rewrite(plain));
		assertEquals(TypedValue.trueValue(), new TypedValue(DataType.BOOLEAN, "TRUE"));
	}

	@Test
	void taskRunsInitializeThenBuildsQueryWithOptionsZero() throws Exception
	{
		BaseQueryTask task = new BaseQueryTask()
		{
			protected void initialize()
			{
				setContext(CTX);
			}
		};
		// run calls initialize first, so the setContext call there decides the query's context;
		// options start at 0.
		Query query = task.run();
		assertSame(CTX, query.getContext());
		assertEquals(0, query.getOptions());
	}
}
