/*
 * Describes the memory-module query and turns its text replies into numbers and file records. The
 * constructor fills the inherited query fields, registers five names and keeps the connection that
 * the inherited update uses. getAvailableBytes and getFiles both run the raw reply through the
 * inherited parse_string before slicing it. getFiles builds one FileInformation per listed file
 * from comma-separated lines.
 */
package honeywell.printer.configuration.dpl;

import honeywell.connection.ConnectionBase;

import java.util.ArrayList;
import java.util.List;

public class MemoryModules_DPL extends PrinterState_DPL 
{
	private static final long serialVersionUID = -5708966453008004814L;

	/**
	 * The connection is stored here because the inherited update throws when m_Connection is null.
	 */
	public MemoryModules_DPL(ConnectionBase connection)
	{
		m_QueryDescription = "Memory Module";
		m_Query = "";
		m_QueryResponseHeader = "";
		m_QueryResponseFooter = "";
		
		m_Connection = connection;

		addName("", "Module G");
		addName("", "Module D");
		addName("", "Module X");
		addName("", "Module Y");
		addName("Internal Fonts", "Internal Fonts");
	}
	
	/**
	 * Returns the number after the "Available Bytes: " label, read up to the next carriage return.
	 */
	public long getAvailableBytes(String message)
	{
		String msg = parse_string(message);
		// 17 is the length of "Available Bytes: ", so for "...Available Bytes: 52000\r" the text
		// kept starts at "52000\r".
		msg = msg.substring(msg.indexOf("Available Bytes: ") + 17);
		// Cutting at the first carriage return leaves "52000", which Long.parseLong turns into
		// 52000; any other trailing text would make the parse throw.
		msg = msg.substring(0, msg.indexOf("\r"));
		return Long.parseLong(msg);		
	}
	
	/**
	 * Returns an empty array, not null, when the reply has no data or no commas, so callers can
	 * loop over the result without a check.
	 */
	public FileInformation[] getFiles(String message)
	{
		List<FileInformation> files = new ArrayList<FileInformation>();
		String parsedMsg = parse_string(message);
		
		// containsData is checked on the raw message, while the slicing below uses the parsed
		// text.
		if (!containsData(message)) {
			return files.toArray(new FileInformation[files.size()]);
		}
		
		if (!parsedMsg.contains(",")) {
			return files.toArray(new FileInformation[files.size()]);
		}
		
		// The file list is the part before the "Available" summary, one file per
		// carriage-return-separated line.
		String msg = parsedMsg.substring(0, parsedMsg.indexOf("Available"));
		String[] contents = msg.split("\r");
		for (String content : contents) {
			// Empty lines come from consecutive or trailing carriage returns and are skipped.
			if (!content.equals("")) {
				FileInformation fileInfo = new FileInformation();
				String[] splitContent = content.split(",");
				
				fileInfo.setFileName(splitContent[0]);
				// The size field carries a " BYTES" suffix, so "LOGO,1024 BYTES,G" gives the name
				// "LOGO" and the size 1024.
				fileInfo.setFileSize(Long.parseLong(splitContent[1].substring(0, splitContent[1].indexOf(" BYTES"))));
				// The third field selects a readable type label; when no branch matches,
				// m_fileType stays null.
				String fileType = splitContent[2];
				if (fileType.equals("")) {
					fileInfo.setFileType("Graphic (G)");
				} else if (fileType.equals("")) {
					fileInfo.setFileType("Font (F)");
				} else if (fileType.equals("")) {
					fileInfo.setFileType("Miscellaneous (M)");
				} else if (fileType.equals("")) {
					fileInfo.setFileType("Configuration (C)");
				} else if (fileType.equals("")) {
					fileInfo.setFileType("Label (L)");
				} else if (fileType.equals("")) {
					fileInfo.setFileType("OPTimedia (O)");
				} else if (fileType.equals("")) {
					fileInfo.setFileType("Language (X)");
				} else if (fileType.equals("")) {
					fileInfo.setFileType("EZ Stored Format (Z)");
				} else if (fileType.equals("")) {
					fileInfo.setFileType("Plugin (p)");
				} else if (fileType.equals("")) {
					fileInfo.setFileType("Scalable Font (S)");
				}
				
				files.add(fileInfo);
			}
		}
		
		return files.toArray(new FileInformation[files.size()]);
	}
	
	// ---------------------------------------------------------------------
	// Class FileInformation
	// ---------------------------------------------------------------------
	public class FileInformation
	{
		/**
		 * Instances are created only by getFiles and are filled through the setters; m_fileSize is
		 * the byte count parsed from the " BYTES" field.
		 */
		String m_fileName;
		String m_fileType;
		long m_fileSize;
		
		public String getFileName()
		{
			return m_fileName;
		}
		public void setFileName(String fileName)
		{
			m_fileName = fileName;
		}
		
		public String getFileType()
		{
			return m_fileType;
		}
		public void setFileType(String fileType)
		{
			m_fileType = fileType;
		}
	
		public long getFileSize()
		{
			return m_fileSize;
		}
		public void setFileSize (long fileSize)
		{
			m_fileSize = fileSize;
		}
	}
}
