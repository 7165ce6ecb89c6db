/*
 * Builds a plain-text report of stream traffic counters. OMrunPage picks at most one filter from
 * the optional parameters and walks the OMNEVerse device list. It hands each matching device of
 * type 2 or 3 to dumpSpecifiedDeviceInfo, which appends a name line and counter rows to one shared
 * StringBuffer. The whole text goes back in a single data item 20008 appended to the message, and
 * only when the language is english.
 */
package com.cyvitia.omne.pages;

import com.cyvitia.omne.om.OMDeviceInfo;
import com.cyvitia.omne.om.OMErrors;
import com.cyvitia.omne.om.OMException;
import com.cyvitia.omne.om.OMIODeviceInfo;
import com.cyvitia.omne.om.OMMessage;
import com.cyvitia.omne.om.OMMisc;
import com.cyvitia.omne.om.OMNEVerse;
import com.cyvitia.omne.om.OMNM;
import com.cyvitia.omne.om.OMPage;
import com.cyvitia.omne.om.OMStreamMeters;

import java.util.Iterator;

public class display_io_meters extends OMPage {
    /**
     * Registers help text for the four optional filter parameters read by OMrunPage.
     */
    public display_io_meters(  )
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
	    // Only the first non-empty parameter, tried in the order name, aka, group, category,
	    // becomes the filter, and only a device name filter marks the result as unique.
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
	// With a device name filter the walk stops at the first device whose name matches, even one of
	// another type that prints nothing.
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
					     this, "display_io_meters" );
		};
		// Comparison is exact and case-sensitive, and a null field on the device never matches.
		if  ( samplevalue != null &&
		      filter_samplevalue.compareTo( samplevalue ) == 0 ) {
		    is_filter_matching = true;
		} else {
		    is_filter_matching = false;
		}
	    }
	    if  ( is_filter_matching ) { 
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
	// Item 20008 is appended even when nothing matched, holding an empty string.
	outparams.OMaddData( 20008, buffer.toString() );
	msg.OMappendMsg( outparams.OMwriteMsg() );
    }
    /**
     * Appends one device block: the name and optional aka, then either seven counter rows or a
     * single currently undefined line, then a blank line.
     */
    protected void dumpSpecifiedDeviceInfo( final OMDeviceInfo info,
					    final StringBuffer buffer )
	throws OMException
    {
	long        flushes = 0L;
	long        logical_reads = 0L;
	long        physical_reads = 0L;
	long        logical_writes = 0L;
	long        physical_writes = 0L;
	long	    read_bytes = 0L;
	long	    written_bytes = 0L;
	OMStreamMeters      meters = null;
	String            value;
	int               devstate;

	buffer.append( " Device name : " ).append( info.OMgetDeviceName() );
	if  ( (value=info.OMgetAka()) != null && value.length() != 0 ) {
	    buffer.append( " (" ).append( value ).append( ")\n" );
	} else {
	    buffer.append( "\n" );
	}
	devstate = info.OMgetState();
	// Counters come only from a type 2 device with IO type 1 to 4 that is not in state 2. Every
	// other case, including any connector, leaves meters null and all counters at zero; for
	// example, a connector in state 5 prints seven rows of 0.
	switch( info.OMgetType() ) {
	case 2 :
	    switch( ((OMIODeviceInfo)info).OMgetIOType() ) {
	    case 1 :
	    case 2 :
	    case 3 :
	    case 4 :
		if  ( devstate != 2 ) {
		    meters = ((OMIODeviceInfo)info).OMgetStreamMeters();
		}
		break;
	    default :
		break;
	    }
	    break;
	case 3 :
	    break;
	default :
	    break;
	}
	if  ( meters != null ) {
	    read_bytes = meters.OMgetBytesRecv();
	    logical_reads = meters.OMgetLogicalReads();
	    physical_reads = meters.OMgetPhysicalReads();
	    written_bytes = meters.OMgetBytesSent();
	    logical_writes = meters.OMgetLogicalWrites();
	    physical_writes = meters.OMgetPhysicalWrites();
	}
	/* flushes are not counted */
	flushes = 0L;
	// State 2 replaces every counter row with one line, so a device in that state never shows
	// counts even though it was selected.
	if  ( devstate == 2 ) {
	    buffer.append( "      currently undefined\n" );
	} else {
	    buffer.append( "                Flushes :");
	    // Each value is converted with Long.toString and passed to OMMisc.OMrightAdjust with the
	    // same width of 12 on every row.
	    buffer.append( OMMisc.OMrightAdjust( Long.toString(flushes), 12 ) );
	    buffer.append( "\n" );
	    buffer.append( "             Bytes Read :");
	    buffer.append( OMMisc.OMrightAdjust
			   ( Long.toString(read_bytes), 12 ) );
	    buffer.append( "\n" );
	    buffer.append( "          Logical Reads :");
	    buffer.append( OMMisc.OMrightAdjust
			   ( Long.toString(logical_reads), 12 ) );
	    buffer.append( "\n" );
	    buffer.append( "         Physical Reads :");
	    buffer.append( OMMisc.OMrightAdjust
			   ( Long.toString(physical_reads), 12 ) );
	    buffer.append( "\n" );
	    buffer.append( "          Bytes Written :");
	    buffer.append( OMMisc.OMrightAdjust
			   ( Long.toString(written_bytes), 12 ) );
	    buffer.append( "\n" );
	    buffer.append( "         Logical Writes :");
	    buffer.append( OMMisc.OMrightAdjust
			   ( Long.toString(logical_writes), 12 ) );
	    buffer.append( "\n" );
	    buffer.append( "        Physical Writes :");
	    buffer.append( OMMisc.OMrightAdjust
			   ( Long.toString(physical_writes), 12 ) );
	    buffer.append( "\n" );
	}
	buffer.append( "\n" );
    }
}
