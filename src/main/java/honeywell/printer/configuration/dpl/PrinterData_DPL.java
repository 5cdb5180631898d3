/*
 * Holds one printer query and the named values kept from its reply. A subclass sets the query text
 * and response header, registers the names it wants through addName, and implements querySettings
 * to turn reply text into a name-to-value map. update swaps that map in, after which parse_string
 * and containsData read from it.
 */
package honeywell.printer.configuration.dpl;

import honeywell.connection.ConnectionBase;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

public abstract class PrinterData_DPL implements Serializable
{
	private static final long serialVersionUID = 3417093825472210987L;

	public enum QueryDataType
	{
		AvalancheEnabler, AirWatch, AutoUpdate, Bluetooth, PrinterInformation, SystemSettings, SmartBattery,
		NetworkEthernet, NetworkGeneral, NetworkWireless
	}

	public enum WiFiModuleValue
	{
		General, DO1, Silex, DPAC1, DPAC2
	}

	// ---------------------------------------------------------------------
	// Class NameValue
	// ---------------------------------------------------------------------
	public static class NameValue
	{
		String m_Name;
		String m_Value;

		public NameValue(String name, String value)
		{
			m_Name = name;
			m_Value = value;
		}

		public String getValue()
		{
			return m_Value;
		}
	}

	protected String m_QueryDescription;
	protected String m_Query;
	protected String m_QueryResponseHeader;
	protected String m_QueryResponseFooter;
	protected ConnectionBase m_Connection;
	protected QueryDataType m_QueryDataType;
	protected WiFiModuleValue m_moduleType;

	// The names to keep from a reply, with their descriptions.
	protected HashMap<String, String> m_Names = new HashMap<String, String>();

	// The values kept from the last reply, by name.
	protected HashMap<String, NameValue> m_Values = new HashMap<String, NameValue>();

	protected void addName(String name, String description)
	{
		m_Names.put(name, description);
	}

	protected byte[] getQuery()
	{
		// ISO-8859-1 maps each character to a single byte, so only query text within Latin-1 is
		// sent as written.
		return m_Query.getBytes(StandardCharsets.ISO_8859_1);
	}

	public void update(String message)
	{
		// The map is replaced rather than merged, so a name kept from an earlier reply stops being
		// present if this reply lacks it.
		m_Values = querySettings(message);
	}

	public String parse_string(String name)
	{
		NameValue nameValue = m_Values.get(name);
		// An unknown name gives null instead of an exception, and containsData tells a missing
		// name from one kept with a null value.
		return nameValue == null ? null : nameValue.getValue();
	}

	public boolean containsData(String name)
	{
		return m_Values.containsKey(name);
	}

	protected abstract HashMap<String, NameValue> querySettings(String message);
}
