/*
 * Sends a query over the inherited connection and splits the text reply into a map of requested
 * names to values. update writes getQuery, waits, reads up to m_QueryResponseFooter and hands the
 * text to the inherited update(String). querySettings picks one of several parse paths from the
 * subclass's query fields and keeps only keys present in m_Names. Any key that appears twice
 * throws IllegalStateException. For network wireless data it also sets the shared m_moduleType as
 * a side effect.
 */
package honeywell.printer.configuration.dpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

public abstract class PrinterState_DPL extends PrinterData_DPL
{
	private static final long serialVersionUID = -5021352368562992450L;

	// *****************************************************************************
	// ** public methods.
	// *****************************************************************************

	public void queryPrinter(int timeout) throws Exception
	{
		update(timeout);
	}
	
	/**
	 * Opens the connection if needed and clears stale input first, so the reply that is read
	 * belongs to this query.
	 */
	public void update(int timeout) throws Exception
	{
		// Must have a connection.
		if (m_Connection == null)
			throw new Exception("Connection is null.");

		if (!m_Connection.getIsOpen()) m_Connection.open();
		m_Connection.clearReadBuffer();
		
		byte[] query = getQuery();
		m_Connection.write(query);
		// The fixed 800 ms pause gives the device time to start replying before the read begins.
		Thread.sleep(800);
		
		// The read ends at the footer text or after timeout, and the result goes to the inherited
		// string overload.
		String strResponse = m_Connection.read(m_QueryResponseFooter, timeout);
		update(strResponse);
	}
		
	// *****************************************************************************
	// ** protected methods.
	// *****************************************************************************

	@Override
	protected HashMap<String, NameValue> querySettings(String message) throws IllegalStateException
	{
		HashMap<String, NameValue> listOfColumns = new HashMap<String, NameValue>();

		// A reply without the expected header gives an empty map rather than an error.
		int startIndex = message.indexOf(m_QueryResponseHeader);
		if (startIndex == -1) {
			return listOfColumns;
		}
		
		// Everything up to and including the header is dropped, so later indexes are relative to
		// the body.
		message = message.substring(startIndex + m_QueryResponseHeader.length());
		
		if (m_Names.containsKey(""))
		{
			// Special case.
			listOfColumns.put("", new NameValue("", message));
		}
		else if (m_Query.equals(""))
		{
			if (!message.equals(""))
			{
				message = message.replaceAll("", "");
				
				// Only the first line is kept and its colons are removed, so "AB:C\r..." becomes
				// "ABC", mapped as "1"->"A", "2"->"B", "3"->"C".
				int firstFooter = message.indexOf("\r");
				message = message.substring(0, firstFooter);
				message = message.replace(":", "");
				
				// One value per character, keyed by its 1-based position.
				for (int i = 0; i < message.length(); i++)
				{
					String key = Integer.toString(i + 1);
					String value = message.substring(i, i+1);
					if (listOfColumns.containsKey(key)) {
						throw new IllegalStateException("Duplicate parameter '" + key + "' found in query '" + m_Query + "': " + message);
					} else {
						// We may or may not want this name.
						if (m_Names.containsKey(key)) {
							listOfColumns.put(key, new NameValue(key, value));
						}	
					}
				}
			}
		}
		else if (m_Query.equals(""))
		{
			// "Module: " is 8 characters long, and the text after the first one holds the module
			// list.
			int modulePosition = message.indexOf("Module: ");
			if(modulePosition == -1)
			{
				return listOfColumns;
			}
				
			// Correct the message that we want to parse
			message = message.substring(modulePosition + 8);
			
			// The internal font block is cut off first, because it is parsed by its own label
			// rather than split on "Module: ".
			int internalFontPosition = message.indexOf("INTERNAL FONTS:\r");
			if(internalFontPosition == -1)
			{
				return listOfColumns;
			}
				
			String internalFontMessage = message.substring(internalFontPosition);
			message = message.substring(0, internalFontPosition);
			
			// Split the other module data
			ArrayList < String > moduleEntries = new ArrayList < String > (Arrays.asList(message.split("Module: ")));
			
			// Add the internal font data to the list of strings we want to parse
			moduleEntries.add(internalFontMessage);
	
			// Parse each entry in the list
			for(int i = 0; i < moduleEntries.size(); i++)
			{
				String moduleEntry = moduleEntries.get(i);
				
				String key;
				String value;
				internalFontPosition = moduleEntry.indexOf("INTERNAL FONTS:\r");
				if(internalFontPosition != -1)
				{
					// Grab the data from the internal font string
					key = "Internal Fonts";
					// 16 is the length of "INTERNAL FONTS:\r", so the value is all the text after
					// that label.
					value = moduleEntry.substring(internalFontPosition + 16);
				}
				else
				{
					// A module entry is keyed by its first character; its value starts at index 2,
					// which skips one separator character.
					key = moduleEntry.substring(0, 1);
					value = moduleEntry.substring(2);
				}
				if (listOfColumns.containsKey(key))
				{
					throw new IllegalStateException("Duplicate parameter '" + key + "' found in query '" + m_Query + "': " + message);
				} 
				else
				{
					// We may or may not want this name.
					if (m_Names.containsKey(key))
					{
						listOfColumns.put(key, new NameValue(key, value));
					}	
				}
			}
		}
		else
		{
			message = message.trim();
			message = message.replaceAll("", "");
			// Entries are separated by semicolons, and the key length of each entry is chosen from
			// the markers it contains.
			ArrayList<String> data = new ArrayList<String>(Arrays.asList(message.split(";")));
			Iterator<String> itrData = data.iterator();
			
			// Stop once every requested name has been found.
			do
			{
				if (!itrData.hasNext())
				{
					break;
				}
				
				String dataEntry = itrData.next();
				String key;
				String value;
				
				if(dataEntry.contains("") && (dataEntry.indexOf("") == 0))
				{
					key = dataEntry.substring(0, 4);
					value = dataEntry.substring(4);
				}
				else if(dataEntry.contains(""))
				{
					key = dataEntry.substring(0, 3);
					value = dataEntry.substring(3);
				}
				else if(dataEntry.contains(""))
				{
					if(dataEntry.contains(""))
					{
						// Spaces are dropped before the alias and value are split.
						dataEntry = dataEntry.replace(" ", "");
						// The key is the first 8 characters after spaces are removed, and the
						// value starts at 9, which skips a single separator.
						key = dataEntry.substring(0, 8);
						value = dataEntry.substring(9);
					}
					else if(dataEntry.contains(""))
					{
						dataEntry = dataEntry.replace(" ", "");
						key = dataEntry.substring(0, 7);
						value = dataEntry.substring(8);
					}
					else
					{
						// The key runs three characters from the marker's start, and the value
						// begins five characters past it.
						key = dataEntry.substring(dataEntry.indexOf(""), dataEntry.indexOf("") + 4 - 1);
						value = dataEntry.substring(dataEntry.indexOf("") + 4 + 1);
					}
				}
				else if (!dataEntry.contains("") && !dataEntry.contains("") && !dataEntry.contains("")
						&& !dataEntry.contains("") && !dataEntry.contains("") && !dataEntry.contains("GMT")
						&& !dataEntry.contains("") && !dataEntry.contains(""))
				{
					// Two-character alias.
					key = dataEntry.substring(0, 2);
					value = dataEntry.substring(2);
				}
				else
				{
					key = dataEntry.substring(0, 3);
					value = dataEntry.substring(3);
				}
				
				// A key seen twice in one reply is treated as a malformed reply, not overwritten.
				if (listOfColumns.containsKey(key))
				{
					throw new IllegalStateException("Duplicate parameter '" + key + "' found in query '" + m_Query + "': " + message);
				} 
				
				// We may or may not want this name.
				if (m_Names.containsKey(key))
				{
					listOfColumns.put(key, new NameValue(key, value));
				}
				else
				{
					// Keep only the text inside the outermost brackets.
					int i = value.indexOf("[");
					if (value.length() != 0 && i != -1)
					{
						value = value.substring(i + 1);
					}
					
					i = value.lastIndexOf("]");
					if (i != -1)
					{
						value = value.substring(0, i);
					}
					
					if ((key.equals("") && m_QueryDataType == QueryDataType.AvalancheEnabler)
							|| (key.equals("") && m_QueryDataType == QueryDataType.AirWatch)
							|| (key.equals("") && m_QueryDataType == QueryDataType.AutoUpdate)
							|| (key.equals("") && m_QueryDataType == QueryDataType.Bluetooth)
							|| (key.equals("XX") && m_QueryDataType == QueryDataType.PrinterInformation)
							|| (key.equals("") && m_QueryDataType == QueryDataType.SystemSettings)
							|| (key.equals("") && m_QueryDataType == QueryDataType.SmartBattery))
					{
						if (key.equals("XX") && m_QueryDataType == QueryDataType.PrinterInformation)
						{
							// The replacement builds a single "4," entry whose three captured
							// groups are joined by '&' rather than ':', so the colon split keeps
							// them together; they are turned back into colons after the split.
							value = value.replaceAll("", "4,$1&$2&$3").replaceAll("", "");
						}
						
						// Split on colons that are not inside single quotes.
						String[] allEntries = value.split(":(?=([^']*'[^']*')*[^']*$)");
						
						for (String entry : allEntries)
						{
							if (!entry.equals(""))
							{
								// Each entry splits at its first comma: "2,c" gives the key "2"
								// and the value "c", and any later commas stay in the value.
								int j = entry.indexOf(",");
								String entryKey = entry.substring(0, j);
								String entryValue = entry.substring(j + 1);
								
								if (key.equals("XX") && m_QueryDataType == QueryDataType.PrinterInformation
										&& (entryKey.equals("4") || entryKey.equals("")))
								{
									entryValue = entryValue.replace("&", ":");
								}
								
								if (listOfColumns.containsKey(entryKey))
								{
									throw new IllegalStateException("Duplicate parameter '" + key + "' found in query '" + m_Query + "': " + message);
								} 
								else
								{
									// We may or may not want this name.
									if (m_Names.containsKey(entryKey))
									{
										listOfColumns.put(entryKey, new NameValue(entryKey, entryValue));
									}	
								}
							}
						}
					}
					else if (key.equals("")
							&& (m_QueryDataType == QueryDataType.NetworkEthernet
							|| m_QueryDataType == QueryDataType.NetworkGeneral
							|| m_QueryDataType == QueryDataType.NetworkWireless))
					{
						// Each network type narrows the value to its own bracketed section before
						// the entries are split.
						if(m_QueryDataType == QueryDataType.NetworkEthernet)
						{
							i = value.indexOf("");
							if(value.length() != 0 && i != -1)
							{
								value = value.substring(i + 3);
							}
				
							i = value.indexOf("]");
							if (i != -1)
							{
								value = value.substring(0, i);
							}
						}
						else if(m_QueryDataType == QueryDataType.NetworkGeneral)
						{
							i = value.indexOf("");
							if(value.length() != 0 && i != -1)
							{
								value = value.substring(i + 2);
							}
				
							i = value.indexOf("");
							if (i != -1)
							{
								value = value.substring(0, i);
							}
							else
							{
								// When the first end marker is absent, the section instead ends at
								// "]WIFI".
								i = value.indexOf("]WIFI");
								if (i != -1)
								{
									value = value.substring(0, i);
								}
							}
						}
						else if(m_QueryDataType == QueryDataType.NetworkWireless)
						{
							// Without a known module marker, i still holds the closing bracket position.
							String modValueFound = "";
							// The first marker found decides m_moduleType, so a value that holds
							// several markers is tagged by the earliest check, not the earliest
							// position.
							if (value.contains("WIFI[G["))
							{
								m_moduleType = WiFiModuleValue.General;
								modValueFound = "WIFI[G[";
								i = value.indexOf(modValueFound);
							}
							else if (value.contains("WIFI[DO1["))
							{
								modValueFound = "WIFI[DO1[";
								i = value.indexOf(modValueFound);
								m_moduleType = WiFiModuleValue.DO1;
							}
							else if (value.contains("WIFI[SV1["))
							{
								modValueFound = "WIFI[SV1[";
								i = value.indexOf(modValueFound);
								m_moduleType = WiFiModuleValue.Silex;
							}
							else if (value.contains("WIFI[DV1["))
							{
								modValueFound = "WIFI[DV1[";
								i = value.indexOf(modValueFound);
								m_moduleType = WiFiModuleValue.DPAC1;
							}
							else if (value.contains("WIFI[DV2["))
							{
								modValueFound = "WIFI[DV2[";
								i = value.indexOf(modValueFound);
								m_moduleType = WiFiModuleValue.DPAC2;
							}
			
							// The marker's own length is skipped, so for "WIFI[DO1[" the text
							// starts 9 characters past i.
							if((value.length() != 0) && (i != -1))
							{
								value = value.substring(i + modValueFound.length());
							}
				
							i = value.indexOf("]");
							if (i != -1)
							{
								value = value.substring(0, i);
							}	
						}
						
						// Unlike the list split above, this split ignores quotes, so a colon
						// inside a value would break the entry.
						String[] allEntries = value.split(":");
						
						for (String entry : allEntries)
						{
							if (!entry.equals(""))
							{
								int j = entry.indexOf(",");
								String entryKey = entry.substring(0, j);
								String entryValue = entry.substring(j + 1);
								
								if (listOfColumns.containsKey(entryKey))
								{
									throw new IllegalStateException("Duplicate parameter '" + key + "' found in query '" + m_Query + "': " + message);
								}
								else
								{
									// We may or may not want this name.
									if (m_Names.containsKey(entryKey))
									{
										listOfColumns.put(entryKey, new NameValue(entryKey, entryValue));
									}
								}
							}
						}
					}
				}
			} while (listOfColumns.size() < m_Names.size());
		}
		// The map holds only requested names, so it can be smaller than m_Names when the reply
		// lacks some of them.
		return listOfColumns;
	}
} // end class PrinterState_DPL.
