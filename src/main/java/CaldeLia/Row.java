/*
 * A row is an ordered list of columns plus a header storage that holds a count, a span and an
 * optional timestamp, and it parses itself from a byte buffer filled by a cursor's storage.
 * readRow either reads only the header or reads the header and then the columns. Column reads skip
 * null or unmarked columns, and when a cipher is set they run key columns through it in whole
 * blocks. computeSize mirrors that layout to size the record. Columns compare value by value with
 * null first and descending columns reversed, and rows compare column by column.
 */
package CaldeLia;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Class represents cursor set of values in fields (columns). It is
 * base class for different data compression and marshaling strategies
 */
abstract class Row extends ArrayList<Field> implements SettingsMap, RowView {

    /**
     * These bounds are applied by resetLow and resetHigh to the header count and span, and create
     * starts every new row with defaultFirstSpan.
     */
    static public int defaultFirst = 0;
    static public int defaultLast = Integer.MAX_VALUE;
    static public int defaultFirstSpan = 0;
    static public int defaultLastSpan = Integer.MAX_VALUE;

    /** class represents column data and compression strategy.
     * To provide your customs column marshaling strategies you
     * should derive custom classes from this base.
     */
    public abstract static class Column implements Field, Sortable, SettingsMap {
        private DataType type;
        protected Object value = null;

        /**
         * column meta descriptions. can be extended in case of necessity
         */
        public static final class ColumnType implements Comparable {

            private final String label;

            private ColumnType(String label) {
                this.label = label;
            }

            public int getOrdinal() {
                return ordinal;
            }

            /**
             * The instance initializer below assigns this from nextOrdinal, so the constants get 0
             * to 5 in declaration order, from STRING 0 through UNKNOWN 5.
             */
            private final int ordinal;


            @Override
            public String toString() {
                return label;
            }

            /**
             * Returns the difference of the ordinals, which is negative when this constant was
             * declared earlier, so compareTo orders constants by declaration.
             */
            public int compareOrdinal(ColumnType other) {
                return ordinal - other.ordinal;
            }

            @Override
            public int compareTo(Object obj) {
                return compareOrdinal((ColumnType) obj);
            }

            /**
             * Declared before the constants, so it is already zero when their initializers run and
             * increment it.
             */
            private static int nextOrdinal = 0;

            public static final ColumnType STRING = new ColumnType("String");
            public static final ColumnType BIT = new ColumnType("Bit");
            public static final ColumnType BYTE = new ColumnType("Byte");
            public static final ColumnType INT16 = new ColumnType("Int16");
            public static final ColumnType INT32 = new ColumnType("Int32");
            public static final ColumnType UNKNOWN = new ColumnType("Unknown");
            {
                ordinal = nextOrdinal++;
            }
        }

        private static ColumnType[] storageTable;  // column types description table
        private static DataType[] typeTable;
        static {
            try {
                // typeTable maps each DataType ordinal below LAST to the DataType with that
                // ordinal, except that TEXT is redirected to STRING.
                typeTable = new DataType[DataType.LAST.getOrdinal()];
                for (int i = 0; i < DataType.LAST.getOrdinal(); ++i)
                    typeTable[i] = DataType.fromOrdinal(i);
                typeTable[DataType.TEXT.getOrdinal()] = DataType.STRING;
                // storageTable gives the column storage kind for each DataType ordinal, and STRING
                // and INTEGER are set explicitly to ColumnType.STRING and INT32.
                storageTable = new ColumnType[DataType.LAST.getOrdinal()];
                for (int i = 0; i < ColumnType.UNKNOWN.getOrdinal(); ++i)
                    storageTable[i] = ColumnType.UNKNOWN;
                storageTable[DataType.STRING.getOrdinal()] = ColumnType.STRING;
                storageTable[DataType.INTEGER.getOrdinal()] = ColumnType.INT32;
            } catch (Exception e) {
                // Any failure while building the tables makes the initialization of Column fail.
                throw new ExceptionInInitializerError(e);
            }
        }

        /**
         * Byte size of a non-null value, to which byteSize adds extraSize.
         */
        private int size = 0;
        /**
         * appendColumn sets this to the column's index in its row, and it stays -1 until then.
         */
        private int id = -1;
        /**
         * setValue sets this flag, and reads, resets and unlockColumns clear it.
         */
        private boolean valueSet = false;
        /**
         * Reverses compareValues and compareLongs and swaps the values used by resetToMin and
         * resetToMax.
         */
        private boolean descending = false;

        /**
         * Created by the first setInfo call, and while it is null the column has no name and is
         * not a key.
         */
        private ColumnInfo info = null;

        public Column(Object val, DataType type, int size) {
            this.value = val;
            this.type = type;
            this.size = size;
        }

        public Column(Column that) {
            this(that.value, that.type, that.size);
            // The ColumnInfo object is shared, not copied, so a later setInfo on either column
            // changes the name and flags seen by both. id and valueSet are not carried over.
            this.info = that.info;
            this.descending = that.descending;
        }

        public void setInfo(final String name, final boolean nullable, final boolean unique,
                     final boolean indexed, final boolean ordered) {
            // Only the first call creates ColumnInfo; later calls overwrite its fields in place.
            // isKey() reads indexed.
            if (info == null) {
                info = new ColumnInfo(name, nullable, unique, indexed, ordered);
            }
            else {
                info.nullable = nullable;
                info.unique = unique;
                info.ordered = ordered;
                info.indexed = indexed;
                info.name = name;
            }
        }

        class ColumnInfo {
            public String name;

            public boolean nullable;

            public boolean unique;

            public boolean indexed;

            public boolean ordered;

            private String tag = null;
            private String alias = null;

            public int width = 0;


            public ColumnInfo(String name, boolean nullable, boolean unique, boolean indexed, boolean ordered) {
                this.name = name;
                this.nullable = nullable;
                this.unique = unique;
                this.indexed = indexed;
                this.ordered = ordered;
            }

        }

        public Column copy(boolean nullify) throws SessionException {
            // newInstance builds the copy, then id, valueSet and descending are carried over so
            // the copy keeps this column's position and sort direction.
            Column second = newInstance(nullify);
            Check.state(second != null, "XBase core: Unknown column type. Have you forgot OnDuplicate overloading? ");
            second.setValueSet(isValueSet());
            second.setId(getId());
            second.descending = this.descending;
            return second;
        }

        public void resetToMin() throws SessionException {
            // With descending set, the alternate value is the low end because comparisons are
            // reversed. setValueSet(false) must come after setValue, which sets the flag.
            setValue(descending ? getAlternateValue() : getDefaultValue());
            setValueSet(false);
        }

        public void resetToMax() throws SessionException {
            setValue(descending ? getDefaultValue() : getAlternateValue());
            setValueSet(false);
        }

        /**
         * returns same with compareTo() semantics,
         * but adds can have additional metrics
         */
        public int compareValues(Value val) {
            int result;
            // Null sorts before any non-null value and two nulls are equal. The raw result is then
            // reduced to -1, 0 or 1 before descending flips it; for example, compareValue 7 gives
            // 1, or -1 when descending.
            if (isNull())
                result = val.isNull() ? 0 : -1;
            else if (val.isNull())
                result = 1;
            else
                result = compareValue(val);
            result = result > 0 ? 1 : result < 0 ? -1 : 0;
            return descending ? -result : result;
        }

        public int compareLongs(Value val) {
            // Uses the same null ordering and sign reduction as compareValues, but the non-null
            // case goes through compareDefault, which subclasses can override. compareTo and
            // compareWith take this path.
            long comp;
            if (isNull())
                comp = (val.isNull() ? 0 : -1);
            else if (val.isNull())
                comp = 1;
            else
                comp = compareDefault(val);
            int result = (comp) > 0 ? 1 : (comp) < 0 ? -1 : 0;
            return descending ? -result : result;
        }

        protected abstract Column newInstance(boolean nullify)
                throws SessionException;  // factory method

        public abstract int read(int end, byte[] buffer, int offset, Column val) throws SessionException;

        public int writeTo(final byte[] buffer, int offset, final Column val) {
            return 0;
        }

        public int byteSize(Field val) {
            // A null value takes no bytes; otherwise the size is the fixed size plus any extra
            // bytes that depend on the matching column val.
            return (isNull()) ? 0 : size + extraSize(val);
        }

        public int extraSize(Field val) {
            return 0;
        }

        public abstract Object getAlternateValue();

        protected int compareValue(Value val) {
            Check.state(!isNull() && !val.isNull(), "Shouldn't be null values to collate");
            // Both values must be Comparable with each other's type, or the casts or compareTo
            // throw ClassCastException.
            return ((Comparable) getValue()).compareTo((Comparable) val.getValue());
        }

        protected int compareDefault(Value val) {
            return compareValue(val);
        }

        public int compareWith(Value val) {
            return compareLongs(val);
        }

        public String toText() {
            return isNull() ? "" : getValue().toString();
        }

        @Override
        public boolean equals(final Object obj) {
            try {
                // Equality is identity, which matches the identity-based hashCode below.
                return (obj instanceof Column) && this == ((Column)obj);
            }
            catch (RuntimeException e) {
                throw e;
            }
            catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public int hashCode() {
            return super.hashCode();
        }

        @Override
        public String toString() {
            return isNull() ? "<null>" : getValue().toString();
        }

        @Override
        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public boolean isValueSet() {
            return valueSet;
        }

        public void setValueSet(boolean valueSet) {
            this.valueSet = valueSet;
        }

        @Override
        public DataType getType() {
            return type;
        }

        @Override
        public DataType getStorageType() {
            return type;
        }

        @Override
        public String getName() {
            return info == null ? null : info.name;
        }

        @Override
        public Object getValue() {
            return value;
        }

        @Override
        public void setValue(Object value) throws SessionException {
            valueSet = true;
            this.value = value;
        }

        @Override
        public boolean isNull() {
            // Whether a column is null follows getValue, so a subclass that overrides getValue
            // changes what counts as null for sizing, skipping and comparison.
            return getValue() == null;
        }

        @Override
        public int getSize() {
            return size;
        }

        @Override
        public int getScale() {
            return 0;
        }

        public Object getDefaultValue() {
            return null;
        }

        public boolean isKey() {
            // Without info a column is never a key. indexed comes from setInfo.
            return info == null ? false : info.indexed;
        }

        public boolean isPlaceholder() {
            return false;
        }

        @Override
        public int compareTo(Object column) {
            // The argument must be a Value, and any other type throws ClassCastException.
            return compareWith((Value)column);
        }

        @Override
        public void dispose() {
            // After dispose the column reads as null and getName returns null.
            value = null;
            info = null;
        }
    }

    /** rows scope */
    public static final class Scope implements Comparable {

        private final String label;

        private Scope(final String label) {
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }

        public int compareOrdinal(final Scope other) {
            return ordinal - other.ordinal;
        }

        /**
         * Only equal ordinals include each other: HEAD includes HEAD, but ALL does not include
         * HEAD, so readRow reads only the header when the scope is HEAD.
         */
        public boolean includes(final Scope other) {
            return compareOrdinal(other) == 0;
        }

        @Override
        public int hashCode() {
            return super.hashCode();
        }

        @Override
        public int compareTo(Object obj) {
            return compareOrdinal((Scope) obj);
        }

        /**
         * Declared before HEAD and ALL, so they get ordinals 0 and 1.
         */
        private static int nextOrdinal = 0;

        public static final Scope HEAD = new Scope("Head");     // row head fields
        public static final Scope ALL = new Scope("All");       // all row fields
        {
            ordinal = nextOrdinal++;
        }

        private final int ordinal;
    }

    /** header with row meta information */
    public interface HeaderStorage extends SettingsMap {
        public int computeLength(int count, HeaderStorage type);

        public int readFrom(int end, byte[] buffer, int offset, HeaderStorage type)
                throws SessionException;

        public int getCount();

        public void setCount(int count)
                throws SessionException;

        public int getSpan();

        public void setSpan(int span)
                throws SessionException;

        public long getTimestamp();

        public void setTimestamp(long timestamp);

        boolean isEmpty();
    }

    /** row header holding the row count, the span and an optional timestamp */
    class RowHeader extends IntColumn implements HeaderStorage {

        /**
         * The inherited IntColumn holds the span and countColumn holds the count. The stored
         * layout is a 4-byte record length, the count, a timestamp or a one-byte unset marker, then
         * the span.
         */
        public IntColumn countColumn = new IntColumn(0);
        /**
         * StorageConstants.UNSET means there is no timestamp, and byteSize then counts a one-byte
         * marker instead of eight bytes.
         */
        public long timestamp = StorageConstants.UNSET;

        public RowHeader(int first,
                         int firstSpan,
                         long timestamp)
                throws SessionException {
            super(firstSpan);
            countColumn.setValue(Integer.valueOf(first));
            this.timestamp = timestamp;
        }

        @Override
        public int byteSize(Field v) {
            // The count is sized against the matcher header's count column and the span against
            // the matcher header itself; v may be null.
            return countColumn.byteSize(v == null ? null : ((RowHeader) v).countColumn)
                    + (timestamp == StorageConstants.UNSET ? 1 : 8)
                    + super.byteSize(v);
        }

        private int headerLength() {
            return 4;
        }

        @Override
        public int read(int end,
                        byte[] bytes,
                        int offset,
                        Column currentValue
        ) throws SessionException {
            // The leading int is the record length counted from offset, so recordEnd is the
            // absolute end; for example, length 20 at offset 100 ends at 120.
            int recordEnd = readInt(bytes, offset) + offset;
            offset += headerLength();
            int nextOffset = countColumn.read(end, bytes, offset,
                    (currentValue == null) ? null : ((RowHeader) currentValue).countColumn);
            // A zero byte here means the eight bytes starting at this same position hold the
            // timestamp, and any other byte is the one-byte unset marker.
            if (bytes[nextOffset] == 0) {
                timestamp = ByteUtils.readLong(bytes, nextOffset);
                nextOffset += 8;
            }
            else {
                timestamp = StorageConstants.UNSET;
                ++nextOffset;
            }
            // The span must end within the record. recordEnd is returned in any case, so any bytes
            // between the end of the span and recordEnd are skipped.
            Check.state(super.read(end, bytes, nextOffset, currentValue) <= recordEnd,
                    "XBase core: wrong row data offset ");
            return recordEnd;
        }

        @Override
        public int computeLength(int columnCount, HeaderStorage addition) {
            // The length is the header bytes plus one bit per column, rounded up to whole bytes.
            // For example, 10 columns give mask 9 and (9 + 7) / 8 = 2 bytes, and 8 columns give (7
            // + 1) / 8 = 1 byte.
            int size = headerLength() + byteSize((Column) addition);
            int mask = (columnCount - 1);
            return size
                    + ((mask
                    + (8 - mask % 8)) / 8);  //   one bit per map, round to 8
        }

        private int readInt(byte[] buffer, int offset) {
            return ByteUtils.readInt(buffer, offset);
        }

        @Override
        public int getCount() {
            return countColumn.getInt();
        }

        @Override
        public void setCount(int count)
                throws SessionException {
            countColumn.setValue(Integer.valueOf(count));
        }

        @Override
        public int getSpan() {
            return getInt();
        }

        @Override
        public void setSpan(int span)
                throws SessionException {
            setValue(Integer.valueOf(span));
        }

        @Override
        public long getTimestamp() {
            return timestamp;
        }

        @Override
        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        @Override
        public int readFrom(int end,
                            byte[] buffer,
                            int offset,
                            HeaderStorage current)
                throws SessionException {
            // The current header is cast to Column, so it must be a RowHeader or null, because
            // read casts it again.
            return read(end, buffer, offset, (Column) current);
        }

        @Override
        public boolean isEmpty() {
            return false;
        }
    }

    /** rows creation factory */
    public static Row create(boolean compact,
                             int first,
                             boolean ascending,
                             BlockCipher cipher,
                             int[] nullMarks)
            throws SessionException {
        // compact selects CompactRow and otherwise DefaultRow. Either one starts with count first,
        // span defaultFirstSpan and no timestamp.
        return compact ? new CompactRow(first, defaultFirstSpan, StorageConstants.UNSET, ascending, cipher, nullMarks)
                : new DefaultRow(first, defaultFirstSpan, StorageConstants.UNSET, ascending, cipher, nullMarks);
    }

    /** rows copying factory */
    public RowView copy() throws SessionException {
        // Only an exact DefaultRow copies as a DefaultRow. Every other class, subclasses of
        // DefaultRow included, copies as a CompactRow.
        if (getClass().equals(DefaultRow.class))
            return new DefaultRow(this);
        return new CompactRow(this);
    }

    /**
     * Header that holds the count, span and timestamp. getLength, getSize and getTimestamp read
     * it, and it is null after release.
     */
    private HeaderStorage storage;
    private boolean ascending;
    private BlockCipher cipher;
    /**
     * Index of the column whose type has the KEY flag, or -1. appendColumn uses it to reject a
     * second key column, and clear resets it.
     */
    private int keyColumnIndex = -1;

    private byte[] buffer = null;
    /**
     * File position the row is read from, which readRow passes to the cursor storage.
     */
    private long position = StorageConstants.UNSET;
    /**
     * Number of bytes readRow asks for when reading more than the header; setBufferLength keeps
     * buffer at least this large.
     */
    private int bufferLength = 0;
    private int[] nullMarks = null;
    private boolean useNullMarks = false;
    private IndexList indexes = null;
    protected boolean dirty = false;

    protected Row(int first,
                  int firstSpan,
                  long timestamp,
                  boolean ascending,
                  BlockCipher cipher,
                  int[] nullMarks)
            throws SessionException {
        this.storage = createStorage(first, firstSpan, timestamp);
        this.ascending = ascending;
        this.cipher = cipher;
        this.nullMarks = nullMarks;
    }

    protected HeaderStorage createStorage(int first,
                                          int firstSpan,
                                          long timestamp)
            throws SessionException {
        return new RowHeader(first, firstSpan, timestamp);
    }

    protected Row(Row that)
            throws SessionException {
        // The copy starts with the source's count, span, timestamp, sort order and cipher, and
        // shares its nullMarks array. It then gets its own copy of each column through
        // copy(false).
        this(that.getLength(),
                that.getSize(),
                that.getTimestamp(),
                that.ascending,
                that.cipher,
                that.nullMarks);
        Check.state(that != null, "XBase core: wrong row instance to copy from");
        Iterator iterator = that.iterator();
        while (iterator.hasNext()) {
            appendColumn(((Column) iterator.next()).copy(false));
        }
    }

    private boolean isSkipped(Column column) {
        // && binds tighter than ||, so a column is skipped when it is a null non-placeholder, or
        // when null marks are in use and its mark is 0. Skipped columns take no bytes in sizing or
        // reading.
        return !column.isPlaceholder() && column.isNull() || useNullMarks && nullMarks != null
                && nullMarks[column.getId()] == 0;
    }

    private int encryptedSize(Row matcher) {
        Check.state(cipher != null, "Non-initialized encryption");
        int size = storage.computeLength(count(), matcher == null ? null : matcher.storage);
        int blockSize = cipher.getBlockSize();
        // from is the size at which the current run of key columns began, or -1 outside a run.
        int from = -1;
        for (Object col: this) {
            Column column = (Column) col;
            if (isSkipped(column))
                continue;
            // Consecutive key columns form one run, padded to a multiple of the cipher block size
            // when a non-key column follows or the row ends. For example, with block 16, a run
            // starting at 20 and growing to 30 gets (16 - 10 % 16) % 16 = 6 bytes, and the outer
            // modulo adds nothing to an exact multiple.
            if (column.isKey()) {
                if (from < 0)
                    from = size;
            }
            else if (from >= 0) {
                // for non-key fields add paddings
                size += (blockSize - (size - from) % blockSize) % blockSize;
                from = -1;
            }
            size += column.byteSize(findColumn(matcher, column.getId()));
        }
        if (from >= 0)
            // add the stricted key paddings
            size += (blockSize - (size - from) % blockSize) % blockSize;
        // The 4 bytes of headerSize are added after all padding, outside any key run.
        return size + headerSize();
    }

    public byte[] getBuffer() {
        return buffer;
    }

    @Override
    public Field getColumn(int index) {
        return super.get(index);
    }

    @Override
    public int getLength() {
        return storage.getCount();
    }

    public void setLength(int length) throws SessionException {
        storage.setCount(length);
    }

    public int getSize() {
        return storage.getSpan();
    }

    public void setSize(int size) throws SessionException {
        storage.setSpan(size);
    }

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public void setBufferLength(int bufferLength) {
        // The buffer only grows, and its old contents are dropped when it does; a smaller length
        // only updates bufferLength.
        if (getBuffer() == null || getBuffer().length < bufferLength)
            allocBuffer(bufferLength);
        this.bufferLength = bufferLength;
    }

    public long getTimestamp() {
        return storage.getTimestamp();
    }

    public void setTimestamp(long timestamp) {
        storage.setTimestamp(timestamp);
    }

    public int[] getNullMarks() {
        return nullMarks;
    }

    public IndexList getIndexes() {
        return indexes;
    }

    private int compareRows(RowView val) {
        int i = 0;
        int result = 0;
        // Columns are compared in order up to the first difference; when the shorter row's
        // columns all compare equal, it sorts first.
        while (i < count() && i < val.count() && result == 0)
            result = ((Column) getColumn(i)).compareValues((Value) val.getColumn(i++));
        if (result == 0)
            result = Integer.compare(count(), val.count());
        // A descending row reverses the whole result, on top of any per-column descending flags.
        return ascending ? result : -result;
    }

    private int addColumn(Field column) {
        super.add(column);
        // Returns the new column's index, which appendColumn uses as its id.
        return count() - 1;
    }

    private void readHeader(int end) throws SessionException {
        // A negative end from the cursor storage read is OUT_OF_RANGE; otherwise the header is
        // parsed from the start of buffer.
        if (end < 0)
            throw new SessionException(ErrorCode.OUT_OF_RANGE);
        readStorage(end, buffer, 0, true, null);
    }

    private int readStorage(int end,
                            byte[] buffer,
                            int offset,
                            boolean nested,
                            Row matcher)
            throws SessionException {
        // Returns the offset just past the header record, which is where column data starts.
        return storage.readFrom(end,
                buffer, offset,
                matcher == null ? null : matcher.storage);
    }

    private int readEncryptedColumns(int end,
                                     byte[] buffer,
                                     int offset,
                                     Row matcher)
            throws SessionException {
        // padding counts bytes that have already been run through the cipher beyond what columns
        // have consumed, left over from rounding a transform up to whole blocks.
        int blockSize = cipher.getBlockSize();
        int padding = 0;
        for (Object col: this) {
            Column column = (Column) col;
            try {
                if (isSkipped(column))
                    continue;
                Column match = findColumn(matcher, column.getId());
                if (column.isKey()) {
                    // key data is run through the cipher in whole blocks
                    int from = column.extraSize(match);
                    // With no extra bytes, the column is handled in one pass over its byteSize.
                    // Otherwise a first pass covers the extra bytes and a second pass covers the
                    // writeTo length that follows them, shifted by interval.
                    boolean only = from == 0;
                    if (only)
                        from = column.byteSize(match);
                    int interval = 0;
                    do {
                        // Only bytes not already covered are transformed, rounded up to whole
                        // blocks. For example, with block 16, padding 0 and from 10, 16 bytes are
                        // transformed and padding becomes 6. A next key column with from 4 then
                        // only lowers padding to 2.
                        if (padding - from < 0) {
                            int start = offset + interval + padding;
                            int length = -(padding - from);
                            padding = (blockSize - length % blockSize) % blockSize;
                            cipher.transform(buffer, start, length + padding);
                        }
                        else
                            padding -= from;
                        if (!only) {
                            interval = from;
                            from = column.writeTo(buffer, offset, match);
                        }
                        only = !only;
                    } while (only);
                }
                else {
                    // A non-key column starts after the leftover padding of the previous key run,
                    // and that padding is then used up.
                    offset += padding;
                    padding = 0;
                }
                // A column starting beyond the readable end is OUT_OF_RANGE.
                if (end < offset)
                    throw new SessionException(ErrorCode.OUT_OF_RANGE);
                offset = column.read(end, buffer, offset, match);
            } finally {
                // Runs even for skipped columns and on failure, so no column stays marked as set
                // after a read.
                column.setValueSet(false);
            }
        }
        // Padding left after a final key run is consumed, so the returned offset lies past the
        // whole key block.
        return offset + padding;
    }
    
    private Column findColumn(Row matcher, int i) {
        // Column ids double as indexes into matcher. A null matcher column counts as no match, and
        // byteSize, read and extraSize then receive null.
        if (matcher == null) return null;
        Column column = (Column) matcher.getColumn(i);
        return column.isNull() ? null : column;
    }

    protected void allocBuffer(int length) {
        // Replaces the buffer, and the previous bytes are not kept.
        buffer = new byte[length];
    }

    protected int readRowData(int end, byte[] buf, int offset, Row refer)
            throws SessionException {
        if (end < offset)
            throw new SessionException(ErrorCode.OUT_OF_RANGE);
        // The header is read first and the columns start at the offset that header read returns. A
        // start beyond end is OUT_OF_RANGE.
        return readColumnData(end, buf,
                readStorage(end, buf, offset, false, refer), refer);

    }

    protected int readBuffer(int end) throws SessionException {
        return readRowData(end, buffer, 0, null);
    }

    public void copyFrom(Row row) throws SessionException {
        // Copies only the header values and the sort order, leaving columns and their values
        // untouched. Copying a row onto itself does nothing.
        if (this == row) return;
        setLength(row.getLength());
        setSize(row.getSize());
        setTimestamp(row.getTimestamp());
        this.ascending = row.ascending;
    }

    /**
     * Turns the row into a low bound: each column at its minimum, count and span at defaultFirst
     * and defaultFirstSpan, and no timestamp or position.
     */
    public void resetLow() throws SessionException {
        Iterator iterator = this.iterator();
        while (iterator.hasNext()) {
            Column column = (Column) iterator.next();
            column.resetToMin();
        }
        setLength(defaultFirst);
        setSize(defaultFirstSpan);
        setTimestamp(StorageConstants.UNSET);
        setPosition(StorageConstants.UNSET);
        unlockColumns();
    }

    /**
     * High-bound counterpart of resetLow, using each column's maximum along with defaultLast and
     * defaultLastSpan.
     */
    public void resetHigh() throws SessionException {
        Iterator iterator = this.iterator();
        while (iterator.hasNext()) {
            Column column = (Column) iterator.next();
            column.resetToMax();
        }
        setLength(defaultLast);
        setSize(defaultLastSpan);
        setTimestamp(StorageConstants.UNSET);
        setPosition(StorageConstants.UNSET);
        unlockColumns();
    }

    public void unlockColumns() {
        for (Object col: this) {
            ((Column)col).setValueSet(false);
        }
    }

    /**
     * reads the column data, through the cipher when one is set
     */
    protected int readColumnData(int end,
                                 byte[] buffer,
                                 int offset,
                                 Row matcher)
            throws SessionException {
        // With a cipher set, columns go through the block-aligned path instead of this plain loop.
        if (cipher != null)
            return readEncryptedColumns(end, buffer, offset, matcher);
        Iterator iterator = this.iterator();
        while (iterator.hasNext()) {
            Column column = (Column) iterator.next();
            try {
                if (isSkipped(column))
                    continue;
                // A column that starts past end means the record is shorter than its columns, and
                // reading stops with OUT_OF_RANGE.
                if (end < offset)
                    throw new SessionException(ErrorCode.OUT_OF_RANGE);
                offset = column.read(end, buffer,
                        offset, findColumn(matcher, column.getId()));
            } finally {
                column.setValueSet(false);
            }
        }
        return offset;
    }

    public void readRow(
            BaseCursor current,
            Scope mode
    )
            throws SessionException {
        boolean header = mode.includes(Scope.HEAD);
        try {
            // Precondition: setBufferLength or allocBuffer must already have provided a buffer of
            // at least bufferLength bytes.
            Check.state(
                    buffer != null && buffer.length >= bufferLength,
                    "Wrong row buffer "
            );
            // HEAD asks for only the header size of a row with this many columns, and any other
            // scope asks for bufferLength bytes.
            int length = mode.includes(Scope.HEAD) ? storage.computeLength(count(), null) : bufferLength;
            int end = current.getStorage().read(
                    current.getVersion(), getPosition(), getBuffer(), length, header);
            // A header read fills the count, span and timestamp. A full read parses the header and
            // the columns, then refreshes index columns from the cursor.
            if (header) {
                readHeader(end);
            }
            else {
                readBuffer(end);
                readIndexes(current);
            }
        }
        catch (Exception e) {
            // Every failure, including a SessionException from parsing, is rewrapped as
            // READ_FAILED with the cursor's name.
            throw new SessionException(e, ErrorCode.READ_FAILED, current.getName());
        }
    }

    public void readIndexes(BaseCursor current) {
        // Rows without index columns skip this step.
        if (getIndexes() == null) return;
        for (Object index: getIndexes()) {
            ((IndexColumn)index).update(current);
        }
    }

    /**
     * Leaves the row unusable because storage becomes null. A second call, for example from
     * finalize after dispose, finds storage null and no columns.
     */
    protected void release() {
        cipher = null;
        buffer = null;
        if (storage != null)
            storage.dispose();
        storage = null;
        for (Object col: this)
            ((Column)col).dispose();
        this.clear();
    }

    @Override
    public boolean equals(Object o) {
        // Rows are equal when o is a row whose columns all compare equal in order.
        return o instanceof Row && compare((RowView) o) == 0;
    }

    @Override
    public int hashCode() {
        // Values that compare equal may differ in form (1.5 and 1.50), so only the column count
        // goes into the hash.
        return count();
    }

    @Override
    public void clear() {
        // Index registrations and the key column slot are reset together with the columns, so
        // appendColumn can add a key column again.
        if (indexes != null) indexes.clear();
        keyColumnIndex = -1;
        super.clear();
    }

    @Override
    public String toString() {
        // The format is row# and the count, then :name(value) for each column, or :value when it
        // has no name; for example, row#3 :id(7):<null>.
        String result = "row#" + getLength() + " ";
        Iterator iterator = this.iterator();
        while (iterator.hasNext()) {
            Column column = (Column) iterator.next();
            result += ":"
                    + ((column.getName() == null) ? column.toString()
                    : (column.getName() + "(" + column.toString() + ")"));
        }
        return result;
    }

    @Override
    public void dispose() {
        release();
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            // finalize releases as well, so a row that was never disposed still drops its buffer
            // and columns when collected.
            release();
        }
        finally {
            super.finalize();
        }
    }
 
    /** adds the column to this row at end */
    public int appendColumn(Field ncolumn) throws SessionException {
        Column column = (Column) ncolumn;
        Check.state(column != null, "Wrong column to append row");
        if (column == null) return -1;
        // Key status comes from the KEY flag of the column's type, not from ColumnInfo.indexed. A
        // second key column throws DUPLICATE_KEY before anything is added.
        boolean key = ncolumn.getType().hasFlag(ColumnFlag.KEY);
        if (key && keyColumnIndex >= 0)
            throw new SessionException(ErrorCode.DUPLICATE_KEY);
        // The id is the list index, which findColumn and nullMarks rely on to locate the matching
        // column.
        column.setId(addColumn(ncolumn));
        if (ncolumn instanceof IndexColumn) {
            // IndexColumn instances are also registered in an IndexList, created on first need,
            // which readIndexes walks.
            if (indexes == null)
                indexes = new IndexList(this);
            indexes.add((IndexColumn) ncolumn);
        }
        if (key)
            keyColumnIndex = ncolumn.getId();
        return ncolumn.getId();
    }

    /** returns row size in bytes. - optional argument */
    protected int computeSize(Row matcher) {
        // Unencrypted size is header length plus columnsSize. With a cipher, encryptedSize adds
        // block padding and headerSize.
        if (cipher != null)
            return encryptedSize(matcher);
        return storage.computeLength(count(),
                ((matcher == null) ? null : matcher.storage))
                + columnsSize(matcher);  // beware that actual row size is depends on destination "neighbourhood"
    }

    protected int headerSize() {
        return 4;
    }

    /**
     * Sums byteSize over the non-skipped columns, each sized against the matcher column with the
     * same id when there is one.
     */
    protected int columnsSize(Row matcher) {
        int size = 0;
        for (Object col: this) {
            Column column = (Column) col;
            if (isSkipped(column)) continue;
            size += column.byteSize(findColumn(matcher, column.getId()));
        }
        return size;
    }

    public int compare(RowView val) {
        return compareRows(val);
    }

    @Override
    public int count() {
        // Number of columns in the list, not the header count that getLength returns.
        return super.size();
    }
}
