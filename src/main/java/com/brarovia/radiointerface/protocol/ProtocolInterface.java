package com.brarovia.radiointerface.protocol;

/**
 * This class defines the pieces of the communication protocol.
 * Each protocol object uses this as its base class.
 */
public abstract class ProtocolInterface {

	/**
	 * Formats bytes as "[ 0x01, 0xAB ]"; an empty array gives "[ ]".
	 */
	protected String bytesToString(byte[] bytes) {
		String dataString = "[";
		for (byte b : bytes) {
			// The separator goes before every entry except the first.
			if( dataString.length() > 1 ) dataString += ",";
			// %02X on a byte prints two digits even for negative values, so -1 gives FF.
			dataString += " 0x" + String.format("%02X", b);
		}
		dataString += " ]";
		return dataString;
	}

	/**
	 * Constructor for a protocol object
	 *
	 * @param retries Number of retries allowed
	 */
	ProtocolInterface(int retries)
	{
	}

	/**
	 * Names a command to be used on the connection
	 *
	 * @param commandID ID value for the command,
	 * @param data	Data for the command, if needed
	 * @return A reply to the command
	 */
	public abstract byte[] setCommand(int commandID, byte[] data);

	/**
	 * Returns the currently active command, if any
	 * @return the commandID, or 0 for none active
 	 */
	public abstract int getCommand();

	/**
	 * Parse response/reply data for the given command
	 *
	 * @param data Bytes to be parsed
	 */
	public abstract void parse(byte[] data) throws ProtocolException;

	/**
	 * determine if a reply is ready
	 *
	 * @return If reply ready
	 */
	public abstract boolean hasReply();

	/**
	 * do we expect to receive a reply
	 *
	 * @return If reply expected
	 */
	public abstract boolean expectResponse();

	/**
	 * Obtain the reply to the previous command, if expected
	 *
	 * @return Response bytes, or null when empty
	 */
	public abstract byte[] getReply();

	/**
	 * Determine whether this protocol has completed, with results
	 *
	 * @return true if completed
	 */
	public abstract boolean hasResult();

	/**
	 * If the protocol has completed, get the results
	 *
	 * @return Result bytes
	 */
	public abstract byte[] getResult();

	/**
	 * Determine whether this protocol encountered an error
	 *
	 * @return true if an error occurred
	 */
	public abstract boolean hasError();

	/**
	 * Determine whether there is an ongoing status to read
	 *
	 * @return true if status is ready to be read
	 */
	public abstract boolean hasStatus();


	/**
	 * if there is and ongoing status to read, return the status
	 *
	 * @return status bytes or code
	 */
	public abstract byte[] getStatus();

	/**
	 * Determine whether there is progress to report
	 *
	 * @return true if progress can be read
	 */
	public abstract boolean hasProgress();


	/**
	 * if there is progress to report, return it
	 *
	 * @return progress value
	 */
	public abstract int getProgress();

	/**
	 * Determine if we are ready/available for a new set command
	 *
	 * @return true if we are available for a new command
	 */
	public abstract boolean isIdle();
}
