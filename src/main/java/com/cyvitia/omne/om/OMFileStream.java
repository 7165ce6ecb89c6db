package com.cyvitia.omne.om;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/** OMFileStream is an OMStream whose source or destination of bytes is
  a file. */
public class OMFileStream  extends OMStream
{
  /***
    Constructs a new OMFileStream from the given input stream,
    tagging the object with the name in istrName.

    @param        istrName  Name for identifying the OMFileStream instance
    @param        isrcFile  File stream to read from. */

  public OMFileStream( String       istrName,
                       FileInputStream  isrcFile ) throws OMException {
    super();
    // A null name or stream is rejected with error 11 before the name is set or any raw stream is
    // attached.
    if ( isrcFile == null || istrName == null ) {
      throw OMErrors.OMcreate(11, this,
          "OMFileStream");
    }
    OMsetName(istrName);
    initOMRawStream(isrcFile);
  }

  /**
    Constructs a new OMFileStream from the given output stream,
   tagging the object with the name in istrName.

   @param        istrName  Name for identifying the OMFileStream instance
   @param        isrcFile  File stream to write to. */

  public OMFileStream( String       istrName,
                       FileOutputStream isrcFile ) throws OMException {
    super();
    if ( isrcFile == null || istrName == null ) {
      throw OMErrors.OMcreate(11, this,
          "OMFileStream");
    }
    // Built from an existing stream, so PRO_sFileName stays null and OMgetFileName returns null.
    super.OMsetName(istrName);
    super.initOMRawStream(isrcFile);
  }

  /**
    Creates an OMFileStream using the filename and
    mode specified.  The mode parameter must
    be 1 (read) or 2 (write).  The name parameter is supplied
    for use in identifying the instance.

    @exception OMException If the stream cannot be opened in
    the specified mode.
   *
   @param        imode      The mode (1 = read, 2 = write) of
                           this stream.
   @param        istrFileName Name of the file to open.
   @param        istrName     Name to assign to this instance. */

  public OMFileStream( int    imode,
                       String istrFileName,
                       String istrName )  throws OMException
  {
    super();
    if ( istrFileName == null || istrName == null ) {
      throw OMErrors.OMcreate(11, this,
          "OMFileStream");
    }

    try {
      // Only modes 1 and 2 open a file. Any other value raises error 6 without opening anything.
      switch( imode ) {
        case 1:
          super.initOMRawStream(new FileInputStream(istrFileName));
          break;

        case 2:
          super.initOMRawStream(new FileOutputStream(istrFileName));
          break;

        default:
          throw OMErrors.OMcreate(6, this, "OMFileStream");
      }

      // Recorded only after the open succeeds, so a failed open never leaves a file name behind.
      PRO_sFileName = istrFileName;
    }
    catch( FileNotFoundException e ) {
      // A missing or unopenable file maps to error 1, a security refusal to 1003, and any other
      // I/O failure to 1001.
      throw OMErrors.OMcreate(1, this,
          "OMFileStream");
    }
    catch( java.lang.SecurityException e ) {
      throw OMErrors.OMcreate(1003, this,
          "OMFileStream");
    }
    catch( IOException e ) {
      throw OMErrors.OMcreate(1001, this,
          "OMFileStream");
    }

    // The instance name is assigned last, once the file is open.
    super.OMsetName(istrName);
  }

  /***
    Returns the name of the file opened by this stream, or null
    if the stream was built from an existing file stream. */

  public String OMgetFileName() { return PRO_sFileName; }
  
  /*******************
    PROTECTED
  */

  protected String  PRO_sFileName = null;

}
