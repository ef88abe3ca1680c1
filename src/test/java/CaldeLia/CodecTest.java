/*
 * Round-trip tests for the byte codecs: the chunked byte buffer, prefixed metadata keys,
 * variable-length integers inside frames, and a DER-encoded content-type attribute. Expected
 * encodings are written as hex text and turned into bytes by hex.
 */
package CaldeLia;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import org.junit.jupiter.api.Test;

class CodecTest
{
	/**
	 * Turns each pair of hex digits into one byte, so "ff" becomes -1; an odd last digit is
	 * ignored.
	 */
	static byte[] hex(String s)
	{
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte)Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		return b;
	}

	@Test
	void chunkBufferKeepsWriteOrderAcrossChunks()
	{
		ChunkBuffer buffer = new ChunkBuffer();
		byte[] data = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
		buffer.write(data, 0, 4);
		// Changing the source array after write must not change what is read back.
		data[0] = 99;
		buffer.write(data, 4, 6);
		// A read takes at most the count asked for, across chunk boundaries, and leaves the rest;
		// the next read(7) gives only the 3 bytes left.
		assertArrayEquals(new byte[] {1, 2, 3, 4, 5, 6, 7}, buffer.read(7));
		assertEquals(3, buffer.size());
		assertArrayEquals(new byte[] {8, 9, 10}, buffer.read(7));
		assertEquals(0, buffer.size());
	}

	@Test
	void chunkBufferShortReadHasNoStaleBytes()
	{
		ChunkBuffer buffer = new ChunkBuffer();
		buffer.write(new byte[] {1, 2, 3, 4}, 0, 4);
		byte[] full = buffer.read(4);
		buffer.write(new byte[] {5, 6}, 0, 2);
		buffer.write(new byte[] {7}, 0, 1);
		assertArrayEquals(new byte[] {5, 6, 7}, buffer.read(4));
		// An array returned earlier stays as it was after later writes, and reading an empty
		// buffer gives an empty array.
		assertArrayEquals(new byte[] {1, 2, 3, 4}, full);
		assertArrayEquals(new byte[0], buffer.read(4));
	}

	@Test
	void metadataKeyLosesProviderPrefix() throws Exception
	{
		ObjectMetadata metadata = new ObjectMetadata();
		metadata.setKey("x-amz-meta-color");
		metadata.setValue("red");
		assertEquals("color", metadata.getKey());
		assertEquals("red", metadata.getValue());
		metadata.setKey("x-goog-meta-size");
		assertEquals("size", metadata.getKey());
		// The clone is independent: changing it leaves the original's key and value alone.
		ObjectMetadata copy = (ObjectMetadata) metadata.clone();
		copy.setKey("shape");
		copy.setValue("blue");
		assertEquals("size=red", metadata.getKey() + "=" + metadata.getValue());
	}

	@Test
	void metadataPrefixRemovedOnceOnlyAtStart()
	{
		ObjectMetadata metadata = new ObjectMetadata();
		// Only one prefix is removed, only at the start and only in lowercase; a bare prefix
		// leaves an empty key.
		String[][] cases = {{"x-amz-meta-x-goog-meta-a", "x-goog-meta-a"}, {"a-x-amz-meta-b", "a-x-amz-meta-b"},
			{"X-Amz-Meta-c", "X-Amz-Meta-c"}, {"x-amz-meta-", ""}};
		for (String[] c : cases)
		{
			metadata.setKey(c[0]);
			assertEquals(c[1], metadata.getKey());
		}
	}

	@Test
	void resetStreamFrameRoundTrip()
	{
		FrameWriter writer = new FrameWriter();
		new ResetStreamFrame(151288809941952652L, 15293, 494878333).encode(writer);
		byte[] bytes = writer.toByteArray();
		// RFC 9000 A.1 samples of 8, 2 and 4 bytes after the one-byte type
		assertArrayEquals(hex("04c2197c5eff14e88c7bbd9d7f3e7d"), bytes);
		FrameWriter reader = new FrameWriter(bytes);
		// The frame type is read first, so decode expects a reader placed just after it.
		assertEquals(4, reader.readLong());
		ResetStreamFrame frame = new ResetStreamFrame();
		frame.decode(reader);
		assertEquals("RESET_STREAM: (StreamId: 151288809941952652, AppErrorCode: 15293, FinalSize: 494878333)",
			frame.toString());
	}

	@Test
	void varintLengthsAtTheirLimits()
	{
		// Each pair of values straddles a size boundary: 63 fits in 1 byte and 64 needs 2. The
		// list ends at 2^62-1, the largest value writeLong accepts, since 2^62 is refused below.
		long[] values = {63, 64, 16383, 16384, (1L << 30) - 1, 1L << 30, (1L << 62) - 1};
		int[] sizes = {1, 2, 2, 4, 4, 8, 8};
		for (int i = 0; i < values.length; i++)
		{
			FrameWriter writer = new FrameWriter();
			writer.writeLong(values[i]);
			byte[] bytes = writer.toByteArray();
			assertEquals(sizes[i], bytes.length);
			assertEquals(values[i], new FrameWriter(bytes).readLong());
		}
		try
		{
			new FrameWriter().writeLong(1L << 62);
			fail("2^62 written");
		}
		catch (IllegalArgumentException e)
		{
		}
		try
		{
			// Input that ends before the integer is complete must raise IllegalStateException
			// rather than return a partial value.
			new FrameWriter(hex("8025")).readLong();
			fail("read past the end");
		}
		catch (IllegalStateException e)
		{
		}
	}

	/**
	 * Builds an attribute holding one value under the given OID and returns its DER bytes.
	 */
	static byte[] encode(String oid, Asn1Element value)
	{
		ContentTypeAttribute attribute = new ContentTypeAttribute();
		attribute.identifier.value = oid;
		attribute.values.items.add(value);
		Asn1Writer writer = new Asn1Writer();
		attribute.encode(writer);
		return writer.toByteArray();
	}

	@Test
	void contentTypeAttributeWithText()
	{
		TextValue text = new TextValue();
		text.set("u@x");
		byte[] der = encode("1.3.6.1.4.1.311.20.2.3", text);
		assertArrayEquals(hex("3013060a2b060104018237140203a0050c03754078"), der);
		ContentTypeAttribute attribute = new ContentTypeAttribute();
		assertEquals(der.length, attribute.decode(der, 0));
		assertTrue(attribute.decoded);
		assertEquals("1.3.6.1.4.1.311.20.2.3", attribute.identifier.value);
		assertEquals("u@x", ((TextValue)attribute.values.items.get(0)).get());
	}

	@Test
	void contentTypeAttributeLongFormTruncatedAndUnknown()
	{
		ReplicationValue value = new ReplicationValue();
		// 200 bytes force lengths above 127, which DER writes in long form; the nonzero last byte
		// shows whether the end is lost.
		value.value = new byte[200];
		value.value[199] = 9;
		byte[] der = encode("1.3.6.1.4.1.311.25.1", value);
		assertArrayEquals(hex("3081d906092b0601040182371901a081cb0481c8"), Arrays.copyOf(der, 20));
		ContentTypeAttribute attribute = new ContentTypeAttribute();
		attribute.decode(der, 0);
		assertTrue(attribute.decoded);
		assertArrayEquals(value.value, ((ReplicationValue)attribute.values.items.get(0)).value);

		// An input one byte short clears decoded instead of throwing.
		attribute.decode(Arrays.copyOf(der, der.length - 1), 0);
		assertFalse(attribute.decoded);

		try
		{
			// An unrecognised OID is expected to throw Asn1Exception carrying code 224.
			attribute.decode(encode("2.999.1", value), 0);
			fail("unknown OID decoded");
		}
		catch (Asn1Exception e)
		{
			assertEquals(224, e.code);
		}
	}
}
