/*
 * Rewrites logical and unary expressions so that a bare operand, one that is not itself an
 * expression, becomes an IS test against a true value. Logical expressions recurse into both
 * sides; unary expressions are handled only one level deep. Any other expression kind goes to the
 * base rewriter.
 */
package CaldeLia;

class BooleanPredicateRewriter
    extends Rewriter
{
  @Override
  protected Expression rewrite( Expression expression ) throws Exception
  {
    if ( expression instanceof LogicalExpression )
    {
      LogicalExpression logicalExpression = (LogicalExpression)expression;
      Node left = logicalExpression.left();
      Expression newLeft;
      if ( left instanceof Expression )
        newLeft = rewrite( (Expression)left );
      else
        newLeft = new IsExpression( left, Operator.IS, "PREDICT TRUE", new ExpressionValue( TypedValue.trueValue() ) );
      Node right = logicalExpression.right();
      Expression newRight;
      if ( right instanceof Expression )
        newRight = rewrite( (Expression)right );
      else
        newRight = new IsExpression( right, Operator.IS, "PREDICT TRUE", new ExpressionValue( TypedValue.trueValue() ) );
    
      // Compared by identity, so a logical expression whose sides were both returned unchanged
      // keeps its original object.
      if ( newLeft != logicalExpression.left() || newRight != logicalExpression.right() )
        return new LogicalExpression( newLeft, logicalExpression.operator(), newRight );
    }
    else if ( expression instanceof UnaryExpression )
    {
      UnaryExpression unaryExpression = (UnaryExpression)expression;
      Node operand = unaryExpression.operand();
      
      // a plain operand is wrapped in an 'IS PREDICT TRUE' test
      if ( !(operand instanceof Expression) ) {
        return new UnaryExpression(new IsExpression(operand, Operator.IS, "PREDICT TRUE", new ExpressionValue(new TypedValue(DataType.BOOLEAN, "TRUE"))));
      }
    }
    else
    {
      return super.rewrite(expression);
    }
    
    // Reached by unchanged logical expressions and by unary expressions whose operand is already
    // an expression, which is not recursed into.
    return expression;
  }
}

///////////////////////////////////// End of File /////////////////////////////////////
