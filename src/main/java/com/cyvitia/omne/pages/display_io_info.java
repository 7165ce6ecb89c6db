/*
 * Builds a plain-text report of device settings. OMrunPage picks at most one filter from the
 * optional input parameters and walks the OMNEVerse device list. It calls dumpSpecifiedDeviceInfo
 * for each matching device of type 2 or 3, which appends a block of labelled lines to one shared
 * StringBuffer. The finished text goes back as a single data item 20008 appended to the message,
 * and only when the language is english.
 */
package com.cyvitia.omne.pages;

import com.cyvitia.omne.om.OMAddress;
import com.cyvitia.omne.om.OMConnectorInfo;
import com.cyvitia.omne.om.OMConnectorMeters;
import com.cyvitia.omne.om.OMDeviceInfo;
import com.cyvitia.omne.om.OMErrors;
import com.cyvitia.omne.om.OMException;
import com.cyvitia.omne.om.OMIODeviceInfo;
import com.cyvitia.omne.om.OMMessage;
import com.cyvitia.omne.om.OMNEVerse;
import com.cyvitia.omne.om.OMNM;
import com.cyvitia.omne.om.OMPage;
import com.cyvitia.omne.om.OMStatus;

import java.util.Iterator;

public class display_io_info extends OMPage {
    /**
     * Registers help text naming the four optional parameters that OMrunPage reads as filters, of
     * which at most one is used.
     */
    public display_io_info(  )
	throws OMException
    {
	OMsetHelp( "[MNM_DEVICE_NAME 1 data] " +
		   "[MNM_DEVICE_AKA 1 data] " +
		   "[MNM_GROUP_NAME 1 data] " +
		   "[MNM_DEVICE_CATEGORY 1 data]" );
    }
    /**
     * The reply is written once, after the walk, so a request that matches no device still returns
     * item 20008 holding an empty string.
     */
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
        
	// Any language other than the exact, case-sensitive string english returns without touching
	// msg, so the caller gets no reply item at all.
	if  ( pl.compareTo( "english" ) != 0 )  return;
	buffer = new StringBuffer( 8192 );
	outparams = new OMNM();
	/**
	 * check which field must be matched if any
	 */
	if  ( filter_field == 0 ) {
	    /* device name */
	    filter_samplevalue = getOptParam( inparams, 10000 );
	    // Filters are tried as device name, aka, group name, then category. Once filter_field is set the
	    // later checks are skipped, so extra filters are ignored.
	    if  ( filter_samplevalue.length() != 0 ) {
		filter_field = 10000;
		// A device name is treated as unique, so the walk below stops after its first match; the
		// other three filters may match many devices and leave is_unique false.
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
		    // Reached only if filter_field holds a value other than the four set above.
		    throw OMErrors.OMcreate( 7,
					     this, "display_io_info" );
		};
		// Matching is exact and case-sensitive, and a device whose chosen field is null never
		// matches; for example, a group filter of A skips devices in group a and devices with no
		// group.
		if  ( samplevalue != null &&
		      filter_samplevalue.compareTo( samplevalue ) == 0 ) {
		    is_filter_matching = true;
		} else {
		    is_filter_matching = false;
		}
	    }
	    if  ( is_filter_matching ) { 
		// Only types 2 and 3 are dumped; a matching device of any other type adds no text, yet
		// under a device name filter it still ends the walk.
		switch( info.OMgetType() ) {
		case 2 :	/* I/O device */
		    dumpSpecifiedDeviceInfo( info, buffer );
		    break;
		case 3 :	/* connector */
		    dumpSpecifiedDeviceInfo( info, buffer );
		    break;
		}
		if  ( is_unique ) is_last = true;
	    }
	}
	outparams.OMaddData( 20008, buffer.toString() );
	msg.OMappendMsg( outparams.OMwriteMsg() );
    }
    /**
     * Appends one device block: a name line with the aka in parentheses when it is non-empty, then
     * eight labelled lines whose labels are padded so the colons share a column, then a blank
     * line.
     */
    protected void dumpSpecifiedDeviceInfo( final OMDeviceInfo info,
					    final StringBuffer buffer )
	throws OMException
    {
	OMAddress           localaddr = null;
	OMAddress           peeraddr = null;
	OMStatus            istatus = null;
	OMStatus            ostatus = null;
	OMIODeviceInfo      ioinfo;
	OMConnectorInfo     cinfo;
	String              recoveryI = null;
	String              recoveryO = null;
	String              indev_state;
	String              outdev_state;
	String              iotype = null;
	String              value;
	int                 iotype_nb;
	int                 devtype;
	int                 devstate;

	buffer.append( " Device name : " ).append( info.OMgetDeviceName() );
	if  ( (value=info.OMgetAka()) != null && value.length() != 0 ) {
	    buffer.append( " (" ).append( value ).append( ")\n" );
	} else {
	    buffer.append( "\n" );
	}
	devtype  = info.OMgetType();
	devstate = info.OMgetState();
	switch( devtype ) {
	case 2 :
	    /**
	     * typecast the device
	     */
	    ioinfo = (OMIODeviceInfo)info;
	    iotype_nb = ioinfo.OMgetIOType();
	    if  ( ioinfo.OMgetInputRcvry() ) {
		recoveryI = "enabled";
	    } else {
		recoveryI = "disabled";
	    }
	    if  ( ioinfo.OMgetOutputRcvry() ) {
		recoveryO = "enabled";
	    } else {
		recoveryO = "disabled";
	    }
	    /* no address or status details in states 2 and 3 */
	    if  ( devstate == 2 || devstate == 3 ) {
		// The break leaves the outer switch, so the recovery values are still reported while Io
		// Type is blank, both addresses are empty and both states read disabled.
		iotype = "";
		break;
	    }
	    // Socket client and server report both addresses and both statuses. An input file reports
	    // only its input status, and an output file only its output status, so the unreported
	    // state prints disabled.
	    switch( iotype_nb ) {
	    case 1 :
		iotype = "socket client";
		localaddr = ioinfo.OMgetStreamMeters().OMgetLocalAddress();
		peeraddr = ioinfo.OMgetStreamMeters().OMgetPeerAddress();
		istatus = ioinfo.OMgetInputStatus();
		ostatus = ioinfo.OMgetOutputStatus();
		break;
	    case 2 :
		iotype = "socket server";
		localaddr = ioinfo.OMgetStreamMeters().OMgetLocalAddress();
		peeraddr = ioinfo.OMgetStreamMeters().OMgetPeerAddress();
		istatus = ioinfo.OMgetInputStatus();
		ostatus = ioinfo.OMgetOutputStatus();
		break;
	    case 3 :
		iotype = "input file";
		istatus = ioinfo.OMgetInputStatus();
		break;
	    case 4 :
		iotype = "output file";
		ostatus = ioinfo.OMgetOutputStatus();
		break;
	    default :
		break;
	    }
	    break;
	case 3 :
	    /**
	     * typecast the device
	     */
	    cinfo = (OMConnectorInfo)info;
	    if  ( cinfo.OMgetEnableStateRcvry() ) {
		recoveryI = "enabled";
	    } else {
		recoveryI = "disabled";
	    }
	    recoveryO = "disabled";
	    if  ( devstate == 2 || devstate == 3 ) {
		iotype = "";
		break;
	    }
	    iotype = "socket connector";
	    localaddr = ((OMConnectorMeters)cinfo.OMgetDeviceMeters()).
			OMgetLocalAddress();
	    istatus = cinfo.OMgetStatus();
	    break;
	default :
	    break;
	}
	buffer.append( "               Io Type : " ).append( iotype ).
	       append( "\n" );
	// A set address prints as host(address):port, and an unset one leaves the line empty after the
	// colon.
	if  ( localaddr != null ) {
	    buffer.append( "         Local Address : " )
		  .append( localaddr.OMgetHost() ).append( '(' )
		  .append( localaddr.OMgetAddress() ).append( ')' )
		  .append( ':' )
		  .append( localaddr.OMgetPort() )
		  .append( "\n" );
	} else {
	    buffer.append( "         Local Address :\n" );
	}
	if  ( peeraddr != null ) {
	    buffer.append( "          Peer Address : " )
		  .append( peeraddr.OMgetHost() ).append( '(' )
		  .append( peeraddr.OMgetAddress() ).append( ')' )
		  .append( ':' )
		  .append( peeraddr.OMgetPort() )
		  .append( "\n" );
	} else {
	    buffer.append( "          Peer Address :\n" );
	}
	// A state counts as enabled only when a status was fetched and it reports enabled; a status
	// that was never fetched prints disabled.
	if  ( istatus != null && istatus.OMisEnabled() ) {
	    indev_state = "enabled";
	} else {
	    indev_state = "disabled";
	}
	if  ( ostatus != null && ostatus.OMisEnabled() ) {
	    outdev_state = "enabled";
	} else {
	    outdev_state = "disabled";
	}
	buffer.append( "           Input State : " ).append(indev_state)
	      .append( "\n" );
	buffer.append( "          Output State : " ).append(outdev_state)
	      .append( "\n" );
	buffer.append( "  Recovery Input State : " ).append(recoveryI)
	      .append( "\n" );
	buffer.append( " Recovery Output State : " ).append(recoveryO)
	      .append( "\n" );
	buffer.append( "         Blocking Mode : n/a\n" );
	buffer.append( "     Execution Quantum : n/a\n" );
	buffer.append( "\n" );
    }
}
