/*
 * Writes one small HTML page for each file in a fixed folder, holding a fixed list of three
 * dataset notes and links to that gene's PDF plots and tables in three sibling folders. Each page
 * is written on its own, so a failure on one file is printed and the loop moves on.
 */
package edu.fenmeno.bsi.exome;

import java.io.File;
import java.io.FileWriter;

public class TissueHTML {

	public static void main(String[] args) {
		File file = new File("/Volumes/data2/bsi/RandD/exome/Tissue-Specific.Gene.Expression/postM/genes_modified/");
		// list returns null when the path is not a readable directory, and the loop then throws
		// NullPointerException outside any try.
		String[] fileNames = file.list();
		for(String fileName: fileNames){
			try{
				// The page name cuts at the last dot but the PDF links cut at the first, so
				// ABC.genes.txt gives ABC.genes.html linking to ABC-postM.pdf; a name with no dot
				// throws here and is skipped by the catch.
				FileWriter html = new FileWriter("/Volumes/data2/bsi/RandD/exome/Tissue-Specific.Gene.Expression/html/"+fileName.substring(0, fileName.lastIndexOf('.'))+".html");
				System.out.println(fileName);
				html.write("<html>\r\n"
					+ "\t<body>\r\n"
					+"<ol><li> GSE7307 consisting of 677 samples from 130 different normal and diseased tissue types; </li>\n" +
					"<li> GSE2109 from the Expression Project for Oncology (expO) which has 1426 cancer or tumor samples of 130 tissue origins ;</li>" +
					"<li>" +
					" GSE3526 consisting of 353 normal human tissue samples from ten post-mortem donors which totals 65 different tissue types. </li></ol><br><br>"+
					"\t\t<a href=\"../postM/plots_pdf/"+fileName.substring(0,fileName.indexOf('.'))+"-postM.pdf\">postM image</a> <br>\r\n"+			
					"\t\t<a href=\"../postM/genes_modified/"+fileName+"\">postM_Excel_Table</a> <br>\r\n"+			
					"\t\t<a href=\"../tumor_all/plots_pdf/"+fileName.substring(0,fileName.indexOf('.'))+"-tumor_all.pdf\">tumor all image</a> <br>\r\n"+
					"\t\t<a href=\"../tumor_all/genes_modified/"+fileName+"\">tumor_all_excel_table/</a> <br>\r\n"+
					"\t\t<a href=\"../tumor_disease_all/plots_pdf/"+fileName.substring(0,fileName.indexOf('.'))+"-tumor_disease_all.pdf\">tumor disease all image</a> <br>\r\n"+
					"\t\t<a href=\"../tumor_disease_all/genes_modified/"+fileName+"\">tumor_disease_all_excel_table</a>\r\n"+
					"\r\n"+
					"\t</body>\r\n"+			
					"\t\t\t\r\n"+
					"</html>");
				html.close();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

}
