/*
 * Runs VariantNamingWithExonLocation.main on SNP and indel lists against a one-transcript RefSeq
 * table. It compares the rows written to <type>_out.txt after the first eight lines.
 */
package edu.fenmeno.bsi.fusion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class VariantNamingWithExonLocationTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File refSeq;

	@Before
	public void writeRefSeq() throws Exception{
		refSeq = tmp.newFile("refFlat.txt");
		Files.write(refSeq.toPath(), ("bin\tname\tchrom\tstrand\ttxStart\ttxEnd\tcdsStart\tcdsEnd\texonCount\texonStarts\texonEnds\n"
				+ "0\tNM_1\tchr1\t+\t100\t400\t100\t400\t2\t100,300,\t200,400,\n").getBytes());
	}

	/** Runs main on the variant lines and returns the data lines it wrote, after the header. */
	private List<String> name(String variants, String type) throws Exception{
		File input = tmp.newFile(type+".txt");
		Files.write(input.toPath(), variants.getBytes());
		VariantNamingWithExonLocation.main(new String[]{refSeq.getPath(), input.getPath(), type});
		List<String> lines = Files.readAllLines(new File(tmp.getRoot(), type+"_out.txt").toPath());
		return lines.subList(8, lines.size());
	}

	@Test
	public void snpGetsItsExonAndTheNearestOutside() throws Exception{
		// 120 lies in exon 1 (100–200) and also gets a row for exon 2, since 120−300 = −180. 290
		// lies between the exons, 10 before exon 2. The chrM and abc lines give no rows.
		assertEquals(Arrays.asList("chr1\t120\tNM_1\t1\t+0\t+20\t+", "chr1\t120\tNM_1\t2\t-180\t+0\t+", "chr1\t290\tNM_1\t2\t-10\t+0\t+"),
				name("chrM\t50\nchr1\t120\nchr1\t290\nchr1\tabc\n", "snp"));
	}

	@Test
	public void indelIsPlacedByBothEnds() throws Exception{
		// Offsets come from the indel's end: 190 is 10 short of exon 1's end at 200 and 110 before
		// exon 2's start at 300, and 295 is 5 before that start.
		assertEquals(Arrays.asList("chr1\t150\t190\tNM_1\t1\t+0\t-10\t+", "chr1\t150\t190\tNM_1\t2\t-110\t+0\t+",
				"chr1\t280\t295\tNM_1\t2\t-5\t+0\t+"),
				name("chrM\t50\t60\nchr1\t150\t190\nchr1\t280\t295\nchr1\t1x\t295\n", "indel"));
	}

	@Test
	public void wrongArgumentCountPrintsUsage() throws Exception{
		assertTrue(MainRunner.run(VariantNamingWithExonLocation.class).startsWith("USAGE: java -jar exonvariantlocation.jar <ref_seq_file>"));
	}
}
