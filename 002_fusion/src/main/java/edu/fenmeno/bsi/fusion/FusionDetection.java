package edu.fenmeno.bsi.fusion;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * @description: class for finding Fusion candidates
 * (whether the pair of loci overlap with any 
 known exons on the human genome and whether they
 span the same gene.)
 *
 */
public class FusionDetection {
	public FusionDetection(){
		
	}
	public static void main(String[] args) {
		if(args.length !=3){
			System.out.println("Usage java -jar fusioncan.jar <UCSC annotation file> <input read file> <output directory>");
			System.exit(0);
		}
		try {
			BufferedReader reader = new BufferedReader(new FileReader (new File(args[0])));
			HashMap<String,ArrayList<ExonBean>> chrMap=new HashMap<String,ArrayList<ExonBean>>();
			// Only chromosomes 1-22, X and Y get lists. Annotation rows on any other chromosome are
			// skipped, and reads there fall in no exon.
			for(int i=1;i<23;i++){ // initializing the HashMap
				chrMap.put(i+"", new ArrayList<ExonBean>());
			}
			chrMap.put("X",new ArrayList<ExonBean>());
			chrMap.put("Y", new ArrayList<ExonBean>());
			// This first read discards the header row.
			String line=reader.readLine();
			// get 1st line of data
			line=reader.readLine();
			while(line!=null){
				String values[]=line.split("	"); // 1: gene ID, 2: chromosome, 8: # of exons, 9: exon starts, 10: exon ends, 12: gene symbol
				String exonStart[]=values[9].split(",");
				String exonEnd[]= values[10].split(",");
				// Drops the first three characters so the name matches the map keys, e.g. "chr7"
				// becomes "7".
				String chr= values[2].substring(3);
				// The exon count column bounds the loop. The start and end lists end with a comma
				// that split drops, e.g. "100,200," gives two entries.
				for(int i=0;i<Integer.parseInt(values[8]);i++ ){
					if(chrMap.get(chr)!=null)
					chrMap.get(chr).add(new ExonBean(Integer.parseInt(exonStart[i]),Integer.parseInt(exonEnd[i]), chr,values[1],values[12],"",-1));
				}
				line=reader.readLine();
			}
			for(int i=1;i<23;i++){
				System.out.println(chrMap.get(i+"").size());
			}
			System.out.println(chrMap.get("X").size());
			System.out.println(chrMap.get("Y").size());
			reader.close();
			
			reader=new BufferedReader(new FileReader(new File(args[1])));
			File file=new File(args[1]);
			// The output file sits in the output directory and is named after the read file, e.g.
			// reads.txt gives reads.txt_fc.txt.
			FileWriter writer = new FileWriter(args[2]+"/"+file.getName()+"_fc.txt");
			// The first read skips the header row of the read file.
			line=reader.readLine();
			line=reader.readLine();
			int k=0;
			while(line!=null){
				String values[]=line.split("	"); //0:Read_Id	1:Chr_Id_A	2:Pos_A	3:ChrId_B	4:pos_B	5:Best_Score	6:AminoAcid	7:ClassType	8: UserData
				ArrayList<ExonBean> exonList1=chrMap.get(values[1].substring(3));
				ArrayList<ExonBean> exonList2=chrMap.get(values[3].substring(3));
				ArrayList<ArrayList<String>> idList1=getGeneID(exonList1,Integer.parseInt(values[2]));
				ArrayList<ArrayList<String>> idList2=getGeneID(exonList2,Integer.parseInt(values[4]));
				// A read is written only when both loci fall inside at least one exon and the two
				// loci share neither a gene ID nor a gene symbol.
				if(!(idList1.get(0).size()==0 || idList2.get(0).size()==0)){
					boolean identical= containsSameId(idList1.get(0),idList2.get(0)); // comparing just the gene Ids
					
					if(!identical){
						identical=containsSameId(idList1.get(1),idList2.get(1));// comparing just the gene symbols
						if(!identical){
							writer.write(values[0]+"	"+values[1]+"	"+values[2]+"	"+values[3]+"	"+values[4]+"	"+idList1.get(0)+"	"+idList2.get(0)+"	"+idList1.get(1)+"	"+idList2.get(1)+"\n");
						}
						
					}
				}
				k++;
				line=reader.readLine();
				
				System.out.println(k);
				
			}
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	} // end main
	/**
	 * @description : method for finding if this pair of loci spans the same gene
	 * @param geneID1 the gene id of this read
	 * @param geneID2 the gene id of the other read
	 * @return true if both the read(paired-end) have same gene symbol or gene it spans
	 * 
	 */
	private static boolean containsSameId(ArrayList<String> geneID1,ArrayList<String> geneID2){
		// True as soon as any entry of the first list appears in the second. An empty list on
		// either side gives false.
		boolean identical = false;
		Iterator<String> iterator = geneID1.iterator();
		while(iterator.hasNext()){
			String currId=iterator.next();
			if(geneID2.contains(currId)){
				identical=true;
				break;
			}
		}
		return identical;
		
	}
	/**
	 * Returns two parallel lists: gene IDs at index 0 and symbols at index 1. Each gets one entry
	 * per exon whose inclusive bounds contain the position, so a gene can appear more than once.
	 */
	private static ArrayList<ArrayList<String>> getGeneID(ArrayList<ExonBean> exonList, int position){
		ArrayList<String> geneIDS= new ArrayList<String>();
		ArrayList<String> symbolIDS= new ArrayList<String>();
		ArrayList<ArrayList<String>> idList= new ArrayList<ArrayList<String>>();
		idList.add(geneIDS); // add geneIDS at position 0
		idList.add(symbolIDS); // add symbollDS at position 1
		if(exonList==null){ // a chromosome without a list has no exons
			return idList;
		}
		Iterator<ExonBean> iterator = exonList.iterator();
		while(iterator.hasNext()){
			ExonBean exon= iterator.next();
			if(exon.getStart()<=position && exon.getEnd() >= position){
				geneIDS.add(exon.getGene());
				symbolIDS.add(exon.getSymbol());
			}
		}
		return idList;
	}
}
