/*
 * Turns configured page names into freshly built objects by reflection. OMgetObject looks the name
 * up in the page map, then getObject tries the class cache, and on a miss either loads the
 * configured name directly when it contains a dot or tries each registered package prefix in turn.
 * Resolved Class objects are cached under the configured name while caching is on, and every
 * request gets a new instance. The same object also holds a reference count and per-page success
 * and failure counters kept in separate maps.
 */
package com.cyvitia.omne.om;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class OMEnc extends OMPrimal {
    public static final int CALLBACK_TYPE = 1;
    public static final int PAGE_TYPE = 2;

    protected String PRO_sName;
    protected List PRO_oPackageList;
    protected int PRO_iType;
    protected int PRO_iRefCount;
    /**
     * Keys are the configured class names as passed to createInstance, so an unqualified name such
     * as "Home" maps to whichever package's class was found first; values are Class objects, not
     * instances.
     */
    protected Map PRO_oPageCache;
    protected boolean PRO_bCacheable;
    protected Map PRO_oPageSuccessMeters;
    protected Map PRO_oPageFailureMeters;
    /**
     * Maps a page name to its configured class name; PRO_oPageList holds the same names in the
     * order they were added, and OMaddPageRef and OMremovePageRef update both together.
     */
    protected Map PRO_oPageMap;
    protected List PRO_oPageList;

    public OMEnc(String lName, int lType) throws OMException {
        if (lName == null) {
            throw (OMErrors.OMcreate(OMErrors.NO_HANDLE_ERROR,
                    this, "OMEnc"));
        }
        PRO_sName = lName;
        PRO_oPackageList = new ArrayList();
        PRO_iType = lType;
        PRO_iRefCount = 0;
        PRO_oPageCache = new Hashtable();
        // Caching starts on, so the first successful load of each class name is remembered unless
        // OMclearCacheable is called first.
        PRO_bCacheable = true;
        PRO_oPageSuccessMeters = new Hashtable();
        PRO_oPageFailureMeters = new Hashtable();
        PRO_oPageMap = new Hashtable();
        PRO_oPageList = new Vector();
    }

    public synchronized void OMsetCacheable() {
        PRO_bCacheable = true;
    }

    public synchronized void OMclearCacheable() {
        PRO_bCacheable = false;
    }

    /**
     * Cached classes keep being used after packages change, so a flush is what makes a later
     * package list change take effect for names already resolved.
     */
    public synchronized void OMflushCache() {
        PRO_oPageCache.clear();
    }

    public boolean OMgetCacheable() {
        return PRO_bCacheable;
    }

    public int OMgetCacheSize() {
        return PRO_oPageCache.size();
    }

    public String OMgetName() {
        return PRO_sName;
    }

    public int OMgetType() {
        return PRO_iType;
    }

    public synchronized void OMincRefCount() {
        ++PRO_iRefCount;
    }

    public synchronized void OMdecRefCount() {
        --PRO_iRefCount;
    }

    public int OMgetRefCount() {
        return PRO_iRefCount;
    }

    /**
     * Null or empty names or classes are rejected, and a page name already in the map raises
     * ALREADY_EXISTS_ERROR rather than replacing its class.
     */
    public synchronized void OMaddPageRef(String lName, String lClass)
            throws OMException {
        if ((lName == null) ||
                (lName.length() == 0) ||
                (lClass == null) ||
                (lClass.length() == 0)) {
            throw (OMErrors.OMcreate(OMErrors.NO_HANDLE_ERROR,
                    this, "OMaddPageRef"));
        }

        if (PRO_oPageMap.containsKey(lName)) {
            throw OMErrors.OMcreate(OMErrors.ALREADY_EXISTS_ERROR,
                    this, "OMaddPageRef");
        }

        PRO_oPageMap.put(lName, lClass);
        PRO_oPageList.add(lName);
    }

    /**
     * The page name doubles as its class name, so "Home" is resolved as class name "Home".
     */
    public void OMaddPageRef(String lName) throws OMException {
        OMaddPageRef(lName, lName);
    }

    public synchronized void OMremovePageRef(String lName) throws OMException {
        if (lName == null) {
            throw (OMErrors.OMcreate(OMErrors.NO_HANDLE_ERROR,
                    this, "OMremovePageRef"));
        }

        if (!PRO_oPageMap.containsKey(lName)) {
            throw OMErrors.OMcreate(OMErrors.NO_DATA_ERROR,
                    this, "OMremovePageRef");
        }

        PRO_oPageMap.remove(lName);
        PRO_oPageList.remove(lName);
    }

    public synchronized void OMaddPackage(String lPackage) throws OMException {
        if (lPackage == null) {
            throw (OMErrors.OMcreate(OMErrors.NO_HANDLE_ERROR,
                    this, "OMaddPackage"));
        }

        if (PRO_oPackageList.contains(lPackage)) {
            throw OMErrors.OMcreate(OMErrors.ALREADY_EXISTS_ERROR,
                    this, "OMaddPackage");
        }
        PRO_oPackageList.add(lPackage);
    }

    public synchronized void OMremovePackage(String lPackage)
            throws OMException {
        if (lPackage == null) {
            throw (OMErrors.OMcreate(OMErrors.NO_HANDLE_ERROR,
                    this, "OMremovePackage"));
        }

        if (!PRO_oPackageList.contains(lPackage)) {
            throw OMErrors.OMcreate(OMErrors.NO_DATA_ERROR,
                    this, "OMremovePackage");
        }

        PRO_oPackageList.remove(lPackage);
    }

    /**
     * A copy is returned, so callers cannot change the search order used by getUnqualifiedObject.
     */
    public synchronized List OMgetPackageList() {
        return new ArrayList(PRO_oPackageList);
    }

    /**
     * For example, with page "Start" mapped to "Home" and packages "a.b" then "c", a call resolves
     * "Home", misses the cache, tries "a.b.Home" and then "c.Home", and an unmapped page fails
     * with NO_DATA_ERROR before any class lookup.
     */
    public synchronized Object OMgetObject(String lPage) throws OMException {
        String lConfiguredPage = null;
        Object lObject = null;

        if ((lConfiguredPage = getConfiguredPage(lPage)) == null) {
            throw OMErrors.OMcreate(OMErrors.NO_DATA_ERROR,
                    this, "OMgetObject");
        }


        lObject = getObject(lConfiguredPage);

        return lObject;
    }

    /**
     * The iterator walks the live Vector rather than a copy.
     */
    public Iterator OMgetPageList() {
        return PRO_oPageList.iterator();
    }

    public Map OMgetSuccessMeters() {
        return PRO_oPageSuccessMeters;
    }

    public Map OMgetFailureMeters() {
        return PRO_oPageFailureMeters;
    }

    /**
     * Counts start at zero for a page not yet seen, so the first call stores 1 and the second 2;
     * locking the map itself keeps the read and the write together without taking the object lock.
     */
    public void OMincSuccessMeters(String lPage) {
        Integer lEntry = new Integer(0);
        int lValue = 0;

        synchronized (PRO_oPageSuccessMeters) {
            if (PRO_oPageSuccessMeters.containsKey(lPage)) {
                lEntry = (Integer) PRO_oPageSuccessMeters.get(lPage);
            }

            lValue = lEntry.intValue();
            lValue++;

            PRO_oPageSuccessMeters.put(lPage, new Integer(lValue));
        }
    }

    /**
     * Same counting as the success meters, kept in a separate map so the two totals never mix.
     */
    public void OMincFailureMeters(String lPage) {
        Integer lEntry = new Integer(0);
        int lValue = 0;

        synchronized (PRO_oPageFailureMeters) {
            if (PRO_oPageFailureMeters.containsKey(lPage)) {
                lEntry = (Integer) PRO_oPageFailureMeters.get(lPage);
            }

            lValue = lEntry.intValue();
            lValue++;

            PRO_oPageFailureMeters.put(lPage, new Integer(lValue));
        }
    }

    /**
     * The cache is checked first, so a cached class skips both the dot test and the package
     * search.
     */
    protected Object getObject(String lPage) throws OMException {
        Object lObject = null;

        if ((lObject = getCachedObject(lPage)) == null) {
            if (isFullyQualifiedPage(lPage)) {
                lObject = getQualifiedObject(lPage);
            } else {
                lObject = getUnqualifiedObject(lPage);
            }
        }

        // Reaching here with null means the class was not cached and no lookup found it, which
        // becomes NO_DATA_ERROR for the caller.
        if (lObject == null) {
            throw OMErrors.OMcreate(OMErrors.NO_DATA_ERROR,
                    this, "getObject");
        }

        return lObject;
    }

    protected String getConfiguredPage(String lPage) throws OMException {
        String lConfiguredPage = null;


        if (lPage == null) {
            throw (OMErrors.OMcreate(OMErrors.NO_HANDLE_ERROR,
                    this, "getConfiguredPage"));
        }
        // Always look in map so page can be configured.
        lConfiguredPage = (String) PRO_oPageMap.get(lPage);

        return lConfiguredPage;
    }

    /**
     * Any dot counts, so "com.x.Home" is loaded as written while "Home" goes through the package
     * list.
     */
    protected boolean isFullyQualifiedPage(String lPage) {
        if (lPage.indexOf('.') == -1) {
            return false;
        }

        return true;
    }

    /**
     * Packages are tried in the order they were added and the first class found wins. Only
     * NO_DATA_ERROR, meaning class not found, moves on to the next package; any other error such
     * as CREATE_ERROR ends the search and propagates. With no packages, or none matching, null is
     * returned.
     */
    protected Object getUnqualifiedObject(String lPage) throws OMException {
        Object lObject = null;
        String lPackage = null;
        Iterator lIterator = null;

        lIterator = PRO_oPackageList.iterator();
        while (lObject == null &&
                lIterator.hasNext()) {
            lPackage = (String) lIterator.next();

            try {
                lObject = createInstance(lPackage + ".", lPage);
            } catch (OMException lException) {
                switch (lException.OMgetLastError()) {
                    case OMErrors.NO_DATA_ERROR:
                        break;

                    default:
                        throw lException;
                }
            }
        }

        return lObject;
    }

    /**
     * Passing a null package makes createInstance use the page string verbatim as the class name,
     * and a missing class yields null rather than an exception.
     */
    protected Object getQualifiedObject(String lPage) throws OMException {
        Object lObject = null;

        try {
            lObject = createInstance(null, lPage);
        } catch (OMException lException) {
            switch (lException.OMgetLastError()) {
                case OMErrors.NO_DATA_ERROR:
                    break;

                default:
                    throw lException;
            }
        }

        return lObject;
    }

    /**
     * Returns null when caching is off or the name has no entry; a hit still builds a new instance
     * from the cached class.
     */
    protected Object getCachedObject(String lPage) throws OMException {
        Object lObject = null;
        Class lClass = null;

        if (PRO_bCacheable) {
            if ((lClass = (Class) PRO_oPageCache.get(lPage)) != null) {
                try {
                    lObject = lClass.newInstance();
                } catch (InstantiationException lException) {
                    throw OMErrors.OMcreate(OMErrors.CREATE_ERROR,
                            this, "getCachedObject");
                } catch (IllegalAccessException lException) {
                    throw OMErrors.OMcreate(OMErrors.CREATE_ERROR,
                            this, "getCachedObject");
                }
            }
        }

        return lObject;
    }

    protected Object createInstance(String lPackage, String lPage)
            throws OMException {
        Object lObject = null;
        Class lClass = null;
        String lClassName = null;

        // Callers pass the package with its trailing dot already added, so "c." plus "Home" gives
        // "c.Home".
        if (lPackage != null) {
            lClassName = lPackage + lPage;

        } else {
            lClassName = lPage;
        }

        try {
            lClass = Class.forName(lClassName);
        } catch (ClassNotFoundException lException) {
            throw OMErrors.OMcreate(OMErrors.NO_DATA_ERROR,
                    this, "createInstance");
        }

        // The class is cached under the short name before instantiation, so it stays cached even
        // if newInstance then fails, and later requests for "Home" skip the package search.
        if (PRO_bCacheable) {
            PRO_oPageCache.put(lPage, lClass);
        }

        try {
            // A new object is created on every call, which needs an accessible no-argument
            // constructor; otherwise CREATE_ERROR is raised.
            lObject = lClass.newInstance();
        } catch (InstantiationException lException) {
            throw OMErrors.OMcreate(OMErrors.CREATE_ERROR,
                    this, "getObject");
        } catch (IllegalAccessException lException) {
            throw OMErrors.OMcreate(OMErrors.CREATE_ERROR,
                    this, "getObject");
        }

        return lObject;
    }

}  // end of class OMEnc
