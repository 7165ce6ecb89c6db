package com.cyvitia.omne.om;

import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * <p>Title: OMMsgStore Class</p>
 * <p>Description: A class that implements the message store. Each message
 * is kept as a record in a data file (suffix {@link #DATA_SUFFIX}) and is
 * located through a fixed size record in an index file (suffix
 * {@link #INDEX_SUFFIX}).</p>
 * <p>File modes supported:</p>
 * <ul>
 * <li> 1 - can only read the file.</li>
 * <li> 2 - can only write the file.</li>
 * <li> 3 - read or write the file.</li>
 * </ul>
 * <p>If a file becomes corrupt, the OMrecreateIndex() and OMrecreateData()
 * methods can be used to re-build the index and data files.
 * OMrecreateIndex() requires the data file to be intact.
 * OMrecreateData() requires the index file to be intact, as it reads the
 * records through the index.</p>
 * <p>Every record in the data file consists of a header (size, record
 * number and valid flag), the message data and a trailer field.
 * Deleted or replaced records are only marked as invalid; their space
 * in the data file is not reused.</p>
 */
public class OMMsgStore extends OMPrimal
{
	// Public constants
	/**
	 * Constant used to indicate that the file represented by the message store
	 * object contains no records.
	 */
	public static final long NO_RECORD = -1L;
	/**
	 * Constant representing the suffix of the data file.
	 */
	public static final String DATA_SUFFIX = ".d";
	/**
	 * Constant representing the suffix of the index file.
	 */
	public static final String INDEX_SUFFIX = ".i";

	// Protected constants
	/**
	 * Suffix that is appended to the name of the
	 * data file for temporary use.
	 * @see #OMrecreateData
	 */
	protected static final String TEMP_SUFFIX = "_temporary";
	/**
	 * Constant used to indicate that the data for the record is okay.
	 */
	protected static final byte VALID = 1;
	/**
	 * Constant used to indicate that the data for the record should be discarded.
	 */
	protected static final byte INVALID = 0;

	// Protected constants
	// Note that the ##_OFF value is the offset to read the named piece of
	// data from the buffer and the ##_LEN is the length of the data read
	// from the buffer.
	protected static final int IX_OFFSET_LEN = 4;
	/**
	 * Each field below is 4 bytes, so an index record and a data record header are both 12 bytes
	 * and the trailer is 4. A message of n bytes takes 12 + n + 4 bytes in the data file; for n =
	 * 20 that is 36 bytes.
	 */
	protected static final int IX_SIZE_LEN = 4;
	protected static final int IX_FLAG_LEN = 4;
	protected static final int HDR_SIZE_LEN = 4;
	protected static final int HDR_NUM_LEN = 4;
	protected static final int HDR_FLAG_LEN = 4;
	protected static final int TRAILER_SIZE_LEN = 4;

	/**
	 * Index record layout: the data file offset at byte 0, the message size at byte 4 and the
	 * valid flag at byte 8.
	 */
	protected static final int IX_OFFSET_OFF = 0;
	protected static final int IX_SIZE_OFF = IX_OFFSET_OFF + IX_OFFSET_LEN;
	protected static final int IX_FLAG_OFF = IX_SIZE_OFF + IX_SIZE_LEN;

	/**
	 * Data record header layout: the message size at byte 0, the record number at byte 4 and the
	 * valid flag at byte 8. The flag is a single byte kept in the first byte of its 4-byte field.
	 */
	protected static final int HDR_SIZE_OFF = 0;
	protected static final int HDR_NUM_OFF = HDR_SIZE_OFF + HDR_SIZE_LEN;
	protected static final int HDR_FLAG_OFF = HDR_NUM_OFF + HDR_NUM_LEN;

	protected static final int TRAILER_SIZE_OFF = 0;

	/**
	 * IX_LEN and HDR_LEN are both 12. The data record code uses IX_LEN as the header length, so
	 * the two must stay equal.
	 */
	protected static final int IX_LEN = IX_OFFSET_LEN + IX_SIZE_LEN + IX_FLAG_LEN;
	protected static final int HDR_LEN = HDR_SIZE_LEN + HDR_NUM_LEN + HDR_FLAG_LEN;
	protected static final int TRAILER_LEN = TRAILER_SIZE_LEN;

	/**
	 * The record position before the first record, used to start an iteration.
	 */
	protected static final long PRE_INDEX = -1L;

	// Private data
	/**
	 * The human readable name of the data file represented by this message
	 * store object. This does not include the directory where the file
	 * resides or the file extension (suffix).
	 */
	private String PRI_sName;
	/**
	 * The human readable name of the directory where the files for this
	 * message store object reside.
	 */
	private String PRI_sDir;
	/**
	 * A File object that represents the data file for this message store
	 * object.
	 */
	private File PRI_oFile;
	/**
	 * The RandomAccessFile object that encapsulates the data file for
	 * this message store object.
	 */
	private RandomAccessFile PRI_oData;
	/**
	 * The OMStore that acts as the index file for this
	 * message store object.
	 */
	private OMStore PRI_oIndex;
	/**
	 * The OMByteBuffer used to fetch and store the index
	 * records in the index file.
	 */
	private OMByteBuffer PRI_oIndexBuf;
	/**
	 * The OMByteBuffer used to fetch and store the data
	 * records in the data file.
	 */
	private OMByteBuffer PRI_oDataBuf;
	/**
	 * The OMByteBuffer used to return information from methods
	 * to the caller. Valid only until the next call to a public method.
	 */
	private OMByteBuffer PRI_oResBuf;
	/**
	 * The OMByteBuffer used to store the header records in the data file.
	 */
	private OMByteBuffer PRI_oHdrBuf;
	/**
	 * The OMMsgStoreMeters class used to store statistical information
	 * regarding this message store object.
	 */
	private OMMsgStoreMeters PRI_oMeters;
	/**
	 * The type of the access allowed to the data and index files.
	 */
	private int PRI_iType;
	/**
	 * Byte array used to fetch and store the index records in the index file.
	 */
	private byte [] PRI_ayIx;
	/**
	 * Byte array used to fetch and store the data records in the data file.
	 */
	private byte [] PRI_ayData;
	/**
	 * Byte array used to fetch and store the header records in the data file.
	 */
	private byte  [] PRI_ayHdr;
	/**
	 * The position within the data file from the currently selected
	 * index record.
	 * @see #PRI_bIxValid
	 */
	private long PRI_lIxOffSet;
	/**
	 * The size of the data for the currently selected index record.
	 * @see #PRI_bIxValid
	 */
	private long PRI_lIxSize;
	/**
	 * A flag indicating if the data represented by the currently selected
	 * index record is valid. Normally set to {@link com.cyvitia.omne.om.OMMsgStore#VALID}
	 * unless the index record has been marked as deleted, in which case it will
	 * be set to {@link com.cyvitia.omne.om.OMMsgStore#INVALID}).
	 * @see #PRI_lIxOffSet
	 * @see #PRI_lIxSize
	 */
	private byte PRI_bIxValid;
	/**
	 * The data size stored in the header of the data record corresponding to the
	 * currently selected
	 * index record.
	 * @see #PRI_lHdrNum
	 * @see #PRI_bHdrValid
	 */
	private long PRI_lHdrSize;
	/**
	 * The index number stored in the header of the data record
	 * corresponding to the
	 * currently selected index record.
	 * @see #PRI_lHdrSize
	 * @see #PRI_bHdrValid
	 */
	private long PRI_lHdrNum;
	/**
	 * A flag indicating if the data represented by the header of data
	 * currently selected index record is valid. Normally set to
	 * {@link com.cyvitia.omne.om.OMMsgStore#VALID}
	 * unless the data
	 * record has been marked as deleted, in which case it will
	 * be set to {@link com.cyvitia.omne.om.OMMsgStore#INVALID}).
	 * @see #PRI_lHdrSize
	 * @see #PRI_lHdrNum
	 */
	private byte PRI_bHdrValid;
	/**
	 * The size of the trailer data record field.
	 */
	private long PRI_lTrlSize;
	/**
	 * The record number of the current position of the record iteration.
	 */
	private long PRI_lCurRec;

	// Public methods
	// Constructors and destructors followed by all other methods.
	/**
	 * Constructs a message store object on the specified data file in the
	 * current directory (the directory where the application is running).
	 * The message store object is opened in read/write mode (3).
	 * @param sName the name of the data file to hold the message store.
	 * @throws OMException if an invalid name is provided, the file could not
	 * be found or opened, a security error occurs while accessing the file or
	 * the index file could not be opened.
	 */
	public OMMsgStore (String sName)
		throws OMException
	{
		// Call the next available method.
		this (null, sName, 3, false);

	} // constructor

	/**
	 * Constructs a message store object on the specified file in the
	 * specified directory.
	 * @param sDir the directory where the text file to hold the message store
	 * resides. If <code>null</code> is entered, the user's current directory
	 * will be used.
	 * @param sName the name of the data file to hold the message
	 * store.
	 * @param iType must be one of the following values:<ul>
	 * <li><code>1</code> - opens the specified file for reading only.</li>
	 * <li><code>2</code> - creates or opens the specified file for writing.</li>
	 * <li><code>3</code> - creates or opens the specified file for reading
	 * and writing.</li>
	 * </ul>
	 * @param bRecreate <code>true</code> if the index file is to be recreated
	 * from the data file. If used with <code>iType</code> set to <code>1</code>,
	 * this method will throw an exception.
	 * @throws OMException if an invalid mode or name is provided, the data
	 * file could not be found or opened, a security error occurs, the data file
	 * is not empty while the index is, or the index file could not be opened
	 * or recreated.
	 */
	public OMMsgStore (String sDir, String sName, int iType, boolean bRecreate)
		throws OMException
	{
		// Verify the name of the store.
		if (sName == null || sName.length () == 0)
		{
			throw OMErrors.OMcreate (11, this, "OMMsgStore");
		}

		// Determine the file access modifier for the RAF based on the
		// file type selected.
		String sRafAccess = "";
		// Mode 2 opens the file as "rw" because RandomAccessFile has no write-only mode.
		// Write-only is enforced by the mode checks in the read methods.
		switch (iType)
		{
			case 1 :
			{
				// Recreating writes a new index file, which a read-only store cannot do.
				if (bRecreate)
				{
					// Throw an exception indicating that file recreation is being attempted on a read only object.
					throw OMErrors.OMcreate (6, this, "OMMsgStore");
				}
				sRafAccess = "r";
				break;
			}
			case 2 :
			case 3 :
			{
				sRafAccess = "rw";
				break;
			}
			default :
			{
				throw OMErrors.OMcreate (6, this, "OMMsgStore");
			}
		} // switch

		// Construct a file object for the data file.
		PRI_oFile = new File (sDir, sName + DATA_SUFFIX);

		// Construct the RAF for the new data file object.
		try
		{
			// With sDir null, File resolves the name against the current working directory. In
			// "rw" mode a missing data file is created, while in "r" mode it raises
			// FileNotFoundException.
			PRI_oData = new RandomAccessFile (PRI_oFile, sRafAccess);
		}
		// Trap the exceptions.
		catch (IllegalArgumentException e)
		{

			throw OMErrors.OMcreate (6, this, "OMMsgStore");
		}
		catch (FileNotFoundException e)
		{
			throw OMErrors.OMcreate (11, this, "OMMsgStore");
		}
		catch (SecurityException e)
		{
			throw OMErrors.OMcreate (1003, this, "OMMsgStore");
		}

		// Construct the private utility data.
		PRI_sName = sName;
		// The name, directory and mode must be set before OMrecreateIndex runs, because it builds
		// the index file name from them and checks the mode.
		PRI_sDir = sDir;
		PRI_oIndexBuf = new OMByteBuffer (IX_LEN);
		PRI_oHdrBuf = new OMByteBuffer (HDR_LEN);
		PRI_oDataBuf = new OMByteBuffer ();
		PRI_oResBuf = new OMByteBuffer ();
		PRI_oMeters = new OMMsgStoreMeters ();
		PRI_iType = iType;

		// Recreate the index (if necessary).
		// If the recreation fails then close the data file
		// and throw an exception.
		if (bRecreate)
		{
			try
			{
				// PRI_oIndex is still null here, so the old index file is deleted first and
				// OMrecreateIndex builds a fresh one from the data file.
				new File (sDir, sName + INDEX_SUFFIX).delete ();
				OMrecreateIndex ();
			}
			// Capture the exception. Close any files that were opened.
			catch (OMException e)
			{
				try
				{

					PRI_oData.close ();

				}
				catch (Throwable e2)
				{
					// Don't care about the exception.
				}
				try
				{
					if (PRI_oIndex != null)
					{
						PRI_oIndex.OMclose ();
						PRI_oIndex = null;
					}
				}
				catch (Throwable e2)
				{
					// Don't care about the exception.
				}
				// The data and index files are closed, so a failed constructor leaves no open handle.
				throw OMErrors.OMappend (e, 1004, this, "OMMsgStore");

			}
		}
		else
		{

			// A data file that holds bytes while the index has no records means the index was
			// lost. The empty index is deleted and construction fails. Reopening with bRecreate
			// set to true rebuilds the index from the data file.
			try
			{
				// Construct the new index file.
				// A write-only store still reads its index, so the index is read/write.
				PRI_oIndex =
					new OMStore (
						sDir,
						sName + INDEX_SUFFIX,
						iType == 2 ? 3 : iType,
						IX_LEN);

				// Check for inconsistencies (w/ the index).
				if (PRI_oData.length () != 0 && PRI_oIndex.OMgetNumRecs () == 0)
				{

					// Try to clean up the index file.
					try
					{
						PRI_oIndex.OMdelete ();
						PRI_oIndex.OMclose ();
					}
					catch (Throwable e)
					{
						// Don't care about the exception.
					}

					throw OMErrors.OMcreate (11, this, "OMMsgStore");
				}
			}
			// If an exception occurs, clean up whatever has been opened.
			// Capture the exception.  Clean up open files and throw the generated exception.
			catch (OMException e)
			{

				try
				{

					PRI_oData.close ();

				}
				catch (Throwable e2)
				{
					// Don't care about the exception.
				}

				throw OMErrors.OMappend (e, 1004, this, "OMMsgStore");
			}
			// Capture the exception.  Clean up open files and throw the generated exception.
			catch (IOException e)
			{
				try
				{

					PRI_oData.close ();

				}
				catch (Throwable e2)
				{
					// Don't care about the exception.
				}

				// This IOException can only come from reading the data file length.
				throw OMErrors.OMcreate (1001, this, "OMMsgStore");
			}
		}
	} // constructor

	/**
	 * Causes the currently attached message store object to contain zero
	 * records.
	 * @see #OMdelete
	 * @throws OMException if the message store object is not in
	 * a modifiable mode, an error occurs while closing, deleting or reopening
	 * the data file, or the index file could not be reset.
	 */
	public synchronized void OMreset ()
		throws OMException
	{
		// Mode used to reopen the random access file.
		String sMode = "";

		// Save/reset file component data.
		String sParent = null;
		String sName = null;

		// Reset closes and deletes the data file, then reopens the same path in "rw" mode, which
		// creates a new empty file. The index is then reset to zero records.
		switch (PRI_iType)
		{
			// Note that this is a fallthrough read.
			case 2 :
			case 3 :
			{
				sMode = "rw";
				sParent = PRI_oFile.getParent ();
				sName = PRI_oFile.getName ();

				if (PRI_oData != null)
				{

					try
					{
						// Close the random access file.
						PRI_oData.close ();
					}
					catch (IOException e)
					{

						throw OMErrors.OMcreate (1001, this, "OMreset");
					}

				}
				try
				{
					PRI_oFile.delete ();
				}
				catch (SecurityException e)
				{
					throw OMErrors.OMcreate (1003, this, "OMreset");
				}

				// A new File object is built from the saved parent and name, so the reopened file
				// is at the same path.
				PRI_oFile = new File (sParent, sName);
				try
				{
					// Reinitialize the random access file.
					PRI_oData = new RandomAccessFile (PRI_oFile, sMode);
				}
				catch (IllegalArgumentException e)
				{
					throw OMErrors.OMcreate (6, this, "OMreset");
				}
				catch (FileNotFoundException e)
				{
					throw OMErrors.OMcreate (11, this, "OMreset");
				}

				catch (SecurityException e)
				{
					throw OMErrors.OMcreate (1003, this, "OMreset");
				}

				break;
			}
			default :
			{
				throw OMErrors.OMcreate (6, this, "OMreset");
			}
		} // switch

		try
		{
			// If the index cannot be reset, the data file is closed and deleted, and the store is
			// left unusable.
			PRI_oIndex.OMreset ();
		}
		catch (OMException e)
		{
			// close and delete the base file.
			try
			{

				PRI_oData.close ();
				PRI_oFile.delete ();
			}
			catch (Throwable e2)
			{
				// Not much can be done with the exceptions.
			}
			throw OMErrors.OMappend (e, 1004, this, "OMreset");

		}

		// Reset the meters for this message store.
		PRI_oMeters.OMreset ();

	} // OMreset()

	/**
	 * Deletes the currently attached message store object and all associated
	 * files.
	 * @see #OMreset
	 * @throws OMException if the message store object is not in
	 * a modifiable mode or an error occurs while closing or deleting a file.
	 */
	public synchronized void OMdelete ()
		throws OMException
	{
		// The data file is handled first, then the index. PRI_oData is set to null afterwards, so
		// later calls that check for an open store throw.
		switch (PRI_iType)
		{
			// Note that this is a fallthrough read.
			case 2 :
			case 3 :
			{
				if (PRI_oData != null)
				{

					try
					{
						// Close the random access file.
						PRI_oData.close ();
					}
					catch (IOException e)
					{

						throw OMErrors.OMcreate (1001, this, "OMdelete");
					}

				}
				try
				{
					PRI_oFile.delete ();
				}
				catch (SecurityException e)
				{
					throw OMErrors.OMcreate (1003, this, "OMdelete");
				}

				// delete the index file.
				PRI_oIndex.OMdelete ();
				PRI_oIndex = null;

				// null the random access file.
				PRI_oData = null;

				break;
			}
			default :
			{
				throw OMErrors.OMcreate (6, this, "OMdelete");
			}
		} // switch
	} // OMdelete()

	/**
	 * Closes the currently attached message store object and releases all its
	 * resources. The contents of the message store object are unaffected. In
	 * addition, the message store object can not be used afterwards.
	 * @throws OMException if some error occurs while attempting to
	 * close the files.
	 */
	public synchronized void OMclose ()
		throws OMException
	{
		// Close the file.
		if (PRI_oData != null)
		{

			// After closing, PRI_oData and PRI_oIndex are null. Methods that check PRI_oData throw
			// rather than use the closed files.
			try
			{
				// Close the random access file.
				PRI_oData.close ();
			}
			catch (IOException e)
			{

				throw OMErrors.OMcreate (1001, this, "OMclose");
			}

		}

		// Close the index file.
		if (PRI_oIndex != null)
		{
			PRI_oIndex.OMclose ();
			PRI_oIndex = null;
		}

		// null the original file.
		PRI_oData = null;

	} // OMclose()

	/**
	 * Renames the currently attached message store object.
	 * @param sNewName the new name for the message store.
	 * @throws OMException if the message store object is not open or not in
	 * a modifiable mode, a null or zero length string is provided for the new
	 * name, the data file cannot be renamed or a security error occurs during
	 * the rename operation.
	 */
	public synchronized void OMrename (String sNewName)
		throws OMException
	{
		// Check to see if the object is ready to be used.
		if (PRI_oData == null)
		{
			throw OMErrors.OMcreate (11, this, "OMrename");
		}

		switch (PRI_iType)
		{
			// This will not be read only mode thus can rename.
			// Note that this is a fallthrough read.
			case 2 :
			case 3 :
			{
				if (sNewName == null || sNewName.length () == 0)
				{
					throw OMErrors.OMcreate (11, this, "OMrename");
				}

				// Rename the file.
				File oNewFile =
					new File (PRI_sDir, sNewName + DATA_SUFFIX);

				// Throw an exception if the renaming fails.
				try
				{
					// The data file is renamed first and the index second. Each gets its suffix
					// appended to the new name.
					if (!PRI_oFile.renameTo (oNewFile))
					{
						throw OMErrors.OMcreate (1, this, "OMrename");
					}
				}
				// Handle the SecurityException.
				catch (SecurityException e1)
				{

					throw OMErrors.OMcreate (1003, this, "OMrename");
				}

				PRI_oIndex.OMrename (sNewName + INDEX_SUFFIX);
				PRI_oFile = oNewFile;
				PRI_sName = sNewName;

				break;
			}
			default :
			{
				throw OMErrors.OMcreate (6, this, "OMrename");
			}
		} // switch

	} // OMrename()

	/**
	 * Recreates the index file for the message store from the data file.
	 * @throws OMException if the file mode does not permit file recreation,
	 * the file is not currently open, some error occurs while reading the
	 * data file or the data file is corrupted.
	 */
	public synchronized void OMrecreateIndex ()
		throws OMException
	{
		// Verify that the file is open.
		if (PRI_oData == null)
		{
			throw OMErrors.OMcreate (11, this, "OMrecreateIndex");
		}

		switch (PRI_iType)
		{
			// Note that this is a fallthrough read.
			case 2 :
			case 3 :
			{
				// delete the existing index.
				if (PRI_oIndex != null)
				{
					// The old index is deleted before the scan, so the rebuilt index holds only
					// what the data file yields.
					PRI_oIndex.OMdelete ();
				}

				// Instantiate the temporary header buffer.
				OMByteBuffer oTempIx = new OMByteBuffer (IX_LEN);

				// Instantiate the new index.
				PRI_oIndex =
					new OMStore (
						PRI_sDir,
						PRI_sName + INDEX_SUFFIX,
						3,
						IX_LEN);

				// Determine the length of the file. This is necessary to determine
				// the bounds of the file that the method should process.
				long lLen;
				try
				{
					lLen = PRI_oData.length ();
				}
				catch (IOException e)
				{

					throw OMErrors.OMcreate (1001, this, "OMrecreateIndex");
				}

				// Initialize the method's internal values.
				long lPos = 0;
				// lMax is the number of unread bytes from lPos to the end of the file.
				long lMax = lLen - lPos;
				// ayIx is the temporary buffer's own array, so readFully below fills it directly.
				byte ayIx[] = oTempIx.OMgetData ();
				oTempIx.OMsetCurLen (IX_LEN);

				// Seek the beginning of the data file.
				try
				{
					PRI_oData.seek (0);
				}
				// Abort the method in the case of a problem interacting with
				// the original data file.
				catch (IOException e)
				{

					throw OMErrors.OMcreate (1001, this, "OMrecreateIndex");
				}

				// While there are bytes left (while there are records left).
				while (lMax > 0)
				{
					// The remaining bytes must at least hold a header.
					if (lMax < IX_LEN)
					{
						// Abort the method in the case of a corruption of the data file as there
						// are still leftover bytes.
						throw OMErrors.OMcreate (6, this, "OMrecreateIndex");
					}
					// Fewer than 12 remaining bytes cannot hold a header and count as corruption.
					// The header is read with IX_LEN because it equals HDR_LEN.
					try
					{
						PRI_oData.readFully (oTempIx.OMgetData (), 0, IX_LEN);
					}
					// Abort the method in the case of a corruption of the
					// data file.
					catch (EOFException e)
					{
						throw OMErrors.OMcreate (6, this, "recreateIndex");
					}
					// Abort the method in the case of a problem interacting with
					// the data file.
					catch (IOException e)
					{

						throw OMErrors.OMcreate (1001, this, "recreateIndex");
					}

					// Read the header.
					long lHdrSize = OMMisc.OMconvertBytesToUInt (ayIx, HDR_SIZE_OFF);
					// Sizes and numbers are read as unsigned, so the record length below is never
					// negative. A header claiming 20 bytes gives a record of 12 + 20 + 4 = 36
					// bytes. If only 30 bytes remain, that record would run past the end and
					// counts as corruption.
					long lHdrNum = OMMisc.OMconvertBytesToUInt (ayIx, HDR_NUM_OFF);
					byte ayHdrValid = ayIx[HDR_FLAG_OFF];

					// Determine the length of this record.
					long lRecLen = IX_LEN + lHdrSize + TRAILER_LEN;

					// Check to see if the record extends beyond the end of the file.
					if (lRecLen > lMax)
					{
						// Abort the method in the case of a corruption of the
						// data file since the claimed block is too big.
						throw OMErrors.OMcreate (6, this, "OMrecreateIndex");
					}

					// Evaluate the flag.
					// Only valid records are written to the index.
					if (ayHdrValid == VALID)
					{
						// Only valid records enter the index, each keyed by the record number in
						// its header. Deleted records are skipped, but their bytes are still
						// stepped over.
						PRI_lIxOffSet = lPos;
						PRI_lIxSize = lHdrSize;
						PRI_bIxValid = VALID;

						writeIndex (lHdrNum);
					}
					else if (ayHdrValid != INVALID)
					{
						// This flag indicates corruption of the file since it must either
						// be INVALID or VALID.
						throw OMErrors.OMcreate (6, this, "recreateIndex");
					}

					// Advance the file pointer.
					try
					{
						// The seek skips the message data and the trailer, whose contents are not
						// checked. lPos only advances after the seek succeeds.
						PRI_oData.seek (lPos + lRecLen);
						lPos += lRecLen;
						lMax = lLen - lPos;
					}
					// Abort the method in the case of a problem interacting with
					// the data file.
					catch (IOException e)
					{

						throw OMErrors.OMcreate (1001, this, "recreateIndex");
					}

				} // while remaining bytes

				break;
			}
			default :
			{
				throw OMErrors.OMcreate (6, this, "OMrecreateIndex");
			}

		} // switch

	} // OMrecreateIndex()

	/**
	 * Recreates the data file for the message store by copying the valid
	 * records into a temporary message store that then replaces this one.
	 * @throws OMException if the file mode does not permit file recreation,
	 * the file is not currently open or any problems occur interacting with
	 * the files.
	 */
	public synchronized void OMrecreateData ()
		throws OMException
	{

		// Define working variables.
		OMMsgStore oTemp = null;
		// iCnt numbers the candidate temporary stores, giving the names name_temporary0,
		// name_temporary1 and so on.
		int iCnt = 0;
		int iFound = 0;
		int iInitialized = 0;
		int iErr = 0;
		OMException e = null;

		// Verify that the file is open.
		if (PRI_oData == null)
		{
			throw OMErrors.OMcreate (11, this, "OMrecreateData");
		}

		switch (PRI_iType)
		{
			// Note that this is a fallthrough read.
			case 2 :
			case 3 :
			{
				// Put this in a try-finally block to ensure that these files
				// are cleaned up properly.
				try
				{

					// Find an empty temporary message store.
					while (iFound == 0)
					{
						// Try to open the file.
						oTemp = new OMMsgStore (PRI_sDir,
							PRI_sName + TEMP_SUFFIX + iCnt,
							PRI_iType,
							false);

						// If the file is empty, use it as the temporary file.
						if (oTemp.PRI_oData.length () == 0 && oTemp.PRI_oIndex.OMgetNumRecs () == 0)
						{
							// Only a candidate whose data file and index are both empty is used. A
							// leftover non-empty store is closed untouched and the next number is
							// tried. In mode 2 or 3, opening a candidate that does not exist
							// creates it empty.
							iFound = 1;
						}
						// If the file opened, but is not empty close it.
						else
						{
							oTemp.OMclose ();
							oTemp = null;

							// Iterate the file counter.
							iCnt++;
						}
					}

					// Iterate the message store, reading valid records into
					// the temporary message store.
					PRI_lCurRec = PRE_INDEX;
					PRI_oResBuf.OMreset ();
					// The iteration returns only valid records, and each is stored under its own
					// record number. The new data file therefore holds no deleted or replaced
					// records. The copy uses this store's cursor and result buffer. After the
					// copy, the original is deleted, the temporary store is renamed to the
					// original name, and its files are taken over.
					while (getNextRec (PRI_oResBuf))
					{
						// OMputRec must consume PRI_oResBuf before getNextRec
						// refills it.
						oTemp.OMputRec (PRI_lCurRec, PRI_oResBuf);
						PRI_oResBuf.OMreset ();
					}

					// Delete the original message store.
					// Errors are thrown if this fails.
					OMdelete ();

					// Rename the temporary message store to the name
					// of the original message store.
					// Errors are thrown if this fails.
					oTemp.OMrename (PRI_sName);

					// Take over the files of the temporary message store.
					PRI_oFile = oTemp.PRI_oFile;

					// Copy the new random access file.
					PRI_oData = oTemp.PRI_oData;
					// Copy the new index.
					PRI_oIndex = oTemp.PRI_oIndex;
					// The temporary store lets go of them, so its finalizer cannot close them.
					oTemp.PRI_oData = null;
					oTemp.PRI_oIndex = null;

					// Indicate that the file has been re-created.
					iInitialized = 1;

					// Reset the meters as they are no longer applicable.
					OMresetMeters ();

				} // try
				catch (OMException e1)
				{
					// Flag the exception so that it is thrown after the cleanup.
					iErr = 1;
					// Wrap the original exception and throw that instead.
					e = OMErrors.OMappend (e1, 1011, this, "OMrecreateData");
				} // try
				catch (Throwable e1)
				{
					// Any other failure, such as an IOException while reading a candidate's
					// length, is reported under the same error as an OMException.
					iErr = 1;
					e = OMErrors.OMcreate (1011, this, "OMrecreateData");
				}
				finally
				{
					// If the file has not been successfully been re-created.
					if (iInitialized == 0)
					{
						// If something has been written, clean it up.
						if (oTemp != null)
						{

							// Cleanup only runs when iInitialized is 0. Once the temporary files
							// have been taken over they are this store's own files and must not be
							// deleted.
							try
							{
								oTemp.OMdelete ();
								oTemp.OMclose ();
							}
							catch (Throwable e1)
							{
								// Just trap the exception.
								// No way to report it.
							}
						}

					}

					// Throw the saved exception.
					if (iErr != 0)
					{
						// e is set whenever iErr is 1, so the exception thrown here is never null.
						throw e;
					}
				} // finally
				break;
			} // case READWRITE
			default :
			{
				throw OMErrors.OMcreate (6, this, "OMrecreateData");
			}
		} // switch
	} // OMrecreateData()

	/**
	 * Retrieves the name of the currently attached message store object.
	 * @return Returns the name of the currently attached message store object.
	 * All file extensions have been removed.
	 */
	public String OMgetName ()
	{

		return PRI_sName;
	} // OMgetname()

	/**
	 * Retrieves the type of the currently attached message store object.
	 * @return One of the following: 1 (read), 2 (write), 3 (read/write).
	 */
	public int OMgetType ()
	{
		// Return the type.
		return PRI_iType;
	} // OMgetType()

	/**
	 * Retrieves the buffer corresponding to the provided record number from
	 * the currently attached message store object.
	 * @param lRecNum the number (index) for the record to fetch.
	 * @return a reference to an OMByteBuffer containing the requested data.
	 * If the requested index does not exist, <code>null</code> is returned.
	 * This method is only valid if the current object type is not
	 * write only.
	 * @throws OMException if the message store object is not in a readable
	 * mode, is not open, the record number is negative or the meta data for
	 * the message store is internally inconsistent.
	 */
	public OMByteBuffer OMgetRec (long lRecNum)
		throws OMException
	{

		// Check to see if this function is valid for this mode.
		switch (PRI_iType)
		{
			case 1 :
			case 3 :
			{
				// getRec appends to the buffer, so the shared result buffer is emptied first. The
				// returned buffer is reused and overwritten by later calls.
				PRI_oResBuf.OMreset ();
				if (getRec (lRecNum, PRI_oResBuf))
				{
					return PRI_oResBuf;
				}
				else

				{
					return null;
				}

			}
			default :
			{
				throw OMErrors.OMcreate (6, this, "OMgetRec");
			}
		} // switch

	} // OMgetRec()

	/**
	 * Retrieves the buffer corresponding to the provided record number from
	 * the currently attached message store object.
	 * @param lRecNum the number (index) for the record to fetch.
	 * @param oBuf the user provided output object the buffer is to be written
	 * to.
	 * @return <code>true</code> if the record was fetched successfully.
	 * <code>false</code> if the requested index does not exist.
	 * This method is only valid if the current object type is not
	 * write only.
	 * @throws OMException if the message store object is not in a readable
	 * mode, is not open, the provided buffer is <code>null</code>, the record
	 * number is negative or the meta data for the message store is internally
	 * inconsistent.
	 */
	public boolean OMgetRec (long lRecNum, OMByteBuffer oBuf)
		throws OMException
	{

		// Check to see if this function is valid for this mode.
		switch (PRI_iType)
		{
			case 1 :
			case 3 :
			{
				// Verify that the buffer is not null.
				if (oBuf == null)
				{
					throw OMErrors.OMcreate (11, this, "OMgetRec");
				}
				// The caller's buffer is not reset here.
				return getRec (lRecNum, oBuf);
			}
			default :
			{
				throw OMErrors.OMcreate (6, this, "OMgetRec");
			}
		} // switch

	} // OMgetRec()

	/**
	 * Adds the buffer as the record corresponding to the provided record
	 * number to the currently attached message store object.
	 * @param lRecNum the number (index) for the record being added.
	 * @param oBuf the user provided object the buffer is to be read
	 * from.
	 * This method is only valid if the current object type is not
	 * read only.
	 * @throws OMException if the message store object is not in a modifiable
	 * mode, is not open, the provided buffer is <code>null</code> or the meta
	 * data for the message store is internally inconsistent.
	 */
	public void OMputRec (long lRecNum, OMByteBuffer oBuf)
		throws OMException
	{
		// Check to see if this function is valid for this mode.
		switch (PRI_iType)
		{
			// Note that this is an implicit fall-through.
			case 2 :
			case 3 :
			{
				// Verify that the buffer exists.
				if (oBuf == null)
				{
					throw OMErrors.OMcreate (11, this, "OMputRec");
				}
				putRec (lRecNum, oBuf);

				break;
			}
			default :
			{
				throw OMErrors.OMcreate (6, this, "OMputRec");
			}

		} // switch

	} // OMputRec()

	/**
	 * Removes the specified record from the message store.
	 * @param lRecNum the index of the record to delete.
	 * @return <code>true</code> if the record was deleted successfully.
	 * <code>false</code> if the specified record did not exist.
	 * @throws OMException if the message store is closed, not in a modifiable
	 * mode, the requested record number is less than zero, some error occurs
	 * while writing the files or the index file is corrupted.
	 */
	public boolean OMdelRec (long lRecNum)
		throws OMException
	{
		// Verify that the stream is open.
		if (PRI_oData == null)
		{
			throw OMErrors.OMcreate (11, this, "OMdelRec");
		}

		switch (PRI_iType)
		{
			// Note that this is an implicit fall-through.
			case 2 :
			case 3 :
			{
				// Check for erroneous/bad input.
				if (lRecNum < 0)
				{
					throw OMErrors.OMcreate (6, this, "OMdelRec");
				}

				// Attempt to read the index record for the desired record.
				if (!readIndex (lRecNum))
				{

					// Indicate that the index specified did not exist.
					return false;
				}

				// Delete the record.
				// This is accomplished simply by changing the valid flag for
				// this record.
				PRI_bIxValid = INVALID;

				// Write the in memory representation of the index to the index file.
				writeIndex (lRecNum);

				// Mark the header of the data record as deleted as well.
				PRI_lHdrSize = PRI_lIxSize;
				// The header keeps the record's size so that OMrecreateIndex can still step over
				// the deleted record. Marking the header INVALID as well keeps a rebuilt index
				// from bringing the record back.
				PRI_lHdrNum = lRecNum;
				PRI_bHdrValid = INVALID;

				// Write the new header over to the data file.
				writeHdr (PRI_lIxOffSet);

				// Update the message store meters.
				PRI_oMeters.OMincDeletions ();

				return true;
			}
			default :
			{
				throw OMErrors.OMcreate (6, this, "OMdelRec");
			}
		} // switch
	} // OMdelRec()

	/**
	 * Retrieves the first record in the message store.
	 * This method or the equivalent method {@link #OMgetFirstRec(OMByteBuffer)} must be called
	 * before {@link #OMgetNextRec()} or {@link #OMgetNextRec(OMByteBuffer)} may be called.
	 * @return An OMMsgStoreEntry representing the first record in the
	 * message store. <code>null</code> if there are no records present in the
	 * message store. If information is returned to the caller through this reference, it must be consumed
	 * before any other public method of the message store is called.
	 * @throws OMException if the message store is closed or not in a readable
	 * mode.
	 */
	public OMMsgStoreEntry OMgetFirstRec ()
		throws OMException
	{

		// Starting at PRE_INDEX (-1) makes the first increment in getNextRec land on record 0.
		// Both iteration forms share one cursor, so two iterations on the same store interfere.
		switch (PRI_iType)
		{
			case 1 :
			case 3 :
			{
				// Reset the response buffer to contain no information.
				PRI_oResBuf.OMreset ();
				// This will cause the current record to be at the beginning of the stream.
				PRI_lCurRec = PRE_INDEX;
				// Return the first record in the store.
				if (getNextRec (PRI_oResBuf))
				{
					// The entry wraps PRI_oResBuf, so its data is overwritten by the next read
					// from this store.
					return new OMMsgStoreEntry (PRI_oResBuf, PRI_lCurRec);
				}
				else

				{
					return null;
				}

			}
			default :
			{
				throw OMErrors.OMcreate (6, this, "OMgetFirstRec");
			}
		} // switch

	} // OMgetFirstRec()

	/**
	 * Stores the contents of the first record into the buffer provided.
	 * This method or the equivalent method {@link #OMgetFirstRec()} must be called
	 * before {@link #OMgetNextRec()} or {@link #OMgetNextRec(OMByteBuffer)} may be called.
	 * @param oBuf the user provided buffer to store information into.
	 * @return A long representing the record number of the first record in the
	 * message store. {@link #NO_RECORD} if there are no records present in the
	 * message store.
	 * @throws OMException if the message store is closed, <code>oBuf</code> is
	 * null or the message store is not in a readable mode.
	 */
	public long OMgetFirstRec (OMByteBuffer oBuf)
		throws OMException
	{

		// Check to see if the op is valid for the file type.
		switch (PRI_iType)
		{
			case 1 :
			case 3 :
			{
				// Verify that the buffer exists.
				if (oBuf == null)
				{
					throw OMErrors.OMcreate (11, this, "OMgetFirstRec");
				}
				// This will cause the current record to be at the beginning of the stream.
				PRI_lCurRec = PRE_INDEX;
				// Return the first record in the store.
				if (getNextRec (oBuf))
				{
					return PRI_lCurRec;
				}
				else

				{
					return NO_RECORD;
				}

			}
			default :
			{
				throw OMErrors.OMcreate (6, this, "OMgetFirstRec");
			}
		} // switch

	} // OMgetFirstRec(OMByteBuffer)

	/**
	 * Retrieves the next record in the message store.
	 * {@link #OMgetFirstRec()} or {@link #OMgetFirstRec(OMByteBuffer)} must be
	 * called before this method is used. This method can be called repeatedly.
	 * @return an OMMsgStoreEntry representing a record in the message store.
	 * <code>null</code> if the end has been reached in the
	 * message store.  Any information from the previous records that have been fetched from this message store
	 * must be consumed before this method can be safely called.
	 * @throws OMException if the message store is closed, not in a readable
	 * mode or the data of an indexed record could not be read.
	 */
	public OMMsgStoreEntry OMgetNextRec ()
		throws OMException
	{

		// Without a prior OMgetFirstRec, the cursor holds its initial value of 0, so iteration
		// starts at record 1.
		switch (PRI_iType)
		{
			case 1 :
			case 3 :
			{
				PRI_oResBuf.OMreset ();
				// Return the next record in the store.
				if (getNextRec (PRI_oResBuf))
				{
					return new OMMsgStoreEntry (PRI_oResBuf, PRI_lCurRec);
				}
				else

				{
					return null;
				}

			}
			default :
			{
				throw OMErrors.OMcreate (6, this, "OMgetNextRec");
			}
		} // switch

	} // OMgetNextRec()

	/**
	 * Stores the contents of the next record in the buffer provided.
	 * {@link #OMgetFirstRec()} or {@link #OMgetFirstRec(OMByteBuffer)} must be
	 * called before this method is used. This method can be called repeatedly.
	 * @param oBuf the user provided buffer to store information into.
	 * @return A long representing the record number of the next record in the
	 * message store. {@link #NO_RECORD} if the end has been reached in the
	 * message store.
	 * @throws OMException if the message store is closed, <code>oBuf</code> is
	 * null or the message store is not in a readable mode.
	 */
	public long OMgetNextRec (OMByteBuffer oBuf)
		throws OMException
	{

		// Check to see if the op is valid for the file type.
		switch (PRI_iType)
		{
			case 1 :
			case 3 :
			{
				// Verify that the buffer exists.
				if (oBuf == null)
				{
					throw OMErrors.OMcreate (11, this, "OMgetNextRec");
				}
				// Return the next record in the store.
				if (getNextRec (oBuf))
				{
					return PRI_lCurRec;
				}
				else

				{
					return NO_RECORD;
				}

			}
			default :
			{
				throw OMErrors.OMcreate (6, this, "OMgetNextRec");
			}
		} // switch

	} // OMgetNextRec(OMByteBuffer)

	/**
	 * Retrieves the meters for the currently attached message store object.
	 * @return an OMMsgStoreMeters object that stores the meters.
	 */
	public OMMsgStoreMeters OMgetMeters ()
	{

		// The live meters object is returned, so it reflects later operations and later resets.
		return PRI_oMeters;
	} // OMgetMeters()

	/**
	 * Resets the meters for the currently attached message store object
	 * by calling OMreset() on the object contained by the message store
	 * object.
	 */
	public void OMresetMeters ()
	{

		// Reset the messages store meters object.
		PRI_oMeters.OMreset ();

	} // OMresetMeters()

	// Protected Methods.
	/**
	 * Gets the contents of the specified record into the buffer provided.
	 *
	 * @param lRecNum the index of the record to return.
	 * @param oBuf the user provided buffer to be filled with the requested
	 * information.
	 *
	 * @return <code>true</code> if the data was fetched successfully.
	 * <code>false</code> if no data existed for the provided index.
	 *
	 * @throws OMException if the message store object is closed, an invalid
	 * record number is provided or the header of the data record does not
	 * match the index.
	 */
	protected boolean getRec (long lRecNum, OMByteBuffer oBuf)
		throws OMException
	{
		// Verify prereqs (that the stream is open).
		if (PRI_oData == null)
		{
			throw OMErrors.OMcreate (11, this, "getRec");
		}

		// Check for erroneous/bad input.
		if (lRecNum < 0)
		{
			throw OMErrors.OMcreate (6, this, "getRec");
		}

		// Read the index record.
		if (!readIndex (lRecNum))
		{

			// Indicate that the index specified did not exist.
			return false;
		}

		// Read the header and contents (the data) of the record matching the index.
		if (!readData (lRecNum))
		{

			// A deleted header, or a record cut short by the end of the file, is reported as
			// absent rather than as an error. On success, the size bytes that follow the 12-byte
			// header are copied and the trailer is left out.
			return false;
		}

		// Copy the data (following the header) into the buffer.
		oBuf.OMappend (PRI_ayData, (int) PRI_lIxSize, IX_LEN);

		// Update the meters
		PRI_oMeters.OMincFetches ();

		return true;
	} // getRec()

	/**
	 * Saves the contents of the provided buffer as the data for the provided record number.
	 * Any existing record with this number is marked as deleted and the new data is
	 * appended to the data file. Missing index records below the record number are
	 * written as deleted entries.
	 * @param lRecNum the index for the record to be stored.
	 * @param oBuf the buffer containing the information to be written.
	 *
	 * @throws OMException if the data file has not been opened, an error occurs
	 * writing the files or the meta data for the message store is internally
	 * inconsistent.
	 */
	protected void putRec (long lRecNum, OMByteBuffer oBuf)
		throws OMException
	{
		// Verify that the stream is open.
		if (PRI_oData == null)
		{
			throw OMErrors.OMcreate (11, this, "putRec");
		}

		// If there is an existing record with this index, mark its
		// header in the data file as deleted.
		if (readIndex (lRecNum))
		{
			// The old header keeps its size so that a scan of the data file can still step over
			// it. The new data is always appended, so the old bytes stay where they are.
			PRI_lHdrSize = PRI_lIxSize;
			PRI_lHdrNum = lRecNum;
			PRI_bHdrValid = INVALID;

			// Write the new header over to the data file.
			writeHdr (PRI_lIxOffSet);
		}

		// Write the input at the end of the data file.
		writeData (lRecNum, oBuf);

		// Setup an empty (deleted) index entry.
		PRI_lIxSize = 0;
		// Gap entries use offset 0, size 0 and INVALID. readIndex returns false on INVALID before
		// its offset and size checks, so these zeros do not count as corruption. For example, with
		// 3 index records and lRecNum 6, entries 3, 4 and 5 are written this way.
		PRI_lIxOffSet = 0;
		PRI_bIxValid = INVALID;

		// Ensure that the index records are created if necessary, e.g.
		// if the user placed a record "too far" into the file.
		for (int x = (int) PRI_oIndex.OMgetNumRecs (); x < (int) lRecNum; x++)
		{
			// Write out empty indexes to fill the gap.
			writeIndex (x);
		}

		// Determine the record's offset from the end of the data file.
		try
		{
			// writeData has just appended 12 + n + 4 bytes, so subtracting them from the new
			// length gives the record's start. A 100-byte file and a 20-byte message grow to 136
			// bytes, and the offset is 136 - 12 - 4 - 20 = 100.
			PRI_lIxOffSet = PRI_oData.length () - IX_LEN - TRAILER_LEN - oBuf.OMgetCurLen ();
		}
		// Handle the IO error.
		catch (IOException e)
		{

			throw OMErrors.OMcreate (1001, this, "putRec");
		}
		// The index entry is written last, so it points at the new record only after the record is
		// fully in the data file.
		PRI_lIxSize = oBuf.OMgetCurLen ();
		PRI_bIxValid = VALID;

		// output the changed index record.
		writeIndex (lRecNum);

		// Update the meters.
		PRI_oMeters.OMincStores ();

	} // putRec()

	// Utility methods for internal use.
	/**
	 * Reads the index record of the specified record into the private members
	 * of this message store object.
	 *
	 * @param lRecNum the index of the record to be read.
	 *
	 * @return <code>true</code> if the index was fetched successfully.
	 * <code>false</code> if the requested index does not exist or was deleted.
	 *
	 * @throws OMException if the index record is corrupted or the index file
	 * could not be read.
	 */
	protected boolean readIndex (long lRecNum)
		throws OMException
	{
		// Adjust the index buffer for the read operation.
		PRI_oIndexBuf.OMreset ();

		// Read the data index for the message.
		try
		{
			PRI_oIndex.OMgetRec (lRecNum, PRI_oIndexBuf);
		}
		// A record number outside the index means the record does not exist.
		catch (OMException e)
		{
			// Error 7 from the index store is taken to mean the record number lies beyond the
			// index. Any other error is passed on.
			if (e.OMgetLastError () == 7)
			{
				return false;
			}
			else
			{
				throw e;
			}
		}

		PRI_ayIx = PRI_oIndexBuf.OMgetData ();

		// Parse the format of the index record.
		PRI_lIxOffSet = OMMisc.OMconvertBytesToUInt (PRI_ayIx, IX_OFFSET_OFF);
		PRI_lIxSize = OMMisc.OMconvertBytesToUInt (PRI_ayIx, IX_SIZE_OFF);
		// The flag is one byte. Any value other than VALID or INVALID is corruption.
		PRI_bIxValid = PRI_ayIx[IX_FLAG_OFF];

		// Verify that the index is still active.
		// Indicate that the requested index did not exist.
		if (PRI_bIxValid == INVALID)
		{

			return false;
		}
		else
		{
			if (PRI_bIxValid != VALID)
			{
				throw OMErrors.OMcreate (6, this, "readIndex");
			}
			// A valid entry must have a non-negative offset and a size greater than zero.
			if (PRI_lIxOffSet < 0 || PRI_lIxSize <= 0)
			{
				throw OMErrors.OMcreate (6, this, "readIndex");
			}

		}

		return true;
	} // readIndex()

	/**
	 * Reads the data record for the currently read index record.
	 * This method requires that readIndex() has been called for the record
	 * to be read.
	 *
	 * @param lRecNum the number of the index for the data to be read.
	 * @return <code>true</code> if the data was read successfully. <code>false</code>
	 * if the end of the data file was reached or the record was deleted.
	 *
	 * @throws OMException if the header of the data record is corrupted or
	 * does not agree with the index, or the data file could not be read.
	 */
	protected boolean readData (long lRecNum)
		throws OMException
	{
		// Calculate the amount of data to read.
		int iRead = IX_LEN + (int) PRI_lIxSize + TRAILER_LEN;

		// Reset the buffer and grow it if it is too small.
		PRI_oDataBuf.OMreset ();
		// Header, data and trailer are read in one call. The buffer only ever grows, so it is
		// reused across records.
		if (PRI_oDataBuf.OMgetPhysLen () < iRead)
		{
			PRI_oDataBuf.OMgrow (iRead);
		}
		// Read the data.
		try
		{
			PRI_oData.seek (PRI_lIxOffSet);
			PRI_oData.readFully (PRI_oDataBuf.OMgetData (), 0, iRead);
		}
		catch (EOFException e)
		{
			// A record cut short by the end of the file is treated as absent.
			return false;
		}
		// Handle the IOException (if one occurs).
		catch (IOException e)
		{

			throw OMErrors.OMcreate (1001, this, "readData");
		}
		// Adjust the buffer's current length.
		PRI_oDataBuf.OMsetCurLen (iRead);

		// Extract the members of the data record header.
		PRI_ayData = PRI_oDataBuf.OMgetData ();

		// The size is read at offset 0, which is HDR_SIZE_OFF.
		PRI_lHdrSize = OMMisc.OMconvertBytesToUInt (PRI_ayData, 0);
		PRI_lHdrNum = OMMisc.OMconvertBytesToUInt (PRI_ayData, HDR_NUM_OFF);
		PRI_bHdrValid = PRI_ayData[HDR_FLAG_OFF];

		// Test integrity of data record.
		// Indicate that the requested record did not exist.
		if (PRI_bHdrValid == INVALID)
		{

			return false;
		}
		else
		{
			if (PRI_bHdrValid != VALID)
			{
				throw OMErrors.OMcreate (6, this, "readData");
			}

			// Verify that the index numbers and lengths agree.
		}
		// The header must carry the same record number and size as the index. This catches an
		// index entry that points at the wrong record.
		if (PRI_lHdrNum != lRecNum || PRI_lHdrSize != PRI_lIxSize)
		{
			throw OMErrors.OMcreate (6, this, "readData");
		}

		return true;
	} // readData()

	/**
	 * Writes the in memory representation of the index record as the record
	 * for this index.
	 *
	 * @param lRecNum the number this index maps from.
	 *
	 * @throws OMException if writing the index record fails.
	 */
	protected void writeIndex (long lRecNum)
		throws OMException
	{
		// Fill the index buffer for the write.
		PRI_ayIx = PRI_oIndexBuf.OMgetData ();
		// Offset and size are stored as 4-byte unsigned values, and the flag takes one byte.
		OMMisc.OMconvertUIntToBytes (PRI_ayIx, IX_OFFSET_OFF, PRI_lIxOffSet);
		OMMisc.OMconvertUIntToBytes (PRI_ayIx, IX_SIZE_OFF, PRI_lIxSize);
		PRI_ayIx[IX_FLAG_OFF] = PRI_bIxValid;

		PRI_oIndexBuf.OMsetCurLen (IX_LEN);

		// Write the in memory representation of the index to the index file.
		PRI_oIndex.OMputRec (lRecNum, PRI_oIndexBuf);

	} // writeIndex()

	/**
	 * Writes the current in memory representation of the header to the data file at the
	 * specified absolute position. This method performs no bounds checking.
	 * @param lPos the position in the data file of the header to be written.
	 *
	 * @throws OMException if any problems with writing the header occurred.
	 */
	protected void writeHdr (long lPos)
		throws OMException
	{
		// Fill the header buffer.
		PRI_ayHdr = PRI_oHdrBuf.OMgetData ();
		// Only the 12 header bytes are overwritten. The record's data and trailer stay untouched.
		OMMisc.OMconvertUIntToBytes (PRI_ayHdr, HDR_SIZE_OFF, PRI_lHdrSize);
		OMMisc.OMconvertUIntToBytes (PRI_ayHdr, HDR_NUM_OFF, PRI_lHdrNum);
		PRI_ayHdr[HDR_FLAG_OFF] = PRI_bHdrValid;
		PRI_oHdrBuf.OMsetCurLen (HDR_LEN);

		// Write the header into the data file.
		try
		{
			PRI_oData.seek (lPos);
			PRI_oData.write (PRI_ayHdr, 0, HDR_LEN);
		}
		// Handle the IOException (if one occurs).
		catch (IOException e)
		{

			throw OMErrors.OMcreate (1001, this, "writeHdr");
		}
	} // writeHdr()

	/**
	 * Appends the data contents of the buffer to the data file using the specified
	 * record index number.
	 * This method assumes a valid argument has been provided.
	 *
	 * @param lNum the number of the index to be written.
	 * @param oBuf the information to be written.
	 *
	 * @throws OMException if any problems with writing occurred.
	 */
	protected void writeData (long lNum, OMByteBuffer oBuf)
		throws OMException
	{
		// Reset the temporary attributes of the data buffer.
		PRI_oDataBuf.OMreset ();
		// If the physical size of this buffer is too small
		if (PRI_oDataBuf.OMgetPhysLen () < IX_LEN + oBuf.OMgetCurLen () + TRAILER_LEN)
		{
			// Make room for the combined block length.
			PRI_oDataBuf.OMgrow (IX_LEN + oBuf.OMgetCurLen () + TRAILER_LEN);
		}

		// Setup the index and length.
		PRI_ayData = PRI_oDataBuf.OMgetData ();
		// The header is built directly in the buffer array, which is taken after any OMgrow so
		// that it is the array that gets written. The size is the caller's current length. Setting
		// the current length to 12 afterwards places the message right after the header.
		OMMisc.OMconvertUIntToBytes (PRI_ayData, HDR_SIZE_OFF, oBuf.OMgetCurLen ());
		OMMisc.OMconvertUIntToBytes (PRI_ayData, HDR_NUM_OFF, lNum);

		// Set the valid flag.
		PRI_ayData[HDR_FLAG_OFF] = VALID;

		// Set the current length of the buffer.
		PRI_oDataBuf.OMsetCurLen (IX_LEN);

		// Copy the contents of the buffer to write over.
		PRI_oDataBuf.OMappend (oBuf);

		// Setup the trailer field.
		OMMisc.OMconvertUIntToBytes (PRI_ayData, PRI_oDataBuf.OMgetCurLen (), TRAILER_LEN);

		// Set the current length of the buffer to include the trailer.
		PRI_oDataBuf.OMsetCurLen (IX_LEN + oBuf.OMgetCurLen () + TRAILER_LEN);

		// Place new data at the end of the file.
		try
		{
			// The trailer after the data holds the value TRAILER_LEN (4). Seeking to the current
			// length always appends, so space from replaced or deleted records is never reused.
			PRI_oData.seek (PRI_oData.length ());
			PRI_oData.write (PRI_ayData, 0, PRI_oDataBuf.OMgetCurLen ());
		}
		// Handle the IOException (if one occurs).
		catch (IOException e)
		{
			throw OMErrors.OMcreate (1001, this, "writeData");
		}
	} // writeData()

	/**
	 * Retrieves the contents of the next valid record after the current record
	 * into the buffer provided and makes it the current record.
	 * This method will skip deleted indexes.
	 *
	 * @param oBuf the user provided buffer to be filled with the requested
	 * information.
	 *
	 * @return <code>true</code> if the data was fetched successfully.
	 * <code>false</code> if there are no more records.
	 *
	 * @throws OMException if the message store object is closed or the data of
	 * an indexed record could not be read.
	 */
	protected boolean getNextRec (OMByteBuffer oBuf)
		throws OMException
	{
		// Verify prereqs (that the stream is open).
		if (PRI_oData == null)
		{
			// Unlike getRec, a valid index whose data cannot be read is an error here, because
			// returning false would end the iteration early.
			throw OMErrors.OMcreate (11, this, "getNextRec");
		}

		// Advance to the next valid index, stopping at the number of
		// records in the index file.
		while (PRI_lCurRec < PRI_oIndex.OMgetNumRecs ())
		{
			// Increase the index value for this object.
			PRI_lCurRec++;

			// attempt to read this index
			if (readIndex (PRI_lCurRec))
			{
				// Upon success, leave the loop.
				break;
			}
		}

		// No valid index was found before the end of the index file.
		if (PRI_lCurRec == PRI_oIndex.OMgetNumRecs ())
		{

			// The loop stops either on a valid index or when the cursor reaches the number of
			// index records, which means the end. Once at the end, further calls return false at
			// once.
			return false;
		}

		// read the data associated with this index.
		if (!readData (PRI_lCurRec))
		{
			// The index is valid, so the data record must be readable.
			throw OMErrors.OMcreate (7, this, "getNextRec");
		}

		// Copy the data (following the header) into the buffer.
		oBuf.OMappend (PRI_ayData, (int) PRI_lIxSize, IX_LEN);

		// Update the meters
		PRI_oMeters.OMincFetches ();

		return true;
	} // getNextRec()

	/**
	 * Releases the files if the store was never closed. Exceptions from closing the data file are
	 * ignored.
	 */
	protected void finalize ()
		throws Throwable
	{

		// Close the data file (if necessary).
		// Wrap in a try block to ignore any exceptions.
		if (PRI_oData != null)
		{

			try
			{
				PRI_oData.close ();
				PRI_oData = null;
			}
			catch (Exception e)
			{
				// Do nothing. There is no other way to warn the user of a problem.
			}
		} // if(open)

		// Finalize the index store.
		if (PRI_oIndex != null)
		{
			PRI_oIndex.finalize ();
			PRI_oIndex = null;
		}

		// Invoke the finalize method on the superclass.
		super.finalize ();

	} // finalize()

} // class
