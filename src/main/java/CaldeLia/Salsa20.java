/*
 * Salsa20 and XSalsa20 stream cipher that XORs keystream into byte arrays in place. init checks
 * the key and IV sizes, loads the 16-word state and resets the keystream position. processBytes,
 * and update, which calls it, XOR the data with keystream. Each time the running offset reaches a
 * 64-byte boundary it makes a new block from the state and advances the block counter. The offset
 * is kept mod 64 between calls, so a message may be fed in pieces, and init must run first to load
 * a key.
 */
package CaldeLia;

public class Salsa20
{
    private static final int[] SIGMA = {0x61707865, 0x3320646e, 0x79622d32,
            0x6b206574};
    private static final int[] TAU = {0x61707865, 0x3120646e, 0x79622d36,
            0x6b206574};

    /**
     * Core input: constants, key words, nonce words and the 64-bit block counter in words 8 and 9.
     */
    private int[] state = new int[16];
    private int[] workState = new int[16];
    /**
     * Last keystream block made; bytes from position on are still unused when a call ends
     * mid-block.
     */
    private byte[] keystreamBlock = new byte[64];
    /**
     * Offset into keystreamBlock, always 0 to 63 between calls.
     */
    private int position = 0;
    private int rounds = 20;
    private int variant = 1;

    public Salsa20()
    {

    }

    public void init(byte[] key, byte[] iv, long counter, int rounds,
            int variant) throws CipherException
    {
        // All size checks come before any state word is written, so a bad key or IV throws and
        // leaves the object unchanged.
        setupState(state, key, iv, counter, variant);
        this.variant = variant;
        this.rounds = rounds;
        position = 0;
    }

    public void processBytes(byte[] data) throws Exception
    {
        xorKeystream(data, state, workState, keystreamBlock, position, rounds);
        // Example: position 60 plus 10 bytes gives 70 & 63 = 6, the offset into the block made
        // during this call.
        position += data.length;
        position &= 63;
    }

    public void update(byte[] data) throws Exception
    {
        processBytes(data);
    }

    private static void salsaCore(int rounds, int[] input, int[] x, byte[] output)
    {
        System.arraycopy(input, 0, x, 0, 16);

        // Each pass is a column round and then a row round, so i steps by 2: 20 rounds give 10
        // passes, and an odd count such as 7 runs 4 passes.
        for (int i = rounds; i > 0; i -= 2)
        {
            x[4] ^= rotateLeft((x[0] + x[12]), 7);
            x[8] ^= rotateLeft((x[4] + x[0]), 9);
            x[12] ^= rotateLeft((x[8] + x[4]), 13);
            x[0] ^= rotateLeft((x[12] + x[8]), 18);
            x[9] ^= rotateLeft((x[5] + x[1]), 7);
            x[13] ^= rotateLeft((x[9] + x[5]), 9);
            x[1] ^= rotateLeft((x[13] + x[9]), 13);
            x[5] ^= rotateLeft((x[1] + x[13]), 18);
            x[14] ^= rotateLeft((x[10] + x[6]), 7);
            x[2] ^= rotateLeft((x[14] + x[10]), 9);
            x[6] ^= rotateLeft((x[2] + x[14]), 13);
            x[10] ^= rotateLeft((x[6] + x[2]), 18);
            x[3] ^= rotateLeft((x[15] + x[11]), 7);
            x[7] ^= rotateLeft((x[3] + x[15]), 9);
            x[11] ^= rotateLeft((x[7] + x[3]), 13);
            x[15] ^= rotateLeft((x[11] + x[7]), 18);
            x[1] ^= rotateLeft((x[0] + x[3]), 7);
            x[2] ^= rotateLeft((x[1] + x[0]), 9);
            x[3] ^= rotateLeft((x[2] + x[1]), 13);
            x[0] ^= rotateLeft((x[3] + x[2]), 18);
            x[6] ^= rotateLeft((x[5] + x[4]), 7);
            x[7] ^= rotateLeft((x[6] + x[5]), 9);
            x[4] ^= rotateLeft((x[7] + x[6]), 13);
            x[5] ^= rotateLeft((x[4] + x[7]), 18);
            x[11] ^= rotateLeft((x[10] + x[9]), 7);
            x[8] ^= rotateLeft((x[11] + x[10]), 9);
            x[9] ^= rotateLeft((x[8] + x[11]), 13);
            x[10] ^= rotateLeft((x[9] + x[8]), 18);
            x[12] ^= rotateLeft((x[15] + x[14]), 7);
            x[13] ^= rotateLeft((x[12] + x[15]), 9);
            x[14] ^= rotateLeft((x[13] + x[12]), 13);
            x[15] ^= rotateLeft((x[14] + x[13]), 18);
        }

        // The input words are added back before output; setupState subtracts them again to get the
        // raw round result.
        for (int i = 0; i < 16; ++i)
        {
            x[i] += input[i];
            writeLittleEndian(x[i], output, 4 * i);
        }
    }

    private static void setupState(int[] state, byte[] keyBytes, byte[] ivBytes,
            long blockCounter, int variant) throws CipherException
    {
        // variant 1 selects XSalsa20
        boolean xsalsa = variant == 1;
        if (xsalsa == false)
        {
            // Plain Salsa20 takes a 16- or 32-byte key and an 8-byte IV; XSalsa20 takes a 32-byte
            // key and a 24-byte IV.
            if ((keyBytes.length != 32) && (keyBytes.length != 16))
            {
                throw new CipherException("salsa20 requires a 128 or 256 bit key");
            }
        }
        else if (keyBytes.length != 32)
        {
            throw new CipherException("xsalsa20 requires a 256 bit key");
        }

        if (xsalsa == false && ivBytes.length != 8)
        {
            throw new CipherException("salsa20 requires exactly 64 bit iv");
        }
        else if (xsalsa && ivBytes.length != 24)
        {
            throw new CipherException("xsalsa20 requires exactly 192 bit iv");
        }

        boolean shortKey = keyBytes.length == 16;

        // "expand 32-byte k" or "expand 16-byte k" in ASCII
        for (int i = 0; i < 4; ++i)
        {
            // The constant words go on the diagonal, at indexes 0, 5, 10 and 15.
            state[i * 5] = ((shortKey) ? TAU : SIGMA)[i];
        }

        state[1] = readLittleEndian(keyBytes, 0);
        state[2] = readLittleEndian(keyBytes, 4);
        state[3] = readLittleEndian(keyBytes, 8);
        state[4] = readLittleEndian(keyBytes, 12);

        // a 128 bit key is used twice
        int off = (shortKey) ? 0 : 16;

        // With a 32-byte key off is 16, so words 11 to 14 come from bytes 16 to 31.
        state[11] = readLittleEndian(keyBytes, 0 + off);
        state[12] = readLittleEndian(keyBytes, 4 + off);
        state[13] = readLittleEndian(keyBytes, 8 + off);
        state[14] = readLittleEndian(keyBytes, 12 + off);

        state[6] = readLittleEndian(ivBytes, 0);
        state[7] = readLittleEndian(ivBytes, 4);
        // The counter is split into a low word in 8 and a high word in 9; for example 0x100000002
        // gives 2 and 1.
        state[8] = (int) blockCounter;
        state[9] = (int) (blockCounter >>> 32);

        if (xsalsa == false)
        {
            return;
        }

        // XSalsa20 now has IV bytes 0 to 15 in words 6 to 9. It runs a full 20-round core over
        // them to derive a subkey, whatever rounds was passed in.
        state[8] = readLittleEndian(ivBytes, 8);
        state[9] = readLittleEndian(ivBytes, 12);
        int[] x2 = new int[16];
        salsaCore(20, state, x2, new byte[64]);

        // salsaCore added the input words, so subtracting the state words recovers the raw round
        // output; its words 0, 5, 10, 15 and 6 to 9 become the new key words.
        state[1] = x2[0] - state[0];
        state[2] = x2[5] - state[5];
        state[3] = x2[10] - state[10];
        state[4] = x2[15] - state[15];

        state[11] = x2[6] - state[6];
        state[12] = x2[7] - state[7];
        state[13] = x2[8] - state[8];
        state[14] = x2[9] - state[9];

        // The last 8 IV bytes and the counter then fill words 6 to 9, as in plain Salsa20.
        state[6] = readLittleEndian(ivBytes, 16);
        state[7] = readLittleEndian(ivBytes, 20);
        state[8] = (int) blockCounter;
        state[9] = (int) (blockCounter >>> 32);
    }

    static void xorKeystream(byte[] in, int[] state, int[] workState,
            byte[] keystreamBlock, int position, int rounds) throws CipherException
    {
        for (int i = 0; i < in.length; ++i)
        {
            // A block is made whenever the overall offset reaches a multiple of 64, so a call that
            // starts mid-block first uses the rest of the previous block.
            if (((i + position) % 64) == 0)
            {
                salsaCore(rounds, state, workState, keystreamBlock);
                // The counter advances after each block so the next block differs; a carry goes
                // into word 9.
                incrementCounter(state);
            }
            in[i] = (byte) (keystreamBlock[(i + position) % 64] ^ in[i]);
        }
    }

    private static int readLittleEndian(byte[] in, int inOff)
    {
        // Bytes are read low byte first, so 01 02 03 04 gives 0x04030201; the masks drop the sign
        // extension of each byte.
        return (in[inOff] & 0xff) | (in[inOff + 1] << 8 & 0xff00)
                | (in[inOff + 2] << 16 & 0xff0000)
                | (in[inOff + 3] << 24 & 0xff000000);
    }

    private static void writeLittleEndian(int n, byte[] bs, int off)
    {
        bs[off++] = (byte) n;
        bs[off++] = (byte) (n >>> 8);
        bs[off++] = (byte) (n >>> 16);
        bs[off] = (byte) (n >>> 24);
    }

    private static int rotateLeft(int x, int y)
    {
        // Java uses only the low 5 bits of a shift count, so -y acts as 32 - y; for y of 7 the
        // right shift is 25.
        return (x << y) | (x >>> -y);
    }

    private static void incrementCounter(int[] state)
    {
        // When the low word wraps from -1 to 0, the high word takes the carry.
        if (++state[8] == 0)
        {
            ++state[9];
        }
    }

}
