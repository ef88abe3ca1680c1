package CaldeLia;

import java.util.Map;

// helpers for threads, arrays and maps.
class ThreadUtil
{

	// copy bytes from one array to another.
	public static void copyBytes( byte[] responseData, int offset, byte[] data, int dataOffset, int length)
	{
		System.arraycopy(responseData, offset, data, dataOffset, length);
	}

	public static Thread currentThread()
	{
		return Thread.currentThread();
	}

	// call notifyAll on object
	public static void notifyAll(Object obj )
	{
		// The caller must hold obj's monitor, or Java throws IllegalMonitorStateException.
		obj.notifyAll();
	}

	// call wait on an object.
	public static void waitFor(Object obj, int timeout)
	{
		try
		{
			// Returns on notify, timeout, interrupt or spurious wakeup. A timeout of 0 waits until
			// notified. An interrupt ends the wait without an exception, and the thread's interrupt
			// flag is set again for the caller to see.
			obj.wait(timeout);
		}
		catch(InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
	}

	public static Object mapGet(Map map, Object key )
	{
		return map.get(key);
	}

	public static void mapPut(Map map, Object key, Object value )
	{
		map.put(key, value);
	}
}
