package com.cyvitia.omne.om;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  Fed a list of fields and a context this object will add the subscription to
 *  its list of subscriptions. Fed another list of fields it will return a list
 *  of contexts of the subscriptions that match the passed in set of fields.
 *
 *  The nice thing about this object is that the fields can be in any order.
 *  The only question that is answered is "which subscriptions should get this
 *  message".
 *
 *  In unique mode (the default) this object enforces unique subscriptions
 *  (not unique fields)- in other words, each subscription should completely
 *  differ from any other subscription currently inserted.
 * 
 *  The context can be any object, for example one that describes how to find
 *  the receiver of a match.
 */
public class OMSubscriptions extends OMPrimal
{
   // this is the number reserved to say "no mapping exists"
   protected static final int NO_MAPPING = 0;

   // this is the first number that can be used when making a mapping
   protected static final int FIRST_MAPPING = 1;

   // this is used when missing an index in an array
   protected static final int NO_INDEX = -1;

   // size of the active field table, one entry per possible field id.
   protected static final int MAX_FIELDS = (1<<16);

   /**
    * Created in initSubscriptions. OMgetMeters hands out this same object, so callers see live
    * counts.
    */
   private OMSubscriptionMeters  PRI_oMeters = null;

   // this list is used by the mapping functions to know which numbers are
   // in use (not just which are used). putNum uses this list to do sanity
   // checks.
   private List PRI_oInUseList = null;

   // the list of not current mappings that can be used again.
   private List PRI_oFreeList = null;

   // the list of current subscriptions
   private List PRI_oSubList = null;

   // this list is reused by OMmatch to return the matching contexts.
   private List PRI_oMatchList = null;

   // the hash map from fields to subscription numbers
   private Map PRI_oFldToNum = null;

   // the array hash map from subscription numbers to fields - this is used to
   // reverse map the array we get from mapping a subscription or a feed to
   // see if that subscription and those fields should get this particular feed
   private Map PRI_oNumToFld = null;

   // the hash map where memoized combinations of subscriptions are stored for
   // quick lookup.
   private Map PRI_oSubMap = null;

   // this is the number I can offer as the next subscriber id
   private int PRI_iNextNum = FIRST_MAPPING;

   // number of subscribed fields per field id. OMmatch skips incoming fields
   // whose count is not above zero without any hash map lookups.
   private int[] PRI_aiActiveFlds = null;

   // whether we should stop on a match of not
   private boolean PRI_bSingleMode = false;

   // if true OMadd will insist that there are no duplicates subscriptions. It
   // does this by allocating some memory and calling OMfind which will work,
   // or put a lot of strain on the hash maps.
   private boolean PRI_bUniqueMode = true;

   // this is an array of (reusable) field numbers - it is used for incoming
   // feeds to store their various fields and lengths. The actual size is
   // doubled because of the fact that every field we accept ALSO gets looked
   // up as an empty (optional) field.
   private int[] PRI_aiNum = null;

   // the field numbers of the subscription last looked up, in sorted order.
   private int[] PRI_aiSubSeq = null;

   // the key of the subscription last looked up.
   private IntKey PRI_oKey = null;

   // this is a reusable field.
   private OMField  PRI_oTmpFld = null;

   /**
    *  Constructor
    */
   public OMSubscriptions() throws OMException
   {
      initSubscriptions();
   }

   /**
    *  Add a subscription
    *
    *  @param oFlds          the mandatory fields the user is interested in
    *  @param oContext       the user object associated with this subscription
    */
   public void OMadd(OMField [] oFlds, Object oContext) throws OMException
   {
      Object  oSubscription = null;

      // A null array is rejected, but an empty one is accepted. It gives a subscription with no
      // fields, which OMmatch treats as matching every feed.
      if (oFlds == null)
         throw OMErrors.OMcreate(11, this, "OMadd");

      //
      // we should check to see whether this field is already in the
      // subscription if we are checking for uniqueness.
      //
      if (PRI_bUniqueMode && (OMfind(oFlds) != null))
         throw OMErrors.OMcreate(8, this, "OMadd");

      //
      // convert the fields to numbers
      //
      int[] aiNums = new int[oFlds.length];
      // Each addFld raises the field's subscriber count and its id's active count. A field listed
      // twice gets the same number twice and is counted twice; removal undoes this by calling
      // removeFld twice.
      int iFcs = oFlds.length;
      for (int ii = 0; ii < iFcs; ii++) {
         aiNums[ii] = addFld(oFlds[ii]);
      }

      //
      // sort the field numbers in ascending order
      //
      Arrays.sort(aiNums);

      //
      // create a subscription and store it in the list
      //
      Subscription oSub = new Subscription(aiNums, oContext);
      // The list keeps insertion order, which is the order OMmatch tests subscriptions, so in
      // single mode the earliest added match wins.
      PRI_oSubList.add(oSub);

      //
      // store the subscription in the hash map so we have (in memoized form)
      // a quick way to look it up by fields.
      //
      addMultiKey(oSub, aiNums);
      // Counted only after the list and the map both hold the subscription.
      PRI_oMeters.OMincAdditions();
   }

   /**
    *  Remove a subscription
    *
    *  @param oFlds          the mandatory fields the user is interested in
    */
   public Object OMremove(OMField[] oFlds) throws OMException
   {
      Subscription oSub;
      if (oFlds == null)
         throw OMErrors.OMcreate(11, this, "OMremove");

      //
      // try to find the subscription in our hash map
      //
      oSub = find(oFlds);
      // find also leaves this subscription's key in PRI_oKey. removeMultiKey below relies on it,
      // so no other lookup may run in between.
      if (oSub  == null)
         throw OMErrors.OMcreate(7, this, "OMremove");

      //
      // remove this subscription from the field structure
      //
      int iFcs = oSub.aiNum.length;
      // Releasing the numbers may return them to the free list. The saved key was built from them
      // beforehand and still names this entry.
      for (int ii = 0; ii < iFcs; ii++)
         removeFld(oSub.aiNum[ii]);

      //
      // remove the subscription
      //
      removeMultiKey();

      //
      // also remove it from our subcription list.
      //
      int iSubIdx = PRI_oSubList.indexOf(oSub);
      // The map and list hold the same Subscription objects, so the one find returned is expected
      // here too.
      if (iSubIdx != NO_INDEX) {
         PRI_oSubList.remove(iSubIdx);
         PRI_oMeters.OMincRemovals();
         return oSub.oContext;
      } else {
         // confused internal state. we found it in the subscription map but not 
         // in the subscription list.
         throw OMErrors.OMcreate(1010, this, "OMremove");
      }
   }

   /**
    *  Find the context associated with a given subscription.
    *
    *  @param oFlds          the mandatory fields the user is interested in
    *  @return               Null or the OMcontext associated with the sub
    */
   public Object OMfind(OMField [] oFlds) throws OMException
   {
      Subscription oSub;

      if (oFlds == null)
         throw OMErrors.OMcreate(11, this, "OMfind");

      // Null when any field was never added or the combination is unknown. With duplicates, the
      // newest one added is returned.
      if ((oSub = find(oFlds)) == null)
         return null;

      return oSub.oContext;
   }

   /**
    *  Get list of contexts for the additions that match the given fields.
    *
    *  @param oFeed          the fields that came back to us.
    */
   public List OMmatch(OMNM oFeed) throws OMException
   {
      int         iNums = 0;
      int         iFcs;
      int         iNum;
      int         iSubs;

      if (oFeed == null)
         throw OMErrors.OMcreate(11, this, "OMmatch");

      //
      // every field can produce up to two numbers (the field itself and its
      // empty form), so grow the reusable array when it is too small.
      //
      iFcs = (int)oFeed.OMgetNumberOfFields();
      // Never shrinks. For example, a feed of 10 fields needs 20 slots, so the initial 16 (enough
      // for 8 fields) is replaced by an array of 20.
      if (PRI_aiNum.length < iFcs<<1) {
         PRI_aiNum = new int[iFcs<<1];
      }

      //
      // get rid of the last round of matches
      //
      PRI_oMatchList.clear();

      //
      // find as many fields as you can in the incoming list
      //
      for (OMField oFld = oFeed.OMgetFirstField(); oFld != null;
           oFld = oFeed.OMgetNextField()) {

         // there are no subscribers for this field
         if (PRI_aiActiveFlds[oFld.OMgetFieldId()] <= 0)
            continue;

         // this is a normal field
         if ((iNum = findFld(oFld)) != NO_MAPPING)
            PRI_aiNum[iNums++] = iNum;

         // this is an optional field
         if (oFld.OMgetCurLen() > 0) {
            // PRI_oTmpFld keeps the empty data it was built with, so only its id changes. A
            // subscription field added with zero length is found this way for any non-empty value
            // of that id. An incoming empty field already hit that entry above, which is why it is
            // not looked up twice.
            PRI_oTmpFld.OMsetFieldId(oFld.OMgetFieldId());
            if ((iNum = findFld(PRI_oTmpFld)) != NO_MAPPING)
               PRI_aiNum[iNums++] = iNum;
         }
      }
      // Only the first iNums slots belong to this call. The rest hold stale numbers from earlier
      // feeds.
      Arrays.sort(PRI_aiNum, 0, iNums);

      // create a non sticky array
      int[] aiMatch = new int[iNums];
      // binarySearch needs an array holding just this call's sorted numbers, hence the
      // exact-length copy.
      for (int ii = 0; ii < iNums; ii++)
         aiMatch[ii] = PRI_aiNum[ii];

      //
      // run through all of our subscriptions and find all subscription that
      // are a subset of the incoming list of fields. Add the associated 
      // contexts to the match list. Remember - we do not need ALL incoming
      // fields for this to work.
      //
      iFcs = PRI_oSubList.size();

      s1: for (int ss = 0; ss < iFcs; ss++) {
         Subscription   oSub = (Subscription)PRI_oSubList.get(ss);
         boolean        bGoodMatch = true;

         // the list is in sorted order - the match list should be in sorted 
         // order!! There has to be a faster match, but I want to get a first 
         // run.
         iSubs = oSub.aiNum.length;
         for (int ii = 0; ii < iSubs; ii++) {
            // Every number of the subscription must be present; extra feed numbers do not matter.
            // For example, subscription numbers {3, 7} match feed numbers {2, 3, 5, 7} but not {3,
            // 5}.
            if (Arrays.binarySearch(aiMatch, oSub.aiNum[ii]) < 0) {
               bGoodMatch = false;
               break;
            }
         }

         // we found a match
         if (bGoodMatch) {
            PRI_oMatchList.add(oSub.oContext);
            // In single mode the returned list holds at most one context.
            if (PRI_bSingleMode)
               break s1;
         }
      }

      // Counted per call, so an empty result counts as a bad match.
      PRI_oMeters.OMincMatches();
      if (PRI_oMatchList.size() == 0) {
         PRI_oMeters.OMincBadMatches();
      } else {
         PRI_oMeters.OMincGoodMatches();
      }
      // The same list object is cleared and refilled on every call, so callers must copy it before
      // calling OMmatch again.
      return PRI_oMatchList;
   }

   /**
    *  Set the value for single mode or multi mode
    *
    *  @param         boolean
    */
   public void OMsetSingleMode(boolean bMode)
   {
      PRI_bSingleMode = bMode;
   }

   /**
    *  Get the value for single mode or multi mode
    *
    *  @param         void
    *  @return        boolean
    */
   public boolean OMgetSingleMode()
   {
      return PRI_bSingleMode;
   }

   /**
    *  Set unique mode
    *
    *  @param         bool
    *  @return        void
    */
   public void OMsetUniqueMode(boolean bMode)
   {
      // Only later additions are checked. Duplicates added while unique mode was off stay in
      // place.
      PRI_bUniqueMode = bMode;
   }

   /**
    *  Get the value for the uniqueness setting
    *
    *  @param         void
    *  @return        bool
    */
   public boolean OMgetUniqueMode()
   {
      return PRI_bUniqueMode;
   }

   /**
    *  Get the perfomance meters for this object
    *
    *  @param         void
    */
   public OMSubscriptionMeters OMgetMeters()
   {
      return PRI_oMeters;
   }

   /**
    *  Reset the meters for this object
    *
    *  @param         void
    */
   public void OMresetMeters()
   {
      PRI_oMeters.OMreset();
   }

    /**
      *  Dump method to show the subscriptions being held
      *
      *  @param           void
      */
     public void OMdump() throws OMException
     {
        StringBuffer sb = new StringBuffer();
        OMdump(sb);
        System.out.println(sb.toString()); 
     }

     /**
      *  Dump method to show the subscriptions being held
      *
      *  @param         StringBuffer 
      *  @return        void
      */
     public void OMdump(StringBuffer sb) throws OMException
     {
 
       sb.append("<OMSubscriptions> (" + this.hashCode() + ")" + "\n" );
       for (int ii = 0; ii < PRI_oSubList.size(); ii++) {
         Subscription oSub = (Subscription)PRI_oSubList.get(ii);
         sb.append("#" + ii + "\t");
            for (int jj = 0; jj < oSub.aiNum.length ; jj++) {
                Integer      oKey = new Integer(oSub.aiNum[jj]);
                OMField oFld = (OMField) PRI_oNumToFld.get(oKey);
                // Each field prints as its id followed by 0 when empty, or 1 and its data. For
                // example, an empty field 5 and field 7 holding ABC give "5 0 7 1 ABC ", then the
                // field numbers in parentheses. Order follows the sorted numbers, not the field
                // ids.
                if (oFld.OMgetCurLen() == 0) {
                    sb.append(oFld.OMgetFieldId() + " 0 ");
                 } else {
                    sb.append(oFld.OMgetFieldId() + " 1 " + oFld.OMgetDataString() + " ");
                 }
             }
             sb.append(" ( ");
             for (int jj = 0; jj < oSub.aiNum.length; jj++) {
                 sb.append(oSub.aiNum[jj] + " ");
             }
             sb.append(")");
            sb.append("\n");
         }
     }

   /**
    *  Add a multi key (sequenced field number list) to the collection
    *  of subs.
    *
    *  @param oSub           the subscription to store
    *  @param aiNums         the array of (SORTED) field numbers
    */
   protected void addMultiKey(Subscription oSub, int [] aiNums)
   {
      // Duplicate subscriptions, possible when unique mode is off, share one list under the same
      // key, newest last.
      IntKey oKey = new IntKey(aiNums);

      // keep the subscription list around for just this offender.
      List oSubs = (List)PRI_oSubMap.get(oKey);
      if (oSubs == null) {
         oSubs = new ArrayList();
         oSubs.add(oSub);
         PRI_oSubMap.put(oKey, oSubs);
      } else {
         oSubs.add(oSub);
      }
   }

   /**
    *  Find a multi key (sequenced field number list) in the collection
    *  of subs.
    *
    *  @param void
    *  @returns Subscription or null
    */
   protected Subscription findMultiKey()
   {
      // PRI_oKey is replaced on every call, even when nothing is found. OMadd's uniqueness check
      // overwrites it too, and only OMremove reads it afterwards.
      List oSubs;

      // remember the key so removeMultiKey can use it.
      PRI_oKey = new IntKey(PRI_aiSubSeq);

      // the subscription list may or may not exist.
      oSubs = (List)PRI_oSubMap.get(PRI_oKey);
      if (oSubs == null)
         return null;

      // get the last one in there - it is hoped that not too many multi
      // subs will be inserted/taken out.
      return (Subscription)oSubs.get(oSubs.size() - 1);
   }

   /**
    *  Find a multi key (sequenced field array) in the collection
    *  of subs and remove them from the list - they had better be
    *  there or there is a bug in this code.
    *  Note: I assume that I get called with a PRI_oKey that already
    *  is set up properly. This is because any call to removeMultiKey
    *  should have been preceeded by a findMultiKey to figure out what
    *  subscription is being removed.
    *
    *  @param void
    */
   protected void removeMultiKey()
   {
      List oSubs;

      // the subscription list may or may not exist.
      oSubs = (List)PRI_oSubMap.get(PRI_oKey);
      // Nothing happens when the key is unknown.
      if (oSubs == null) return;

      // get the last one in there - it is hoped that not too many multi
      // subs will be inserted/taken out.
      int iSubs = oSubs.size();
      // Removes the newest entry, the same one findMultiKey returned.
      oSubs.remove(iSubs - 1);

      // this was the last one in the array - remove it from our map
      if (iSubs == 1)
         PRI_oSubMap.remove(PRI_oKey);
   }

   /**
    *  Find a subscription in the collection.
    *
    *  @param oFlds          the fields of the subscriptions
    *  @returns Subscription or null
    */
   protected Subscription find(OMField [] oFlds) throws OMException
   {
      // the numbers of the fields, to be put in sorted order
      PRI_aiSubSeq = new int[oFlds.length];

      // The number for each field is stored at that field's position and the array is sorted
      // afterwards, so the order of fields in the call does not matter.
      int iFcs = oFlds.length;
      for (int ii = 0; ii < iFcs; ii++) {
         // An unknown field returns before findMultiKey, so PRI_oKey keeps the key of an earlier
         // lookup. OMremove throws on the null result before using it.
         int iNum = findFld(oFlds[ii]);

         // if there is a field with no mapping this subscription cannot 
         // exist.
         if (iNum == NO_MAPPING)
            return null;

         // there must be a mapping- store it in check order and try this
         // multi key on for size.
         PRI_aiSubSeq[ii] = iNum;
      }

      // Note: it is important that I sort the fields so that they are found
      // irrespective of how the fields were ordered when added.
      Arrays.sort(PRI_aiSubSeq);
      return findMultiKey();
   }

   /**
    *  Get the number for the passed in field.
    *
    *  @param OMField        the field
    */
   protected int findFld(OMField oFld) throws OMException
   {
      FldInfo  oInfo;

      //
      // find the number- null values on "get" are okay.
      //
      oInfo = (FldInfo)PRI_oFldToNum.get(oFld);
      // The lookup goes through OMField's equals and hashCode, not object identity.
      if (oInfo != null)
         return oInfo.iNum;
      else
         return NO_MAPPING;
   }

   /**
    *  Add the passed in field to the collection of field if not already
    *  there. Increase its subscription count by one.
    *
    *  @param OMField        the field
    */
   protected int addFld(OMField oFld) throws OMException
   {
      FldInfo  oInfo;

      oInfo = (FldInfo)PRI_oFldToNum.get(oFld);
      // Field ids index PRI_aiActiveFlds, so they must lie in 0 to MAX_FIELDS - 1, that is 0 to
      // 65535. That count is per id across all values, so OMmatch skips a feed field only when no
      // subscription uses its id at all.
      if (oInfo != null) {
         oInfo.iSubscribers++;
      } else {
        // this is a new field - create a bookkeeper entry.
        oInfo = new FldInfo(getNum());

        // enter it into the hash map.
        PRI_oFldToNum.put(oFld, oInfo);

        // store a copy of the field under its (new) number.
        if(oFld.OMgetCurLen() == 0){
            // The caller's field is the PRI_oFldToNum key, while this copy is what removeFld and
            // OMdump read later.
            PRI_oNumToFld.put(new Integer(oInfo.iNum), new OMField(oFld.OMgetFieldId()));        
        }else{
            PRI_oNumToFld.put(new Integer(oInfo.iNum), new OMField(oFld.OMgetFieldId(), oFld.OMgetData()));        
        }
      }

      // increase the number of entires in our fast match array.
      PRI_aiActiveFlds[oFld.OMgetFieldId()]++;

      return oInfo.iNum;
   }

   /**
    *  Remove the field from the hash maps if this is now the last time it
    *  is used.
    *
    *  @param iNum           the field number
    */
   protected void removeFld(int iNum) throws OMException
   {
      FldInfo     oInfo;
      Integer     oKey;
      OMField     oFld;

      oKey = new Integer(iNum);
      oFld = (OMField)PRI_oNumToFld.get(oKey);

      // The copy from PRI_oNumToFld finds the entry keyed by the caller's original object through
      // equality, not identity.
      oInfo = (FldInfo)PRI_oFldToNum.get(oFld);
      if (oInfo == null)
         throw OMErrors.OMcreate(1010, this, "removeFld");

      // decrease the fast match stats.
      PRI_aiActiveFlds[oFld.OMgetFieldId()]--;

      oInfo.iSubscribers--;
      // When the last subscriber goes, the number becomes reusable. Both maps drop it here so a
      // later field given that number meets no stale entries.
      if (oInfo.iSubscribers == 0) {
         // give the number back to the pool
         putNum(oInfo.iNum);

         // get both the field info and the field (number info) out of the
         // hash maps.
         PRI_oFldToNum.remove(oFld);
         PRI_oNumToFld.remove(oKey);
      }
   }

   /**
    *  Get the next available number.
    */
   protected int getNum()
   {
      int   iNextNum;

      // if the free list is empty I get a fresh id.
      if (PRI_oFreeList.isEmpty()) {
         // Numbers start at FIRST_MAPPING, so NO_MAPPING (0) is never handed out and findFld can
         // return it for unknown fields.
         iNextNum = PRI_iNextNum;

         // keep track of which ones are in use and which ones are just 
         // available.
         PRI_oInUseList.add(new Integer(PRI_iNextNum));
         PRI_iNextNum++;
      } else {
         // recycle the last freed number.
         Integer  oNum = (Integer)PRI_oFreeList.remove(PRI_oFreeList.size() - 1);

         // put this item back in use.
         PRI_oInUseList.add(oNum);
         // The free list is last-in first-out. If 2 and then 3 are freed, the next calls return 3
         // and then 2.
         iNextNum = oNum.intValue();
      }
      return iNextNum;
   }

   /**
    *  Put a no longer needed number back into the free list
    */
   protected void putNum(int iNum) throws OMException
   {
      // PRI_iNextNum only grows, so any number at or above it was never issued.
      int iFcs;
      boolean  bFound = false;

      // a number that was never handed out cannot be given back.
      if (iNum >= PRI_iNextNum)
         throw OMErrors.OMcreate(6, this, "putNum");

      //
      // do a sanity check
      //
      iFcs = PRI_oInUseList.size();
      // A linear scan of the in-use list, so each release costs time in proportion to the live
      // numbers. A number released twice is not found the second time and raises error 1010.
      f1: for (int kk = 0; kk < iFcs; kk++) {
         if (iNum == ((Integer)PRI_oInUseList.get(kk)).intValue()) {
            PRI_oInUseList.remove(kk);
            bFound = true;
            break f1;
         }
      }

      // the number must have been in use - otherwise our number lists are
      // out of sync.
      if (!bFound)
         throw OMErrors.OMcreate(1010, this, "putNum");

      // okay- it is safe to give it back to the pool
      PRI_oFreeList.add(new Integer(iNum));
   }

   /**
    *  Set up the internal lists, maps and reusable objects.
    */
   protected void initSubscriptions() throws OMException
   {

      PRI_oInUseList = new ArrayList();
      PRI_oFreeList = new ArrayList();
      PRI_oSubList = new ArrayList();
      PRI_oMatchList = new ArrayList();
      PRI_oFldToNum = new HashMap();
      PRI_oNumToFld = new HashMap();
      PRI_oSubMap = new HashMap();
      // One counter per possible field id: 65536 ints, 256 KiB per instance, allocated up front.
      PRI_aiActiveFlds = new int[MAX_FIELDS];
      PRI_oMeters = new OMSubscriptionMeters();

      // this array should double in size or so as the calls increase but we
      // should not make life more expensive with that now - as soon as we get
      // a feed that is too large we should reallocate.
      PRI_aiNum = new int[16];

      // Built with empty data. OMmatch only ever changes its id.
      PRI_oTmpFld = new OMField(0, "");
   } 
}
