/*
 * Runs TissueHTML.main on one empty gene file under a fixed /Volumes folder and checks the page it
 * writes for that gene.
 */
package edu.fenmeno.bsi.exome;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

public class TissueHTMLTest {
	private MadeFiles made = new MadeFiles();

	@After
	public void removeMadeFiles(){
		made.removeAll();
	}

	@Test
	public void writesOnePagePerGeneFile() throws Exception{
		String base = "/Volumes/data2/bsi/RandD/exome/Tissue-Specific.Gene.Expression/";
		made.file(made.dir(base+"postM/genes_modified"), "1234.genes.txt", "");
		File page = made.track(new File(made.dir(base+"html"), "1234.genes.html"));

		TissueHTML.main(new String[0]);

		String html = new String(Files.readAllBytes(page.toPath()));
		// Unlike FilterExomeFile's tissue_files, this page links a PDF plot and the
		// tumor_disease_all gene list.
		assertTrue(html.contains("<a href=\"../postM/plots_pdf/1234-postM.pdf\">postM image</a>"));
		assertTrue(html.contains("<a href=\"../tumor_disease_all/genes_modified/1234.genes.txt\">"));
	}
}
