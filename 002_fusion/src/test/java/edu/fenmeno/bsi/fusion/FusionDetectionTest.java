/*
 * Runs FusionDetection.main on a UCSC table and a read-pair file. It checks that only pairs whose
 * two ends fall in exons of different genes are written, to the reads file's name plus _fc.txt in
 * the output folder.
 */
package edu.fenmeno.bsi.fusion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FusionDetectionTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void writesPairsWhoseEndsLieInExonsOfDifferentGenes() throws Exception{
		File annotation = tmp.newFile("ucsc.txt");
		Files.write(annotation.toPath(), ("bin\tname\tchrom\tstrand\ttxStart\ttxEnd\tcdsStart\tcdsEnd\texonCount\texonStarts\texonEnds\tscore\tname2\n"
				+ "0\tNM_1\tchr1\t+\t100\t400\t100\t400\t2\t100,300,\t200,400,\t0\tG1\n"
				+ "0\tNM_M\tchrM\t+\t10\t90\t10\t90\t1\t10,\t90,\t0\tMT1\n"
				+ "0\tNM_2\tchr2\t-\t1000\t1100\t1000\t1100\t1\t1000,\t1100,\t0\tG2\n").getBytes());
		File reads = tmp.newFile("reads.txt");
		// r1 joins NM_1's exon 100–200 to NM_2's exon 1000–1100 and is kept. r2 stays within G1,
		// and r3's 5000 lies outside any exon. rM has both ends in exons of different genes but is
		// left out, since one end is on chrM.
		Files.write(reads.toPath(), ("Read_Id\tChr_Id_A\tPos_A\tChrId_B\tpos_B\n"
				+ "rM\tchrM\t50\tchr2\t1050\n"
				+ "r1\tchr1\t150\tchr2\t1050\n"
				+ "r2\tchr1\t150\tchr1\t350\n"
				+ "r3\tchr1\t150\tchr2\t5000\n").getBytes());
		File out = tmp.newFolder("out");

		FusionDetection.main(new String[]{annotation.getPath(), reads.getPath(), out.getPath()});

		assertEquals(Arrays.asList("r1\tchr1\t150\tchr2\t1050\t[NM_1]\t[NM_2]\t[G1]\t[G2]"),
				Files.readAllLines(new File(out, "reads.txt_fc.txt").toPath()));
	}

	@Test
	public void wrongArgumentCountPrintsUsage() throws Exception{
		assertTrue(MainRunner.run(FusionDetection.class, "only-one").startsWith("Usage java -jar fusioncan.jar <UCSC annotation file>"));
	}
}
