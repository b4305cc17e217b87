package edu.fenmeno.bsi.exome;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

public class CleandListReport {

	public static void main(String[] args){
		try{
			File root = new File("\\\\cluster.example\\data2\\bsi\\secondary\\Roe_Alex_roea\\exome\\");
			for(File dir: root.listFiles()){
				// A plain file beside the run folders has nothing to list.
				if(!dir.isDirectory()) continue;
				for(File file: dir.listFiles()){
					// Only SNV reports are cleaned. Their first 51 columns are the ones repeated
					// onto blank-keyed rows.
					if(!file.getName().endsWith("INDELs.entrezID.report") && file.getName().endsWith("SNVs.entrezID.report")){
						createCleanFile(file, 51);
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Copies the first two lines unchanged. A later line whose first field is blank gets the first
	 * fieldCount fields of the last non-blank line put in front, then its own fields from index
	 * fieldCount on. For example, a.report is written to a.cleaned.report.
	 */
	private static void createCleanFile(File file, int fieldCount) throws Exception{
		BufferedReader reader = new BufferedReader(new FileReader(file));
		FileWriter writer = new FileWriter(file.getAbsolutePath().substring(0, file.getAbsolutePath().lastIndexOf('.'))+".cleaned.report");
		String line = reader.readLine();
		writer.write(line+"\n");
		line = reader.readLine();
		writer.write(line + "\n");
		line = reader.readLine();
		String toAppend = "";
		while(line != null){
			String[] values = line.split("\t");
			System.out.println(line);
			if(values[0].trim().equals("")){
				writer.write(toAppend);
				for(int i=fieldCount; i<values.length; i++){
					writer.write(values[i]+"\t");
				}
				writer.write("\n");
			}else{
				writer.write(line+"\n");
				toAppend ="";
				// A line with fewer than fieldCount fields throws here and stops the whole run.
				for(int i=0; i<fieldCount; i++){
					toAppend += values[i] +"\t";
				}	
			}
			line = reader.readLine();
		}
		reader.close();
		writer.close();
	}
}
