/*
 * Cursor over a DBF table file. Its inner header class reads the fixed header columns, then
 * appends one FieldDescriptor for each field before the header's carriage-return terminator.
 * createMainRow asks that header to turn the descriptors into typed columns of the main row, sized
 * to one record. On init, verifyRow picks a memo file name and memo table class from the header's
 * version code, opens the memo table and links it to this table by a relation. onWrite and the
 * insert and update hooks keep the row's position, length and flags in step with the low and high
 * bounding rows.
 */
package CaldeLia;

class DbfTable extends BaseCursor
{
    /**
     * Memo table created by verifyRow; null before that, or when the version has no memo type.
     * dispose releases it.
     */
    private BaseCursor memoTable;

    private MemoCache memoCache = new MemoCache();

    protected DbfTable( String type, String name, Session session, SessionHandle handle, TableLink table, BaseCursor parent )
    {
        super(CursorType.Kind.TABLE, type, name, session, handle, table, parent);
    }

    public static DbfTable create( String name, Session session, SessionHandle handle )
        throws XBaseException
    {
        DbfTable table = new DbfTable(name, name, session, handle, null, null);
        // initialize must follow construction. It takes the session's mode and the handle's info,
        // and create returns the table only if it does not throw.
        table.initialize(session.getMode(), handle.getInfo());
        return table;
    }

    @Override
    protected Row createDefaultRow()
            throws XBaseException
    {
        return Row.create(true, 0, false, getFactory(), getNullMarks());
    }

    /**
     * Returns null when there is no aux row.
     */
    public int[] getNullMarks()
    {
        return getRowAux() == null ? null : getRowAux().getNullMarks();
    }

    @Override
    protected Row createMainRow()
        throws XBaseException
    {
        // getHeader() is the DbfTableHeader made by createHeader, so the cast holds.
        Row row = super.createMainRow();
        ((DbfTableHeader)getHeader()).fillColumns(row);
        return row;

    }

    @Override
    protected void resetScope( BaseCursor.Scope scope )
        throws XBaseException
    {
        super.resetScope(scope);
        // The high row's length is one more than the header's row count.
        getHighRow().setLength(getHeader().getRowCount() + 1);
    }

    @Override
    protected void initialize( int mode, SessionInfo info )
        throws XBaseException
    {
        super.initialize(mode, info);
    }

    @Override
    protected TableHeader createHeader( int mode, SessionInfo info, BaseCursor parentTable )
        throws XBaseException
    {
        return new DbfTableHeader(this, StorageOptions.Mode.BUFFERED, 0L, mode, info);
    }

    /**
     * A row strictly between the low and the high row is moved to the offset for its length before
     * being applied. On any XBaseException both flags are set before the exception is rethrown.
     */
    @Override
    protected void onWrite() throws XBaseException {
        try {
            Row row = getRow();
            if ((row.compare((RowComparable) getLowRow()) > 0) && (row.compare((RowComparable) getHighRow()) < 0)) {
                row.setPosition(computeOffset(row.getLength()));
                applyRow(row);
            }
            // Both flags are worked out again after any repositioning: inserting when the row is
            // at or below the low row, updating when it is at or above the high row. A row
            // strictly between the two leaves both false.
            setInserting(getRow().compare((RowComparable) getLowRow()) <= 0);
            setUpdating(getRow().compare((RowComparable) getHighRow()) >= 0);
        }
        catch (XBaseException e) {
            setInserting(true);
            setUpdating(true);
            throw e;
        }
    }

    // file offset of the given 1-based record
    private long computeOffset( int record )
    {
        // The 1L keeps the product in long. Example: record 3, record length 512 and header length
        // 1000 give 2 * 512 + 1000 = 2024.
        return ((record - 1L) * ((DbfTableHeader)this.getHeader()).getRecordLength()) + ((DbfTableHeader)this.getHeader()).getHeaderLength();
    }

    @Override
    protected void onBeforeInsert() throws XBaseException {
        // An insert grows the row's length by one; onBeforeUpdate takes one away in the same way.
        getRow().setLength(getRow().getLength() + 1);
    }

    @Override
    protected void onBeforeUpdate() throws XBaseException {
        getRow().setLength(getRow().getLength() - 1);
    }

    // memo file name matching the table's version, or null
    private String getMemoName() {
        String memoType = null;
        byte id = getHeader().getVersionCode();
        // Versions other than these five get no memo type, and the method returns null.
        if (id == DbfVersion.FOXPRO.getCode() || id == DbfVersion.FOXPRO_2.getCode() || id == DbfVersion.VISUAL_FOXPRO.getCode())
            memoType = ".FPT";
        else
        if (id == DbfVersion.DBASE_III.getCode())
            memoType = ".DBT";
        else
        if (id == DbfVersion.DBASE_IV.getCode())
            memoType = ".DBT";

        if (memoType != null) {
            // The whole file name is uppercased and every ".DBF" in it is replaced; for example
            // "sales.dbf" on a FoxPro table gives "SALES.FPT". A name without ".DBF" gives null.
            String memoName = getStorage().getFileName().toUpperCase();
            if (memoName.contains(".DBF"))
                return memoName.replace(".DBF", memoType);
            else return null;
        } else return null;
    }

    @Override
    protected void onInit()
    {
        // Runs verifyRow so the memo table is opened as part of init.
        verifyRow();
    }

    public void verifyRow() throws XBaseException
    {
        String memoName = getMemoName();
        if (memoName == null)
            return;

        byte id = getHeader().getVersionCode();
        memoTable = null;
        // getMemoName returns non-null only for these same five version codes, so one branch
        // always assigns memoTable before open is called.
        if (id == DbfVersion.FOXPRO.getCode() || id == DbfVersion.FOXPRO_2.getCode() || id == DbfVersion.VISUAL_FOXPRO.getCode())
            memoTable = FoxProMemoTable.create(memoName, getContext(), getOptions(), null, null);
        else
        if (id == DbfVersion.DBASE_III.getCode())
            memoTable = DbaseIIIMemoTable.create(memoName, getContext(), getOptions(), null, null);
        else
        if (id == DbfVersion.DBASE_IV.getCode())
            memoTable = DbaseIVMemoTable.create(memoName, getContext(), getOptions(), null, null);

        try
        {
            // A failed open is swallowed. memoTable stays set, so dispose still releases it, but
            // no relation is added.
            memoTable.open(getStorage().getHandle(), 0L);
        }
        catch (Exception e)
        {
            return;
        }
        // The memo table opens its own file with the table's open flags, at serial 0. This
        // relation type is one that beginChange keeps active.
        addRelation(this, memoTable, RelationList.RelationType.ONE_OR_ZERO_TO_MANY, null, false);
        enableRelations();
    }

    @Override
    public void dispose()
    {
        // The memo table is released before the base class, and only when verifyRow created it.
        if (memoTable != null) memoTable.dispose();
        super.dispose();
    }

    @Override
    public void disableRelations()
    {
        super.disableRelations();
    }

    class DbfTableHeader extends RecordHeader
    {
        /**
         * Column indexes of the header-length and record-length fields, set by defineColumns.
         */
        private int headerLengthRef, recordLengthRef;
        /**
         * Index of the first FieldDescriptor column; every column below it is a fixed header
         * column.
         */
        private int dataStart;

        public DbfTableHeader( BaseCursor owner, StorageOptions.Mode mode, long id, int reserved, SessionInfo info )
            throws XBaseException
        {
            super(owner, mode, id, DbfVersion.GENERIC, reserved, info);
        }

        /**
         * Scans backwards from index size-1 for the last CR byte in the first size bytes, and
         * returns -1 if there is none. Callers take index / 32 - 1 as the field count: a CR at 96
         * gives 2 fields. For -1, Java's truncating division gives 0 - 1 = -1, so their loops run
         * zero times.
         */
        private int findTerminator( int size )
        {
            int idx = size - 1;
            byte[] mem = getBuffer();
            while (idx >= 0 && mem[idx] != '\r')
                idx--; // #13 -- CR
            return idx;
        }

        @Override
        protected Row.HeaderStorage createStorage( int recId, int recCount, long mark )
            throws XBaseException
        {
            return new EmptyHeaderStorage();
        }

        // fixed header columns; the field descriptors are appended from dataStart on
        @Override
        protected void defineColumns()
            throws XBaseException
        {
            addColumn(new ByteColumn((byte) 0));
            addColumn(new ByteColumn((byte) 0));
            addColumn(new ByteColumn((byte) 0));
            super.defineColumns();
            // The order of the addColumn calls fixes each column's index. headerLengthRef and
            // recordLengthRef keep the indexes of these two.
            headerLengthRef = addColumn(new ShortColumn((short) 0));
            recordLengthRef = addColumn(new ShortColumn((short) 0));
            addColumn(new ShortColumn((short) 0));
            addColumn(new ByteColumn((byte) 0));
            addColumn(new ByteColumn((byte) 0));
            addColumn(new IntColumn(0));
            addColumn(new IntColumn(0));
            addColumn(new IntColumn(0));
            addColumn(new ByteColumn((byte) 0));
            addColumn(new ByteColumn((byte) 0));
            addColumn(new ShortColumn((short) 0));
            dataStart = size();
        }

        @Override
        protected boolean loadHeader( int row, Row.Scope scope )
            throws XBaseException
        {
            // Only the full scope reads the header length; any narrower scope returns true without
            // loading.
            if (scope.includes(Row.Scope.ALL))
            {
                int headerLength = (Short) getColumn(headerLengthRef).getValue();
                // A buffer shorter than the header length is grown to twice that size, and false is
                // returned.
                if  (headerLength > getBuffer().length)
                {
                    setBufferLength(2 * headerLength);
                    return false;
                }

                // Descriptors are appended only on the first load, while the column count still
                // equals dataStart; later loads go on to the base load.
                int terminator = findTerminator(headerLength);
                if (count() == dataStart)
                {
                    // Same formula as fillColumns, so both handle the same number of descriptors.
                    int max = terminator / 32 - 1;
                    for (int i = 0; i < max; i++)
                        addColumn(new FieldDescriptor(getVersion(), false));
                    setPosition(0L);
                    return true;
                }

                // row is the divisor in the next line, so zero is refused before the modulo.
                Assertions.check(row != 0, "XBase core: wrong page size");
                // Rounds the header length up to a multiple of row. Example: length 1000 and row
                // 512 give 1000 + (512 - 488) % 512 = 1024, while 1024 stays 1024 because (512 -
                // 0) % 512 is 0.
                return super.loadHeader(headerLength + (row - headerLength % row) % row, scope);
            }
            return true;
        }

        @Override
        protected void afterOpen()
                throws XBaseException
        {
            super.afterOpen();
        }

        public void fillColumns( Row row )
            throws XBaseException
        {
            // getColumn(i + dataStart) below relies on loadHeader having appended this many
            // descriptors first.
            int fieldCount = findTerminator((Short) getColumn(headerLengthRef).getValue()) / 32 -1;
            for (int i = 0; i < fieldCount; i ++) {

                FieldDescriptor descriptor = (FieldDescriptor)getColumn(i + dataStart);
                Row.Column column;

                // Each descriptor becomes a typed column named after its field. Types not listed fall
                // back to a RawColumn of the descriptor's length.
                if (descriptor.getType().is(FieldType.DATE)) {
                    column = new DateColumn();
                } else if (descriptor.getType().is(FieldType.DATETIME)) {
                    column = new DateTimeColumn();
                } else if (descriptor.getType().is(FieldType.NUMERIC)) {
                    column = new NumericColumn(descriptor.getLength(), descriptor.getDecimals());
                } else if (descriptor.getType().is(FieldType.DOUBLE)) {
                    column = new DoubleColumn();
                } else if (descriptor.getType().is(FieldType.CHARACTER)) {
                    column = new CharacterColumn(descriptor.getLength());
                } else if (descriptor.getType().is(FieldType.LOGICAL)) {
                    column = new LogicalColumn();
                }
                else if (descriptor.getType().is(FieldType.MEMO)) {
                    column = new MemoColumn(descriptor.getLength(), getVersion(), FieldType.MEMO);
                }
                else if (descriptor.getType().is(FieldType.GENERAL)) {
                    column = new MemoColumn(descriptor.getLength(), getVersion(), FieldType.GENERAL);
                }
                else if (descriptor.getType().is(FieldType.INTEGER)) {
                    column = new IntegerColumn();
                }
                else if (descriptor.getType().is(FieldType.CURRENCY)) {
                    column = new CurrencyColumn();}
                else column = new RawColumn(null, descriptor.getLength(), 0, getVersion(), true);
                column.setInfo(descriptor.getName(), false, true, false, false);
                row.appendColumn(column);
            }

            // The row buffer is sized to one record.
            row.setBufferLength(getRecordLength());

        }

        public int getRecordLength() {
            // Read from the header column on every call, so it reflects the header last loaded.
            return (Short) getColumn(recordLengthRef).getValue();
        }

        public int getHeaderLength() {
            return (Short) getColumn(headerLengthRef).getValue();
        }
    }
}
