package com.sun.sql.jdbc.sybase;

import com.sun.sql.util.UtilBufferedDataProvider;
import com.sun.sql.util.UtilDataProvider;
import com.sun.sql.util.UtilDepacketizingDataProvider;
import com.sun.sql.util.UtilException;

/**
 * Implementation detail.
 * 
 * Reads Sybase packets, stripping the 8 byte packet header.
 */
public class SybaseDepacketizingDataProvider extends UtilDepacketizingDataProvider
{

    private static String footprint = "$Revision:   3.1.3.0  $";
    public SybaseDepacketizingDataProvider(UtilDataProvider realdataProvider)
    {
        super(realdataProvider);
        header = new byte[8];
    }

    protected void signalStartOfPacket() throws UtilException
    {
        int ctRead = 0;  // count to read
        
        for (ctRead = 8; ctRead > 0; )
        {
            // getArrayOfBytes may return fewer bytes than asked for, so the loop resumes at offset
            // 8-ctRead until all 8 header bytes are in.
            ctRead -= dataProvider.getArrayOfBytes(header, (8 - ctRead), ctRead); 
        }
        // Byte 0 is the type, and bit 0x01 of byte 1 marks the last packet. Bytes 2-3 hold a
        // big-endian size that includes the header, which is why 8 bytes count as already read.
        // For example, 0x02 0x00 gives 512.
        messageType = header[0]; // get the message type
        // check wether this is the last packet
        statusField = header[1]; // get the one byte status 

        // get the packet size
        setPacketSize(((header[2] & 0xff) << 8) + (header[3] & 0xff));

        // The remaining header bytes are skipped.
        numBytesReadFromCurrentPacket = 8;
      
    }

    protected void signalEndOfPacket() throws UtilException
    {
        // The base class bookkeeping runs first; the last-packet bit then ends the data stream.
        super.signalEndOfPacket();
        // If this was the last packet, signal end of data
        // Sybase Check status
        if ((statusField & 0x01) != 0) 
        {
            // signal end of data if this is our last packet
            noMoreDataToRead = true;
        }
    }
	
    // Need this because we can't just direct read
    public boolean moreUnbufferedDataToReturn()
    {

        // Returns true when the current packet is not the last, or when its unread part exceeds
        // what is buffered. The cast to UtilBufferedDataProvider only runs for the last packet.
        if (noMoreDataToRead)
        {
            return false;
        }
        
        // try not to call the expensive method ...
        if (((statusField & 0x01) == 0) 
		|| (packetSize - numBytesReadFromCurrentPacket) >
            ((UtilBufferedDataProvider) dataProvider).getNumRemainingBytesInBuffer())
        {
            return true; // there is more than current packet of data
        }
        return false; // all we are left over with is in the packet buffer
    }




    // The packet header bytes.
    private byte header[];

    private int messageType;

    private int statusField;

}
