/*
 * Runs MemoryModules_DPL against StandInPrinter_DPL, whose reply lists every stored file and the
 * module size less their sizes. Checks what queryPrinter leaves readable through getAvailableBytes
 * and getFiles.
 */
package honeywell.printer.configuration.dpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import printer.StandInPrinter_DPL;

public class MemoryModules_DPLTest
{
	// The modules are registered under a hidden name ("") that keeps the whole reply.
	private static final String MODULE = "";

	@Test
	public void queryOpensTheConnectionAndReadsFreeBytesAndFiles() throws Exception
	{
		StandInPrinter_DPL printer = new StandInPrinter_DPL(131072);
		printer.addFile("LOGO.BMP", 2048, "G");
		printer.addFile("FORM1", 512, "L");
		MemoryModules_DPL modules = new MemoryModules_DPL(printer);
		assertFalse(printer.getIsOpen());

		modules.queryPrinter(1000);

		assertTrue(printer.getIsOpen());
		assertEquals(131072 - 2048 - 512, modules.getAvailableBytes(MODULE));
		MemoryModules_DPL.FileInformation[] files = modules.getFiles(MODULE);
		assertEquals(2, files.length);
		// Files come back in the order they were stored.
		assertEquals("LOGO.BMP", files[0].getFileName());
		assertEquals(2048, files[0].getFileSize());
		assertEquals("FORM1", files[1].getFileName());
		assertEquals(512, files[1].getFileSize());
	}

	@Test
	public void moduleWithoutFilesHasAllBytesFree() throws Exception
	{
		MemoryModules_DPL modules = new MemoryModules_DPL(new StandInPrinter_DPL(4096));
		modules.queryPrinter(1000);
		assertEquals(4096, modules.getAvailableBytes(MODULE));
		assertEquals(0, modules.getFiles(MODULE).length);
	}

	@Test
	public void noConnectionOrNoQueryGivesNothing()
	{
		MemoryModules_DPL modules = new MemoryModules_DPL(null);
		try
		{
			modules.queryPrinter(1000);
			fail();
		}
		catch (Exception e)
		{
			assertEquals("Connection is null.", e.getMessage());
		}
		// After a failed query, getFiles still returns an empty array, not null.
		assertEquals(0, modules.getFiles(MODULE).length);
	}
}
