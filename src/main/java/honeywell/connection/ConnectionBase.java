package honeywell.connection;

/**
 * A connection to a printer. The library's caller hands in the concrete one.
 */
public abstract class ConnectionBase
{
	public abstract boolean getIsOpen();

	public abstract void open() throws Exception;

	public abstract void clearReadBuffer() throws Exception;

	public abstract void write(byte[] data) throws Exception;

	/**
	 * Reads the reply text, up to the given terminator or until the timeout in milliseconds passes.
	 */
	public abstract String read(String terminator, int timeout) throws Exception;
}
