/*
 * Checks how PrinterState_DPL's querySettings picks values out of reply text. A small subclass
 * sets the query, the header "HDR" and the wanted names, and the tests cover an empty query, a
 * semicolon-separated reply, and a name met twice.
 */
package honeywell.printer.configuration.dpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class PrinterState_DPLTest
{
	// A caller's own query class, as querySettings meets it.
	private static class Query_DPL extends PrinterState_DPL
	{
		private static final long serialVersionUID = 1L;

		Query_DPL(String query, String... names)
		{
			m_Query = query;
			m_QueryResponseHeader = "HDR";
			for (String name : names)
			{
				addName(name, name);
			}
		}
	}

	@Test
	public void emptyQueryKeepsOneRequestedValuePerCharacterUpToTheFirstReturn()
	{
		Query_DPL state = new Query_DPL("", "1", "3", "6");
		state.update("noiseHDRA:BC\rDEFG");
		assertEquals("A", state.parse_string("1"));
		assertEquals("C", state.parse_string("3"));
		assertFalse(state.containsData("2"));
		assertFalse(state.containsData("6"));

		state.update("A:BC\r");
		// Without the header this reply yields nothing, and update drops the values that the
		// previous reply gave.
		assertFalse(state.containsData("1"));
	}

	@Test
	public void otherQuerySplitsEntriesAndStopsOnceEveryNameIsFound()
	{
		Query_DPL state = new Query_DPL("?Q", "ABCD", "EFGH");
		// "AB" is too short to split: reading it would throw.
		state.update("HDR ABCD12;WXYZ9;EFGH[34];AB");
		assertEquals("12", state.parse_string("ABCD"));
		// Brackets stay part of the value, and WXYZ is left out because it was never asked for.
		assertEquals("[34]", state.parse_string("EFGH"));
		assertFalse(state.containsData("WXYZ"));
	}

	@Test
	public void sameAliasTwiceIsRefused()
	{
		Query_DPL state = new Query_DPL("?Q", "ABCD", "EFGH");
		try
		{
			state.update("HDRABCD1;ABCD2;EFGH3");
			fail();
		}
		catch (IllegalStateException e)
		{
			// The message names the repeated entry in quotes.
			assertTrue(e.getMessage(), e.getMessage().contains("'ABCD'"));
		}
	}
}
