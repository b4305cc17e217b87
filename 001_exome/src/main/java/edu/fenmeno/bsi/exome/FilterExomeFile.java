/*
 * Turns per-sample SNV and INDEL report tables into filtered, link-annotated tab-separated sheets,
 * and can also write one HTML page per file in a tissue-expression folder. For each matching
 * report, main runs three passes in a fixed order, each reading the file the previous one wrote.
 * createCleanFile fills in continuation rows, addExonTranscripts adds an IGV Link column,
 * exon-boundary gene hits and three hyperlink columns, and query keeps one preferred row per
 * variant. The static path fields and pathwayList are shared state that main must set before these
 * passes run. Exon lookups use loadChrMap, which builds per-chromosome exon lists, and the two
 * getGeneID overloads, which search those lists near a position or a start and end pair.
 */
package edu.fenmeno.bsi.exome;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

public class FilterExomeFile {


	static String configFile="";

	private static Connection c;
	/**
	 * Empty prefix placed before every data path. Static fields initialize in textual order, so
	 * the defaults below see this empty value.
	 */
	public static String FILENAME_PREFIX = "";
	public static String ACC_TO_GENE = FILENAME_PREFIX+"/data1/bsi/refdata/NCBI/RefSeq/acc_symbol_match.txt";
	public static String UCSC_REF_FLAT = FILENAME_PREFIX+"/data1/bsi/refdata/bictools/annotation/UCSC/ucsc_refflat_2010-08-02.txt";

	/**
	 * Directory whose file names supply the IDs that have a pathway sheet; see getPathwayList.
	 */
	private static String METACORE_PATHWAY = FILENAME_PREFIX+"/data2/bsi/RandD/exome/metacore_kegg_pathway_files";

	private static String TISSUE_SPECIFIC ="";

	private static String HTTP_SERVER = "";

	/**
	 * IDs that have a pathway file. main must fill it before any addExonTranscripts call, because
	 * getPathwayLink calls contains on it for every row.
	 */
	public static List<String> pathwayList;

	/**
	 * Ranking used by query, where a lower index means a preferred row: nonsense (0) beats
	 * missense (2), which beats intron (13).
	 */
	private static List<String> functionGVSList = Arrays.asList("nonsense","frameshift","missense","coding-synonymous","coding-notMod3",
            "coding","splice-5","splice-3","utr-5","utr-3","near-gene-5","near-gene-3","outsideCoding","intron","intergenic");

	public static void main(String[] args) {

		try{
			if(args.length==0){
				System.out.println("Usage: java -jar exome_annot.jar annotate <properties_file> <Folder with SNV and INDEL File (must end with INDEL.report and SNV.report)>\n" +
						"java -jar exome_annot.jar tissue_files");
				System.exit(0);
			}
			if(args[0].equals("annotate")){

				configFile = args[1];
				Properties props = new Properties();
				// Only the five keys below are read. A missing key makes getProperty return null,
				// which concatenates to the text "null" instead of keeping the default path.
				props.load(new FileInputStream(args[1]));

                                ACC_TO_GENE = FILENAME_PREFIX+props.getProperty("ACC_TO_GENE");
				UCSC_REF_FLAT = FILENAME_PREFIX+props.getProperty("UCSC_REF_FLAT");
				METACORE_PATHWAY = FILENAME_PREFIX+props.getProperty("METACORE_PATHWAY");
				TISSUE_SPECIFIC =  FILENAME_PREFIX+props.getProperty("TISSUE_SPECIFIC");
				HTTP_SERVER = FILENAME_PREFIX+props.getProperty("HTTP_SERVER");

				// args[2] must be a directory. Otherwise listFiles returns null, and the resulting
				// NullPointerException ends the run through the catch below with status 1.
				File root=new File(args[2]);
				pathwayList = getPathwayList();

				// Names are matched by suffix after lower-casing, so S.SNV.report and s.snv.report
				// both qualify. The outputs written beside them end in .cleaned.report, _annot.xls
				// or _filtered.xls, so a later run matches neither suffix on them.
				File[] files=root.listFiles();
				for(int i=0; i<files.length; i++){
					File file=files[i];
					if(file.getName().toLowerCase().endsWith("indel.report")){
						// Each stage returns the path it wrote, and that path becomes the next
						// stage's input. For example, s.INDEL.report ends up as
						// s.INDEL.cleaned_annot_filtered.xls.
						String outputFile = createCleanFile(file);
						// The type string selects query's grouping key and filter set. Only the
						// exact value "snp" selects the SNV rules; any other value takes the INDEL
						// path.
						outputFile=addExonTranscripts(outputFile,"indel");
						query(outputFile,"indel");
					}else if(file.getName().toLowerCase().endsWith("snv.report")){
						String outputFile=createCleanFile(file);
						outputFile = addExonTranscripts(outputFile,"snp");
						query(outputFile,"snp");
					}
				}

			}else if(args[0].equals("tissue_files")){
				createTissueSpecificFiles();
			}
		}catch(Exception e){
			// A failure in any file stops the whole run with exit status 1. Files already finished
			// keep their outputs.
			e.printStackTrace();
			System.exit(1);
		}
	}

	/**
	 * The first line is copied unchanged and the second is taken as the header. The split point is
	 * the "Coordinates" column, or "# inDBSNPOrNot" when that header is absent. Continuation rows
	 * receive the cells before the split point from the last full row.
	 */
	private static String createCleanFile(File file) throws Exception{
		BufferedReader reader=new BufferedReader(new FileReader(file));
		// The output sits next to the input with its last extension replaced, so /d/s.SNV.report
		// becomes /d/s.SNV.cleaned.report. The return statement rebuilds the same path.
		FileWriter writer=new FileWriter(file.getAbsolutePath().substring(0,file.getAbsolutePath().lastIndexOf('.'))+".cleaned.report");

		String line;
		String []values;
		List<String> columnHeaders;
		int coordinateColumn;
		line=reader.readLine();
		writer.write(line+"\n");
		line=reader.readLine();
		columnHeaders=Arrays.asList(line.split("\t"));
		coordinateColumn=columnHeaders.indexOf("Coordinates");
		if(coordinateColumn==-1){
			coordinateColumn=columnHeaders.indexOf("# inDBSNPOrNot");
		}
		writer.write(line+"\n");
		line=reader.readLine();
		// rows with an empty first column take the leading columns of the last full row
		String toAppend="";
		while(line!=null){
			values=line.split("\t");
			// A row is a continuation when its first field is blank after trim. Before the first
			// full row, toAppend is empty, so such a row is written without its leading cells.
			if(values[0].trim().equals("")){
				writer.write(toAppend);
				// Example with coordinateColumn 3: the full row "chr1 100 A X1" sets toAppend to
				// "chr1\t100\tA\t", and a following "\t\t\tX2" is written as "chr1\t100\tA\tX2\t".
				// Continuation rows therefore end with a trailing tab, while full rows are copied
				// exactly as read.
				for(int i=coordinateColumn;i<values.length; i++){
					writer.write(values[i]+"\t");
				}
				writer.write("\n");
			}else{
				writer.write(line+"\n");
				toAppend="";
				// The prefix is rebuilt only on full rows, so consecutive continuation rows all
				// share the same prefix.
				for(int i=0;i<coordinateColumn;i++){
					toAppend+=values[i]+"\t";
				}
			}
			line=reader.readLine();
		}
		reader.close();
		writer.close();
		return file.getAbsolutePath().substring(0,file.getAbsolutePath().lastIndexOf('.'))+".cleaned.report";
	}

	/**
	 * Keeps the text before the first '_' of each file name, so 1234_pathways.xls gives 1234.
	 * Every name must contain '_', otherwise substring(0, -1) throws. The directory must exist,
	 * because list() returns null for a missing one.
	 */
	private static List<String> getPathwayList(){
		List<String> pathwayList = new ArrayList<String>();
		File pathwayDir=new File(METACORE_PATHWAY);
		String []fileNames=pathwayDir.list();
		String fileName;
		for(int i=0;i<fileNames.length;i++){
			fileName=fileNames[i];

			pathwayList.add(fileName.substring(0,fileName.indexOf('_')));
		}
		return pathwayList;
	}

	/**
	 * Second pass. It reads the cleaned report and writes a sheet with an IGV Link column in front
	 * and four columns after it: boundary gene hits, tissue link, pathway link and GeneCards link.
	 * Link cells are spreadsheet Hyperlink formulas. The chromosome map is rebuilt from
	 * UCSC_REF_FLAT on every call.
	 */
	private static String addExonTranscripts(String reportFile,String variant) throws Exception{
		HashMap<String,ArrayList<ExonBean>> chrMap = loadChrMap(UCSC_REF_FLAT);
		System.out.println("done loading chr");
		HashMap<String,String> accGeneMap = new HashMap<String,String>();

		BufferedReader accReader = new BufferedReader(new FileReader(new File(ACC_TO_GENE)));
		String line;
		String []values;
		ArrayList<ExonBean> exonList;
		FileWriter writer;
		line = accReader.readLine();
		// Each line contributes its first two whitespace-separated tokens as key and value. A
		// later duplicate key overwrites the earlier one, and a line with fewer than two tokens
		// throws.
		while(line!=null){
			values = line.split("\\s+");
			accGeneMap.put(values[0], values[1]);
			line = accReader.readLine();
		}
		accReader.close();

		BufferedReader reader;
		int count=0;
		File file = null;
		try{
			file=new File(reportFile);
			reader = new BufferedReader(new FileReader(file));
			// The output name drops the input's last extension and adds _annot.xls, so
			// s.SNV.cleaned.report becomes s.SNV.cleaned_annot.xls in the same folder. The return
			// statement rebuilds the same path.
			writer=new FileWriter(file.getParent()+"/"+file.getName().substring(0, file.getName().lastIndexOf('.'))+"_annot.xls");
			line = reader.readLine();
			// The first line gets a "-" cell so that it stays aligned with the added IGV Link
			// column.
			writer.write("-\t"+line+"\n");
			String idList;
			int entrezIDColumn;
			int geneListColumn;
			line = reader.readLine();
			System.out.println(line);
			List<String> columnHeaders=Arrays.asList(line.split("\t"));
			// Both columns are found by header name. Every data row is then read at these indexes
			// for the tissue, pathway and GeneCards links.
			entrezIDColumn=columnHeaders.indexOf("Entrez_id");
			geneListColumn=columnHeaders.indexOf("geneList");
			System.out.println(entrezIDColumn);
			writer.write("IGV Link\t"+line+"\tclosest_transcript_id\tTissue_specificity\tpathway\tGeneCards\n");
			line = reader.readLine();
			while(line!=null){
				values=line.split("\t");
				// Rows need a chromosome in column 0 and a position in column 1. substring(3)
				// strips a three-character prefix, so "chr7" becomes the map key "7". Rows missing
				// either value get "-" in all five added cells.
				if(values[0]!=null && values[1] != null && !values[0].equals("") && !values[1].equals("")){
					exonList = chrMap.get(values[0].substring(3));
					idList="";
					if(exonList!=null){
						// Uses a 5-base window around the single position in column 1. A
						// non-numeric position throws NumberFormatException, which aborts the
						// file.
						idList=getGeneID(exonList, Integer.parseInt(values[1]), 5, -5);
					}
					// Ensures exactly one tab separates the original cells from idList, even when
					// the cleaned row already ends with a tab, as continuation rows do.
					if(!line.endsWith("\t")){
						line=line+"\t";
					}
					// The first cell is a Hyperlink formula to a locus URL on localhost port
					// 60151, displayed as, for example, chr7:1234. The Entrez and geneList cells
					// come from the same split row.
					writer.write("=Hyperlink(\"http://localhost:60151/goto?locus="+values[0]+":"+values[1]+"\",\""+values[0]+":"+values[1]+"\")"+"\t"+line+idList+"\t"+getTissueSpecificLink(values[entrezIDColumn])+"\t"+getPathwayLink(values[entrezIDColumn])+"\t"+getGeneCardsLink(values[geneListColumn])+"\n");
				}else{
					writer.write("-\t"+line+"\t-\t-\t-\t-\n");
				}

				line = reader.readLine();
				count ++;
				if(count%1000==0){
					System.out.println(count);
				}
			}
			reader.close();
			writer.close();
		}catch(Exception e){
			e.printStackTrace();
			// A half-written annotated file must not go on to filtering.
			throw e;
		}
		return file.getParent()+"/"+file.getName().substring(0, file.getName().lastIndexOf('.'))+"_annot.xls";
	}

	private static String getGeneCardsLink(String geneList){
		// Maps the placeholder values "-" and "none" to "-". Any other value is put whole into the
		// GeneCards query.
		if(geneList.equals("-") || geneList.equals("none")){
			return "-";
		}else{
			return "=Hyperlink(\"http://www.genecards.org/cgi-bin/carddisp.pl?gene="+geneList+"\",\"link\")";
		}
	}

	/**
	 * Builds the link from the same <name>.html pattern that createTissueSpecificFiles writes.
	 * Nothing checks that the page exists, and only "-" is mapped to "-".
	 */
	private static String getTissueSpecificLink(String entrezId){
		if(entrezId.equals("-")){
			return "-";
		}else{
			return "=Hyperlink(\"http://"+HTTP_SERVER+"/reference/Tissue-Specific.Gene.Expression/html/" +
					entrezId+".html\",\"link\")";
		}
	}

	private static String getPathwayLink(String entrezID){

		// Unlike the tissue link, this link is emitted only when some file in the pathway
		// directory starts with <id>_. The contains call scans the list linearly for every row.
		if(pathwayList.contains(entrezID)){
			return "=Hyperlink(\"http://"+HTTP_SERVER+"/reference/metacore_kegg_pathway_files/"+entrezID+"_pathways.xls"+"\",\"link\")";
		}else{
			return "-";
		}
	}

	/**
	 * Third pass. It copies the two header lines and keeps at most one row per run of consecutive
	 * rows that share a variant key. For snp files the key is chromosome_position_Alt; for indel
	 * files it is chromosome_start_end, taken from columns 1 to 3 because column 0 holds the IGV
	 * link. Rows for one variant must be adjacent; if another variant splits them, that variant is
	 * reported once per run.
	 */
	private static void query(String dbFile, String fileType) throws Exception{

		HashMap<String,ArrayList<ExonBean>> chrMap = loadChrMap(UCSC_REF_FLAT);
		System.out.println("done loading chr");
		int count = 0;

		try{
			File file=new File(dbFile);

			BufferedReader reader = new BufferedReader(new FileReader(file));
			// Writes <name>_filtered.xls beside the annotated file, for example
			// s.SNV.cleaned_annot_filtered.xls.
			FileWriter writer=new FileWriter(file.getParent()+"/"+file.getName().substring(0, file.getName().lastIndexOf('.'))+"_filtered.xls");

			String line = reader.readLine();
			writer.write(line+"\n");
			line = reader.readLine();
			List<String> columnHeaders=Arrays.asList(line.split("\t"));
			// Both columns are found by header name. Alt is used only in snp keys.
			int functionGVSColumn=columnHeaders.indexOf("functionGVS");
			int AlternateAlleleColumn=columnHeaders.indexOf("Alt");
			writer.write(line+"\n");
			line = reader.readLine();
			int start;
			int end;
			ArrayList<ExonBean> exonList;
			String idList;

			// only the highest-priority line per variant position is written
			String lineToPrint="";
			String []values;
			// 99 exceeds every possible index in functionGVSList, so the first qualifying row of a
			// group always becomes the initial choice.
			int currentPriority=99;
			String position="";
			String currentPosition="";
			while(line!= null){
				values=line.split("\t");

				currentPosition="";
				// Placeholder rows ("-" link) have no chromosome or position to look up.
				exonList = values[0].equals("-") ? null : chrMap.get(values[1].substring(3));
				idList="";

				if(fileType.equals("snp")){
					currentPosition=values[1]+"_"+values[2]+"_"+values[AlternateAlleleColumn];
					// On a key change, the best row of the previous group is written and the state
					// is reset. A group with no qualifying row writes nothing.
					if(!currentPosition.equals(position)){
						if(!lineToPrint.equals("")){
							writer.write(lineToPrint+"\n");
						}
						lineToPrint="";
						currentPriority = 99;
						position = currentPosition;
					}
					if(exonList!=null){
						// Single-position search with the same 5-base window as in
						// addExonTranscripts.
						idList = getGeneID(exonList, Integer.parseInt(values[2]),5, -5);
					}
				}else{
					currentPosition=values[1]+"_"+values[2]+"_"+values[3];

					if(!currentPosition.equals(position)){
						if(!lineToPrint.equals("")){
							writer.write(lineToPrint+"\n");
						}
						lineToPrint="";
						currentPriority = 99;
						position = currentPosition;
					}

					if(exonList!=null){
						start = Integer.parseInt(values[2]);
						end = Integer.parseInt(values[3]);
						// A one-base indel, where start equals end, uses the single-position
						// search; otherwise both endpoints are tested.
						if(start==end){
							idList = getGeneID(exonList, start,5,-5);
						}else{
							idList = getGeneID(exonList, start,end,5,-5);
						}
					}
				}

				// Rows shorter than the functionGVS column, which split produces when trailing
				// cells are empty, still start or end a group but can never be chosen.
				if(values.length>functionGVSColumn){
					if(fileType.equals("snp")){
						// An snp row qualifies if its column 3 is "-", if its functionGVS is one
						// of seven listed effects, or if it lies near an exon boundary (non-empty
						// idList). The indel rule has no "-" test and adds frameshift and coding.
						if((values[3].equals("-") || values[functionGVSColumn].equals("missense")||values[functionGVSColumn].equals("nonsense") || values[functionGVSColumn].equals("coding-notMod3")||
								values[functionGVSColumn].equals("splice-5") || values[functionGVSColumn].equals("splice-3")||
								values[functionGVSColumn].equals("utr-3") || values[functionGVSColumn].equals("utr-5")
								|| !idList.equals(""))
								&& currentPosition.equals(position)){
							// Priority is the functionGVS index. For example, in a group with a
							// qualifying intron row (13) followed by a missense row (2), missense
							// replaces intron. Ties keep the earlier row because the comparison is
							// strict. A value absent from the list gives -1, which outranks every
							// listed effect.
							int priority = functionGVSList.indexOf(values[functionGVSColumn]);
							if(priority < currentPriority){
								currentPriority = priority;
								lineToPrint= line;
							}
						}
					}else{
						if((values[functionGVSColumn].equals("missense")||values[functionGVSColumn].equals("nonsense") || values[functionGVSColumn].equals("coding-notMod3")||
								values[functionGVSColumn].equals("splice-5") || values[functionGVSColumn].equals("splice-3")||
								values[functionGVSColumn].equals("utr-3") || values[functionGVSColumn].equals("utr-5")
								|| values[functionGVSColumn].equals("frameshift") || values[functionGVSColumn].equals("coding")
								|| !idList.equals(""))
								&& currentPosition.equals(position)){
							// Same strict less-than ranking as the snp branch.
							int priority = functionGVSList.indexOf(values[functionGVSColumn]);
							if(priority < currentPriority){
								currentPriority = priority;
								lineToPrint= line;
							}
						}
					}
				}
				line=reader.readLine();
				count++;
				if(count%1000==0){
					System.out.println(count);
				}
			}
			// Writes the final group, which has no following key change to trigger its write.
			if(!lineToPrint.equals("")){
				writer.write(lineToPrint+"\n");
			}
			reader.close();
			writer.close();
		}catch(Exception e){
			// Errors are printed and rethrown so that main stops the run.
			e.printStackTrace();
			throw e;
		}

	}


	/**
	 * Loads a report and a distance file into an HSQLDB file database named testdb in the report's
	 * folder. Each file is first attached as a TEXT table and then copied into an ordinary table,
	 * so the rows are stored in the database itself. Failures are only printed, and the shared
	 * connection c is closed in finally.
	 */
	private static void loadDBFile(String csvFile, String distanceFile){
		try {

			Class.forName("org.hsqldb.jdbcDriver" );
			File file = new File(csvFile);
			c =
					DriverManager.getConnection("jdbc:hsqldb:file:"+file.getParent()+"/testdb", "sa", "");
			// With autocommit on, each DDL and INSERT is permanent as soon as it runs, so a later
			// failure leaves the earlier steps in place.
			c.setAutoCommit(true);

			Statement stmt;
			stmt=c.createStatement();
			// Drops the existing report tables so they can be recreated with the layout below.
			stmt.executeUpdate(  "drop table report_table_text IF EXISTS;");
			stmt.close();

			stmt=c.createStatement();
			stmt.executeUpdate(  "drop table report_table IF EXISTS;");
			stmt.close();

			stmt = c.createStatement();
			stmt.execute(
					"Create TEXT TABLE report_table_text(Chr varchar(100),Position Integer,dbSNP130 varchar(100),Ref varchar(100),HapMap_CEU_allele_freq varchar(100),thousand_genome_CEU_allele_freq varchar(100),HapMap_YRI_allele_freq varchar(100),thousand_genome_YRI_allele_freq varchar(100),HapMap_JPT_CHB_allele_freq varchar(100),thousand_genome_JPT_CHB_allele_freq varchar(100),s_1_Depth varchar(100),s_1_percent_a varchar(100),s_1_percent_c varchar(100),s_1_percent_g varchar(100),s_1_percent_t varchar(100),s_1_C_Base varchar(100),s_1_Q_phred varchar(100),s_1_Q_read varchar(100),s_2_Depth varchar(100),s_2_percent_a varchar(100),s_2_percent_c varchar(100),s_2_percent_g varchar(100),s_2_percent_t varchar(100),s_2_C_Base varchar(100),s_2_Q_phred varchar(100),s_2_Q_read varchar(100),s_3_Depth varchar(100),s_3_percent_a varchar(100),s_3_percent_c varchar(100),s_3_percent_g varchar(100),s_3_percent_t varchar(100),s_3_C_Base varchar(100),s_3_Q_phred varchar(100),s_3_Q_read varchar(100),s_4_Depth varchar(100),s_4_percent_a varchar(100),s_4_percent_c varchar(100),s_4_percent_g varchar(100),s_4_percent_t varchar(100),s_4_C_Base varchar(100),s_4_Q_phred varchar(100),s_4_Q_read varchar(100),s_5_Depth varchar(100),s_5_percent_a varchar(100),s_5_percent_c varchar(100),s_5_percent_g varchar(100),s_5_percent_t varchar(100),s_5_C_Base varchar(100),s_5_Q_phred varchar(100),s_5_Q_read varchar(100),s_6_Depth varchar(100),s_6_percent_a varchar(100),s_6_percent_c varchar(100),s_6_percent_g varchar(100),s_6_percent_t varchar(100),s_6_C_Base varchar(100),s_6_Q_phred varchar(100),s_6_Q_read varchar(100),s_7_Depth varchar(100),s_7_percent_a varchar(100),s_7_percent_c varchar(100),s_7_percent_g varchar(100),s_7_percent_t varchar(100),s_7_C_Base varchar(100),s_7_Q_phred varchar(100),s_7_Q_read varchar(100),s_8_Depth varchar(100),s_8_percent_a varchar(100),s_8_percent_c varchar(100),s_8_percent_g varchar(100),s_8_percent_t varchar(100),s_8_C_Base varchar(100),s_8_Q_phred varchar(100),s_8_Q_read varchar(100),Coordinates varchar(100),Codons varchar(100),Transcript_ID varchar(100),Protein_ID varchar(100),Substitution varchar(100),Region varchar(100),dbSNP_ID varchar(100),SNP_Type varchar(100),Prediction varchar(100),Score varchar(100),Median_Info varchar(100),noSeqsAtPosition varchar(100),Gene_ID varchar(100),Gene_Name varchar(100),OMIM_Disease varchar(100),Average_Allele_Freqs varchar(100),User_Comment varchar(100),inDBSNPOrNot varchar(100),chromosome_2 varchar(100),position_2 varchar(100),referenceBase varchar(100),sampleGenotype varchar(100),accession varchar(100),functionGVS varchar(100),functionDBSNP varchar(100),rsID varchar(100),aminoAcids varchar(100),proteinPosition varchar(100),polyPhen varchar(100),geneList varchar(100));");
			stmt.close();

			stmt = c.createStatement();
			// fs=\\t in Java source becomes fs=\t in SQL, HSQLDB's notation for a tab separator,
			// and ignore_first=true skips the header line. The report is named without its folder,
			// because the database sits in that same folder.
			stmt.execute("SET TABLE report_table_text SOURCE \""+file.getName()+";ignore_first=true;fs=\\t\"");
			stmt.close();



			stmt=c.createStatement();
			// Uses the same column list as the TEXT table, except that Protein_ID and OMIM_Disease
			// are widened to 200 characters. The insert ... select * below depends on both tables
			// keeping identical column order.
			stmt.execute(
					"Create TABLE report_table(Chr varchar(100),Position Integer,dbSNP130 varchar(100),Ref varchar(100),HapMap_CEU_allele_freq varchar(100),thousand_genome_CEU_allele_freq varchar(100),HapMap_YRI_allele_freq varchar(100),thousand_genome_YRI_allele_freq varchar(100),HapMap_JPT_CHB_allele_freq varchar(100),thousand_genome_JPT_CHB_allele_freq varchar(100),s_1_Depth varchar(100),s_1_percent_a varchar(100),s_1_percent_c varchar(100),s_1_percent_g varchar(100),s_1_percent_t varchar(100),s_1_C_Base varchar(100),s_1_Q_phred varchar(100),s_1_Q_read varchar(100),s_2_Depth varchar(100),s_2_percent_a varchar(100),s_2_percent_c varchar(100),s_2_percent_g varchar(100),s_2_percent_t varchar(100),s_2_C_Base varchar(100),s_2_Q_phred varchar(100),s_2_Q_read varchar(100),s_3_Depth varchar(100),s_3_percent_a varchar(100),s_3_percent_c varchar(100),s_3_percent_g varchar(100),s_3_percent_t varchar(100),s_3_C_Base varchar(100),s_3_Q_phred varchar(100),s_3_Q_read varchar(100),s_4_Depth varchar(100),s_4_percent_a varchar(100),s_4_percent_c varchar(100),s_4_percent_g varchar(100),s_4_percent_t varchar(100),s_4_C_Base varchar(100),s_4_Q_phred varchar(100),s_4_Q_read varchar(100),s_5_Depth varchar(100),s_5_percent_a varchar(100),s_5_percent_c varchar(100),s_5_percent_g varchar(100),s_5_percent_t varchar(100),s_5_C_Base varchar(100),s_5_Q_phred varchar(100),s_5_Q_read varchar(100),s_6_Depth varchar(100),s_6_percent_a varchar(100),s_6_percent_c varchar(100),s_6_percent_g varchar(100),s_6_percent_t varchar(100),s_6_C_Base varchar(100),s_6_Q_phred varchar(100),s_6_Q_read varchar(100),s_7_Depth varchar(100),s_7_percent_a varchar(100),s_7_percent_c varchar(100),s_7_percent_g varchar(100),s_7_percent_t varchar(100),s_7_C_Base varchar(100),s_7_Q_phred varchar(100),s_7_Q_read varchar(100),s_8_Depth varchar(100),s_8_percent_a varchar(100),s_8_percent_c varchar(100),s_8_percent_g varchar(100),s_8_percent_t varchar(100),s_8_C_Base varchar(100),s_8_Q_phred varchar(100),s_8_Q_read varchar(100),Coordinates varchar(100),Codons varchar(100),Transcript_ID varchar(100),Protein_ID varchar(200),Substitution varchar(100),Region varchar(100),dbSNP_ID varchar(100),SNP_Type varchar(100),Prediction varchar(100),Score varchar(100),Median_Info varchar(100),noSeqsAtPosition varchar(100),Gene_ID varchar(100),Gene_Name varchar(100),OMIM_Disease varchar(200),Average_Allele_Freqs varchar(100),User_Comment varchar(100),inDBSNPOrNot varchar(100),chromosome_2 varchar(100),position_2 varchar(100),referenceBase varchar(100),sampleGenotype varchar(100),accession varchar(100),functionGVS varchar(100),functionDBSNP varchar(100),rsID varchar(100),aminoAcids varchar(100),proteinPosition varchar(100),polyPhen varchar(100),geneList varchar(100));");
			stmt.close();

			stmt=c.createStatement();
			stmt.execute("insert into report_table  select * from report_table_text; ");
			stmt.close();


			stmt=c.createStatement();
			stmt.executeUpdate(  "drop table distance_table IF EXISTS;");
			stmt.close();

			stmt=c.createStatement();
			stmt.execute(
					"Create TEXT TABLE distance_table_text(Chr varchar(100),Position Integer, transcript_id varchar(20),exon_id varchar(20), distance_from_exon integer,  distance_within_exon integer, transcript_strand varchar(5));");
			stmt.close();

			stmt = c.createStatement();
			// distanceFile is used exactly as given, so a relative name resolves against the
			// database folder.
			stmt.execute("SET TABLE distance_table_text SOURCE \""+distanceFile+";ignore_first=true;fs=\\t\"");
			stmt.close();

			stmt=c.createStatement();
			stmt.execute(
					"Create  TABLE distance_table(Chr varchar(100),Position Integer, transcript_id varchar(20),exon_id varchar(20), distance_from_exon integer,  distance_within_exon integer, transcript_strand varchar(5));");
			stmt.close();

			stmt=c.createStatement();
			stmt.execute("insert into \"distance_table\"  select * from \"distance_table_text\"; ");
			stmt.close();

		}catch(Exception e){
			e.printStackTrace();
		}finally{
			try {
				c.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

	}


	/**
	 * Groups exons by the chromosome name in column 2 with its first three characters removed.
	 * Each exon also records columns 1 and 3, with the exon count in column 8 and comma-separated
	 * starts and ends in columns 9 and 10. Only keys 1 to 22, X and Y are created, so rows on
	 * other chromosomes, such as chrM or chr6_cox_hap1 (key 6_cox_hap1), are dropped. A read or
	 * parse error is printed, and the partly filled map is returned.
	 */
	public static HashMap<String,ArrayList<ExonBean>> loadChrMap(String refSeqFile){
		HashMap<String,ArrayList<ExonBean>> chrMap = new HashMap<String,ArrayList<ExonBean>>();
		try{
			BufferedReader reader=new BufferedReader(new FileReader(new File(refSeqFile)));
//			bin	name	chrom	strand	txStart	txEnd	cdsStart	cdsEnd	exonCount	exonStarts	exonEnds	score	name2	cdsStartStat	cdsEndStat	exonFrames
			for(int i=1;i<23; i++){
				chrMap.put(i+"",new ArrayList<ExonBean>());
			}
			chrMap.put("X",new ArrayList<ExonBean>());
			chrMap.put("Y",new ArrayList<ExonBean>());

			String line;
			String[] values;

			String []exonStart;
			String []exonEnd;
			int i;
			String chr;

			// The first line is read and discarded as a header, so the loop starts on the second
			// line.
			line=reader.readLine();
			line=reader.readLine();
			while(line!=null){
				values=line.split("\t");
				exonStart=values[9].split(",");
				exonEnd=values[10].split(",");
				chr = values[2].substring(3);
				// Adds one ExonBean per exon, numbered from 1 in file order. Exon i takes the i-th
				// entry of both lists, so each list must hold at least exonCount items. Beans are
				// appended in file order, not sorted by position.
				for(i=0;i<Integer.parseInt(values[8]);i++){
					if(chrMap.get(chr)!=null)
					chrMap.get(chr).add(new ExonBean(Integer.parseInt(exonStart[i]),Integer.parseInt(exonEnd[i]),chr,values[1],null,values[3],i+1));
				}
				line=reader.readLine();
			}
			reader.close();
		}catch(Exception e){
			e.printStackTrace();

		}
		return chrMap;
	}

	/**
	 * With thresholds 5 and -5 the window is (-5, 5]. A hit inside an exon must lie within 5 bases
	 * of its nearer boundary. Each such exon adds "|" plus its getGene(), giving e.g. "|A|B". An
	 * exon outside the position counts when it lies 1 to threshold1 bases away.
	 */
	private static String getGeneID(ArrayList<ExonBean> exonList,  int position, int threshold1, int threshold2){
		int distanceInExonFromStart;
		int distanceInExonFromEnd;
		int startDistance;
		int endDistance;
		int shortestDistance;
		ExonBean shortestDistanceBean = null;
		String geneIDS="";

		if(exonList!=null){
			shortestDistance = 2000000;
			shortestDistanceBean = null;
			for(ExonBean exonBean:exonList){

				// Example with exon [100,200]: position 103 is 3 from the start and 97 from the
				// end, so the start distance 3 is tested and passes, while position 150 gives 50
				// and fails. Equal distances, such as 105 in [100,110], take the end branch.
				if( (exonBean.getStart() <= position && exonBean.getEnd() >= position)){
					distanceInExonFromStart = position-exonBean.getStart();
					distanceInExonFromEnd = exonBean.getEnd() - position;

					if(distanceInExonFromStart < distanceInExonFromEnd){
						// Distances inside an exon are never negative, so with threshold2 = -5
						// every inside distance passes this lower bound, including 0 at the
						// boundary itself.
						if(distanceInExonFromStart<=threshold1 && distanceInExonFromStart>threshold2){
							geneIDS=geneIDS+"|"+exonBean.getGene();
						}
					}else{
						if(distanceInExonFromEnd <= threshold1 && distanceInExonFromEnd > threshold2){
							geneIDS=geneIDS+"|"+exonBean.getGene();
						}
					}
				}

				// These distances are computed for every exon, including exons that contain the
				// position, but in that case both are non-positive and never match.
				startDistance = exonBean.getStart()-position;
				endDistance = position - exonBean.getEnd();

				// No nearest-exon comparison is made: the last exon in list order that lies 1 to
				// threshold1 bases away replaces any earlier one. For example, exon [100,200] with
				// position 97 gives startDistance 3 and is kept with closest end "start".
				if(startDistance > 0 && startDistance <= threshold1){

					shortestDistanceBean = exonBean;
					// setClosestEnd is called on the bean held in the chromosome list itself, so
					// the mark stays on that shared object after this call returns.
					shortestDistanceBean.setClosestEnd("start");

				}

				if(endDistance > 0 && endDistance <= threshold1 ){
					shortestDistance = endDistance;
					shortestDistanceBean = exonBean;
					shortestDistanceBean.setClosestEnd("end");

				}
			}

			// Both branches append the same single gene, so at most one outside hit is added after
			// all inside hits, giving for example "|A|C".
			if(shortestDistanceBean!=null){
				if(shortestDistanceBean.getClosestEnd().equals("start")){

					geneIDS=geneIDS+"|"+shortestDistanceBean.getGene();
					return geneIDS;
				}else{
					geneIDS=geneIDS+"|"+shortestDistanceBean.getGene();
				}
			}

		}
		return geneIDS;
	}

	/**
	 * Range form used for indels. An exon that contains startPosition is tested on startPosition
	 * alone, and one that contains only endPosition is tested on endPosition, with the same
	 * nearer-boundary window as the single form. Both endpoints are then checked for outside hits,
	 * and the end checks run last, so they override the start checks on the same exon. An exon
	 * lying wholly between the endpoints counts only when an endpoint falls within threshold1
	 * bases of it.
	 */
	private static String getGeneID(ArrayList<ExonBean> exonList, int startPosition, int endPosition,  int threshold1, int threshold2 ){
		int distanceInExonFromStart;
		int distanceInExonFromEnd;
		int startDistance;
		int endDistance;
		int shortestDistance;
		ExonBean shortestDistanceBean = null;

		String geneIDS="";


		if(exonList!=null){
			shortestDistance = 2000000;
			shortestDistanceBean = null;
			for(ExonBean exonBean:exonList){

				if((exonBean.getStart()<=startPosition && exonBean.getEnd()>=startPosition) || (exonBean.getStart()<=endPosition && exonBean.getEnd()>=endPosition )){
					if(exonBean.getStart()<=startPosition && exonBean.getEnd()>=startPosition){
						distanceInExonFromStart = startPosition-exonBean.getStart();
						distanceInExonFromEnd = exonBean.getEnd() - startPosition;

						if(distanceInExonFromStart < distanceInExonFromEnd){
							if(distanceInExonFromStart<=threshold1 && distanceInExonFromStart>threshold2){
								geneIDS=geneIDS+"|"+exonBean.getGene();
							}
						}else{
							if(distanceInExonFromEnd <= threshold1 && distanceInExonFromEnd > threshold2){
								geneIDS=geneIDS+"|"+exonBean.getGene();
							}
						}

					}else{
						distanceInExonFromStart = endPosition-exonBean.getStart();
						distanceInExonFromEnd = exonBean.getEnd() - endPosition;
						if(distanceInExonFromStart < distanceInExonFromEnd){
							if(distanceInExonFromStart<=threshold1 && distanceInExonFromStart>threshold2){
								geneIDS=geneIDS+"|"+exonBean.getGene();
							}
						}else{
							if(distanceInExonFromEnd <= threshold1 && distanceInExonFromEnd > threshold2){
								geneIDS=geneIDS+"|"+exonBean.getGene();
							}
						}
					}

				}

				// Example with exon [100,200], start 95 and end 98: startPosition is 5 before the
				// exon and endPosition is 3 before it. The bean is therefore taken twice with
				// closest end "start", and the result is "|" followed by its gene.
				startDistance = exonBean.getStart()-startPosition;
				endDistance = startPosition - exonBean.getEnd();

				if(startDistance > 0 && startDistance <= threshold1){
					shortestDistanceBean = exonBean;
					shortestDistanceBean.setClosestEnd("start");
				}

				if(endDistance > 0 && endDistance <= threshold1 ){
					shortestDistance = endDistance;
					shortestDistanceBean = exonBean;
					shortestDistanceBean.setClosestEnd("end");

				}

				startDistance = exonBean.getStart()-endPosition;
				endDistance = endPosition - exonBean.getEnd();

				if(startDistance > 0 && startDistance <= threshold1){
					shortestDistanceBean = exonBean;
					shortestDistanceBean.setClosestEnd("start");
				}

				if(endDistance > 0 && endDistance <= threshold1 ){
					shortestDistance = endDistance;
					shortestDistanceBean = exonBean;
					shortestDistanceBean.setClosestEnd("end");

				}
			}

			// As in the single form, at most one outside hit is appended after the inside hits.
			if(shortestDistanceBean!=null){
				if(shortestDistanceBean.getClosestEnd().equals("start")){
					geneIDS=geneIDS+"|"+shortestDistanceBean.getGene();
					return geneIDS;
				}else{
					geneIDS=geneIDS+"|"+shortestDistanceBean.getGene();
				}
			}

		}
		return geneIDS;
	}

	/**
	 * Writes one HTML page per file in a fixed genes_modified folder into the html folder under
	 * the same root. The page name drops only the last extension, while image names keep the text
	 * before the first '.'. For example, 1234.xls yields 1234.html with images 1234-postM.png,
	 * 1234-tumor_all.png and 1234-tumor_disease_all.png. The links are relative (../), so they
	 * resolve only from that html folder.
	 */
	private static void createTissueSpecificFiles(){

		File file=new File("/data2/bsi/RandD/exome/Tissue-Specific.Gene.Expression/postM/genes_modified/");
		// list() returns null if the folder is missing; the loop then throws, and the exception
		// reaches main, which exits with status 1.
		String []fileNames=file.list();
		String fileName;
		for(int i=0;i<fileNames.length;i++){
			fileName=fileNames[i];
			// Each file has its own try, so one failed page is printed and the rest are still
			// written. A name without '.' makes substring(0, -1) throw, and this per-file catch
			// reports it.
			try{
				FileWriter html=new FileWriter("/data2/bsi/RandD/exome/Tissue-Specific.Gene.Expression/html/"+fileName.substring(0,fileName.lastIndexOf('.'))+".html");
				System.out.println(fileName);
				html.write("<html>\r\n" +
						"\t<body>\r\n" +
						"\t\t<img src=\"../postM/plots_mod/"+fileName.substring(0,fileName.indexOf('.'))+"-postM.png\" /> <br>\r\n" +
						"\t\t<a href=\"../postM/genes_modified/"+fileName+"\">postM_Excel_Table</a> <br>\r\n" +
						"\t\t<img src=\"../tumor_all/plots_mod/"+fileName.substring(0,fileName.indexOf('.'))+"-tumor_all.png\" /> <br>\r\n" +
						"\t\t<a href=\"../tumor_all/genes_modified/"+fileName+"\">tumor_all_Excel_Table/</a> <br>\r\n" +
						"\t\t<img src=\"../tumor_disease_all/plots_mod/"+fileName.substring(0,fileName.indexOf('.'))+"-tumor_disease_all.png\" /> <br>\r\n" +
						"\t\t<a href=\"../tumor_disease_all/genes_modified/"+fileName+"\">tumor_disease_all_Excel_Table</a>\r\n" +
						"\r\n" +
						"\t</body>\r\n" +
						"\t\t\t\r\n" +
					"</html>");
				html.close();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
}
