/*
 * Merges per-sample variant files onto one ordered list of chromosome and position rows, writing
 * one tab-separated output row per list row with each sample's fields or n/a. Each sample has a
 * cursor made of an open reader, the chromosome and position of its last read line, and that
 * line's cached text, kept in four maps under the same key. For each list row, a sample whose
 * cursor is behind reads forward until it reaches or passes the row; a sample that is already
 * ahead is left alone. The main path scans fixed folders and writes seven chosen fields per
 * sample, while fillValues takes its files and column count from arguments and writes whole cached
 * lines.
 */
package edu.fenmeno.bsi.exome;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.HashMap;

public class FillChrPositionFromSNVMix {
	/**
	 * Prefix for every path this class opens; it is public and not final, so code can set it
	 * before main runs.
	 */
	public static String BASE_DIR = "";
	public static void main(String[] args) {
		// Because && binds tighter than ||, this exits only when there are no arguments, or when
		// the first is fill_values with fewer than five; any other first argument falls through to
		// the fixed-folder merge.
		if (args.length < 1 || args[0].equals("fill_values") && args.length < 5){
			System.out.println("Usage: java -jar fill_positions.jar fill_values <inputChrPositionFile> <inputRawFiles(commaSeparated)> <defaultNumberOfColumns> <output_file>\r\n");
			System.exit(0);
		}
		if(args[0].equals("fill_values")){
			// This call sits outside the try, so a non-numeric column count throws
			// NumberFormatException straight out of main.
			fillValues(args[1], args[2].split(","), Integer.parseInt(args[3]), args[4]);
			System.exit(0);
		}
		try{
			File file = new File(BASE_DIR +"/data2/bsi/secondary/Doe_Jane_dja01/exome/Run_old_flowcells_using_bwa_snvmix_workflow/Doe_Jane_dja01/exome");
			File[] flowcells = file.listFiles();
			// The four maps share one key per sample and together form its read cursor; chromosome
			// and position start at -1 so the first list row counts as ahead of them.
			HashMap<String, BufferedReader> readerMap = new HashMap<String, BufferedReader>();
			HashMap<String, Integer> currentPositionMap = new HashMap<String, Integer>();
			HashMap<String, String> currentLineMap = new HashMap<String,String>();
			HashMap<String, Integer> currentChrMap = new HashMap<String, Integer>();
			for(File flowcell: flowcells){
				if(flowcell.isDirectory()){
					System.out.println(flowcell.getAbsolutePath() + "/variants");
					File variantFolder = new File(flowcell.getAbsolutePath() + "/variants");
					for(File variantFile: variantFolder.listFiles()){
						if(variantFile.getName().endsWith(".snvs.raw.snvmix.raw.new.clean")){
							// The key is the flowcell folder name, an underscore and the file name
							// up to its first dot, so flowcell FC1 with file s1.snvs.raw... gives
							// FC1_s1; a second file with the same key replaces the first in all
							// four maps.
							readerMap.put(flowcell.getName() +"_"+variantFile.getName().substring(0, variantFile.getName().indexOf('.')), new BufferedReader(new FileReader(variantFile)));
							currentPositionMap.put(flowcell.getName() +"_"+variantFile.getName().substring(0, variantFile.getName().indexOf('.')), -1);
							currentChrMap.put(flowcell.getName() +"_"+variantFile.getName().substring(0, variantFile.getName().indexOf('.')), -1);
							currentLineMap.put(flowcell.getName() +"_"+variantFile.getName().substring(0, variantFile.getName().indexOf('.')), "");
						}
					}
				}
			}
			
			FileWriter writer = new FileWriter(BASE_DIR +"/data2/bsi/secondary/Doe_Jane_dja01/exome/Run_old_flowcells_using_bwa_snvmix_workflow/Doe_Jane_dja01/exome/missing_list_new_formatted.txt"); 
			writer.write("Chr\tPosition");
			// readerMap is not changed after this point, so every keySet loop visits samples in
			// the same order and these header columns line up with the data columns written later.
			for(String sample: readerMap.keySet()){
				writer.write("\t"+sample+".Ref\t"+sample+".Alt\t"+sample+".GenotypeClass\t"+sample+".Alt-SupportedReads\t"+sample+"Ref-SupportedReads\t"+sample+"ReadDepth\t"+sample+".Probability");
			}
			writer.write("\n");
			String line = "";
			int count = 0, chr = -1, position = -1;
			// Primes each sample with its first line that does not start with "M", so the
			// chromosome parses as an int. The cached text starts at field 1, as on every other
			// path, so getTextToPrint's field 0 is the position.
			for(String sample: readerMap.keySet()){									
				line = readerMap.get(sample).readLine();
				while(line != null && line.startsWith("M")){
					line = readerMap.get(sample).readLine();							
				}
				// A file with no such line keeps chromosome -1 and gets n/a on every row.
				if(line == null) continue;
				String [] lineValues = line.split("\\s+");
				currentChrMap.put(sample, Integer.parseInt(lineValues[0]));
				currentPositionMap.put(sample, Integer.parseInt(lineValues[1]));
				String text = "";
				for(int i=1;i<lineValues.length;i++){
					text += lineValues[i] + "\t";								
				}							
				currentLineMap.put(sample,text);
			}
			
			// The merge only ever reads forward, so this list and each sample file must be sorted
			// by numeric chromosome and then position; a position a reader has already passed is
			// not found again.
			BufferedReader chrReader = new BufferedReader(new FileReader(new File(BASE_DIR +"/data2/bsi/secondary/Doe_Jane_dja01/exome/Run_old_flowcells_using_bwa_snvmix_workflow/Doe_Jane_dja01/exome/chrListNew.sorted.txt")));
			line = chrReader.readLine();
			
			while(line != null){
				
				// The list line is echoed whole, so any columns it has beyond chromosome and
				// position also land in the output row.
				writer.write(line + "\t");
				String[] values = line.split("\t");
				// Chromosome and position must parse as ints; a line such as one starting with X
				// throws, and the catch ends the run with status 1.
				chr = Integer.parseInt(values[0]);
				position = Integer.parseInt(values[1]);
				for(String sample: readerMap.keySet()){
					int currentChrFromFile = -1, currentPositionFromFile = -1;
					int currentChrFromMap = -1, currentPositionFromMap = -1;
					String currentLineFromFile = "";
					BufferedReader currentReader = readerMap.get(sample);
					String[] lineValues = null;
					boolean hasBeenWritten = false;
					currentChrFromMap = currentChrMap.get(sample);
					currentPositionFromMap = currentPositionMap.get(sample);
					// The cursor already sits on this row, which happens when an earlier row left
					// it one line ahead.
					if(currentChrFromMap == chr && currentPositionFromMap == position){
						writer.write(getTextToPrint(currentLineMap.get(sample)));
						hasBeenWritten = true;
					}else if(currentChrFromMap < chr || currentChrFromMap == chr && currentPositionFromMap < position){
							currentLineFromFile = currentReader.readLine();
							// skip ahead to the first line on the wanted chromosome or later
							if(currentChrFromMap< chr){																				
								while(currentLineFromFile != null){
									lineValues = currentLineFromFile.split("\\s+");
									currentChrFromFile = Integer.parseInt(lineValues[0]);									
									if(currentChrFromFile >= chr){
										currentPositionFromFile = Integer.parseInt(lineValues[1]);
										currentChrMap.put(sample,currentChrFromFile);
										currentPositionMap.put(sample,Integer.parseInt(lineValues[1]));
										String text = "";
										for(int i=1;i<lineValues.length;i++){
											text += lineValues[i] + "\t";								
										}											
										currentLineMap.put(sample,text);
										currentChrFromMap = currentChrMap.get(sample);
										currentPositionFromMap = currentPositionMap.get(sample);
										break;
									}
									currentLineFromFile = currentReader.readLine();
								}
							}
						// Example: cursor at (1, 500), row (2, 100); the skip loop passes (1, 700)
						// and stops on (2, 50), which is not a match and falls to the loop below,
						// which reads on to (2, 100) and writes it.
						if(currentChrFromMap == chr && currentPositionFromMap == position){
							writer.write(getTextToPrint(currentLineMap.get(sample)));
							hasBeenWritten = true;
						}else if(currentChrFromFile >= chr && !(currentChrFromFile == chr && currentPositionFromFile < position)){
							currentChrMap.put(sample,currentChrFromFile);
							currentPositionMap.put(sample, currentPositionFromFile);
							String text = "";
							for(int i=1;i<lineValues.length;i++){
								text += lineValues[i] + "\t";								
							}
							currentLineMap.put(sample,text);
						}else{
							// The first line checked is the one read above or the one where the
							// skip loop stopped; if the file ends first, the cached line is left
							// as it was, so the cursor stays behind and later rows get n/a.
							while(currentLineFromFile != null){
								lineValues = currentLineFromFile.split("\\s+");
								currentChrFromFile = Integer.parseInt(lineValues[0]);
								currentPositionFromFile = Integer.parseInt(lineValues[1]);
								if(currentChrFromFile > chr || (currentChrFromFile == chr && currentPositionFromFile > position)){
									currentChrMap.put(sample,currentChrFromFile);
									currentPositionMap.put(sample, currentPositionFromFile);
									String text = "";
									for(int i=1;i<lineValues.length;i++){
										text += lineValues[i] + "\t";								
									}
									currentLineMap.put(sample,text);
									break;
								}else if(currentChrFromFile == chr && currentPositionFromFile == position){
									currentChrMap.put(sample,currentChrFromFile);
									currentPositionMap.put(sample, currentPositionFromFile);
									String text = "";
									for(int i=1;i<lineValues.length;i++){
										text += lineValues[i] + "\t";								
									}
									currentLineMap.put(sample,text);
									writer.write(getTextToPrint(currentLineMap.get(sample)));
									hasBeenWritten = true;
									break;
								}
								currentLineFromFile = currentReader.readLine();									
							}									
						}
					}
					if(!hasBeenWritten){
						// Seven n/a fields, one for each of the seven header columns written for
						// every sample.
						writer.write("n/a\tn/a\tn/a\tn/a\tn/a\tn/a\tn/a\t");
					}else
						hasBeenWritten = false;
				}
				writer.write("\n");
				count++;
				// Progress goes to standard output once every 1000 list rows.
				if(count%1000 == 0){
					System.out.println(count);
				}
				line = chrReader.readLine();
			}
			writer.close();
			chrReader.close();
			for(String sample: readerMap.keySet()){
				readerMap.get(sample).close();
			}
		}catch(Exception e){
			// Any failure, including a parse error or a short line, prints its stack trace and
			// exits with status 1.
			e.printStackTrace();
			System.exit(1);
		}
		
	}
	/**
	 * Runs the same cursor merge as main on files named by the caller, keyed by file name alone,
	 * so two paths ending in the same name share one key and the later one wins. The list and
	 * output paths are both prefixed with BASE_DIR and a slash.
	 */
	public static void fillValues(String inputPositionFile, String []inputRawFiles, int defaultNumberOfColumns, String outputFile){
		try{
			HashMap<String, BufferedReader> readerMap = new HashMap<String, BufferedReader>();
			HashMap<String, Integer> currentPositionMap = new HashMap<String, Integer>();
			HashMap<String, String> currentLineMap = new HashMap<String,String>();
			HashMap<String, Integer> currentChrMap = new HashMap<String, Integer>();
			for(String rawFileName: inputRawFiles){
				File file = new File(rawFileName);
				readerMap.put(file.getName(), new BufferedReader(new FileReader(file)));
				currentPositionMap.put(file.getName(), -1);
				currentChrMap.put(file.getName(), -1);
				currentLineMap.put(file.getName(), "");					
			}
			FileWriter writer = new FileWriter(BASE_DIR+"/"+outputFile);
			writer.write("Chr\tPosition");
			for(String sample: readerMap.keySet()){
				// Seven column names are written per sample whatever defaultNumberOfColumns is, so
				// the header matches the data only when each raw line has seven fields after the
				// position.
				writer.write("\t"+sample+".Ref\t"+sample+".Alt\t"+sample+".GenotypeClass\t"+sample+".Alt-SupportedReads\t"+sample+"Ref-SupportedReads\t"+sample+"ReadDepth\t"+sample+".Probability");
			}
			writer.write("\n");
			String line = "";
			int count = 0, chr = -1, position = -1;
			for(String sample: readerMap.keySet()){									
				line = readerMap.get(sample).readLine();
				while(line != null && line.startsWith("M")){
					line = readerMap.get(sample).readLine();							
				}
				if(line == null) continue;
				String [] lineValues = line.split("\\s+");
				currentChrMap.put(sample, Integer.parseInt(lineValues[0]));
				currentPositionMap.put(sample, Integer.parseInt(lineValues[1]));
				String text = "";
				// Caching from field 2 drops chromosome and position, so "1 500 A G ..." is cached
				// as "A\tG\t..." and written as is, with no field selection.
				for(int i=2;i<lineValues.length;i++){
					text += lineValues[i] + "\t";								
				}							
				currentLineMap.put(sample,text);
			}
			
			BufferedReader chrReader = new BufferedReader(new FileReader(new File(BASE_DIR+"/"+inputPositionFile)));
			line = chrReader.readLine();
			
			while(line != null){
				
				writer.write(line + "\t");
				String[] values = line.split("\t");
				chr = Integer.parseInt(values[0]);
				position = Integer.parseInt(values[1]);
				for(String sample: readerMap.keySet()){
					int currentChrFromFile = -1, currentPositionFromFile = -1;
					int currentChrFromMap = -1, currentPositionFromMap = -1;
					String currentLineFromFile = "";
					BufferedReader currentReader = readerMap.get(sample);
					String[] lineValues = null;
					boolean hasBeenWritten = false;
					currentChrFromMap = currentChrMap.get(sample);
					currentPositionFromMap = currentPositionMap.get(sample);
					if(currentChrFromMap == chr && currentPositionFromMap == position){
						writer.write(currentLineMap.get(sample));
						hasBeenWritten = true;
					}else if(currentChrFromMap < chr || currentChrFromMap == chr && currentPositionFromMap < position){
							currentLineFromFile = currentReader.readLine();
							// skip ahead to the first line on the wanted chromosome or later
							if(currentChrFromMap< chr){																				
								while(currentLineFromFile != null){
									lineValues = currentLineFromFile.split("\\s+");
									currentChrFromFile = Integer.parseInt(lineValues[0]);									
									if(currentChrFromFile >= chr){
										currentPositionFromFile = Integer.parseInt(lineValues[1]);
										currentChrMap.put(sample,currentChrFromFile);
										currentPositionMap.put(sample,Integer.parseInt(lineValues[1]));
										String text = "";
										for(int i=2;i<lineValues.length;i++){
											text += lineValues[i] + "\t";								
										}											
										currentLineMap.put(sample,text);
										currentChrFromMap = currentChrMap.get(sample);
										currentPositionFromMap = currentPositionMap.get(sample);
										break;
									}
									currentLineFromFile = currentReader.readLine();
								}
							}
						if(currentChrFromMap == chr && currentPositionFromMap == position){
							writer.write(currentLineMap.get(sample));
							hasBeenWritten = true;
						}else if(currentChrFromFile >= chr && !(currentChrFromFile == chr && currentPositionFromFile < position)){
							currentChrMap.put(sample,currentChrFromFile);
							currentPositionMap.put(sample, currentPositionFromFile);
							String text = "";
							for(int i=2;i<lineValues.length;i++){
								text += lineValues[i] + "\t";								
							}
							currentLineMap.put(sample,text);
						}else{
							while(currentLineFromFile != null){
								lineValues = currentLineFromFile.split("\\s+");
								currentChrFromFile = Integer.parseInt(lineValues[0]);
								currentPositionFromFile = Integer.parseInt(lineValues[1]);
								if(currentChrFromFile > chr || (currentChrFromFile == chr && currentPositionFromFile > position)){
									currentChrMap.put(sample,currentChrFromFile);
									currentPositionMap.put(sample, currentPositionFromFile);
									String text = "";
									for(int i=2;i<lineValues.length;i++){
										text += lineValues[i] + "\t";								
									}
									currentLineMap.put(sample,text);
									break;
								}else if(currentChrFromFile == chr && currentPositionFromFile == position){
									currentChrMap.put(sample,currentChrFromFile);
									currentPositionMap.put(sample, currentPositionFromFile);
									String text = "";
									for(int i=2;i<lineValues.length;i++){
										text += lineValues[i] + "\t";								
									}
									currentLineMap.put(sample,text);
									writer.write(currentLineMap.get(sample));
									hasBeenWritten = true;
									break;
								}
								currentLineFromFile = currentReader.readLine();									
							}									
						}
					}
					if(!hasBeenWritten){
						// Rows line up across samples only when this count equals the number of
						// fields after the position in the raw files.
						for(int i=0; i<defaultNumberOfColumns; i++){
							writer.write("n/a\t");
						}						
					}else
						hasBeenWritten = false;
				}
				writer.write("\n");
				count++;
				if(count%1000 == 0){
					System.out.println(count);
				}
				line = chrReader.readLine();
			}
			writer.close();
			chrReader.close();
			for(String sample: readerMap.keySet()){
				readerMap.get(sample).close();
			}
		}catch(Exception e){
			e.printStackTrace();
			System.exit(1);
		}
	}
	/**
	 * Takes cached text that starts at the position field, drops that field and returns fields 1
	 * to 7 with a closing tab; for example "500\tA\tG\tAA\t3\t4\t7\t0.9\t" becomes
	 * "A\tG\tAA\t3\t4\t7\t0.9\t". Text with fewer than eight fields throws
	 * ArrayIndexOutOfBoundsException, which main's catch turns into exit status 1.
	 */
	private static String getTextToPrint(String string) {		
		String[] values = string.split("\t");
		String textToPrint = values[1]+"\t"+values[2] + "\t" + values[3] + "\t" + values[4]+"\t"+values[5]+"\t"+values[6]+"\t"+values[7];		
		return textToPrint+"\t";
	}
}
