package com.cyvitia.omne.om;

import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
*<br><h2>SUMMARY</h2>
* Direct Access Records Storage.
* <br>Wrapper class to provide random (direct) access to a file.
* The storage file contains records of fixed length.
* Records are identified and accessed by a unique 0-based index number.
* The capacity of this class is limited by how large the file can grow.
* <br>Store types: 1 = READ only, 2 = WRITE only, 3 = READ/WRITE.
*<br><br><strong>Details:</strong><U>
* <LI>deleted records are NOT supported.
* <LI>records are ALWAYS fixed length.
* <LI>the first record in the file has record index 0 (ZERO).
* <LI>the size of the file must be an integral number of records.
* </U></LI><br>
*/

public class OMStore extends OMPrimal
{
  /*****************************************************************************/
  /*                              PRIVATE VARIABLES                            */
  /*****************************************************************************/
  // private data
  private File PRI_oFile;                      // points to the filesystem object
  private RandomAccessFile PRI_oRAFile;       // defines access mode to the file
  private OMByteBuffer PRI_oBuffer;            // internal buffer
  private OMStoreMeters PRI_oMeters;           // meters
  private int PRI_iType;                       // store type
  private int PRI_iRecLen;                     // record fixed length
  private long PRI_lNumRecs;                   // number of records


  /*****************************************************************************/
  /*                                CONSTRUCTOR                                */
  /*****************************************************************************/
  /**
  * (OMStore Constructor) Create new OMStore in current directory.
  * <br>Store is always opened in READ/WRITE mode and created if file does not exist.
  *
  * <br><br><strong>Error codes:</strong><br>
  * <br> OME_INVALID_PARM     6  ->  invalid parameter (see Javadoc)
  * <br> OME_MISSING_FIELD   11  ->  fldName cannot be null or empty
  * <br> OME_IO_ERROR      1001  ->  error occurred in underlying I/O operation
  * <br> OME_SYSTEM_ERROR  1003  ->  security exception occured
  *
  * @param fldName name of the store, contains no directory path
  * @param recLen record length
  * @exception OMException generated when a store fails to initialize
  */
  public OMStore(String fldName, int recLen) throws OMException
  {
    this(null, fldName, 3, recLen);
  }

  /**
  * (OMStore Constructor) Create new OMStore.
  *<br>Store is created if it does not exist and the type allows writing.
  *
  * <br><br><strong>Error codes:</strong><br>
  * <br> OME_INVALID_PARM     6  ->  invalid parameter (see Javadoc)
  * <br> OME_MISSING_FIELD   11  ->  dirPath not found or fldName cannot be null or empty
  * <br> OME_IO_ERROR      1001  ->  error occurred in underlying I/O operation
  * <br> OME_SYSTEM_ERROR  1003  ->  security exception occured
  *
  * @param dirPath null for application's directory or path.
  * @param fldName name of the store, contains no directory path
  * @param type 1 (READ), 2 (WRITE) or 3 (READ/WRITE)
  * @param recLen record length
  * @exception OMException generated when a store fails to initialize
  */
  public OMStore(String dirPath, String fldName, int type, int recLen)
                 throws OMException
  {
	String strAccessMode = null;  // RandomAccessFile access mode
    long lFileLen = 0;       // size of file

    // check valid parms
    if (fldName == null || fldName.length() == 0)
       throw OMErrors.OMcreate(11, this, "OMStore");
    if (recLen <= 0)
       throw OMErrors.OMcreate(6, this, "OMStore");

    // determine 'access' mode
    switch (type)
    {
      case 1 :  // read only
        strAccessMode = "r";
        break;
      case 2 :  // write only
      case 3 :  // read/write
        strAccessMode = "rw";
        break;
      default :
        throw OMErrors.OMcreate(6, this, "OMStore");
    }

    // open file
    PRI_oFile = new File(dirPath, fldName);

    try  {PRI_oRAFile = new RandomAccessFile(PRI_oFile, strAccessMode);}
    catch (IllegalArgumentException e) { throw OMErrors.OMcreate(6, this,  "OMStore"); }
    catch (FileNotFoundException e)    { throw OMErrors.OMcreate(11, this, "OMStore"); }
    catch (SecurityException e)        { throw OMErrors.OMcreate(1003, this,  "OMStore"); }

    // determine length of file as defined on the OS (in bytes)
    try  { lFileLen = PRI_oRAFile.length(); }
    catch (IOException e)  { extinguish(); throw OMErrors.OMcreate(1001, this, "OMStore"); }

    // verify that size of file is an integral multiple of the record length
    if (lFileLen % recLen != 0)
    {
       extinguish();
       throw OMErrors.OMcreate(6, this, "OMStore");
    }

    // processing buffer
    PRI_oBuffer = new OMByteBuffer(recLen);
    // meters
    PRI_oMeters = new OMStoreMeters();

    PRI_iType = type;
    PRI_iRecLen = recLen;
    PRI_lNumRecs = ((lFileLen / recLen));
  }


  /*****************************************************************************/
 /**
 * Reset Store.
 * <br>The store is deleted and re-created (READ/WRITE).
 * Contrary to 'OMdelete()', an immediately usable store is available
 * at the end of this routine.
 * Store indexing restart from '0'.
 * Opened OMStore can continue to be used.
 * <br>Meters are set to 0.
 *
 * <br><br><strong>Error codes:</strong><br>
 * <br> OME_INVALID_PARM     6  ->  invalid parameter (see Javadoc)
 * <br> OME_MISSING_FIELD   11  ->  store could not be re-created
 * <br> OME_IO_ERROR      1001  ->  error occurred in underlying I/O operation
 * <br> OME_SYSTEM_ERROR  1003  ->  security exception occured
 */

  public synchronized void OMreset() throws OMException
  {
    String strAccessMode = null;    // RandomAccessFile access mode
    String strPath = null;          // store's path
    String strName = null;          // store's name


    // check for proper type
    switch (PRI_iType)
    {
      case 1 :
        throw OMErrors.OMcreate(6, this, "OMreset");
      case 2 :
      case 3 :
        strAccessMode = "rw";
        break;
      default:
        throw OMErrors.OMcreate(6, this, "OMreset");
    }

    // remember path & name
    strPath = PRI_oFile.getParent();
    strName = PRI_oFile.getName();

    // delete store
    if (PRI_oRAFile != null)
    {
      try  { PRI_oRAFile.close(); }
      catch (IOException e)
       { throw OMErrors.OMcreate(1001, this, "OMreset"); }
    }
    try
    {
      if (!PRI_oFile.delete() && PRI_oFile.exists())
        throw OMErrors.OMcreate(1001, this, "OMreset");
    }
    catch (SecurityException e)
     { throw OMErrors.OMcreate(1003, this, "OMreset"); }
    PRI_oFile = new File(strPath, strName);

    // re-create in read/write mode
    try  {PRI_oRAFile = new RandomAccessFile(PRI_oFile, strAccessMode);}
    catch (IllegalArgumentException e) { throw OMErrors.OMcreate(6, this,  "OMreset"); }
    catch (FileNotFoundException e)    { throw OMErrors.OMcreate(11, this, "OMreset"); }
    catch (SecurityException e)        { throw OMErrors.OMcreate(1003, this,  "OMreset"); }

    PRI_lNumRecs = 0;
    PRI_oMeters.OMreset();
  }

 /**
  * Delete Store.
  * <br>No further usage of OMStore is possible.
  * Meters and information on store remains the same.
  *
  * <br><br><strong>Error codes:</strong><br>
  * <br> OME_INVALID_PARM     6  ->  invalid parameter (see Javadoc)
  * <br> OME_IO_ERROR      1001  ->  error occurred in underlying I/O operation
  * <br> OME_SYSTEM_ERROR  1003  ->  security exception occured
  */
  public synchronized void OMdelete() throws OMException
  {
    switch (PRI_iType)
    {
      case 1:
        throw OMErrors.OMcreate(6, this, "OMdelete");
      case 2:
      case 3:
        if (PRI_oRAFile != null)
        {
          try  { PRI_oRAFile.close(); }
          catch (IOException e)
           { throw OMErrors.OMcreate(1001, this, "OMdelete"); }
        }
        try
        {
          if (!PRI_oFile.delete() && PRI_oFile.exists())
            throw OMErrors.OMcreate(1001, this, "OMdelete");
        }
        catch (SecurityException e)
         { throw OMErrors.OMcreate(1003, this, "OMdelete"); }
        break;
      default:
        throw OMErrors.OMcreate(6, this, "OMdelete");
    }
    PRI_oRAFile = null;
  }

 /**
  * Rename store.
  * <br>Store is renamed to newName, within the store's directory.
  *
  * <br><br><strong>Error codes:</strong><br>
  * <br> OME_INVALID_PARM     6  ->  invalid parameter (see Javadoc)
  * <br> OME_MISSING_FIELD   11  ->  newName cannot be null or empty
  * <br> OME_FILE_ERROR       1  ->  error occurred renaming file
  * <br> OME_SYSTEM_ERROR  1003  ->  security exception occured
  *
  * @param newName name of the store
  */
  public synchronized void OMrename(String newName) throws OMException
  {
    File newFile = null;   // target directory & file
    String strPath = null; // store's original path

    switch (PRI_iType)
    {
      case 1:
        throw OMErrors.OMcreate(6, this, "OMrename");
      case 2:
      case 3:
        if (newName == null || newName.length() == 0)
          throw OMErrors.OMcreate(11, this, "OMrename");

        // remember path & name
        strPath = PRI_oFile.getParent();
        newFile = new File(strPath, newName);

        // rename
        try
        {
          if (PRI_oFile.renameTo(newFile) != true)
 			 throw OMErrors.OMcreate(1, this, "OMrename");
        }
        catch (SecurityException e)
         { throw OMErrors.OMcreate(1003, this, "OMrename"); }
        PRI_oFile = newFile;
        break;
      default:
        throw OMErrors.OMcreate(6, this, "OMrename");
    }
  }

 /**
 * Close Store.
 * <br>Currently open store is flushed and closed.
 * <br>No further internal access is possible.
 *
 * <br><br><strong>Error codes:</strong><br>
 * <br> OME_IO_ERROR      1001  ->  error occurred in underlying I/O operation
 */
  public synchronized void OMclose() throws OMException
  {
    if (PRI_oRAFile != null)
    {
      try  { PRI_oRAFile.close(); }
      catch (IOException e) { throw OMErrors.OMcreate(1001, this, "OMclose"); }
    }
    PRI_oRAFile = null;
  }

  /*****************************************************************************/
 /**
  * (Method1) Get a Record from Store.
  * <br>Requested record is returned as an OMByteBuffer object.
  * <br>Exception will be generated if 'recNum' is greater than
  * the number of records available.
  * <br>The length of the semantic is determined by the length of the record.
  *
  * <br><br><strong>Error codes:</strong>
  * <br> OME_INVALID_PARM     6  ->  invalid parameter (see Javadoc)
  * <br> OME_BOUNDARY_ERROR   7  ->  recNum is a record or out of bounds
  * <br> OME_IO_ERROR      1001  ->  error occurred in underlying I/O operation
  *
  * @param recNum record's index number, ZERO is first record in file
  * @return data of record in an OMByteBuffer
  */
  public synchronized OMByteBuffer OMgetRec(long recNum) throws OMException
  {
    switch (PRI_iType)
    {
      case 2:
        throw OMErrors.OMcreate(6, this, "OMgetRec");
      case 1:
      case 3:
        PRI_oBuffer.OMreset();
        getRec(recNum, PRI_oBuffer);
        return PRI_oBuffer;
      default:
        throw OMErrors.OMcreate(6, this, "OMgetRec");
    }
  }

  /**
  * (Method2) Get a Record from Store.
  * <br>Requested record is returned in supplied OMByteBuffer object.
  * <br>Exception will be generated if 'recNum' is greater than
  * the number of records available.
  *
  * <br><br><strong>Error codes:</strong>
  * <br> OME_INVALID_PARM     6  ->  invalid parameter (see Javadoc)
  * <br> OME_BOUNDARY_ERROR   7  ->  recNum is a record or out of bounds
  * <br> OME_MISSING_FIELD   11  ->  buffer cannot be null
  * <br> OME_IO_ERROR      1001  ->  error occurred in underlying I/O operation
  *
  * @param recNum record's index number, ZERO is first record in file
  * @param buffer OMByteBuffer to return data in
  */
  public synchronized void OMgetRec(long recNum, OMByteBuffer buffer)
                                   throws OMException
  {
    switch (PRI_iType)
    {
      case 2:
        throw OMErrors.OMcreate(6, this, "OMgetRec");
      case 1:
      case 3:
        if (buffer == null)
        throw OMErrors.OMcreate(11, this, "OMgetRec");

        getRec(recNum, buffer);
        break;
      default:
        throw OMErrors.OMcreate(6, this, "OMgetRec");
    }
  }

  /**
  * Puts/Update record.
  * <br>Length of OMByteBuffer must be equal to the record length of the store.
  * Record equal to store's record length are stored.
  * <br>If 'recNum' is beyond the end of the store, the store is expanded.
  * <br>Record is also updated in the store if 'recNum' identify an existing record.
  *
  * <br><br><strong>Error codes:</strong>
  * <br> OME_INVALID_PARM     6  ->  invalid parameter (see Javadoc)
  * <br> OME_MISSING_FIELD   11  ->  buffer cannot be null
  * <br> OME_IO_ERROR      1001  ->  error occurred in underlying I/O operation
  *
  * @param recNum record's number to store/update, ZERO is first record in file
  * @param buffer record to store
  */
  public synchronized void OMputRec(long recNum, OMByteBuffer buffer)
                                   throws OMException
  {
    switch (PRI_iType)
    {
      case 1:
        throw OMErrors.OMcreate(6, this, "OMputRec");
      case 2:
      case 3:
        if (buffer == null)
          throw OMErrors.OMcreate(11, this, "OMputRec");

        putRec(recNum, buffer);
        break;
      default:
        throw OMErrors.OMcreate(6, this, "OMputRec");
    }
  }


  /*****************************************************************************/
  /*                   INFORMATION ABOUT STORAGE                               */
  /*****************************************************************************/
 /**
 * @return length of a single record
 */
  public int OMgetRecLen()
  {
    return PRI_iRecLen;
  }

 /**
 * @return number of records saved on file
 */
  public long OMgetNumRecs()
  {
    return PRI_lNumRecs;
  }

 /**
 * @return files's type, i.e. READ_ONLY, WRITE_ONLY, READ_WRITE
 */
  public int OMgetType()
  {
    return PRI_iType;
  }

  /**
  * @return Filename
  */
  public String OMgetName()
  {
    return PRI_oFile.getName();
  }

 /**
 * Get STORE meters.
 * @return STORE meters
 */
  public OMStoreMeters OMgetMeters()
  {
    return PRI_oMeters;
  }

 /**
 * Reset all meters values to zero.
 */
  public void OMresetMeters()
  {
    PRI_oMeters.OMreset();
  }


  /*****************************************************************************/
  /*                                  PROTECTED                                */
  /*****************************************************************************/
  /**
  * Get record from disk file.
  *
  * @param recNum record's number in store, ZERO is first record in file
  * @param buffer buffer to store data into
  */
  protected void getRec(long recNum, OMByteBuffer buffer) throws OMException
  {
    int curLen = 0;

    // invalid condition on file or store
    if (PRI_oRAFile == null)
      throw OMErrors.OMcreate(11, this, "getRec");
    if (recNum > PRI_lNumRecs-1)
      throw OMErrors.OMcreate(7, this, "getRec");
    if (recNum < 0)
      throw OMErrors.OMcreate(6, this, "getRec");

    curLen = buffer.OMgetCurLen();

    // check for unsufficient content and grow buffer if necessary
    if ((buffer.OMgetPhysLen() - curLen) < PRI_iRecLen)
      buffer.OMgrow(PRI_iRecLen);

    // read record, appended after current content of buffer
    try
    {
      PRI_oRAFile.seek(PRI_iRecLen * recNum);
      PRI_oRAFile.readFully(buffer.OMgetData(), curLen, PRI_iRecLen);
    }
    catch (EOFException e)
     { throw OMErrors.OMcreate(7, this, "getRec"); }
    catch (IOException e)
     { throw OMErrors.OMcreate(1001, this, "getRec"); }

    // shift offset
    buffer.OMsetCurLen((curLen + PRI_iRecLen));
    PRI_oMeters.OMincFetches();
  }

  /**
  * Store record to disk.
  * <br>Update different store specific meters.
  *
  * @param recNum record number in store
  * @param buffer buffer containing data
  */
  protected void putRec(long recNum, OMByteBuffer buffer) throws OMException
  {
    // invalid condition on file or store
    if (PRI_oRAFile == null)
      throw OMErrors.OMcreate(11, this, "putRec");

    // write
    if (recNum < 0 || buffer.OMgetCurLen() != PRI_iRecLen)
      throw OMErrors.OMcreate(6, this, "putRec");
    try
    {
      PRI_oRAFile.seek(PRI_iRecLen * recNum);
      PRI_oRAFile.write(buffer.OMgetData(), 0, PRI_iRecLen);
    }
    catch (IOException e)
     { throw OMErrors.OMcreate(1001, this, "putRec"); }

    if (recNum > (PRI_lNumRecs-1))
      PRI_lNumRecs = recNum+1;

    // update meters
    PRI_oMeters.OMincStores();
  }

  /*****************************************************************************/
  /**
  * Close opened store.
  * <br>Exceptions are ignored.
  */
  protected void extinguish()
  {
    if (PRI_oRAFile != null)
    {
      try
      { PRI_oRAFile.close();
        PRI_oRAFile = null;
      }
      catch (Throwable t) { }
    }
  }

  /**
  * Closes the store, then continues with the parent's finalization.
  */
  protected void finalize() throws Throwable
    {
      // close file
      extinguish();
      super.finalize();
    }
}
