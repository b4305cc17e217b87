/*
 * Builds an SNV and an INDEL report under a fixed run folder, runs CleandListReport.main with no
 * arguments, and checks that only the SNV report gets a cleaned copy, in which a row whose first
 * 51 fields are empty takes them from the row above.
 */
package edu.fenmeno.bsi.exome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class CleandListReportTest {
	private MadeFiles made = new MadeFiles();

	@After
	public void removeMadeFiles(){
		made.removeAll();
	}

	@Test
	public void cleansOnlySnvReportsCarryingTheFirst51Fields() throws Exception{
		File run = made.dir("\\\\cluster.example\\data2\\bsi\\secondary\\Roe_Alex_roea\\exome\\/run1");
		StringBuilder full = new StringBuilder("f0");
		StringBuilder continuation = new StringBuilder();
		// The full row gets fields f0 to f52; the continuation row gets 51 empty fields, then c51
		// and c52.
		for(int i=1; i<53; i++){
			full.append("\tf"+i);
			continuation.append(i<51 ? "\t" : "\tc"+i);
		}
		String report = "title\nheader\n"+full+"\n"+continuation+"\n";
		made.file(run, "s.SNVs.entrezID.report", report);
		made.file(run, "s.INDELs.entrezID.report", report);
		// Tracked so that removeAll also deletes what the program writes, once the test ends.
		File cleaned = made.track(new File(run, "s.SNVs.entrezID.cleaned.report"));
		File indelCleaned = made.track(new File(run, "s.INDELs.entrezID.cleaned.report"));
		made.file(run.getParentFile(), "notes.txt", "a plain file beside the run folders\n");

		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setErr(new PrintStream(printed));
		try{
			CleandListReport.main(new String[0]);
		}finally{
			System.setErr(err);
		}

		// Nothing may reach stderr, so notes.txt beside the run folders must be passed over
		// quietly.
		assertEquals("", printed.toString());

		List<String> lines = Files.readAllLines(cleaned.toPath());
		assertEquals(4, lines.size());
		assertEquals(full.toString().replace("\tf51\tf52", "\tc51\tc52\t"), lines.get(3));
		assertFalse(indelCleaned.exists());
	}
}
