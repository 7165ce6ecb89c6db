/*
 * Pairs a message buffer with its record number in the store. The protected constructor limits
 * creation to this package and subclasses, and the private fields have no setters, so both values
 * stay as given.
 */
package com.cyvitia.omne.om;

/** An entry within the Message Store
**/

public class OMMsgStoreEntry
{
//------------------------------ PRIVATE VARIABLES ------------------------------
private OMByteBuffer PRI_oBuf;
private long         PRI_lRec;

//------------------------------ CONSTRUCTOR ------------------------------
protected OMMsgStoreEntry (final OMByteBuffer oBuf, final long lRec)
   {
   PRI_oBuf = oBuf;
   PRI_lRec = lRec;
   }

//------------------------------ GET ------------------------------
public OMByteBuffer OMgetBuf ()
   {
   return PRI_oBuf;
   }

public long OMgetRecNum ()
   {
   return PRI_lRec;
   }
}
