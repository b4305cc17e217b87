/*
 * Runs FilterExomeFile's annotate and tissue_files modes against small reference and report files.
 * For each report, annotate writes a cleaned file, where rows whose first five fields are empty
 * are filled from the row above. It then writes a cleaned_annot file with transcript and link
 * columns, and a cleaned_annot_filtered file that keeps a subset of rows under an IGV Link header.
 * If a row is short of fields, no filtered file is written.
 */
package edu.fenmeno.bsi.exome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FilterExomeFileTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private MadeFiles made = new MadeFiles();

	@After
	public void removeMadeFiles(){
		made.removeAll();
	}

	private static String read(File file) throws Exception{
		return new String(Files.readAllBytes(file.toPath()));
	}

	/** Writes the reference files and returns the properties file that names them. */
	private File settings() throws Exception{
		File root = tmp.getRoot();
		// NM_1 has exons 100–200 and 300–400 on chr1; NM_2 has one exon, 1000–1100, on chr2.
		made.file(root, "refGene.txt", "bin\tname\tchrom\tstrand\ttxStart\ttxEnd\tcdsStart\tcdsEnd\texonCount\texonStarts\texonEnds\tscore\tname2\n"
				+ "0\tNM_1\tchr1\t+\t100\t400\t100\t400\t2\t100,300,\t200,400,\t0\tG1\n"
				+ "0\tNM_2\tchr2\t-\t1000\t1100\t1000\t1100\t1\t1000,\t1100,\t0\tG2\n");
		made.file(root, "acc.txt", "NM_1 G1\nNM_2 G2\n");
		File pathways = tmp.newFolder("pathways");
		// Gives Entrez id 1234 a pathway file for its pathway link to point to.
		made.file(pathways, "1234_pathways.xls", "");
		// HTTP_SERVER sets the host used in the tissue and pathway links; TISSUE_SPECIFIC is left
		// empty.
		File props = made.file(root, "annot.properties", "ACC_TO_GENE="+root+"/acc.txt\nUCSC_REF_FLAT="+root+"/refGene.txt\n"
				+ "METACORE_PATHWAY="+pathways+"\nTISSUE_SPECIFIC=\nHTTP_SERVER=localhost\n");
		return props;
	}

	@Test
	public void annotateCleansAnnotatesAndFiltersBothReports() throws Exception{
		File props = settings();
		File reports = tmp.newFolder("reports");
		made.file(reports, "S1.SNV.report", "SNV report\nChr\tPosition\tdbSNP130\tRef\tAlt\tCoordinates\tfunctionGVS\tEntrez_id\tgeneList\n"
				+ "chr1\t150\t-\tA\tG\tc.1\tintron\t1234\tG1\n"
				+ "\t\t\t\t\tc.2\tmissense\t1234\tG1\n"
				+ "chr1\t250\trs9\tC\tT\tc.3\tintron\t1234\tG1\n"
				+ "chr1\t297\trs8\tC\tT\tc.4\tintron\t5\tG1\n");
		// The row without a start is annotated with placeholders; filtering goes on past it.
		made.file(reports, "S1.INDEL.report", "INDEL report\nChr\tStart\tEnd\tRef\tAlt\tCoordinates\tfunctionGVS\tEntrez_id\tgeneList\n"
				+ "chr2\t\t1060\tA\t-\tc.7\tintron\t99\tG2\n"
				+ "chr2\t1050\t1052\tAT\t-\tc.5\tframeshift\t99\tG2\n"
				+ "\t\t\t\t\tc.6\tintron\t99\tG2\n");

		FilterExomeFile.main(new String[]{"annotate", props.getPath(), reports.getPath()});

		// The continuation row takes chr1 150 - A G from the row above and keeps its own c.2 and
		// missense; each cleaned row ends in a tab.
		assertTrue(read(new File(reports, "S1.SNV.cleaned.report")).contains("\nchr1\t150\t-\tA\tG\tc.2\tmissense\t1234\tG1\t\n"));
		assertTrue(read(new File(reports, "S1.INDEL.cleaned.report")).contains("\nchr2\t1050\t1052\tAT\t-\tc.6\tintron\t99\tG2\t\n"));

		String annot = read(new File(reports, "S1.SNV.cleaned_annot.xls"));
		// c.4 at 297, three bases before NM_1's second exon at 300, gets |NM_1; c.3 at 250, in
		// mid-intron, gets an empty column there, as the next check shows.
		assertTrue(annot.contains("\tc.4\tintron\t5\tG1\t|NM_1\t"));
		assertTrue(annot.contains("\tc.3\tintron\t1234\tG1\t\t=Hyperlink(\"http://localhost/reference/Tissue-Specific.Gene.Expression/html/1234.html\",\"link\")\t"
				+ "=Hyperlink(\"http://localhost/reference/metacore_kegg_pathway_files/1234_pathways.xls\",\"link\")\t"
				+ "=Hyperlink(\"http://www.genecards.org/cgi-bin/carddisp.pl?gene=G1\",\"link\")\n"));

		List<String> snv = Files.readAllLines(new File(reports, "S1.SNV.cleaned_annot_filtered.xls").toPath());
		assertEquals(4, snv.size());
		assertTrue(snv.get(1).startsWith("IGV Link\tChr\t"));
		assertTrue(snv.get(2).contains("\tchr1\t150\t-\tA\tG\tc.2\tmissense\t"));
		assertTrue(snv.get(3).contains("\tchr1\t297\trs8\tC\tT\tc.4\t"));

		List<String> indel = Files.readAllLines(new File(reports, "S1.INDEL.cleaned_annot_filtered.xls").toPath());
		// c.5 frameshift sits on the third and last line.
		assertEquals(3, indel.size());
		assertTrue(indel.get(2).contains("\tc.5\tframeshift\t"));
	}

	@Test
	public void annotateStopsWithoutFilteringWhenARowIsShort() throws Exception{
		File props = settings();
		File reports = tmp.newFolder("reports");
		made.file(reports, "S1.SNV.report", "SNV report\nChr\tPosition\tdbSNP130\tRef\tAlt\tCoordinates\tfunctionGVS\tEntrez_id\tgeneList\n"
				+ "chr1\t150\t-\tA\tG\tc.1\tmissense\t1234\tG1\n"
				+ "chr1\t250\t-\tC\tT\tc.2\tmissense\n");

		// The last row has seven fields, against the header's nine.
		MainRunner.run(FilterExomeFile.class, "annotate", props.getPath(), reports.getPath());

		assertFalse(new File(reports, "S1.SNV.cleaned_annot_filtered.xls").exists());
	}

	@Test
	public void tissueFilesWritesOnePagePerGeneFile() throws Exception{
		String base = "/data2/bsi/RandD/exome/Tissue-Specific.Gene.Expression/";
		// tissue_files reads gene files from this fixed absolute folder, so the folder and html
		// are made through made and removed after the test.
		made.file(made.dir(base+"postM/genes_modified"), "1234.genes.txt", "");
		File page = made.track(new File(made.dir(base+"html"), "1234.genes.html"));

		FilterExomeFile.main(new String[]{"tissue_files"});

		String html = read(page);
		// The page for 1234 points at the postM PNG plot and at the tumor_all gene list.
		assertTrue(html.contains("<img src=\"../postM/plots_mod/1234-postM.png\" />"));
		assertTrue(html.contains("<a href=\"../tumor_all/genes_modified/1234.genes.txt\">"));
	}

	@Test
	public void noArgumentPrintsUsage() throws Exception{
		assertTrue(MainRunner.run(FilterExomeFile.class).startsWith("Usage: java -jar exome_annot.jar annotate <properties_file>"));
	}
}
