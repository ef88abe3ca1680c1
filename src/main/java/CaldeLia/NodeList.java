/*
 * Keeps head and tail so appends take constant time, while remove scans from the head by identity.
 * Inside this class, Node names the nested NodeList.Node, not the Node interface.
 */
package CaldeLia;

/**
 * A singly linked list of values, appended at the tail.
 */
class NodeList
{
	private Node head;
	private Node tail;

	Node first()
	{
		return head;
	}

	void add(Object value)
	{
		Node node = new Node();
		node.value = value;
		if (tail == null)
			head = node;
		else
			tail.next = node;
		tail = node;
	}

	void remove(Node node)
	{
		Node prev = null;
		Node n = head;
		while (n != null && n != node)
		{
			prev = n;
			n = n.next;
		}
		if (n == null)
			return;
		if (prev == null)
			head = n.next;
		else
			prev.next = n.next;
		if (tail == n)
			tail = prev;
	}

	static class Node
	{
		Object value;
		Node next;
	}
}
