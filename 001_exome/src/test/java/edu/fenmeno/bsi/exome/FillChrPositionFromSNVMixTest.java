/*
 * Checks how FillChrPositionFromSNVMix merges SNVMix raw files onto a list of chromosome
 * positions. Each sample gets a seven-field block, found by the sample's .Ref header column, and
 * the block holds n/a where the sample has no row at that position. fillValues is called directly
 * with explicit paths, while main's scan mode finds the sample files under BASE_DIR itself and
 * names each block by flowcell and sample.
 */
package edu.fenmeno.bsi.exome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FillChrPositionFromSNVMixTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static final String NA = "n/a n/a n/a n/a n/a n/a n/a";

	@After
	public void resetBaseDir(){
		// BASE_DIR is static, so a test that changes it must have it reset here before the next
		// test runs.
		FillChrPositionFromSNVMix.BASE_DIR = "";
	}

	private static File write(File dir, String name, String text) throws Exception{
		dir.mkdirs();
		File file = new File(dir, name);
		Files.write(file.toPath(), text.getBytes());
		return file;
	}

	/** The seven fields of sample's block in the output row at index row, joined by spaces. */
	private static String block(List<String> output, int row, String sample){
		// The header row gives the block's first column; the six fields to its right complete the
		// block.
		int column = Arrays.asList(output.get(0).split("\t")).indexOf(sample+".Ref");
		String[] values = output.get(row).split("\t");
		assertTrue(output.get(row), values.length >= 2+14);
		String text = values[column];
		for(int i=column+1; i<column+7; i++){
			text += " "+values[i];
		}
		return text;
	}

	@Test
	public void fillValuesMergesRawFilesOntoThePositionList() throws Exception{
		File root = tmp.getRoot();
		// The chrM row at 5 is not on the position list, so it never reaches the output, which
		// holds a header and three rows.
		File first = write(root, "a.raw", "M\t5\tA\tG\tAG\t3\t4\t7\t0.9\n1\t100\tA\tG\tAG\t5\t6\t11\t0.99\n2\t50\tC\tT\tTT\t8\t0\t8\t0.97\n");
		File second = write(root, "b.raw", "1\t200\tG\tA\tGA\t2\t2\t4\t0.6\n");
		File positions = write(root, "positions.txt", "1\t100\n1\t200\n2\t50\n");
		File output = new File(root, "merged.txt");

		FillChrPositionFromSNVMix.fillValues(positions.getPath(), new String[]{first.getPath(), second.getPath()}, 7, output.getPath());

		List<String> lines = Files.readAllLines(output.toPath());
		assertEquals(4, lines.size());
		assertTrue(lines.get(1).startsWith("1\t100\t"));
		assertEquals("A G AG 5 6 11 0.99", block(lines, 1, "a.raw"));
		// b.raw has no row at chr 1, position 100, so its block stays n/a.
		assertEquals(NA, block(lines, 1, "b.raw"));
		assertEquals(NA, block(lines, 2, "a.raw"));
		assertEquals("G A GA 2 2 4 0.6", block(lines, 2, "b.raw"));
		assertEquals("C T TT 8 0 8 0.97", block(lines, 3, "a.raw"));
	}

	@Test
	public void scanMergesEveryFlowcellSampleIncludingAMatchOnItsFirstLine() throws Exception{
		FillChrPositionFromSNVMix.BASE_DIR = tmp.getRoot().getPath();
		File exome = new File(tmp.getRoot(), "data2/bsi/secondary/Doe_Jane_dja01/exome/Run_old_flowcells_using_bwa_snvmix_workflow/Doe_Jane_dja01/exome");
		// Sample names in the output join the flowcell folder and the file's prefix, as in
		// FC1_s_1.
		write(new File(exome, "FC1/variants"), "s_1.snvs.raw.snvmix.raw.new.clean", "M\t5\tA\tG\tAG\t3\t4\t7\t0.9\n1\t100\tA\tG\tAG\t5\t6\t11\t0.99\n2\t50\tC\tT\tTT\t8\t0\t8\t0.97\n");
		write(new File(exome, "FC2/variants"), "s_3.snvs.raw.snvmix.raw.new.clean", "1\t200\tG\tA\tGA\t2\t2\t4\t0.6\n");
		write(exome, "chrListNew.sorted.txt", "1\t100\n1\t200\n2\t50\n");

		FillChrPositionFromSNVMix.main(new String[]{"scan"});

		List<String> lines = Files.readAllLines(new File(exome, "missing_list_new_formatted.txt").toPath());
		assertEquals(4, lines.size());
		assertEquals("A G AG 5 6 11 0.99", block(lines, 1, "FC1_s_1"));
		assertEquals(NA, block(lines, 1, "FC2_s_3"));
		// FC2's only row sits on its file's first line and must still be found.
		assertEquals("G A GA 2 2 4 0.6", block(lines, 2, "FC2_s_3"));
		assertEquals("C T TT 8 0 8 0.97", block(lines, 3, "FC1_s_1"));
	}

	@Test
	public void noArgumentPrintsUsage() throws Exception{
		assertTrue(MainRunner.run(FillChrPositionFromSNVMix.class).startsWith("Usage: java -jar fill_positions.jar fill_values <inputChrPositionFile>"));
	}
}
