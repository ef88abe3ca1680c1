/*
 * Query task with no setup of its own: it builds a query with options 0 and a null second
 * argument, and passes queries through unchanged.
 */
package CaldeLia;

class BaseQueryTask extends QueryTask
{
        @Override
        protected void initialize() throws Exception
        {
        }

        @Override
        protected Query transformQuery( Query query ) throws Exception
        {
            return query;
        }

        @Override
        protected Query createQuery() throws Exception
        {
            return new QueryBuilder(context, null).withOptions(0).build();
        }
}
