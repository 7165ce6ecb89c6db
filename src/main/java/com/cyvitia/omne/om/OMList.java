/*
 * Keeps a multimap in a HashMap, from each key to an ArrayList of its items, with running counts
 * of keys and of all items that the add and remove methods update. A key stays in the map only
 * while its list has items: the remove methods drop the key when its last item goes. Two cursor
 * walks share the iterator fields. OMgetFirstKeyedItem and OMgetNextKeyedItem walk one key's
 * items, and OMgetFirstItem and OMgetNextItem walk all items key by key, so interleaving the two
 * walks disturbs both.
 */
package com.cyvitia.omne.om;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class OMList extends OMPrimal
{
/**
 * Maps each key to the List of its items; it is created by initOMList.
 */
protected HashMap	PRO_oBackbone;
/**
 * Kept in step with the map: the number of keys present and the sum of all list sizes.
 */
protected long  	PRO_lNumKeys,
					PRO_lNumItems;

/**
 * Cursor state for the First/Next methods; PRO_oItemsList is used by both the keyed walk and the
 * full walk.
 */
protected Iterator PRO_oKeysList,
				   PRO_oItemsList;

protected List 	PRO_oCurKey;

public OMList ()
	throws OMException
	{
	initOMList (0);
	}

public OMList (int sz_p)
	throws OMException
	{
	initOMList (sz_p);
	}


/**
 * Duplicates are allowed: adding the same item twice under one key stores it twice and counts two
 * items. Only a key not yet present gets a fresh list and raises the key count.
 */
public void OMadd (Object key_p, Object item_p)
	throws OMException
	{
	List o;

	if ((key_p==null) || (item_p==null))
		throw OMErrors.OMcreate (11, this, "OMadd");

	if ((o=(List)PRO_oBackbone.get(key_p))==null)
		{
		o = new ArrayList ();
		o.add (item_p);
		PRO_oBackbone.put (key_p, o);
		PRO_lNumKeys++;
		}
	else
		o.add (item_p);

	PRO_lNumItems++;
	}


/**
 * An index outside the list throws, but an absent key returns null without throwing. For example,
 * with two items under a key, index 2 fails the size check since 2 < 3, while index 1 removes the
 * second item.
 */
public Object OMremove (Object key_p, int idx_p)
	throws OMException
	{
	List o;
	Object oRet=null;

	if (key_p==null)
		throw OMErrors.OMcreate (11, this, "OMremove");

	// caution.
	if (idx_p<0)
		throw OMErrors.OMcreate (6, this, "OMremove");

	if ((o=(List)PRO_oBackbone.get(key_p))!=null)
		{
		if (o.size()<(idx_p+1))
			throw OMErrors.OMcreate (6, this, "OMremove");

		oRet = o.remove (idx_p);
		if (o.size()==0)
			{
			PRO_oBackbone.remove (key_p);
			PRO_lNumKeys--;
			}
		PRO_lNumItems--;
		}

	return (oRet);
	}

public Object OMremove (Object key_p, Object item_p)
	throws OMException
	{
	List o;
	Object	oRet = null;
	int		idx;

	if ((key_p==null)||(item_p==null))
		throw OMErrors.OMcreate (11, this, "OMremove");

	// Matching uses equals through indexOf; no match or an absent key returns null and leaves both
	// counters unchanged.
	if ((o=(List)PRO_oBackbone.get(key_p))!=null)
		{
		// removes only the first match.
		idx = o.indexOf (item_p);
		if (idx>=0)
			{
			oRet = o.remove (idx);
			if (o.size()==0)
				{
				PRO_oBackbone.remove (key_p);
				PRO_lNumKeys--;
				}
			PRO_lNumItems--;
			}
		}

	return (oRet);
	}

/**
 * Unlike OMremove, an index past the end returns null rather than throwing; only a negative index
 * throws.
 */
public Object OMget (Object key_p, int idx_p)
	throws OMException
	{
	List o;
	Object oRet=null;

	if (key_p==null)
		throw OMErrors.OMcreate (11, this, "OMget");

	// caution.
	if (idx_p<0)
		throw OMErrors.OMcreate (6, this, "OMget");

	if ((o=(List)PRO_oBackbone.get(key_p))!=null)
		{
		if (o.size()<(idx_p+1))
			return (null);

		oRet = o.get (idx_p);
		}

	return (oRet);
	}


public Object OMgetFirstKeyedItem (Object key_p)
	throws OMException
	{
	List o;

	if (key_p==null)
		throw OMErrors.OMcreate (11, this, "OMgetFirstKeyedItem");

	o = (List)PRO_oBackbone.get (key_p);
	if (o!=null)
		{
		PRO_oItemsList = o.iterator ();
		return (OMgetNextKeyedItem());
		}

	return (null);
	}


/**
 * After the last item the iterator is cleared, so a further call throws until OMgetFirstKeyedItem
 * starts the walk again.
 */
public Object OMgetNextKeyedItem ()
	throws OMException
	{
	if (PRO_oItemsList==null)
		throw OMErrors.OMcreate (11, this, "OMgetNextKeyedItem");

	if (PRO_oItemsList.hasNext())
		return (PRO_oItemsList.next());

	PRO_oItemsList = null;

	return (null);
	}


public Object OMgetFirstItem ()
	throws OMException
	{
	// Keys are visited in the HashMap's iteration order, which is not the order they were added.
	PRO_oKeysList = PRO_oBackbone.values ().iterator ();

	if (PRO_oKeysList.hasNext())
		{
		PRO_oCurKey = (List)PRO_oKeysList.next();
		PRO_oItemsList = PRO_oCurKey.iterator ();

		return (OMgetNextItem());
		}

	return (null);
	}


public Object OMgetNextItem ()
	throws OMException
	{
	if ((PRO_oKeysList==null) || (PRO_oItemsList==null))
		throw OMErrors.OMcreate (11, this, "OMgetNextItem");

	if (PRO_oItemsList.hasNext())
		return (PRO_oItemsList.next());

	// Moves on to the next key's list, passing over any list that has no items.
	while (PRO_oKeysList.hasNext())
		{
		PRO_oCurKey = (List)PRO_oKeysList.next();
		PRO_oItemsList = PRO_oCurKey.iterator ();

		if (PRO_oItemsList.hasNext())
			return (PRO_oItemsList.next());
		}

	// All lists are done: both cursors are cleared, so the next call throws until OMgetFirstItem
	// restarts the walk.
	PRO_oKeysList = null;
	PRO_oItemsList = null;

	return (null);
	}


public int OMgetCount (Object key_p)
	throws OMException
	{
	List o;

	if (key_p==null)
		throw OMErrors.OMcreate (11, this, "OMgetCount");

	if ((o=(List)PRO_oBackbone.get(key_p))!=null)
		return (o.size());

	return (0);
	}


public List OMgetKeyedList (Object key_p)
	throws OMException
	{
	if (key_p==null)
		throw OMErrors.OMcreate (11, this, "OMgetKeyedList");

	// Returns the map's own list, not a copy, or null for an unknown key; edits made through it
	// are not reflected in the item and key counters.
	return ((List)PRO_oBackbone.get(key_p));
	}


public Set OMgetKeyList ()
	{
	// The set is the HashMap's live key view, not a copy.
	return (PRO_oBackbone.keySet());
	}

public void OMremoveKey (Object key_p)
	throws OMException
	{
	List o;

	if (key_p==null)
		throw OMErrors.OMcreate (11, this, "OMremoveKey");

	if ((o=(List)PRO_oBackbone.get(key_p))==null)
		throw OMErrors.OMcreate (7, this, "OMremoveKey");

	// The whole list's size is subtracted before the key is dropped, so the item total stays equal
	// to the sum of the remaining list sizes.
	PRO_lNumItems -= o.size();
	PRO_oBackbone.remove (key_p);
	PRO_lNumKeys--;
	}


public int OMgetKeyCount ()
	{
	// The long counters are narrowed to int when returned.
	return ((int)PRO_lNumKeys);
	}


public int OMgetTotalCount ()
	{
	return ((int)PRO_lNumItems);
	}

public void OMreset ()
	{
	PRO_oBackbone.clear ();
	PRO_lNumKeys = PRO_lNumItems = 0;
	}

/****************************************************************************************
 *                                                                                      *
 *  PROTECTED                                                                           *
 *                                                                                      *
 ****************************************************************************************/
protected void initOMList (int sz_p)
	throws OMException
	{
	// A size of zero leaves the HashMap at its default capacity; a positive size becomes the
	// initial capacity.
	if (sz_p<0)
		throw OMErrors.OMcreate (6, this, "initOMList");
	else if (sz_p==0)
		PRO_oBackbone = new HashMap ();
	else
		PRO_oBackbone = new HashMap (sz_p);

	PRO_lNumKeys = 0;
	PRO_lNumItems = 0;
	}
}
