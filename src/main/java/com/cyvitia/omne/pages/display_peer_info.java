/*
 * Lists peer connection details. OMrunPage picks at most one filter from the optional parameters
 * and walks the OMNEVerse device list. It passes each matching device of type 2 in state 5 to
 * dumpSpecifiedDeviceInfo, which appends a block to one shared StringBuffer, but only for socket
 * client or server devices. The text is returned in a single data item 20008 appended to the
 * message, and only for the english language.
 */
package com.cyvitia.omne.pages;

import com.cyvitia.omne.om.OMAddress;
import com.cyvitia.omne.om.OMDeviceInfo;
import com.cyvitia.omne.om.OMErrors;
import com.cyvitia.omne.om.OMException;
import com.cyvitia.omne.om.OMIODeviceInfo;
import com.cyvitia.omne.om.OMMessage;
import com.cyvitia.omne.om.OMNEVerse;
import com.cyvitia.omne.om.OMNM;
import com.cyvitia.omne.om.OMPage;
import com.cyvitia.omne.om.OMStreamMeters;

import java.util.Iterator;

public class display_peer_info extends OMPage {
    /**
     * Registers help text for the four optional filter parameters.
     */
    public display_peer_info(  )
	throws OMException
    {
	OMsetHelp( "[MNM_DEVICE_NAME 1 data] " +
		   "[MNM_DEVICE_AKA 1 data] " +
		   "[MNM_GROUP_NAME 1 data] " +
		   "[MNM_DEVICE_CATEGORY 1 data]" );
    }
    public void OMrunPage( OMNEVerse nev, String pageName, OMNM inparams,
			   OMMessage msg, String pl )
	throws OMException	
    {
	final StringBuffer	    buffer;
	final OMNM		    outparams;
	OMDeviceInfo		    info;
	Iterator		    iter;
	String			    samplevalue;
	String			    filter_samplevalue = "";
	int			    filter_field = 0;
	boolean			    is_filter_enabled = false;
	boolean			    is_filter_matching;
	boolean			    is_last;
	boolean			    is_unique = false;
        
	if  ( pl.compareTo( "english" ) != 0 )  return;
	buffer = new StringBuffer( 8192 );
	outparams = new OMNM();
	/**
	 * check which field must be matched if any
	 */
	if  ( filter_field == 0 ) {
	    /* device name */
	    filter_samplevalue = getOptParam( inparams, 10000 );
	    // Filters are tried in the order name, aka, group, category, and the first non-empty one
	    // wins; only a device name filter stops the walk after one match.
	    if  ( filter_samplevalue.length() != 0 ) {
		filter_field = 10000;
		is_unique = true;
		is_filter_enabled = true;
	    }
	}
	if  ( filter_field == 0 ) {
	    /* device aka */
	    filter_samplevalue = getOptParam( inparams, 10002 );
	    if  ( filter_samplevalue.length() != 0 ) {
		filter_field = 10002;
		is_unique = false;
		is_filter_enabled = true;
	    }
	}
	if  ( filter_field == 0 ) {
	    /* group name */
	    filter_samplevalue = getOptParam(inparams,10609);
	    if  ( filter_samplevalue.length() != 0 ) {
		filter_field = 10609;
		is_unique = false;
		is_filter_enabled = true;
	    }
	}
	if  ( filter_field == 0 ) {
	    /* device category */
	    filter_samplevalue=getOptParam(
				inparams, 10122);
	    if  ( filter_samplevalue.length() != 0 ) {
		filter_field = 10122;
		is_unique = false;
		is_filter_enabled = true;
	    }
	}
	/**
	 * walk the devices; a device name match ends the walk
	 */
	iter = nev.OMgetDeviceList().iterator();
	is_last = false;
	while ( ! is_last && iter.hasNext() ) {
	    info = (OMDeviceInfo)iter.next();
	    is_filter_matching = true;
	    if  ( is_filter_enabled ) {
		switch( filter_field ) { 
		case 10000 : 
		    samplevalue = info.OMgetDeviceName();
		    break;
		case 10002 :
		    samplevalue = info.OMgetAka(); 
		    break;
		case 10609 :
		    samplevalue = info.OMgetGroupName(); 
		    break;
		case 10122 :
		    samplevalue = info.OMgetCategory(); 
		    break;
		default :
		    throw OMErrors.OMcreate( 7,
					     this, "display_peer_info" );
		};
		// Matching is exact and case-sensitive, and a device with a null value in the chosen field
		// is skipped.
		if  ( samplevalue != null &&
		      filter_samplevalue.compareTo( samplevalue ) == 0 ) {
		    is_filter_matching = true;
		} else {
		    is_filter_matching = false;
		}
	    }
	    if  ( is_filter_matching ) { 
		/* only I/O devices in state 5 are dumped */
		if  ( info.OMgetType() == 2 ) {
		    if  ( info.OMgetState() == 5 ) {
			dumpSpecifiedDeviceInfo( info, buffer );
		    }
		}
		// The walk stops on a device name match even when that device is not of type 2 in state 5,
		// so the reply can be empty.
		if  ( is_unique ) is_last = true;
	    }
	}
	// The data item is always added, holding an empty string if nothing was dumped.
	outparams.OMaddData( 20008, buffer.toString() );
	msg.OMappendMsg( outparams.OMwriteMsg() );
    }
    /**
     * Writes one block for a socket client or server: name, Io Type, local and peer address, then
     * the creation, last read and last write times. The caller passes only type 2 devices, which
     * the cast to OMIODeviceInfo relies on.
     */
    protected void dumpSpecifiedDeviceInfo( final OMDeviceInfo info,
					    final StringBuffer buffer )
	throws OMException
    {
	OMAddress			localaddr;
	OMAddress			peeraddr;
	OMStreamMeters			meters;
	OMIODeviceInfo			ioinfo;
	String				iotype_ext = null;
	int				iotype_nb;
	/**
	 * typecast the device
	 */
	ioinfo = (OMIODeviceInfo)info;
	// IO types other than 1 and 2 return before anything is written, so such devices leave no
	// block and no blank line.
	switch( iotype_nb = ioinfo.OMgetIOType() ) {
	case 1 :
	case 2 :
	    buffer.append( "Device Name : " ).
		   append( ioinfo.OMgetDeviceName() );
	    if  ( (iotype_ext=ioinfo.OMgetAka()) != null &&
		         iotype_ext.length() != 0 ) {
		buffer.append( " (" ).append( iotype_ext ).append( ")\n" );
	    } else {
		buffer.append( "\n" );
	    }
	    break;
	default :
	    /* only socket devices have a peer */
	    return;
	}
	// Only types 1 and 2 can reach this point, so the default branch appends nothing.
	switch( iotype_nb ) {
	case 1 :
	    buffer.append( "                   Io Type : socket client\n" );
	    break;
	case 2 :
	    buffer.append( "                   Io Type : socket server\n" );
	    break;
	default :
	    break;
	}
	// Expects stream meters holding both a local and a peer address. Each address line reads
	// host(address):port, with the host taken from getHostName on the OMgetInetAddr result.
	localaddr = ioinfo.OMgetStreamMeters().OMgetLocalAddress();
	buffer.append( "             Local Address : " )
	      .append( localaddr.OMgetInetAddr().getHostName() )
	      .append( '(' )
	      .append( localaddr.OMgetAddress() )
	      .append( ')' )
	      .append( ':' )
	      .append( localaddr.OMgetPort() )
	      .append( "\n" );
	peeraddr = ioinfo.OMgetStreamMeters().OMgetPeerAddress();
	buffer.append( "              Peer Address : " )
	      .append( peeraddr.OMgetInetAddr().getHostName() )
	      .append( '(' )
	      .append( peeraddr.OMgetAddress() )
	      .append( ')' )
	      .append( ':' )
	      .append( peeraddr.OMgetPort() )
	      .append( "\n" );
	meters = ioinfo.OMgetStreamMeters();
	// Each time line prints the formatted time, the word on, then the formatted date.
	buffer.append( "              Connected at : " )
	      .append( meters.OMgetFmtCreationTime() )
	      .append( " on " )
	      .append( meters.OMgetFmtCreationDate() )
	      .append( "\n" );
	buffer.append( "                   Read at : " )
	      .append( meters.OMgetFmtLastReadTime() )
	      .append( " on " )
	      .append( meters.OMgetFmtLastReadDate() )
	      .append( "\n" );
	buffer.append( "                  Wrote at : " )
	      .append( meters.OMgetFmtLastWriteTime() )
	      .append( " on " )
	      .append( meters.OMgetFmtLastWriteDate() )
	      .append( "\n" );
	buffer.append( "\n" );
    }
}
