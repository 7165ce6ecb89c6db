/*
 * Pairs an integer message type with a growable OMByteBuffer. Constructors either wrap given
 * bytes, take a buffer by copy or by sharing, or take another message's type and buffer. Appends
 * add bytes without touching the type.
 */
package com.cyvitia.omne.om;

/***
 * OMMessage holds a typed, dynamically resizing byte buffer that other
 * buffers or messages can be appended to.
 ***/

public class OMMessage extends OMPrimal
	{
	protected	int 		PRO_iType;	// application specified message type
	protected 	OMByteBuffer	PRO_oData;	// data the message actually contains (dynamic resizing)

	public OMMessage() throws OMException		//default constructor
		{
		// 14 is the type set by every constructor except the one that copies another message.
		PRO_iType = 14;
		PRO_oData = new OMByteBuffer();
		}

	public OMMessage(byte[] value_p) throws OMException
		{
		if (value_p == null) throw OMErrors.OMcreate(11, this, "OMMessage");
		PRO_iType = 14;
		PRO_oData = new OMByteBuffer(value_p);
		}

	public OMMessage(OMByteBuffer value_p, boolean bCopyBuffer_p) throws OMException
		{
		initOMMessage(value_p, bCopyBuffer_p);
		}

	public OMMessage(OMByteBuffer value_p) throws OMException
		{
		initOMMessage(value_p, true);
		}

	public OMMessage(OMMessage value_p) throws OMException
		{
		// caution.
		if (value_p == null) throw OMErrors.OMcreate(11, this, "OMMessage");

		// The type is taken from the source message, not reset to the default.
		PRO_iType = value_p.OMgetType();
		PRO_oData = new OMByteBuffer(value_p.OMgetBuffer());
		}

	public void OMappendBuf(OMByteBuffer oSrcBuff_p) throws OMException
		{
		// caution.
		if (oSrcBuff_p == null) throw OMErrors.OMcreate(11, this, "OMappendBuf");

		PRO_oData.OMappend(oSrcBuff_p);
		}

	public void OMappendMsg(OMMessage oMsg_p) throws OMException
		{
		// caution.
		if (oMsg_p == null) throw OMErrors.OMcreate(11, this, "OMappendMsg");

		// Only the other message's bytes are appended; this message keeps its own type.
		PRO_oData.OMappend(oMsg_p.OMgetBuffer());
		}
	public void 	OMsetType(int type_p) { PRO_iType = type_p; }

	public int		OMgetType()
		{ return (PRO_iType); }

	public int		OMgetMsgLen()
		{ return (PRO_oData.OMgetCurLen()); }

	public byte[]	OMgetData ()
		{ return (PRO_oData.OMgetData()); }

	public OMByteBuffer OMgetBuffer ()
		{ return (PRO_oData); }

	protected void initOMMessage(OMByteBuffer oBuff_p, boolean bCopyBuffer_p) throws OMException
		{
		// caution.
		if (oBuff_p == null) throw OMErrors.OMcreate(11, this, "initOMMessage");

		PRO_iType = 14;

		// With false, the caller's buffer becomes this message's storage, so later appends made
		// through either reference show in both.
		if (bCopyBuffer_p)
			PRO_oData = new OMByteBuffer(oBuff_p);
		else
			PRO_oData = oBuff_p;
		}
	}
