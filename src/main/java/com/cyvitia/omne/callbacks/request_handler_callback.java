/*
 * Keeps a keyed list of pending OMRequest objects and matches incoming responses against them.
 * Each request is stored under its request string. A request with a positive timeout also gets an
 * event on PRO_oVerse. When a response arrives, the requests under the response key are tried in
 * order until one consumes the message and reports done; that request's observers are notified,
 * and it is removed once its reply count reaches a nonzero maximum. Removal always goes through
 * deleteRequest, which drops the list entry by key and position and cancels the event. Incoming
 * requests and other messages are ignored.
 */
package com.cyvitia.omne.callbacks;

import com.cyvitia.omne.om.OMErrors;
import com.cyvitia.omne.om.OMException;
import com.cyvitia.omne.om.OMList;
import com.cyvitia.omne.om.OMNM;
import com.cyvitia.omne.om.OMRequest;

public class request_handler_callback
    extends OMStdRqRpCB
{

    /*
    * ***************************************************************************
    * Instance members
    * ***************************************************************************
    */


    OMList                                  PRI_oRqList;


    /*
    * ***************************************************************************
    * Public Constructors
    * ***************************************************************************
    */


    public request_handler_callback()
        throws OMException
    {
        PRI_oRqList = new OMList();
    }


    /*
    * ***************************************************************************
    * Public methods
    * ***************************************************************************
    */


    public void OMaddRequest
    (
        OMRequest               request_P
    )
        throws OMException
    {
        // The request string is the key, and lookups walk every item under it, so removal later
        // needs a position as well as the key.
        PRI_oRqList.OMadd(request_P.OMgetRequest(), request_P);

        // Only a positive timeout registers an event, and the event carries the request's own
        // context.
        if (request_P.OMgetTimeOut() > 0) {
            PRO_oVerse.OMinsertEvent(request_P, request_P.OMgetContext(), false, request_P.OMgetTimeOut());
        }
    }

    public void OMdeleteRequest
    (
        OMRequest               request_P
    )
        throws OMException
    {
        int                     j = 0;
        String                  request_key_t = request_P.OMgetRequest();
        boolean                 b_found_t = false;
        OMRequest               request_t = 
                                    (OMRequest)
                                    PRI_oRqList.OMgetFirstKeyedItem(request_key_t);
                
        // Matching is by object identity, not equals, so only this exact instance is found; j ends
        // as its position under the key, e.g. the third item gives j = 2.
        while (request_t != null) {
            if (request_t == request_P) {
                b_found_t = true;
                break;
            }
            request_t = 
                (OMRequest)
                PRI_oRqList.OMgetNextKeyedItem();
            j++;
        }
                
        if (b_found_t) {
            deleteRequest(request_P, request_key_t, j);
        } 
        else {
            // Raises error 7 when this instance is not listed under its own key.
            throw OMErrors.OMcreate(7, this, "OMdeleteRequest");
        }
    }


    public OMList OMgetRqList()
    {
        return PRI_oRqList;
    }


    public void OMhandleResponse
    (
        String                  device_name_P,
        String                  request_P,
        OMNM                    msg_P,
        Object                  context_P
    )
        throws OMException
    {
        int                     j = 0;
        boolean                 b_found_t = false;
        OMRequest               request_t = 
                                    (OMRequest) 
                                    PRI_oRqList.OMgetFirstKeyedItem(request_P);
                
        while (request_t != null) {
            // Each candidate is offered the message in turn, and the first that both consumes it
            // and is done ends the search even when it stays in the list.
            if ((request_t.OMconsume(msg_P)) && (request_t.OMisDone())) {
                request_t.notifyObservers(request_t.OMgetContext());

                // A maximum of zero keeps the request registered after every completed response;
                // with a maximum of 3 it is removed once OMgetRpCount reaches 3.
                if (request_t.OMgetMaxRpCount() != 0) {
                    if (request_t.OMgetRpCount() >= request_t.OMgetMaxRpCount()) {
                        b_found_t = true;
                    }
                }
                break;
            }
            request_t = 
                (OMRequest)
                PRI_oRqList.OMgetNextKeyedItem();
            j++;
        }

        // When no request matched or none reached its maximum, nothing is removed and the message
        // is dropped silently.
        if (b_found_t) {
            deleteRequest(request_t, request_P, j);
        }
    }



    public void OMhandleRequest
    (
        String                  device_name_P,
        String                  request_P,
        OMNM                    msg_P,
        Object                  context_P
    )
        throws OMException
    {
    }

    public void OMhandleElse
    (
        String                  device_name_P,
        OMNM                    msg_P,
        Object                  context_P
    )
        throws OMException
    {
    }


    /*
    * ***************************************************************************
    * Protected methods
    * ***************************************************************************
    */


    protected void deleteRequest
    (
        OMRequest               request_P,
        String                  request_id,
        int                     index_P
    )
        throws OMException
    {
        // The list entry goes first; error 7 from OMdeleteEvent is swallowed so a request whose
        // event is already gone still counts as deleted, while any other error propagates after
        // the entry is already removed.
        PRI_oRqList.OMremove(request_id, index_P);
        try {
            if (request_P.OMgetTimeOut() != 0) {
                PRO_oVerse.OMdeleteEvent(request_P);
            }
        } catch (OMException oe_P) {
            if (oe_P.OMgetLastError() != 7) {
                throw oe_P;
            }
        }
    }
}
