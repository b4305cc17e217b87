/*
 * Plain holder for one exon's coordinates, chromosome, gene fields, strand and exon number, all
 * set through the constructor and changeable through setters. The one extra field, closestEnd, is
 * not a constructor argument and is filled in separately.
 */
package edu.fenmeno.bsi.exome;

public class ExonBean implements Comparable<ExonBean>{
	private int start, end;
	private String chrID, gene, symbol,strand;
	private int exonId;
	/**
	 * Starts null on every new bean; only setClosestEnd gives it a value, so readers must allow
	 * for null.
	 */
	private String closestEnd = null;
	public ExonBean(int start, int end,  String chrID,
			String gene, String symbol, String strand, int exonId) {
		super();
		this.start = start;
		this.end = end;
		this.chrID = chrID;
		this.gene = gene;
		this.symbol = symbol;
		this.strand = strand;
		this.exonId = exonId;
	}
	
	/**
	 * Returns 0 for every pair of beans, whatever their fields hold.
	 */
	public int compareTo(ExonBean obj) {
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
