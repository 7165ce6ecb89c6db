/*
 * Adds a deletion counter to the store meters. Callers raise it with OMincDeletions and read it
 * with OMgetDeletions. OMreset zeroes it and then lets the superclass reset its own meters.
 */
package com.cyvitia.omne.om;

/**
 * Meters for OMMsgStore.
 **/
public class OMMsgStoreMeters extends OMStoreMeters
{
//------------------------------ PROTECTED VARIABLES ------------------------------
protected long PRO_lDeletions;

//------------------------------ CONSTRUCTOR ------------------------------
/** Create a OMMsgStoreMeters */
public OMMsgStoreMeters ()
   throws OMException
   {
   // Java runs the superclass constructor first, so the inherited meters exist before the deletion
   // counter is set to zero.
   initMsgStoreMeters ();
   }

//------------------------------ INCREMENT ------------------------------
public void OMincDeletions ()
   {
   PRO_lDeletions++;
   }

//------------------------------ GET ------------------------------

/** Return the total # of 'deletions' to the Store. */
public long OMgetDeletions ()
   {
   return (PRO_lDeletions);
   }

//------------------------------------------------------------------------------
protected void initMsgStoreMeters ()
   {
   PRO_lDeletions = 0;
   }
//------------------------------------------------------------------------------
public void OMreset ()
   {
   PRO_lDeletions = 0;
   // Without this call, reset would clear only the deletion count and leave the inherited meters
   // holding their old values.
   super.OMreset ();
   }
}
