// A stand-in for a label printer and its link, not a printer: it holds one memory module of a size
// its caller gives and the files its caller stores in it, and answers each query written to it with
// the module's directory, computed from those files: "NAME,SIZE BYTES,TYPE\r" per file, then
// "Available Bytes: N\r".
package printer;

import honeywell.connection.ConnectionBase;

import java.util.ArrayList;
import java.util.List;

public class StandInPrinter_DPL extends ConnectionBase
{
	private final long m_ModuleSize;
	private final List<String[]> m_Files = new ArrayList<String[]>();
	private final StringBuilder m_Reply = new StringBuilder();
	private boolean m_IsOpen;

	public StandInPrinter_DPL(long moduleSize)
	{
		m_ModuleSize = moduleSize;
	}

	public void addFile(String name, long size, String type)
	{
		m_Files.add(new String[] { name, Long.toString(size), type });
	}

	@Override
	public boolean getIsOpen()
	{
		return m_IsOpen;
	}

	@Override
	public void open()
	{
		m_IsOpen = true;
	}

	@Override
	public void clearReadBuffer()
	{
		m_Reply.setLength(0);
	}

	@Override
	public void write(byte[] data)
	{
		long available = m_ModuleSize;
		for (String[] file : m_Files)
		{
			m_Reply.append(file[0]).append(',').append(file[1]).append(" BYTES,").append(file[2]).append('\r');
			available -= Long.parseLong(file[1]);
		}
		m_Reply.append("Available Bytes: ").append(available).append('\r');
	}

	@Override
	public String read(String terminator, int timeout)
	{
		String reply = m_Reply.toString();
		clearReadBuffer();
		return reply;
	}
}
