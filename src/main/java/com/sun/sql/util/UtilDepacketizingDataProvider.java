package com.sun.sql.util;

/**
 * Gives the payload of a packetized stream: the subclass reads each packet's header in
 * signalStartOfPacket and sets packetSize (header included) and numBytesReadFromCurrentPacket.
 * A read after the last packet of a message starts the next message.
 */
public abstract class UtilDepacketizingDataProvider extends UtilDataProvider {
	protected UtilDataProvider dataProvider;
	protected int packetSize;
	protected int numBytesReadFromCurrentPacket;
	protected boolean noMoreDataToRead = true;
	private boolean inPacket;

	public UtilDepacketizingDataProvider(UtilDataProvider dataProvider) { this.dataProvider = dataProvider; }
	public void setPacketSize(int packetSize) { this.packetSize = packetSize; }

	public int getArrayOfBytes(byte[] b, int offset, int count) throws UtilException {
		while (!inPacket) {
			noMoreDataToRead = false;
			inPacket = true;
			signalStartOfPacket();
			if (numBytesReadFromCurrentPacket >= packetSize)
				signalEndOfPacket();
		}
		int n = dataProvider.getArrayOfBytes(b, offset,
			Math.min(count, packetSize - numBytesReadFromCurrentPacket));
		numBytesReadFromCurrentPacket += n;
		if (numBytesReadFromCurrentPacket >= packetSize)
			signalEndOfPacket();
		return n;
	}

	protected abstract void signalStartOfPacket() throws UtilException;

	protected void signalEndOfPacket() throws UtilException { inPacket = false; }
}
