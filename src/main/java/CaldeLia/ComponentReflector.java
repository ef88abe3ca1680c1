/*
 * Looks each method up once, by name and parameter types, into a slot array sized at construction.
 * Later calls invoke the method by slot number on the same target.
 */
package CaldeLia;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Calls methods on a component by reflection, each resolved into a numbered slot first.
 */
class ComponentReflector
{
  private final Object target;
  private final Method[] slots;

  ComponentReflector( Object target, int slotCount )
  {
    this.target = target;
    this.slots = new Method[slotCount];
  }

  /** Resolves the public method of that name and exact parameter types into the slot. */
  void resolveMethod( int slot, String name, Class<?>[] paramTypes ) throws Exception
  {
    // getMethod sees only public methods, inherited ones included; a missing one throws
    // NoSuchMethodException.
    slots[slot] = target.getClass().getMethod( name, paramTypes );
  }

  /** Invokes the slot's method; an exception the method throws is thrown as it is. */
  Object invoke( int slot, Object... args ) throws Exception
  {
    try
    {
      // A slot that was never resolved is null, so invoking it throws NullPointerException.
      return slots[slot].invoke( target, args );
    }
    catch ( InvocationTargetException e )
    {
      if ( e.getCause() instanceof Exception )
        throw (Exception)e.getCause();
      // A cause that is an Error rather than an Exception leaves the wrapper to be thrown.
      throw e;
    }
  }
}
