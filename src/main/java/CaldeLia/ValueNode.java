/*
 * Holds a value with its java.sql.Types code and its nullability; of the three, only the value is
 * read back.
 */
package CaldeLia;

/**
 * A node that holds a value with its SQL type code (java.sql.Types) and whether it may be null.
 */
class ValueNode
{
	private final Object value;
	private final int sqlType;
	private final boolean nullable;

	ValueNode( Object value,  int sqlType,  boolean nullable)
	{
		this.value = value;
		this.sqlType = sqlType;
		this.nullable = nullable;
	}

	Object getValue()
	{
		return value;
	}
}
