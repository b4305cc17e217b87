/*
 * Holds one annotated exon as a mutable record: its span, chromosome, gene ID, symbol, strand and
 * exon number, built once per exon of each annotation row and read back by lookups that test
 * whether a position lies between start and end, both inclusive.
 */
package edu.fenmeno.bsi.fusion;

public class ExonBean implements Comparable<ExonBean>{
	private int start;
	private int end;
	private String chrID;
	private String gene; //ID of the gene
	private String symbol;
	private String strand; //strand of the gene
	/**
	 * The variant lookup passes the exon's 1-based place within its transcript row, and the fusion
	 * lookup passes -1.
	 */
	private int exonId;
	/**
	 * Stays null until a lookup marks this exon as nearest to a position with "start" or "end",
	 * which is then read back through equals, so it must be set first.
	 */
	private String closestEnd=null;
	public ExonBean(int start, int end, String chrID, String gene, String symbol, String strand, int exonId) {
		super();
		this.start = start;
		this.end = end;
		this.chrID = chrID;
		this.gene = gene;
		this.symbol= symbol;
		this.strand=strand;
		this.exonId=exonId;
	}
	
	@Override
	public int compareTo(ExonBean o) {
		return 0;
	}
	public int getStart() {
		return start;
	}
	public void setStart(int start) {
		this.start = start;
	}
	public int getEnd() {
		return end;
	}
	public void setEnd(int end) {
		this.end = end;
	}
	public String getChrID() {
		return chrID;
	}
	public void setChrID(String chrID) {
		this.chrID = chrID;
	}
	public String getGene() {
		return gene;
	}
	public void setGene(String gene) {
		this.gene = gene;
	}

	public String getSymbol() {
		return symbol;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	public String getStrand() {
		return strand;
	}

	public void setStrand(String strand) {
		this.strand = strand;
	}

	public int getExonId() {
		return exonId;
	}

	public void setExonId(int exonId) {
		this.exonId = exonId;
	}

	public String getClosestEnd() {
		return closestEnd;
	}

	public void setClosestEnd(String closestEnd) {
		this.closestEnd = closestEnd;
	}
	
}
