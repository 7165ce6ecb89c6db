package com.cyvitia.omne.om;

/**
 * Direct Access Stores meters definition.
 * <br>These are mostly used for testing and analysing behaviour of
 * direct access storage of files.
 */

public class OMStoreMeters extends OMMeters
{
  /*****************************************************************************/
  /*                            PROTECTED VARIABLES                            */
  /*****************************************************************************/
  // processing counters
  protected long PRO_lStores;                  // # of puts
  protected long PRO_lFetches;                 // # of gets


  /*****************************************************************************/
  /*                                CONSTRUCTOR                                */
  /*****************************************************************************/
  /**
  * Initialize meters
  *
  * @exception OMException generated if initialization fails
  */
  public OMStoreMeters() throws OMException
  {
    initStoreMeters();
  }


  /*****************************************************************************/
 /**
 * Increments store counter (PUT).
 * Store is saved to file, access is not synchronized.
 */
  public void OMincStores()
  {
    PRO_lStores++;
  }

 /**
 * Increments fetch counter (GET).
 * Store is fetched from file, access is not synchronized.
 */
  public void OMincFetches()
  {
    PRO_lFetches++;
  }


  /*****************************************************************************/
  /*                           OM GETTERS METHODS                              */
  /*****************************************************************************/
 /**
 * @return number of OMputRec() done on an OMStore
 */
  public long OMgetStores()
  {
    return PRO_lStores;
  }

 /**
 * @return number of OMgetRec() done on an OMStore
 */
  public long OMgetFetches()
  {
    return PRO_lFetches;
  }


  /*****************************************************************************/
 /**
 * Reset all variables values to zero, including parent's.
 */
  public void OMreset()
  {
    PRO_lStores     = 0;
    PRO_lFetches    = 0;
    super.OMreset();
  }

  /*****************************************************************************/
  /**
   * Inits instance variables.
   */
   protected void initStoreMeters()
   {
    PRO_lStores = 0;
    PRO_lFetches = 0;
  }

}
