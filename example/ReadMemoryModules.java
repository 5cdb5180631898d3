// Reads a printer's memory module through MemoryModules_DPL, with the printer stand-in of stubs/.
// Run after the build:
//   java -cp target/classes:target/test-classes example/ReadMemoryModules.java SIZE [NAME,SIZE,TYPE ...]
import honeywell.printer.configuration.dpl.MemoryModules_DPL;
import printer.StandInPrinter_DPL;

public class ReadMemoryModules
{
	public static void main(String[] args) throws Exception
	{
		StandInPrinter_DPL printer = new StandInPrinter_DPL(Long.parseLong(args[0]));
		for (int i = 1; i < args.length; i++)
		{
			String[] file = args[i].split(",");
			printer.addFile(file[0], Long.parseLong(file[1]), file[2]);
		}

		MemoryModules_DPL modules = new MemoryModules_DPL(printer);
		modules.queryPrinter(5000);

		// MemoryModules_DPL keeps the reply under its module name, which is a hidden string.
		System.out.println("Available bytes: " + modules.getAvailableBytes(""));
		for (MemoryModules_DPL.FileInformation file : modules.getFiles(""))
		{
			System.out.println(file.getFileName() + ", " + file.getFileSize() + " bytes, type " + file.getFileType());
		}
	}
}
