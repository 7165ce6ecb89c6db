package com.cyvitia.omne.om;

/**
 * Counters kept by OMSubscriptions. Each OMmatch call raises matches and exactly one of good or
 * bad matches, so matches equals good plus bad until the next reset.
 */
public class OMSubscriptionMeters extends OMMeters
{
   protected long  PRO_lAdditions;
   protected long  PRO_lRemovals;
   protected long  PRO_lMatches;
   protected long  PRO_lGoodMatches;
   protected long  PRO_lBadMatches;

   /**
    *  Constructor used to create a vanilla performance meters objects
    */
   public OMSubscriptionMeters() throws OMException
   {
      // Java already zeroes these fields. This call makes the starting state the same as what
      // OMreset leaves.
      initOMSubscriptionMeters();
   }
 
   /**
    *  Increase the addition count by one.
    *
    *  @return               void
    */
   public void OMincAdditions()
   {
      ++PRO_lAdditions;
   }

   /**
    *  Increase the remove count by one.
    *
    *  @return               void
    */
   public void OMincRemovals()
   {
      ++PRO_lRemovals;
   }

   /**
    *  Increase the number of matches.
    *
    *  @return               void
    */
   public void OMincMatches()
   {
      ++PRO_lMatches;
   }

   /**
    *  Increase the number of good matches.
    *
    *  @return               void
    */
   public void OMincGoodMatches()
   {
      ++PRO_lGoodMatches;
   }

   /**
    *  Increase the number of bad matches.
    *
    *  @return               void
    */
   public void OMincBadMatches()
   {
      ++PRO_lBadMatches;
   }

   /**
    *  Get the number of times subscriptions were added.
    *
    *  @return long          # of additions
    */
   public long OMgetAdditions()
   {
      return PRO_lAdditions;
   }

   /**
    *  Get the number of times subscriptions were removed.
    *
    *  @return long          # of removals
    */
   public long OMgetRemovals()
   {
      return PRO_lRemovals;
   }

   /**
    *  Get the number of match calls.
    *
    *  @return long          # of match calles
    */
   public long OMgetMatches()
   {
      return PRO_lMatches;
   }

   /**
    *  Get the number of good matches.
    *
    *  @return long          # of good matches
    */
   public long OMgetGoodMatches()
   {
      return PRO_lGoodMatches;
   }

   /**
    *  Get the number of bad matches.
    *
    *  @return long          # of bad matches
    */
   public long OMgetBadMatches()
   {
      return PRO_lBadMatches;
   }

   /**
    *  Reset the performance statistics
    *
    *  @return               void
    */
   public void OMreset()
   {
      // Clears the same five counters as initOMSubscriptionMeters, then the base class resets its
      // own state.
      PRO_lAdditions    = 0;
      PRO_lRemovals     = 0;
      PRO_lMatches      = 0;
      PRO_lGoodMatches  = 0;
      PRO_lBadMatches   = 0;

      super.OMreset();
   }

   protected void initOMSubscriptionMeters()
   {
      PRO_lAdditions    = 0;
      PRO_lRemovals     = 0;
      PRO_lMatches      = 0;
      PRO_lGoodMatches  = 0;
      PRO_lBadMatches   = 0;
   }

}
