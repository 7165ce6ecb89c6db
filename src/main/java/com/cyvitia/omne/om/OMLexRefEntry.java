package com.cyvitia.omne.om;

/**
 * An entry of the lexical reference table: a label, the page it refers to,
 * optional help, a permission level and a fully qualified flag.
 */
public class OMLexRefEntry extends OMPrimal
{    
    private String PRI_sLexRef;
    private String PRI_sPage;
    private String PRI_sHelp;
    private int PRI_iPermissionLevel;
    private boolean PRI_bFullyQualified;    
    
    
    /**
     * Create an entry.
     *
     * @param lexRef The (label) used to reference the page.
     * @param page The URL (or filename) of the page.
     * @param help The help text, may be null.
     * @param permissionLevel An integer permission level.
     * @param fullyQualified Flag that is true if URL contains access name 
     */            
    protected OMLexRefEntry(
        String lexRef,
        String page,
        String help,
        int permissionLevel,
        boolean fullyQualified) throws OMException
    {            
        PRI_sLexRef = lexRef;
        PRI_sPage = page;
        // A null help stays null. No empty default is substituted.
        if (help != null) {
            PRI_sHelp = help;
        } else {
            PRI_sHelp = null;
        }
        PRI_iPermissionLevel = permissionLevel;
        PRI_bFullyQualified=fullyQualified;
    }
    
    /**
     * Return the page (file or URL)
     */
    public String OMgetPage()
    {
        return PRI_sPage;
    }
    
    /**
     * Return the (label)
     */
    public String OMgetLexRef()
    {        
        return PRI_sLexRef;
    }
    
    /**
     * Return the help
     */
    public String OMgetHelp()
    {    
        return PRI_sHelp;
    }
    
    /**
     * Return the permission level of the entry
     */
    public int OMgetPermissionLevel()
    {
        return PRI_iPermissionLevel;
    }
    
    /**
     * Return a true if page has access name 
     */
    public boolean OMisFullyQualified(){
        
        return PRI_bFullyQualified;
    }
}
