package com.cyvitia.omne.om;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Extensions to the old DOE Plain Text Table support.
 */
public class OMTbl extends OMPrimal
{
	public static final String TBL_VALUE_SEPARATOR   = "=";
	public static final String TBL_DEFAULT_SEPARATOR = ":";
	public static final String TBL_ROW_INITIALIZER   = "/";

	protected static final int DEF_COLS = 2;
	
	protected List PRO_oFormat;
	protected List PRO_oTable;
	protected List PRO_oColCount;
	
	protected OMTokenizer PRO_oToken;
	protected FileInputStream PRO_oFmtFile;
	protected FileInputStream PRO_oIniFile;
	protected OMFileStream    PRO_oTblFile;
	protected OMByteBuffer PRO_oBuffer;
	protected TblVal PRO_oEmptyVal;
	
	protected boolean PRO_yLoadedFmt;
	
	protected int PRO_iNumItems;

	/**
	 * Constructor
	 */
	public OMTbl() throws OMException
	{
		initTbl();	
	}

	public void OMloadFmt(String cFile) throws OMException
	{
		if (cFile == null)
		{
			throw OMErrors.OMcreate(11,
								    this,
								    "OMloadFmt");
		}

		if (PRO_yLoadedFmt)
		{
			throw OMErrors.OMcreate(8,
								    this,
								    "OMloadFmt");
		}

		readFmtFile(cFile);

		try
		{
			loadFmt();
		}
		catch (OMException e)
		{
			throw OMErrors.OMappend(e,
								    6,
								    this,
								    "OMloadFmt");
		}

		PRO_yLoadedFmt = true;
	}

	public void OMloadIni(String cFile) throws OMException
	{
		if (cFile == null)
		{
			throw OMErrors.OMcreate(11,
								    this,
								    "OMloadIni");
		}

		if (!PRO_yLoadedFmt)
		{
			throw OMErrors.OMcreate(7,
								    this,
								    "OMloadIni");
		}

		readIniFile(cFile);

		try
		{
			loadIni();
		}
		catch (OMException e)
		{
			throw OMErrors.OMappend(e,
								    6,
								    this,
								    "OMloadIni");
		}
	}

	/**
	 * Append to the in-memory table the contents of the given file. Formats for this file are not added.
	 *
	 * @params  file_name	name of the file to be read
	 *
	 * @exception   OMException if the file name is null
	 *
	**/
	public void OMloadTbl(String cFile) throws OMException
	{
		OMMessage oMsg = null;
		
		if (cFile == null)
		{
			throw OMErrors.OMcreate(11,
								    this,
								    "OMloadTbl");
		}

		// 1 = input direction
		PRO_oTblFile = new OMFileStream(1,
										cFile,
										"input_table_file");

		try
		{
			while (true)
			{
				oMsg = PRO_oTblFile.OMgetMessage();

				if (oMsg == null)
				{
					break;
				}

				loadRowFromTbl(oMsg);
			}
		}
		finally
		{
			PRO_oTblFile.OMcloseStream();
		}
	}


	/**
	 * Write the in-memory table into an external table file
	 *
	 * @params  file_name	name of the file to be written
	 *
	 * @exception   OMException if the file name is null
	 *
	**/
	public void OMwriteTbl(String cFile) throws OMException
	{
		int iLpc = 0;
		int iRows = 0;

		if (cFile == null)
		{
			throw OMErrors.OMcreate(11,
								    this,
								    "OMwriteTbl");
		}

		// 2 = output direction
		PRO_oTblFile = new OMFileStream(2,
										cFile,
										"output_table_file");

		iRows = OMgetNumRows();
		
		for (iLpc=0; iLpc < iRows; iLpc++)
		{
			writeRowFromTbl(iLpc);
		}

		PRO_oTblFile.OMcloseStream();
	}

	/**
	 * Clears the imported Format file
	 *
	 * @params  none.
	 *
	 * @return  None
	**/
	public void OMclearFmt()
	{
			PRO_oFormat = new ArrayList();
			PRO_yLoadedFmt = false;
	}

	/**
	 * Clears the OMTbl In-memory table
	 *
	 * @params  none.
	 *
	 * @return  None
	**/
	public void OMclearTbl()
	{
		PRO_oTable = new ArrayList();
		PRO_oColCount = new ArrayList();
		PRO_iNumItems = 0;
	}

	/**
	 * Get the data item from the table
	 *
	 * @param row	index into the table
	 * @param col	index into the row
	 *
	 * @return  String contents of specified element
	**/
	public String OMgetItem(int iRow,
							int iCol) throws OMException
	{
		List oRow = null;
		TblVal oVal = null;

		if (iRow < 0 || iCol < 0)
		{
			throw OMErrors.OMcreate(6,
								    this,
								    "OMgetItem");
		}

		if (iRow > OMgetNumRows() - 1  ||  iCol > OMgetNumCols(iRow) - 1)
		{
			throw OMErrors.OMcreate(6,
								    this,
								    "OMgetItem");
		}

		oRow = (List)PRO_oTable.get(iRow);

		oVal = (TblVal)(oRow.get(iCol));

		if (!oVal.isDefined())
		{
			throw OMErrors.OMcreate(7,
								    this,
								    "OMgetItem");
		}

		return oVal.getVal().OMgetDataString();
	}

	/**
	 * Checks whether in cell there is some value or not
	 *
	 * @param row	index into the table
	 * @param col	index into the row
	 *
	 * @return  true if the specified element holds a value
	 */
	public boolean OMisDefined(int iRow,
							   int iCol) throws OMException
	{
		List oRow = null;
		TblVal oVal = null;

		if (iRow < 0 || iCol < 0)
		{
			return false;
		}

		if (iRow > OMgetNumRows() - 1  ||  iCol > OMgetNumCols(iRow) - 1)
		{
			return false;
		}

		oRow = (List)PRO_oTable.get(iRow);

		oVal = (TblVal)(oRow.get(iCol));

		if (!oVal.isDefined())
		{
			return false;
		}

		return true;
	}

	/**
	 * Update the data table
	 *
	 * @param row	  index into the table
	 * @param col	  index into the row
	 * @param cValue  String value to be inserted
	 *
	 * @return  None
	**/
	public void OMupdateItem(int iRow,
							 int iCol,
							 String cValue) throws OMException
	{
		if (cValue == null)
		{
			throw OMErrors.OMcreate(11,
								    this,
								    "OMupdateItem");
		}

		if (iRow < 0 || iCol < 0)
		{
			throw OMErrors.OMcreate(6,
								    this,
								    "OMupdateItem");
		}

		updateItem(iRow, iCol, cValue.getBytes());
	}

	 /**
	 * Clear the value from the specified item from the Table
	 *
	 * If this item already did not have data, an error is thrown
	 *
	 * @params  row	 index into the table
	 * @params  col		index into the row
	 *
	 * @return  None
	**/
	public void OMdeleteItem(int iRow,
								int iCol) throws OMException
	{
		List oRow = null;
		TblVal oVal = null;

		if (iRow < 0 || iCol < 0)
		{
			throw OMErrors.OMcreate(6,
								    this,
								    "OMdeleteItem");
		}

		if (iRow > OMgetNumRows() - 1  ||  iCol > OMgetNumCols(iRow) - 1)
		{
			throw OMErrors.OMcreate(6,
								    this,
								    "OMdeleteItem");
		}

		oRow = (List)PRO_oTable.get(iRow);
		oVal = (TblVal)oRow.get(iCol);

		if (!oVal.isDefined())
		{
			throw OMErrors.OMcreate(7,
								    this,
								    "OMdeleteItem");
		}

		oRow.set(iCol, PRO_oEmptyVal);
		PRO_iNumItems--;
	}

	/**
	 * Clear the Specified row from the Table
	 *
	 * @params  row	 index into the table
	 *
	 * @return  None
	**/
	public void OMdeleteRow(int iRow) throws OMException
	{
		List oNewRow = null;

		int iLpc = 0;

		if (iRow < 0)
		{
			throw OMErrors.OMcreate(6,
								    this,
								    "OMdeleteRow");
		}

		if (iRow > OMgetNumRows() - 1)
		{
			throw OMErrors.OMcreate(6,
								    this,
								    "OMdeleteRow");
		}

		for (iLpc = 0; iLpc < OMgetNumCols(iRow); iLpc++)
		{
			try
			{
				OMdeleteItem(iRow, iLpc);
			}
			catch (OMException e)
			{
				// Cells without a value are skipped
				if (e.OMgetLastError() != 7)
				{
					throw e;
				}
			}
		}

		oNewRow = new ArrayList(DEF_COLS);

		for (iLpc = 0; iLpc < DEF_COLS;  iLpc++)
		{
			oNewRow.add(iLpc, PRO_oEmptyVal);
		}

		PRO_oTable.set(iRow, oNewRow);
		PRO_oColCount.set(iRow, new Integer(DEF_COLS));
	}

	/**
	 * Return the total number of rows in the table
	 *
	 * @return  number of rows
	**/
	public int OMgetNumRows()
	{
		return PRO_oColCount.size();
	}

	/**
	 * Return the total number of non NULL items in the table
	 *
	**/
	public int OMgetNumItems()
	{
		return PRO_iNumItems;
	}
	
	/**
	 * Return the number of columns in the given row
	 *
	 * @params  iRow	index into the table
	 *
	 * @return  number of columns
	**/
	public int OMgetNumCols(int iRow) throws OMException
	{
		List oRow = null;

		if (iRow < 0)
		{
			throw OMErrors.OMcreate(6,
								    this,
								    "OMgetNumCols");
		}

		if (iRow + 1 > PRO_oColCount.size())
		{
			throw OMErrors.OMcreate(7,
								    this,
								    "OMgetNumCols");
		}

		oRow = (List)PRO_oTable.get(iRow);
		
		return oRow.size();
	}

	/**
	 * Dump the data table to the standard output
	**/
	public void OMdump() throws OMException
	{
		StringBuffer oBuffer = null;
		
		oBuffer = new StringBuffer();

		OMdump(oBuffer);

		System.out.println(oBuffer.toString());
	}

	/**
	 * Dump the data table to a string buffer
	**/
	public void OMdump(StringBuffer oBuffer) throws OMException
	{
		int iLpc = 0;
		int iLpc2 = 0;
		int iCols = 0;
		String cHeader = null;
		boolean yFound = false;

		List oRow = null;
		TblVal oVal = null;
		FmtVal oFmt = null;
		
		oBuffer.append("<OMTbl> (" + hashCode() + ")" + "\n");

		for(iLpc = 0; iLpc < PRO_oColCount.size(); iLpc++)
		{
			iCols = ((Integer)PRO_oColCount.get(iLpc)).intValue();
			oRow = (List)PRO_oTable.get(iLpc);
			yFound = false;

			for(iLpc2 = 0; iLpc2 < iCols; iLpc2++)
			{
				oVal = (TblVal)oRow.get(iLpc2);
			
				if (!oVal.isDefined())
				{
					continue;
				}

				if (!yFound)
				{
					oBuffer.append("row " + iLpc + " : " + "\n");
					yFound = true;
				}
				
				if (PRO_yLoadedFmt)
				{
					if (PRO_oFormat.size() >= iLpc2 + 1)
					{
						oFmt = (FmtVal)PRO_oFormat.get(iLpc2); 
						cHeader = "\t" + oFmt.getFmt();
					}
					else
					{
						cHeader = "\t" + "col " + iLpc2;
					}
				}
				else
				{
					cHeader = "\t" + "col " + iLpc2;
				}
			
				oBuffer.append(cHeader + " : " + oVal.getVal().OMgetDataString() + "\n");
			}
		}
	}

	/**
	 * Dump the formats in the external format file to the output stream
	**/	
	public void OMdumpFmt() throws OMException
	{
		StringBuffer oBuffer = null;
		
		oBuffer = new StringBuffer();

		OMdumpFmt(oBuffer);

		System.out.println(oBuffer.toString());
	}

	/**
	 * Dump the formats in the external format file to a string buffer
	**/
	public void OMdumpFmt(StringBuffer oBuffer) throws OMException
	{
		int iLpc = 0;
		FmtVal oVal = null;

		for(iLpc = 0; iLpc < PRO_oFormat.size(); iLpc++)
		{
			oVal = (FmtVal)PRO_oFormat.get(iLpc);
			
			oBuffer.append("Format # " + iLpc + "  : " + oVal.getFmt()	+ "\n");
			oBuffer.append("has default : " + oVal.hasDef()	+ "\n");
			oBuffer.append("Default     : " + oVal.getDef()	+ "\n\n\n");
		}
	}

	/** PROTECTED METHODS **/

	/**
	 * Update the item indexed by (iRow, iCol) in the table.
	 */
	protected void updateItem(int iRow,
							  int iCol,
							  byte[] iaData ) throws OMException
	{
		int iPad = 0;
		int iOldColVal = 0;
		int iLpc = 0;
		
		List oRow = null;
		TblVal oVal = null;
		OMByteBuffer oBuffer = null;

		oBuffer = new OMByteBuffer(iaData);
		oVal = new TblVal(oBuffer, true);
		
		// Insert a new row if it is greater than existing rows..
		if (iRow > PRO_oColCount.size() - 1)
		{
			iPad = iRow - PRO_oColCount.size();

			for (iLpc = 0; iLpc <= iPad; iLpc++)
			{
				addRow(DEF_COLS);
			}
		}

		oRow = (List)PRO_oTable.get(iRow);
		iOldColVal = ((Integer)PRO_oColCount.get(iRow)).intValue();

		// Add the col number to the Table, if the col does not already exist.
		if (iCol > iOldColVal - 1)
		{
			// Fill up the gap between last col and this col with defaults
			for (iLpc = 0; iLpc < iCol - iOldColVal; iLpc++)
			{
				oRow.add(PRO_oEmptyVal);
			}

			oRow.add(oVal);
			PRO_iNumItems++;
		
			PRO_oColCount.set(iRow, new Integer(iCol + 1));

			return;
		}
		
		// Remember if the old value is there, we need to update the
		// counter.
		if (!(((TblVal)oRow.set(iCol,oVal)).isDefined()))
		{
			PRO_iNumItems++;
		}

		return;
	}

	/**
	 * Add a Row to the Table.
	*/
	protected void addRow(int iCols) throws OMException
	{
		List oRow = null;
		int iLpc = 0;
		
		// Create the row filled with empty values.
		oRow = new ArrayList(iCols);
		
		for (iLpc = 0; iLpc < iCols; iLpc++)
		{
			oRow.add(PRO_oEmptyVal);
		}
		
		PRO_oTable.add(oRow);
		PRO_oColCount.add(new Integer(iCols));
	}

	/**
	 * Open the Format File and read it into memory buffer.
	*/
	protected void readFmtFile(String cFile) throws OMException
	{
		int iFileLen = 0;

		try
		{
			PRO_oFmtFile = new FileInputStream(cFile);
		
			iFileLen = PRO_oFmtFile.available();
			PRO_oBuffer = new OMByteBuffer(iFileLen);
		
			PRO_oFmtFile.read(PRO_oBuffer.OMgetData());
			PRO_oBuffer.OMsetCurLen(iFileLen);
		
			PRO_oFmtFile.close();
		}
		catch (FileNotFoundException e)
		{
			throw OMErrors.OMcreate(7,
								    this,
								    "readFmtFile");
		}
		catch (IOException e)
		{
			throw OMErrors.OMcreate(1001,
								    this,
								    "readFmtFile");
		}
	}

	/**
	 * Open the Ini File and read it into memory buffer.
	*/
	protected void readIniFile(String cFile) throws OMException
	{
		int iFileLen = 0;

		try
		{
			PRO_oIniFile = new FileInputStream(cFile);
		
			iFileLen = PRO_oIniFile.available();
			PRO_oBuffer = new OMByteBuffer(iFileLen);
		
			PRO_oIniFile.read(PRO_oBuffer.OMgetData());
			PRO_oBuffer.OMsetCurLen(iFileLen);

			PRO_oIniFile.close();
		}
		catch (FileNotFoundException e)
		{
			throw OMErrors.OMcreate(7,
								    this,
								    "readIniFile");
		}
		catch (IOException e)
		{
			throw OMErrors.OMcreate(1001,
								    this,
								    "readIniFile");
		}
	}

	/**
	 * Load the data from the format file buffer. Store the formats in the format vector for a loop.
	 *
	 * @params  None
	 *
	 * @return  None
	**/
	protected void loadFmt() throws OMException
	{
		String cFmt = null;
		String cDef = null;

		boolean yFlag = false;
		FmtVal oFmt = null;

		PRO_oToken.OMsetStream(PRO_oBuffer.OMgetDataString());

		while(PRO_oToken.OMhasMoreTokens())
		{
			yFlag = false;
			cDef = null;
			
			cFmt = PRO_oToken.OMgetNextToken();

			if (PRO_oToken.OMhasMoreTokens() &&
				(PRO_oToken.OMpeekNextToken().compareTo(TBL_DEFAULT_SEPARATOR) == 0))
			{
				PRO_oToken.OMgetNextToken();

				if (!(PRO_oToken.OMhasMoreTokens()))
				{
					throw OMErrors.OMcreate(6,
											this,
											"OMloadFmt");
				}

				cDef = PRO_oToken.OMgetNextToken();
				yFlag = true;
			}

			if (yFlag)
			{
				oFmt = new FmtVal(cFmt, true, cDef);
			}
			else
			{
				oFmt = new FmtVal(cFmt, false, null);
			}

			PRO_oFormat.add(oFmt);
		}
	}

	/**
	* Read the values from the Ini File, insert the defaults.
	*/
	protected void loadIni() throws OMException
	{
		PRO_oToken.OMsetStream(PRO_oBuffer.OMgetDataString());

		while(PRO_oToken.OMhasMoreTokens())
		{
			if (PRO_oToken.OMgetNextToken().compareTo(TBL_ROW_INITIALIZER) != 0)
			{
				throw OMErrors.OMcreate(6,
										this,
										"loadIni");
			}
			
			loadRowFromIni();
		}
	}

	/**
	 * Get the rows in the table one at a time and load them into the data area.
	*/
	protected void loadRowFromTbl(OMMessage oMsg) throws OMException
	{
		byte[] iaData = null;
		byte [] iaTemp = new byte[4];
		
		int iLpc = 0;
		int iCurrentPos = 0;
		
		long lRow = 0;
		long lCol = 0;
		long lLen = 0;
		String cData = null;

		if (oMsg.OMgetMsgLen() < 4)
		{
			throw OMErrors.OMcreate(6,
								    this,
								    "loadRowFromTbl");
		}

		iaData = oMsg.OMgetData();
		
		// Get the Row value...
		for (iLpc = 0; iLpc < 4; iLpc++)
		{
			iaTemp[iLpc] = iaData[iCurrentPos + iLpc];
		}

		lRow = OMMisc.OMconvertBytesToUInt(iaTemp);

		iCurrentPos += 4;

		while (iCurrentPos < iaData.length)
		{
			// Get the Col value
			if (iaData.length - iCurrentPos < 4)
			{
				throw OMErrors.OMcreate(6,
										this,
										"loadRowFromTbl");
			}
			
			for (iLpc = 0; iLpc < 4; iLpc++)
			{
				iaTemp[iLpc] = iaData[iCurrentPos + iLpc];
			}

			lCol = OMMisc.OMconvertBytesToUInt(iaTemp);

			iCurrentPos += 4;

			// Get the Length value
			if (iaData.length - iCurrentPos < 4)
			{
				throw OMErrors.OMcreate(6,
										this,
										"loadRowFromTbl");
			}
			
			for (iLpc = 0; iLpc < 4; iLpc++)
			{
				iaTemp[iLpc] = iaData[iCurrentPos + iLpc];
			}

			lLen = OMMisc.OMconvertBytesToUInt(iaTemp);

			iCurrentPos += 4;

			// Get the Value of the data and update it to the Table.	
			if ((iaData.length - iCurrentPos) < lLen)
			{
				throw OMErrors.OMcreate(6,
										this,
										"loadRowFromTbl");
			}
			
			cData = new String(iaData, iCurrentPos, (int)lLen);
			
			iCurrentPos += lLen;
			
			OMupdateItem((int)lRow, (int)lCol, cData);
		}
	}

	/**
	 * Get the line of text from the ini file and load into the data area.
	*/	
	protected void loadRowFromIni() throws OMException
	{
		int iRows = 0;
		int iLpc = 0;
		int iLpc2 = 0;
		
		String cFmt = null;
		String cVal = null;
		FmtVal oFmt = null;

		// Note down the # of Rows and continue loading the values into
		// defaults. At the end iterate through the vector and find out
		// whether the Rows are marked or not. if not, use the defaults
		// to fill up the missing columns.
		iRows = PRO_oColCount.size();

		while(true)
		{
			if (!(PRO_oToken.OMhasMoreTokens()) ||
				(PRO_oToken.OMpeekNextToken().compareTo(TBL_ROW_INITIALIZER) == 0))
			{
				break;
			}

			cFmt = PRO_oToken.OMgetNextToken();
			
			if (!(PRO_oToken.OMhasMoreTokens()))
			{
				throw OMErrors.OMcreate(6,
										this,
										"loadIni");
			}
			
			if (PRO_oToken.OMgetNextToken().compareTo(TBL_VALUE_SEPARATOR) != 0)
			{
				throw OMErrors.OMcreate(6,
										this,
										"loadIni");
			}

			if (!(PRO_oToken.OMhasMoreTokens()))
			{
				throw OMErrors.OMcreate(6,
										this,
										"loadIni");
			}
			
			cVal = PRO_oToken.OMgetNextToken();

			// Add the format to the data area
			iLpc2 = PRO_oFormat.size();

			for(iLpc = 0; iLpc < iLpc2; iLpc++)
			{
				oFmt = (FmtVal)PRO_oFormat.get(iLpc);
				
				if (oFmt.getFmt().compareTo(cFmt) == 0)
				{
					OMupdateItem(iRows, iLpc, cVal);
					oFmt.setRowFlag();
					break;
				}
			}
		}

		iLpc2 = PRO_oFormat.size();

		for(iLpc = 0; iLpc < iLpc2; iLpc++)
		{
			oFmt = (FmtVal)PRO_oFormat.get(iLpc);
			
			if (!oFmt.hasRow() && oFmt.hasDef())
			{
				OMupdateItem(iRows, iLpc, oFmt.getDef());
			}
			
			oFmt.clearRowFlag();
		}
	}

	/**
	 * Write out the contents of this row to a message. 
	**/
	protected void writeRowFromTbl(int iRow) throws OMException
	{
		boolean yWritten = false;
		int iLen = 0;
		int iCol = 0;
		int iCols = 0;
		
		List oRow = null;
		TblVal oVal = null;
		OMByteBuffer oBuffer = new OMByteBuffer();
		
		oRow = (List)PRO_oTable.get(iRow);

		oBuffer.OMappend(OMMisc.OMconvertIntToBytes(iRow));
		
		iCols = OMgetNumCols(iRow);
			
		for (iCol = 0; iCol < iCols; iCol++)
		{
			oVal = (TblVal)oRow.get(iCol);
			
			if (!oVal.isDefined())
			{
				continue;
			}
		
			yWritten = true;

			iLen = oVal.getVal().OMgetCurLen();
			
			oBuffer.OMappend(OMMisc.OMconvertIntToBytes(iCol));
			oBuffer.OMappend(OMMisc.OMconvertIntToBytes(iLen));
			oBuffer.OMappend(oVal.getVal());
		}

		// dont write out an empty message
		if (yWritten)
		{
			PRO_oTblFile.OMputMessage(new OMMessage(oBuffer, false));
		}
	}
	
	/**
	 * Constructor - initialize variables.
	*/
	protected void initTbl() throws OMException
	{
		try
		{
			PRO_oFormat = new ArrayList();
			PRO_oColCount = new ArrayList();
			PRO_oTable  = new ArrayList();
			PRO_oToken = new OMTokenizer();
			PRO_oEmptyVal = new TblVal(null,false);

			PRO_oBuffer = null;
			PRO_oFmtFile = null;
			PRO_oIniFile = null;
			PRO_oTblFile = null;
			
			PRO_yLoadedFmt = false;

			PRO_iNumItems = 0;
		}
		catch (OMException e)
		{
			throw OMErrors.OMappend(e,
								    1004,
								    this,
								    "initTbl");
		}
	}
}
