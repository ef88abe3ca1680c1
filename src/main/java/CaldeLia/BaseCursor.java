package CaldeLia;

// 
//  BaseCursor is the base class for all table implementations.
// 

abstract class BaseCursor extends NamedObject implements TableDriver, SettingsMap 
{
	// Internal default configuration
	private static final int CHECKPOINT_EVERY_STEP = 10;
	private static final int LOCK_STORAGE = 1;
	/**
	 * tick() counts a step only while mode is NONE. It calls isAtEnd every 10th counted step and
	 * checkpoints the storage every 1000th, for example at steps 1000 and 2000.
	 */
	private static final int CHECKPOINT_FLUSH = 1000;

	// Table Mode constants
	public static final class Mode implements Comparable
	{
		private final String label;

		private Mode(String label)
		{
			this.label = label;
		}

		@Override
		public String toString()
		{
			return label;
		}

		/**
		 * Static initializers run in textual order, so this counter starts at 0 before the
		 * constants below take their ordinals: INSERT 0, UPDATE 1, DELETE 2, SEEK 3, NONE 4.
		 */
		private static int nextOrdinal = 0;
		private final int ordinal = nextOrdinal++;

		public int compareOrdinal(Mode other)
		{
			// The ordinals are small, so this subtraction cannot overflow. The sign gives
			// declaration order.
			return ordinal - other.ordinal;
		}

		@Override
		public int compareTo(Object o)
		{
			return compareOrdinal((Mode)o);
		}

		public static final Mode INSERT = new Mode("Insert");
		public static final Mode UPDATE = new Mode("Update");
		public static final Mode DELETE = new Mode("Delete");
		public static final Mode SEEK = new Mode("Seek");
		public static final Mode NONE = new Mode("None");
	}

	private String tableName;
	private TableHeader header = null;
	private Row row = null;
	private Row rowCopy = null;
	private Row lowRow = null;
	private Row highRow = null;
	private Row rowAux = null;
	private boolean hasInsert = false;
	private boolean hasUpdate = false;

	// Need row flush attribute
	private boolean needsFlush = false;

	// Mode the table is currently in
	private Mode mode = Mode.NONE;

	// Storage for the table
	private TableStorage storage = null;

	// Storage object for locking
	private TableStorage lockStorage = null;

	// Open options
	private SessionHandle options = null;

	// Opened as readonly
	private boolean isReadOnly = false;

	// Opened  as exclusive
	private boolean isExclusive = false;

	// Opened as temporary file
	private boolean isTemporary = false;

	// Number with delta from current position of table from it's user position togo - how many position we need to move to restore current position
	private int pendingCount = 0;

	// Operation counter
	private int stepCount = 0;

	// Pre validator filters.
	private FilterList preFilters;

	// Postvalidator filters.
	private FilterList postFilters;

	private FilterList rangeFilters;

	// Order filters
	private FilterList orderFilters;

	// Parent context
	private Session context;

	private TempPool tempPool = null;

	// Row and Lock manager
	private RowLockManager rowLocks = null;

	// Set when the last range filter was added with a negative index
	private boolean rangeRefused = false;

	// Set when the last order filter was added with a negative index
	private boolean orderRefused = false;

	// List of relations ( one to many)
	private RelationList relations = new RelationList();

	// Relation status
	private boolean enabled = true;

	private FieldBuffer auxBuffer;

	// Holds the reference to the factory
	private TableFactory factory = null;

	// Provider handle
	private ProviderHandle handle = null;

	// Provider row
	private RowPair rowPair = null;

	// link to the table parent
	private BaseCursor parent = null;

	/**
	 * initialize must run before open or clearState, because it creates the header, tempPool and
	 * rowLocks that those paths use.
	 */
	private boolean keyed = false;

	private boolean locked = false;

	private boolean closed = false;

	protected BaseCursor(NamedObject.Owner owner, String directory, String tableName, Session context, SessionHandle options, TableFactory factory, BaseCursor parent)
	{
		super(owner, directory, tableName);
		this.tableName = tableName;
		this.context = context;
		this.options = options;
		this.factory = factory;
		preFilters = new FilterList();
		postFilters = new FilterList();
		rangeFilters = new FilterList();
		orderFilters = new FilterList();
		relations = new RelationList();
		this.parent = parent;
	}

	// Returns the record count of the header
	public int getRecordCount()
	{
		return (getHeader().getRecordCount());
	}

	private boolean isHeaderValid() throws SessionException
	{
		return (getHeader().isValid());
	}

	public boolean needsReload()
	{
		// && binds tighter than ||, so this reads as (!isReadOnly && !committed) ||
		// isInTransaction(). A transaction always forces a reload.
		return !isReadOnly && !getStorage().getFile().isCommitted() || isInTransaction();
	}

	// Check if there are pending changes in the storage
	public boolean hasPendingChanges()
	{
		return (!getStorage().getFile().isCommitted());
	}

	public long getVersion()
	{
		return getHeader().getVersion();
	}

	// / Returns the storage
	public TableStorage getStorage()
	{
		return storage;
	}

	// / Gets header object instance.
	public TableHeader getHeader()
	{
		return header;
	}

	// Returns the parent context
	public Session getContext()
	{
		return context;
	}

	// Gets indicator that records are being added.
	public boolean isInserting()
	{
		return hasInsert;
	}

	// Sets indicater that records are being added.
	public void setInserting(boolean value)
	{
		hasInsert = value;
	}

	// Gets indicator that records are being updated.
	public boolean isUpdating()
	{
		return hasUpdate;
	}

	// Sets indicator that records are being updated.
	public void setUpdating(boolean value)
	{
		hasUpdate = value;
	}

	// / SessionInfo description for rows of this table.
	public SessionInfo getSchema()
	{
		return header.getSchema();
	}

	// Gets the current row
	public Row getRow()
	{
		return row;
	}

	public Row getLowRow()
	{
		return lowRow;
	}

	public Row getHighRow()
	{
		return highRow;
	}

	public Row getRowAux()
	{
		return rowAux;
	}

	// / Returns dirty status of the store
	public boolean isDirtyOnly()
	{
		return getStorage().getFile().isCommitted() && !getStorage().getFile().isShared();
	}

	// Check if the table is in transaction
	public boolean isInTransaction()
	{
		// Without options the exclusive open flag decides. Otherwise only the TRANSACTIONAL mode
		// counts.
		return getOptions() == null ? isExclusive : getOptions().getTransactionMode().equals(TransactionMode.TRANSACTIONAL);
	}

	// User options object instance
	public SessionHandle getOptions()
	{
		return options;
	}

	// Sets the table name
	public void setTableName(String name) throws SessionException
	{
		// replace unusual symbols
		name = name.replace('.', '_');
		name = name.replace('\\', '_');
		name = name.replace('/', '_');
		name = name.replace(':', '_');
		name = name.replace('=', '_');
		name = name.replace('-', '_');

		// Each of the six characters becomes '_', so "a.b/c-d" is stored as "a_b_c_d" before
		// validation.
		tableName = name;
		requireTableName(tableName);
	}

	// Get factory instance, containing BaseCursor
	public TableFactory getFactory()
	{
		return factory;
	}

	// Validation queue check
	public boolean isQueueEmpty()
	{
		return preFilters.size() == 0 && postFilters.size() == 0;
	}

	public void open(TableStorage.OpenFlags flags, long serial) throws SessionException
	{
		// Any failure, wrapped as OPEN_FAILED, makes the finally block run clearState. The caller
		// then sees no half-open storage.
		boolean success = false;
		try
		{
			openWith(flags, serial);
			prepareRows();
			runInit();
			setScope(Scope.USER_SCOPE);
			success = true;
		}
		catch (Exception e)
		{
			throw new SessionException(e, ErrorCode.OPEN_FAILED, getFullName());
		}
		finally
		{
			if (!success)
				clearState();
		}
	}

	public void clearState() throws SessionException
	{
		try
		{
			// Temp objects and row locks are cleared before the storage is closed.
			tempPool.clear();
			rowLocks.clear();
			if (storage != null)
			{
				closeStorage();
			}
		}
		catch (Exception e)
		{
			throw new SessionException(e, ErrorCode.CLEAR_STATE_FAILED);
		}
	}

	public void addRelation(BaseCursor source, BaseCursor destination, RelationList.RelationType type, Expression filter, boolean activator)
	{
		relations.addEntry(source, destination, type, filter, activator);
	}

	public void addRelationPair(BaseCursor src, BaseCursor dst)
	{
		relations.addEntry(src, dst, RelationList.RelationType.ONE_TO_ONE, null, false);
	}

	// / Synchronizes the record data.
	public void syncIfNeeded() throws SessionException
	{
		if (needsReload())
		{
			this.fetchNext();
		}
		else
		{
			// Without a pending reload, the next record is fetched only if the read lock is
			// granted.
			if (acquireLock())
			{
				fetchNext();
			}
		}
	}

	protected boolean acquireLock() throws SessionException
	{
		try
		{
			return (rowLocks.tryLock(this.getVersion(), RowLockManager.LockMode.READ));
		}
		finally
		{
			// The header is refreshed even when tryLock throws.
			getHeader().refresh();
		}
	}

	public void ensureLock(boolean lock) throws SessionException
	{
		if (needsReload())
		{
			return;
		}
		releaseLock(lock);
	}

	protected void releaseLock(boolean lock) throws SessionException
	{
		rowLocks.setLock(this.getVersion(), RowLockManager.LockMode.READ, !lock);
	}

	public void advance(int step) throws SessionException
	{
		try
		{
			acquireLocks(step);
		}
		catch (Exception e)
		{
			throw new SessionException(e, ErrorCode.ADVANCE_FAILED, Integer.valueOf(step));
		}
	}

	public void retreat(int step) throws SessionException
	{
		try
		{
			releaseLocks(step);
		}
		catch (Exception e)
		{
			throw new SessionException(e, ErrorCode.RETREAT_FAILED, Integer.valueOf(step));
		}
	}

	public void lockRecord(long offset, int size) throws SessionException
	{
		this.lockRange(offset, size);
	}

	public void unlockRecord(long offset, int size) throws SessionException
	{
		this.unlockRange(offset, size);
	}

	public void applyRow(Row row) throws SessionException
	{
		row.readRow(this, Row.Scope.ALL);
	}

	public void clearRow()
	{
		this.getRow().clear();
	}

	public void flushRow() throws SessionException
	{
		this.onRowChanged();
	}

	// / Registers a checkpoint at the current position with the requested number of records as delta
	public void addCount(int count)
	{
		pendingCount += count;
	}

	public void checkpoint() throws Exception
	{
		// pendingCount is saved before the enter event and put back afterwards. If entry is
		// refused, nothing moves, no tick happens and the count is kept.
		int delta = pendingCount;
		if (!this.onRelationEnter(null, false))
			return;
		// restore the value
		pendingCount = delta;
		try
		{
			// move to the correct position relative to the last flush position
			this.moveRelative(pendingCount);
		}
		finally
		{
			// Reset and exit event happen even when the move throws. tick runs only after a
			// successful move.
			pendingCount = 0;
			// generate exit from relation event
			this.onRelationExit(null, false);
		}

		this.tick();
	}

	// / This method is called once for every move.
	public void tick()
	{
		if (mode != Mode.NONE)
			return;

		stepCount++;
		if (stepCount % CHECKPOINT_EVERY_STEP == 0)
			this.isAtEnd();

		if (getStorage() != null)
		{
			if ((stepCount % CHECKPOINT_FLUSH == 0))
			{
				getStorage().checkpoint(this.getVersion());
			}
		}
	}

	public void processAll(boolean isClearRow) throws Exception
	{
		this.flushPending(isClearRow);
	}

	// / Updates current row
	public void runUpdateLoop() throws Exception
	{
		boolean updating = this.isUpdating();
		do
		{
			this.onBeforeUpdate();

			// A flush that fails sets both the inserting and updating flags and rethrows, so the
			// loop ends by exception.
			this.needsFlush = true;
			this.flushWrites();
			// Once set, hasUpdate stays set. It is also set when the loop started as an update and
			// an insert flag is now on.
			this.hasUpdate =
				this.hasUpdate ||
					(updating && this.hasInsert);
		}
		while (!this.checkPreFilters() || !this.evaluateFilters());
		this.tick();
	}

	public void runInsertLoop() throws Exception
	{
		boolean inserting = this.isInserting();
		do
		{
			this.onBeforeInsert();

			// force provider to write active user rows
			this.needsFlush = true;
			this.flushWrites();
			this.hasInsert = this.hasInsert || (inserting && this.hasUpdate);
		}
		while (!this.checkPreFilters() || !this.evaluateFilters());
		this.tick();
	}

	public void assignRow(Row row) throws SessionException
	{
		this.copyRowState(row);
	}

	// / Adds a filter kind to the filter queue
	public void addFilter(Filter.Kind filterType)
	{
		// check if it is a post filter
		if (filterType.is(Filter.Kind.POST))
		{
			postFilters.addKind(filterType);
		}
		else
		{
			// ORDER kinds are dropped here. Only POST kinds go to postFilters, and everything else
			// goes to preFilters.
			if (filterType.is(Filter.Kind.ORDER))
			{
				return;
			}
			else
			{
				preFilters.addKind(filterType);
			}
		}
	}

	// / Adds filter to filter queue
	public void addFilterRow(Filter filter)
	{
		Filter.Kind filterType = filter.getKind();
		// Recognize filter type
		if (filterType.is(Filter.Kind.POST))
		{
			postFilters.add(filter);
		}
		else
		{
			if (filterType.is(Filter.Kind.RANGE))
			{
				int index = this.rangeFilters.add(filter);
				// This flag reflects only the most recent range filter added.
				rangeRefused = index < 0;
			}
			else
			{
				if (filterType.is(Filter.Kind.ORDER))
				{
					int index = this.orderFilters.add(filter);
					orderRefused = (index < 0);
				}
				else
				{
					preFilters.add(filter);
				}
			}
		}
	}

	public boolean evaluateFilters() throws SessionException
	{
		// With relations disabled, the filters always pass and no relation events fire.
		if (!enabled)
			return true;

		boolean allowsRows = false;
		try
		{
			// fire forward all relations
			if (this.allRelationsReady(false))
			{
				try
				{
					for (int i = 0; i < relations.size(); i++)
					{
						// get current table relation
						RelationList.RelationLink relation = relations.entryAt(i);
						if (!relation.allowsFrom(this))
						{
							allowsRows = false;
							// The return value is fixed here as false. The backward pass in
							// finally still runs, but its result cannot change this value.
							return allowsRows;
						}
					}
				}
				catch (Exception ex)
				{
					throw new SessionException(ex, ErrorCode.RELATION_FAILED, this.getFullName());
				}
				// Reached only when every relation allowed this row. The backward pass may still
				// turn the result to false.
				allowsRows = true;
			}
		}
		finally
		{
			// fire backward all relations
			allowsRows = this.allRelationsFinish(false, allowsRows);
		}
		return allowsRows;
	}

	public boolean onRelationEnter(RelationList.RelationLink relation, boolean readOnly)
	{
		// called for entering into the current related table
		return enterRelation(relation, readOnly);
	}

	public boolean onRelationExit(RelationList.RelationLink relation, boolean readOnly)
	{
		// called for exiting from the current related table
		return exitRelation(relation, readOnly);
	}

	public boolean processRelation(RelationList.RelationLink link) throws SessionException
	{
		// if relation is not active then nothing needs to be checked.
		if (!link.isActive())
			return (true);
		try
		{
			// set child table
			BaseCursor child = link.getTarget();
			// no relation processing is performed for the case when the child is the current user source
			if (child == this)
				return (true);

			// get the father table
			BaseCursor parent = link.getSource();

			// check if the table is in valid state
			if (!child.isRelationReady(parent, link))
				return (false);

			boolean verified = false;

			try
			{
				// walkRelation always runs first. For ONE_TO_ZERO_OR_ONE a failed walk still
				// counts as verified.
				verified =
					child.walkRelation(parent, link,
										child.applyFilter(parent, link.getVia(), parent.getRow(), child.getRow()))
					|| (link.getType().isSameType(RelationList.RelationType.ONE_TO_ZERO_OR_ONE));
			}
			catch (Throwable ex)
			{
				// The child is finished with verified still false before the failure is rethrown.
				// Throwables that are not Exceptions escape the outer wrap unchanged.
				child.finishRelation(parent, link, verified);
				throw ex;
			}
			return (child.finishRelation(parent, link, verified));
		}
		catch (Exception ex)
		{
			throw new SessionException(ex, ErrorCode.RELATION_FAILED, this.getFullName());
		}
	}

	public void fetchNext() throws SessionException
	{
		canProceed();
	}

	public void requireTableName(String name) throws SessionException
	{
		if (!requireTable(name))
		{
			throw new SessionException(null, ErrorCode.TABLE_NAME_INVALID, name);
		}
	}

	public void setScope(Scope scope) throws SessionException
	{
		resetScope(scope);
	}

	// / used to disable relations
	public void disableRelations()
	{
		enabled = relations.beginChange(enabled);
	}

	// / Enable all relations
	public void enableRelations()
	{
		enabled = relations.endChange(enabled);
	}

	public boolean isAtEnd()
	{
		return isEndReached();
	}

	protected Row createDefaultRow() throws SessionException
	{
		// Subclasses must override this; the base version asserts.
		CoreAssert.check(false, "XBase core: the method should be overloaded");
		return null;
	}

	// Instantiates the row object for use with the target table.
	public Row createRow() throws SessionException
	{
		return createDefaultRow();
	}

	// / Initializes default schema and the table
	protected void initialize(int mode, SessionInfo baseSchema) throws SessionException
	{
		// save off the name
		String fullName = getFullName();
		String table = this.tableName;

		// The full name is cleared and set again with tableName null in between. setTableName then
		// sanitizes and validates the kept name.
		setFullName(null);

		this.tableName = null;
		setFullName(fullName);

		// restore the name
		setTableName(table);

		// A null header is treated as fatal by the assertion below.
		header = this.createHeader(mode, baseSchema, parent);
		CoreAssert.check(header != null, "XBase core: Header instance is absent");

		tempPool = new TempPool();
		rowLocks = new RowLockManager(this, tempPool);

		notifyReady();
	}

	protected abstract TableHeader createHeader(int mode, SessionInfo baseSchema, BaseCursor parent) throws SessionException;

	protected Row createMainRow() throws SessionException
	{
		return (createRow());
	}

	protected Row createRowCopy() throws SessionException
	{
		return ((Row)getRow().copy());
	}

	protected Row createLowRow() throws SessionException
	{
		return ((Row)getRow().copy());
	}

	protected Row createHighRow() throws SessionException
	{
		return ((Row)getRow().copy());
	}

	protected Row createRowAux() throws SessionException
	{
		// This copy is taken from lowRow, so it must be created after lowRow in allocateRows.
		return ((Row)getLowRow().copy());
	}

	// Allocates main 5 rows
	protected void allocateRows() throws SessionException
	{
		// The copies below are taken from the main row, so it must be created first.
		row = createMainRow();
		rowCopy = createRowCopy();
		lowRow = createLowRow();
		highRow = createHighRow();
		rowAux = createRowAux();
	}

	// Realease main 5 rows
	protected void releaseRows()
	{
		if (rowAux != null)
			rowAux.dispose();
		rowAux = null;
		if (row != null)
			row.dispose();
		row = null;
		if (rowCopy != null)
			rowCopy.dispose();
		rowCopy = null;
		if (lowRow != null)
			lowRow.dispose();
		lowRow = null;
		if (highRow != null)
			highRow.dispose();
		highRow = null;
	}

	protected void onInit()
	{
	}

	protected void runInit() throws SessionException
	{
		try
		{
			onInit();
		}
		catch (Exception e)
		{
			throw new SessionException(e, ErrorCode.INIT_FAILED, getFullName());
		}
	}

	// Loads the storage
	protected void openStorage(TableStorage.OpenFlags flags) throws SessionException
	{
		CoreAssert.check(flags.isValidMode(), "Wrong opening mode");
		// try to open the storage
		storage =
			((StorageSession)context).getStorageManager()
				.open(
					getFullName(),
					flags,
					getRecordCount()
					);
	}

	// Opens  the table with known storage reference
	protected void openWith(TableStorage.OpenFlags flags, long serial) throws SessionException
	{
		openStorage(flags);

		//session open flags
		applyOpenFlags(flags);
		if (this.getOptions() == null)
			this.setFullName(getStorage().getName());

		needsFlush = true;

		// Lock storage must be attached before seekTo and before any lock call, since those assert
		// it is present.
		attachLockStorage(serial);

		seekTo(serial);
	}

	protected void closeStorage() throws SessionException
	{
		// Lock storage is released first. By default it is the same object as storage, and the
		// manager close below handles that object.
		this.releaseLockStorage();

		// Verifies the row state
		verifyRow();

		// clean the data buffer
		clearRowState();

		// Dereference the storage
		try
		{
			if (getStorage() == null)
				return;
			((StorageSession)context).getStorageManager().close(getStorage());
		}
		finally
		{
			// remove the reference
			storage = null;
		}
	}

	protected TableStorage loadStorage(long version) throws SessionException
	{
		// overwrite in descendants
		return storage;
	}

	protected void detachLockStorage()
	{
		// dereference the storage
		if (lockStorage != storage)
			((StorageSession)context).getStorageManager().close(lockStorage);
		lockStorage = null;
	}

	protected void acquireLocks(int step) throws SessionException
	{
		// Allowed only on a cursor without a parent and with lock storage attached.
		CoreAssert.check((parent == null) && (lockStorage != null), "XBase core: Have you forgot to AttachLockStorage?");
		lockStorage.lockRecords(step, LOCK_STORAGE, this.getVersion());
	}

	protected void releaseLocks(int step) throws SessionException
	{
		CoreAssert.check((parent == null) && (lockStorage != null), "XBase core: Have you forgot to AttachLockStorage?");
		lockStorage.unlockRecords(step, LOCK_STORAGE, this.getVersion());
	}

	protected void lockRange(long offset, int size) throws SessionException
	{
		CoreAssert.check((lockStorage != null), "XBase core: Have you forgot to attach LockStorage?");
		lockStorage.lockRange(offset, size, this.getVersion());
	}

	protected void unlockRange(long offset, int size) throws SessionException
	{
		CoreAssert.check((lockStorage != null), "XBase core: Have you forgot to attach LockStorage?");
		lockStorage.unlockRange(offset, size, this.getVersion());
	}

	protected void onWrite() throws SessionException
	{
	}

	protected void onRowChanged() throws SessionException
	{
		// copyRowState sets pendingCount to 0, so after this call the count is always 1.
		assignRow(this.getLowRow());

		// change pending count
		pendingCount++;
	}

	protected void moveRelative(int count) throws Exception
	{
		processAll(false);
		// Positive counts run insert loops and negative counts run update loops. For example, 3
		// runs up to three insert loops. A loop stops early once the opposite flag is set.
		while (!this.isUpdating() && count > 0)
		{
			this.runInsertLoop();
			count--;
		}
		while (!this.isInserting() && count < 0)
		{
			this.runUpdateLoop();
			count++;
		}
	}

	protected void flushPending(boolean isClearRow) throws Exception
	{
		this.flushWrites();
	}


	protected void onBeforeInsert() throws SessionException
	{
	}

	protected void onBeforeUpdate() throws SessionException
	{
	}

	// / assigns the row as the same as passed
	protected void copyRowState(Row valueRow) throws SessionException
	{
		// Only length and size are copied, not the row contents. The copy also marks a flush as
		// pending and clears pendingCount.
		getRow().setLength(valueRow.getLength());
		getRow().setSize(valueRow.getSize());
		needsFlush = true;
		pendingCount = 0;
	}

	protected boolean enterRelation(RelationList.RelationLink relation, boolean readOnly)
	{
		return true;
	}

	protected boolean exitRelation(RelationList.RelationLink relation, boolean readOnly)
	{
		return true;
	}

	protected boolean canProceed() throws SessionException
	{
		return isDirtyOnly() && isHeaderValid();
	}

	protected boolean matchesFilter(Filter filter, Row cursorRow)
	{
		return !filter.isActive() || filter.matches(cursorRow);
	}

	protected boolean isRelationReady(BaseCursor parent, RelationList.RelationLink link)
	{
		return this.isChildReady();
	}

	protected boolean walkRelation(BaseCursor parent, RelationList.RelationLink link, Row cursorRow) throws Exception
	{
		// The walk succeeds only if the row length is unchanged after flushing and filtering and
		// the pre filters still pass.
		int currentLen = cursorRow.getLength();
		assignRow(cursorRow);

		if (checkPostFilters() == false)
			return false;

		processAll(false);

		// disable all relations temporary
		this.disableRelations();
		try
		{
			// The result is ignored. This call runs the flush and filter side effects while
			// relations are disabled.
			evaluateFilters();
		}
		finally
		{
			// reactivate all relations
			this.enableRelations();
		}

		return currentLen == getRow().getLength() && this.checkPreFilters();
	}

	protected boolean finishRelation(BaseCursor parent, RelationList.RelationLink relation, boolean result)
	{
		return this.finish(result);
	}

	protected boolean isChildReady()
	{
		return true;
	}

	protected boolean finish(boolean retval)
	{
		tick();
		return retval;
	}

	protected Row applyFilter(BaseCursor parent, Expression filter, Row parentRow, Row cursorRow) throws SessionException
	{
		// copy values to current value if there is no expression
		if (filter == null)
			cursorRow.copyFrom(parentRow);
		else
		{
			filter.transfer(parentRow, cursorRow);
		}
		return cursorRow;
	}

	protected void resetScope(Scope scope) throws SessionException
	{
		getLowRow().resetLow();
		getHighRow().resetHigh();
	}

	// / Scope callback notifies that scope is ready to use.
	protected void onReady()
	{
	}

	protected boolean isEndReached()
	{
		return false;
	}

	protected void release() throws SessionException
	{
		// clearState also detaches the lock storage, which the assertion below requires.
		if (storage != null)
			this.clearState();

		storage = null;
		// Any lock storage left attached without open storage fails here.
		CoreAssert.check(lockStorage == null, "XBase core: Have you forgot to DetachLockStorage?");
		lockStorage = null;

		if (tempPool != null)
			tempPool.dispose();
		tempPool = null;
		if (rowLocks != null)
			rowLocks.dispose();
		rowLocks = null;

		this.setFullName(null);

		tableName = null;

		// Every field is null-checked and then nulled, so a second call, such as finalize after
		// dispose, disposes nothing twice.
		if (header != null)
			header.dispose();
		header = null;

		if (row != null)
			row.dispose();
		row = null;

		if (rowCopy != null)
			rowCopy.dispose();
		rowCopy = null;

		if (lowRow != null)
			lowRow.dispose();
		lowRow = null;

		if (highRow != null)
			highRow.dispose();
		highRow = null;

		if (rowAux != null)
			rowAux.dispose();
		rowAux = null;

		if (auxBuffer != null)
			auxBuffer.dispose();
		auxBuffer = null;

		options = null;
		context = null;
		if (preFilters != null)
			preFilters.dispose();
		preFilters = null;
		if (postFilters != null)
			postFilters.dispose();
		postFilters = null;
		if (rangeFilters != null)
			rangeFilters.dispose();
		rangeFilters = null;
		if (orderFilters != null)
			orderFilters.dispose();
		orderFilters = null;
		if (relations != null)
			relations.dispose();
		relations = null;
		factory = null;
	}

	// Seeks the table to required position
	private void seekTo(long keyIndex) throws SessionException
	{
		CoreAssert.check(getHeader() != null, "XBase core: absent header instance");

		// set the index to search for 
		this.getHeader().setKey(keyIndex);

		this.syncIfNeeded();
		boolean result = false;
		try
		{
			this.setHeaderLocation(keyIndex);
			result = true;
		}
		catch (Exception ex)
		{
			throw new SessionException(ex, ErrorCode.SEEK_FAILED, getFullName());
		}
		finally
		{
			// the flag passed tells whether the move failed
			this.ensureLock(!result);
		}
	}
	protected void setHeaderLocation(long no) throws SessionException
	{
		CoreAssert.check(header != null, "XBase core: Incorrect header object");
		// move to position
		getHeader().setPosition(no);
	}
	protected void checkHeader()
	{
		CoreAssert.check(header != null, "XBase core: Incorrect header object");
	}

	private void verifyRow()
	{
		checkHeader();
	}

	private void prepareRows() throws SessionException
	{
		allocateRowsChecked();
	}

	// Resets the current row state
	private void clearRowState()
	{
		releaseRowsQuietly();
	}

	private void allocateRowsChecked() throws SessionException
	{
		try
		{
			allocateRows();
			CoreAssert.check(getRow() != null, "XBase core: wrong row instance");
		}
		catch (Exception e)
		{
			throw new SessionException(e, ErrorCode.ROW_ALLOCATION_FAILED, getFullName());
		}
	}

	private void releaseRowsQuietly()
	{
		try
		{
			releaseRows();
		}
		catch (Exception e)
		{
		}
	}

	// Adds locking strorage
	private void attachLockStorage(long serial) throws SessionException
	{
		try
		{
			// try to open the storage
			lockStorage = loadStorage(serial);
		}
		catch (Exception e)
		{
			lockStorage = null;
			throw new SessionException(e, ErrorCode.LOCK_STORAGE_FAILED, getFullName());
		}
	}

	private void applyOpenFlags(TableStorage.OpenFlags flags)
	{
		isReadOnly = flags.isReadOnly();
		isExclusive = flags.isExclusive();
		isTemporary = flags.isTemporary();
	}

	private void releaseLockStorage()
	{
		try
		{
			detachLockStorage();
		}
		finally
		{
			lockStorage = null;
		}
	}

	// Flush all the pending writes
	private void flushWrites() throws Exception
	{
		if (needsFlush)
		{
			try
			{
				// needsFlush is cleared in finally, so a failed write is not retried by the next
				// flush.
				onWrite();
			}
			catch (Exception ex)
			{
				this.clearRow();
				// Both flags make the filter checks pass through and stop the moveRelative loops.
				this.setInserting(true);
				this.setUpdating(true);
				throw ex;
			}
			finally
			{
				needsFlush = false;
			}
		}
	}

	// fire forward all relations
	private boolean allRelationsReady(boolean readOnly)
	{
		for (int i = 0; i < relations.size(); i++)
		{
			// get current table relation
			RelationList.RelationLink relation = relations.entryAt(i);

			// forward relation events to managed table
			boolean result = relation.fireForward(readOnly);
			if (!result)
				return false;
		}

		return true;
	}

	// fire backword all relations
	private boolean allRelationsFinish(boolean readOnly, boolean result)
	{
		for (int i = 0; i < relations.size(); i++)
		{
			// get current table relation
			RelationList.RelationLink relation = relations.entryAt(i);

			// Backward relation events to managed table
			result = relation.fireBackward(readOnly) && result;
		}
		return result;
	}

	private boolean filterPasses(Filter filter, Row cursorRow) throws Exception
	{
		try
		{
			// A null entry always passes.
			if (filter == null)
			{
				return true;
			}

			if (this.matchesFilter(filter, cursorRow))
			{
				return true;
			}

			if (filter.getKind().is(Filter.Kind.PRE)
				|| filter.getKind().is(Filter.Kind.POST)
				)
			{
				return false;
			}

			// filter is wrong. Get message
			throw new SessionException(null, ErrorCode.FILTER_UNRECOGNIZED);
		}
		catch (Exception e)
		{
			if (filter.getKind().is(Filter.Kind.ORDER))
			{
				throw new SessionException(e, ErrorCode.ORDER_CLAUSE_INVALID, filter.getOrder());
			}

			if (filter.getKind().is(Filter.Kind.RANGE))
			{
				throw new SessionException(e, ErrorCode.TOP_EXPRESSION_INVALID, filter.getExpression().getText());
			}
			else
			{
				throw e;
			}
		}
	}

	private boolean checkPreFilters() throws Exception
	{
		if (this.isInserting() || this.isUpdating())
		{
			return true; // bypass the check in special update or insert case
		}

		// Filters are checked from last to first, and checking stops at the first one that fails.
		for (int i = this.preFilters.size() - 1; i >= 0; i--)
		{
			Filter filter = this.preFilters.get(i);
			if (!filterPasses(filter, this.getRow()))
			{
				return false;
			}
		}
		return true;
	}

	private boolean checkPostFilters() throws Exception
	{
		if (postFilters.size() == 0 || this.isInserting() || this.isUpdating())
		{
			return true; // bypass the check in special update or insert case
		}

		for (int i = this.postFilters.size() - 1; i >= 0; i--)
		{
			Filter filter = this.postFilters.get(i);
			if (!filterPasses(filter, this.getRow()))
			{
				return false;
			}
		}

		return true;
	}

	private void notifyReady()
	{
		onReady();
	}

	@Override
	public void dispose()
	{
		// dispose the object
		try
		{
			this.release();
		}
		catch (SessionException e)
		{
		}
	}

	@Override
	protected void finalize() throws Throwable
	{
		try
		{
			this.release();
		}
		finally
		{
			super.finalize();
		}
	}

	// / Holds a pair of rows.
	public static final class RowPair implements SettingsMap
	{
		private Row first;

		private Row second;

		// / closes the pair and frees both rows.
		@Override
		public void dispose()
		{
			// Both rows must be set, so a second dispose fails this assertion.
			CoreAssert.check((first != null && second != null), "Wrong row object instances");

			first.dispose();
			second.dispose();

			first = null;
			second = null;
		}
	}

	// Scroll modes
	public static final class Scope implements Comparable
	{
		private final String label;

		private Scope(String label)
		{
			this.label = label;
		}

		@Override
		public String toString()
		{
			return label;
		}

		private static int nextOrdinal = 0;
		private final int ordinal = nextOrdinal++;

		/**
		 * Ordinals follow declaration order: NO_SCOPE 0, QUERY_SCOPE 1, USER_SCOPE 2.
		 */
		public int compareOrdinal(Scope other)
		{
			return ordinal - other.ordinal;
		}

		@Override
		public int compareTo(Object o)
		{
			return compareOrdinal((Scope)o);
		}

		public static final Scope NO_SCOPE = new Scope("No scope");
		public static final Scope QUERY_SCOPE = new Scope("Query scope");
		public static final Scope USER_SCOPE = new Scope("User scope");
	}
}
