package com.cyvitia.omne.om;

/** Callback invoked with a parser. */
public interface OMNmCallback extends OMCallback{

    /**
    * @param id The string Id of the parser field called
    * @param parser The parser under which the callback is (or ancestor of)
    * @param usrData User data
    */
   public void OMcall (String id, OMNM parser,Object usrData ) throws OMException ;

}
