package com.cyvitia.omne.om;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * OMPageEnc that also maps lexical references (labels) to pages.
 * The default permission level is 0.
 */
public class OMLexedEnc extends OMPageEnc {

    /** The lowest allowed permission level. Also the default level. */
    public static final int MIN_PERMISSION_LEVEL = 0;
    
    /** The highest allowed permission level. */
    public static final int MAX_PERMISSION_LEVEL = 16;
    
    // Table columns.
    protected static final int LEXICAL_REFERENCE = 0;
    /**
     * Column indexes into each row of the loaded page table.
     */
    protected static final int PAGE = 1;
    protected static final int HELP_FORMAT = 2;
    protected static final int PERMISSION_LEVEL = 3;
    protected static final int IS_FULLY_QUALIFIED = 4;
    
    protected OMTbl PRO_oPageTbl;
    /**
     * The map gives lookup by label, and the list keeps insertion order. Both are always changed
     * together.
     */
    protected Map  PRO_oLexRefHash;
    protected List  PRO_oLexRefList;
    protected boolean PRO_bCheckPages;
    
    /**
     * Create an object which implements OMPageEnc plus lexical references.
     *
     * @param oOM The OMNEVerse with respect to which we're being created.
     * @param sName The name of the page encyclopaedia.
     * @throws OMException From OMPageEnc or OMTbl.
     */
    public OMLexedEnc(
        OMNEVerse oOM,
        String sName) throws OMException {
        super(oOM, sName);
        initOMLexedEnc();
    }
    
    /**
     * Add the page references listed in a table file.
     * Entries are:
     * <PRE>
     *     OMLexRef                 Page                    Help Format         Permission level        Is fully qualified
     * </PRE>
     * The fully qualified column must be "yes" or "no".
     *
     * @param fileName The name of the table file.
     * @throws OMException From OMloadTbl or OMaddPageRef, or on an invalid
     *  fully qualified value.
     */
    public synchronized void OMaddPageTbl(String fileName) throws OMException {
        String  permission = null;
        String  help = null;
        int permissionLevel = 0;
        boolean fullyQualified = false;
        int i = 0;
        
        PRO_oPageTbl.OMloadTbl(fileName);
        // Columns after PAGE are optional.
        for (i = 0; i < PRO_oPageTbl.OMgetNumRows(); i++) {
            // Help, permission level and fully qualified are reset for each row, so missing
            // columns fall back to null, 0 and false.
            help = null;
            String lexRef = PRO_oPageTbl.OMgetItem(i, LEXICAL_REFERENCE);
            String page = PRO_oPageTbl.OMgetItem(i, PAGE);
            String fullyQualifiedFlg = null;
            
            if (PRO_oPageTbl.OMisDefined(i, HELP_FORMAT)) {
                help = PRO_oPageTbl.OMgetItem(i, HELP_FORMAT);
            }
            if (PRO_oPageTbl.OMisDefined(i, PERMISSION_LEVEL)) {
                permission = PRO_oPageTbl.OMgetItem(i, PERMISSION_LEVEL);
                // A level that is not numeric throws NumberFormatException, not OMException.
                permissionLevel = Integer.parseInt(permission);
            } else
                permissionLevel = 0;
            if (PRO_oPageTbl.OMisDefined(i, IS_FULLY_QUALIFIED)) {
                fullyQualifiedFlg = PRO_oPageTbl.OMgetItem(i, IS_FULLY_QUALIFIED);                
                // Only exactly "yes" or "no" is accepted. Any other value fails with error 6.
                if ( fullyQualifiedFlg.compareTo("yes") == 0 ) 
                  fullyQualified = true;
                else if ( fullyQualifiedFlg.compareTo("no") == 0)
                  fullyQualified = false;
                else
                    throw OMErrors.OMcreate(6,this,"OMaddPageTbl");
            }else
                fullyQualified = false;     
            
            
            
            // A failing row stops the load. Rows added before it stay added, and the table is not
            // cleared.
            OMaddPageRef(lexRef, page, help, permissionLevel, fullyQualified);
            
        }
        // Only the parsed entries are kept. The loaded table is emptied afterwards.
        PRO_oPageTbl.OMclearTbl();
    }
    
    
    /**
     * Add a page reference. The page (aka URL) is lexRef.
     * The permission level is MIN_PERMISSION_LEVEL.
     * The help is null.
     *
     * @param lexRef The lexical reference.
     * @throws OMException See OMaddPageRef.
     */
    public void OMaddPageRef(String lexRef) throws OMException {
        OMaddPageRef(lexRef, lexRef, null, 0, false);
    }
    
    /**
     * Add a page reference with specified page.
     * The permission level is MIN_PERMISSION_LEVEL.
     * @param lexRef The lexical reference.
     * @param page The URL (or file name) of the page.
     * @throws OMException See OMaddPageRef.
     */
    public void OMaddPageRef(String lexRef, String page) throws OMException {
        OMaddPageRef(lexRef, page, null, 0, false);
    }
    
    /**
     * Add an entry to the lexical reference table.
     *
     * @param lexRef The (label) used to reference the page.
     * @param page The URL (or filename) of the page.
     * @param help The help text, may be null.
     * @param permissionLevel An integer permission level (0-16).
     * @param isFullyQualified True if the page contains the access name.
     * @throws OMException If lexRef or page is null, the permission level is
     *  out of range, lexRef is already present, or the page check fails.
     */
    public synchronized void OMaddPageRef(
        String lexRef,
        String page,
        String help,
        int permissionLevel,
        boolean isFullyQualified) throws OMException {
        
        // A null label or page fails with error 11.
        if (lexRef == null || page == null)
            throw OMErrors.OMcreate(11, this, "OMaddPageRef");
        
        // The level must be within 0 to 16 inclusive. For example, 17 or -1 fails with error 6.
        if (permissionLevel < MIN_PERMISSION_LEVEL || permissionLevel > MAX_PERMISSION_LEVEL)
            throw OMErrors.OMcreate(6, this, "OMaddPageRef");                
        
        // A label can be added only once. A duplicate fails with error 8 and leaves the existing
        // entry unchanged.
        if (PRO_oLexRefHash.containsKey(lexRef))
            throw OMErrors.OMcreate(8, this, "OMaddPageRef");                
        
        if (PRO_bCheckPages) {
            // The page is resolved only so that a bad page fails here. The result is not kept.
            OMPage oPage = (OMPage)getObject(page); // Check for page errors
        }
        OMLexRefEntry oPageEntry = new OMLexRefEntry(lexRef, page, help, permissionLevel, isFullyQualified);
        PRO_oLexRefHash.put(lexRef, oPageEntry);
        PRO_oLexRefList.add(lexRef);
    }
    
    /**
     * Get an entry from the lexical reference table.
     *
     * @param lexRef The (label) for the page.
     * @throws OMException If lexRef is null or not found.
     */
    public synchronized OMLexRefEntry OMgetPageRef(String lexRef) throws OMException {
        OMLexRefEntry oPageEntry = null;
        if (lexRef == null) {
            throw OMErrors.OMcreate(11, this, "OMgetPageRef");
        }
        // An unknown label fails with error 7.
        if ( (oPageEntry = (OMLexRefEntry)PRO_oLexRefHash.get(lexRef)) == null) {
            throw OMErrors.OMcreate(7, this, "OMgetPageRef");
        }
        return oPageEntry;
    }
    
    /**
     * Remove an entry from the lexical reference table.
     *
     * @param lexRef The (label) for the page.
     * @throws OMException If lexRef is null or not found.
     */
    public synchronized void OMremovePageRef(String lexRef)
    throws OMException {
        if (lexRef == null) {
            throw OMErrors.OMcreate(11, this, "OMremovePageRef");
        }
        if (PRO_oLexRefHash.get(lexRef)  == null) {
            throw OMErrors.OMcreate(7, this, "OMremovePageRef");
        }
        PRO_oLexRefHash.remove(lexRef);
        // Labels are unique, so removing one list element keeps the list in step with the map.
        PRO_oLexRefList.remove(lexRef);
    }
    
    /**
     * The iterator is over the live list. Adding or removing entries while iterating makes the
     * ArrayList iterator throw ConcurrentModificationException.
     */
    public Iterator OMgetPageList() {
        return PRO_oLexRefList.iterator();
    }
    
    public boolean  OMgetCheckFlg(){
        return PRO_bCheckPages;
    }
    
    public void OMenableCheck(){
        PRO_bCheckPages = true;
    }
    
    public void OMdisableCheck(){
        PRO_bCheckPages = false;
    }
    
    
    
    /***** Protected Methods *****/
    
    protected String getConfiguredPage(String key) throws OMException {
        // An unknown key fails with error 7 from OMgetPageRef.
        OMLexRefEntry oEntry = OMgetPageRef(key);
        return oEntry.OMgetPage();
    }
    
    /**
     * Initialize the page table, the reference map and list, and enable page checks.
     * @throws OMException From OMTbl.
     */
    protected void initOMLexedEnc() throws OMException {
        PRO_oPageTbl = new OMTbl();
        PRO_oLexRefHash = new HashMap();
        PRO_oLexRefList = new ArrayList();
        // Page checking is on by default, so OMaddPageRef resolves each page as it is added.
        PRO_bCheckPages = true;
    }
}
