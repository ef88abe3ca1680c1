/*
 * Queues written bytes as separately copied chunks in arrival order and hands them back from the
 * front; size counts bytes written minus bytes read.
 */
package CaldeLia;

class ChunkBuffer
{
	private int size;
	private NodeList buffer = new NodeList();
	private ByteBuilder output = new ByteBuilder();

	public ChunkBuffer()
	{
		size = 0;
	}

	public int size()
	{
		return size;
	}

	public byte[] read(int length)
	{
		int remains = length;

		output.reset();
		NodeList.Node node = buffer.first();
		while (remains > 0 && node != null)
		{
			Chunk current = (Chunk)node.value;
			// Takes the rest of the front chunk or only what is still wanted; e.g. chunks of 3 and
			// 5 bytes and read(4) remove the first and leave the second at start 1.
			int chunk = Math.min(current.data.length - current.start, remains);
			output.append(current.data, current.start, current.start + chunk);
			current.start += chunk;
			remains -= chunk;
			if (current.start != current.data.length)
				break;
			NodeList.Node consumed = node;
			node = node.next;
			// remove the node
			buffer.remove(consumed);
		}

		size -= output.length();
		if (output.getBuffer().length == length)
			return output.getBuffer();
		else
			return output.toArray();
	}

	public void write(byte[] data, int dataOffset, int length)
	{
		Chunk chunk = new Chunk();
		chunk.data = new byte[length];
		System.arraycopy(data, dataOffset, chunk.data, 0, length);
		// add the node
		buffer.add(chunk);
		size += length;
	}

	class Chunk
	{
		public byte[] data;
		public int start;
	}
}
