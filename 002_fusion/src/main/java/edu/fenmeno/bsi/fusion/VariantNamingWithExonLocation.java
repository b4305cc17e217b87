package edu.fenmeno.bsi.fusion;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * @description class for finding whether a variant (snp/indel)
 * is on a exon. If it falls on a exon, it assigns it as such else it will
 * be assigned to the closest gene/exon.
 */
public class VariantNamingWithExonLocation {

	public static void main(String[] args) {
		if (args.length != 3) {
			System.out
					.println("USAGE: java -jar exonvariantlocation.jar <ref_seq_file> <variant_file> <variant_type(snp or indel)>");
			System.exit(0);
		}
		String variantType = args[2];
		try {
			BufferedReader reader = new BufferedReader(new FileReader(new File(
					args[0])));
			HashMap<String, ArrayList<ExonBean>> chrMap = new HashMap<String, ArrayList<ExonBean>>();
			for (int i = 1; i < 23; i++) { // initializing the HashMap
				chrMap.put(i + "", new ArrayList<ExonBean>());
			}
			chrMap.put("X", new ArrayList<ExonBean>());
			chrMap.put("Y", new ArrayList<ExonBean>());
			String line = reader.readLine();
			// get 1st line of data
			line = reader.readLine();
			while (line != null) {
				String values[] = line.split("	"); // 1: transcript ID, 2: chromosome,
													// 3: strand, 8: # of exons,
													// 9: exon starts, 10: exon ends
				String exonStart[] = values[9].split(",");
				String exonEnd[] = values[10].split(",");
				// The first three characters are dropped so the name matches the map keys, e.g.
				// "chr7" becomes "7".
				String chr = values[2].substring(3);
				for (int i = 0; i < Integer.parseInt(values[8]); i++) {
					// Rows on chromosomes other than 1-22, X and Y are skipped instead of failing
					// the load.
					if (chrMap.get(chr) != null) {
						// The exon id is i+1, the exon's 1-based order in the row's start and end
						// lists. The symbol is left null and the strand comes from column 3.
						chrMap.get(chr).add(
								new ExonBean(Integer.parseInt(exonStart[i]),
										Integer.parseInt(exonEnd[i]), chr,
										values[1], null, values[3], (i + 1)));
					}
				}
				line = reader.readLine();
			}
			reader.close();

			BufferedReader seqReader = new BufferedReader(new FileReader(
					new File(args[1])));
			String outputBase = new File(args[1]).getName().indexOf('.') == -1 ? args[1] : args[1].substring(0, args[1].lastIndexOf('.'));
			System.out.println("done reading annotation file\n"
					+ " creating file with name" + outputBase + "_out.txt");
			// The output goes next to the variant file with its extension replaced, e.g. vars.txt
			// gives vars_out.txt. A name without a dot is kept whole, e.g. vars gives vars_out.txt.
			FileWriter writer = new FileWriter(outputBase+ "_out.txt");
			
			// Any type other than "snp", compared case-insensitively, is handled as an indel.
			if (variantType.equalsIgnoreCase("snp")) {

				writeSNPFile(seqReader, writer, chrMap);
			} else {
				writeINDELFile(seqReader, writer, chrMap);
			}

			writer.close();
			seqReader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// write INDEL file
	private static void writeINDELFile(BufferedReader seqReader,
			FileWriter writer, HashMap<String, ArrayList<ExonBean>> chrMap) {
		try {
			writer
					.write("chromosome: chromosome ID of the variant\n"
							+ "position: position of variant on chromosome\n"
							+ "transcript_id: ID of transcript\n"
							+ "exon_id: ID of exon (this is the position of the exon on the transcript according to reflat.txt\n"
							+ "distance_from_exon: distance of the variant from the nearest exon, distance is 0 if variant is within the exon boundary.\n"
							+ "distance_within_exon: distance of the variant from the start of the exon, distance is 0 if variant is outside of the exon boundary.\n"
							+ "transcript_strand: strand of the transcript\n");
			writer
					.write("chromosome\tstart_position\tend_position\ttranscript_id\texon_id\tdistance_from_exon\tdistance_within_exon\ttranscript_strand\n");
			String line = seqReader.readLine();
			int k = 0;
			while (line != null) {
				String values[] = line.split("	");
				if (values == null || values.length <= 1
						|| values[0].length() <= 3) {
					line = seqReader.readLine();
					continue;
				}
				// A chromosome without a list gives null here, and the gene lookup finds no exon.
				ArrayList<ExonBean> exonList1 = chrMap.get(values[0]
						.substring(3));
				ArrayList<String> idList1 = null;
				// Only all-digit positions are used. Other lines are logged and skipped.
				if (values[1].matches("\\d{1,}")
						&& values[2].matches("\\d{1,}")) {
					int start = Integer.parseInt(values[1]);
					int end = Integer.parseInt(values[2]);
					// A one-base indel is looked up like a single position.
					if (start == end) {
						idList1 = getGeneID(exonList1, start);
					} else {
						idList1 = getGeneIDIndel(exonList1, start, end);
					}
					// Each string already holds its tab-separated columns. Each string becomes one
					// output line: one per containing exon plus one for the nearest outside exon.
					for (String string : idList1) {

						writer.write(values[0] + "\t" + values[1] + "	"
								+ values[2] + "	" + string + "\n");

					}

				} else {
					System.out.println("not a valid position in line:  "
							+ line);
				}

				line = seqReader.readLine();
				k++;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// write SNP file
	private static void writeSNPFile(BufferedReader seqReader,
			FileWriter writer, HashMap<String, ArrayList<ExonBean>> chrMap) {
		try {
			writer
					.write("chromosome: chromosome ID of the variant\n"
							+ "position: position of variant on chromosome\n"
							+ "transcript_id: ID of transcript\n"
							+ "exon_id: ID of exon (this is the position of the exon on the transcript according to reflat.txt\n"
							+ "distance_from_exon: distance of the variant from the nearest exon, distance is 0 if variant is within the exon boundary.\n"
							+ "distance_within_exon: distance of the variant from the start of the exon, distance is 0 if variant is outside of the exon boundary.\n"
							+ "transcript_strand: strand of the transcript\n");
			writer
					.write("chromosome\tposition\ttranscript_id\texon_id\tdistance_from_exon\tdistance_within_exon\ttranscript_strand\n");
			String line = seqReader.readLine();

			int k = 0;
			while (line != null) {
				String values[] = line.split("	");
				if (values == null || values.length <= 1
						|| values[0].length() <= 3) { // for skipping the
														// invalid lines(header,
														// blank etc)
					line = seqReader.readLine();
					continue;
				}
				ArrayList<ExonBean> exonList1 = chrMap.get(values[0]
						.substring(3));
				ArrayList<String> idList1 = null;
				if (values[1].matches("\\d{1,}")) {

					idList1 = getGeneID(exonList1, Integer.parseInt(values[1]));
					for (String string : idList1) {

						writer.write(values[0] + "\t" + values[1] + "	"
								+ string + "\n");

					}
				} else {
					System.out.println("not a valid position in line:  "
							+ line);
				}

				line = seqReader.readLine();
				k++;

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * @description : method for finding if this pair of loci spans the same
	 *              gene
	 * @param geneID1
	 *            the gene id of this read
	 * @param geneID2
	 *            the gene id of the other read
	 * @return true if both the read(paired-end) have same gene symbol or gene
	 *         it spans
	 * 
	 */
	private static boolean containsSameId(ArrayList<String> geneID1,
			ArrayList<String> geneID2) {
		boolean identical = false;
		Iterator<String> iterator = geneID1.iterator();
		while (iterator.hasNext()) {
			String currId = iterator.next();
			if (geneID2.contains(currId)) {
				identical = true;
				break;
			}
		}
		return identical;

	}

	/**
	 * Each entry holds gene, exon id, distance_from_exon, distance_within_exon and strand. Inside
	 * an exon, the within distance is "+d" from the start or "-d" from the end, whichever is
	 * smaller; a tie goes to the end. E.g. for exon 100-110, position 103 gives "+0 +3", 108 gives
	 * "+0 -2" and 105 gives "+0 -5".
	 */
	private static ArrayList<String> getGeneID(ArrayList<ExonBean> exonList,
			int position) {
		ArrayList<String> geneIDS = new ArrayList<String>();
		// Exons 2000000 or more bases away are never chosen as nearest. If no exon is closer, no
		// nearest line is added.
		int shortestDistance = 2000000; // putting a mock large value
		int distanceInExonFromStart = 0; // distance from the start of the exon
		ExonBean shortestDistanceBean = null;
		int startDistance; // difference of current start of the exon to this position
		int endDistance; // difference of current end of the exon to this
							// position
		if (exonList == null) { // a chromosome without a list has no exons
			return geneIDS;
		}
		Iterator<ExonBean> iterator = exonList.iterator();
		while (iterator.hasNext()) {
			ExonBean exon = iterator.next();
			if (exon.getStart() <= position && exon.getEnd() >= position) {
				distanceInExonFromStart = position - exon.getStart();
				int distanceInExonFromEnd = exon.getEnd() - position;
				if (distanceInExonFromStart < distanceInExonFromEnd) {
					geneIDS.add(exon.getGene() + "	" + exon.getExonId()
							+ "	+0	+" + distanceInExonFromStart + "	"
							+ exon.getStrand());

				} else { // end is nearer than the start
					geneIDS.add(exon.getGene() + "	" + exon.getExonId()
							+ "	+0	-" + distanceInExonFromEnd + "	"
							+ exon.getStrand());
				}
			}
			// Runs for every exon. For an exon containing the position both gaps are zero or
			// negative, so only exons lying wholly before or after the position can be chosen. The
			// strict comparison keeps the first exon found on a tie.
			startDistance = exon.getStart() - position;
			endDistance = position - exon.getEnd();
			if (startDistance > 0 && startDistance < shortestDistance) {
				shortestDistance = startDistance;
				shortestDistanceBean = exon;
				shortestDistanceBean.setClosestEnd("start");
			}
			if (endDistance > 0 && endDistance < shortestDistance) {
				shortestDistance = endDistance;
				shortestDistanceBean = exon;
				shortestDistanceBean.setClosestEnd("end");
			}
		} // while

		// The nearest-exon line is added on top of any containing-exon lines. An exon starting
		// after the position gives "-d", one ending before it gives "+d", e.g. position 90 and an
		// exon starting at 100 give "-10 +0".
		if (shortestDistanceBean != null) {
			// closestEnd is read right after this call set it on the same bean, so values left by
			// earlier calls don't matter.
			if (shortestDistanceBean.getClosestEnd().equals("start")) {
				geneIDS.add(shortestDistanceBean.getGene() + "	"
						+ shortestDistanceBean.getExonId() + "	-"
						+ shortestDistance + "	+0	"
						+ shortestDistanceBean.getStrand());
			} else { // end is closest
				geneIDS.add(shortestDistanceBean.getGene() + "	"
						+ shortestDistanceBean.getExonId() + "	+"
						+ shortestDistance + "	+0	"
						+ shortestDistanceBean.getStrand());
			}
		}
		return geneIDS;
	}

	// get gene Id for indel
	private static ArrayList<String> getGeneIDIndel(
			ArrayList<ExonBean> exonList, int startPosition, int endPosition) {
		// An exon containing both ends measures the within distance from its start to
		// startPosition and from its end to endPosition. An exon containing only one end uses that
		// end alone. An exon lying wholly between the two ends adds no containing line.
		ArrayList<String> geneIDS = new ArrayList<String>();
		int shortestDistance = 2000000; // putting a mock large value
		int distanceInExonFromStart = 0; // distance from the start of the exon
		ExonBean shortestDistanceBean = null;
		int startDistance; // difference of current start of the exon to this position
		int endDistance; // difference of current end of the exon to this
							// position
		if (exonList == null) { // a chromosome without a list has no exons
			return geneIDS;
		}
		Iterator<ExonBean> iterator = exonList.iterator();
		while (iterator.hasNext()) {
			ExonBean exon = iterator.next();
			if ((exon.getStart() <= startPosition && exon.getEnd() >= startPosition)
					|| (exon.getStart() <= endPosition && exon.getEnd() >= endPosition)) {
				if ((exon.getStart() <= startPosition && exon.getEnd() >= startPosition)
						&& (exon.getStart() <= endPosition && exon.getEnd() >= endPosition)) { // both
																								// start
																								// and
																								// end
																								// spans
																								// within
																								// the
																								// same
																								// exon.
					distanceInExonFromStart = startPosition - exon.getStart();
					int distanceInExonFromEnd = exon.getEnd() - endPosition;
					if (distanceInExonFromStart < distanceInExonFromEnd) {
						geneIDS.add(exon.getGene() + "	" + exon.getExonId()
								+ "	+0	+" + distanceInExonFromStart + "	"
								+ exon.getStrand());
					} else { // end is nearer than the start
						geneIDS.add(exon.getGene() + "	" + exon.getExonId()
								+ "	+0	-" + distanceInExonFromEnd + "	"
								+ exon.getStrand());
					}
				} else if (exon.getStart() <= startPosition
						&& exon.getEnd() >= startPosition) { // start bases are
																// within the
																// exons, assign
																// it to start
																// bases
					distanceInExonFromStart = startPosition - exon.getStart();
					int distanceInExonFromEnd = exon.getEnd() - startPosition;
					if (distanceInExonFromStart < distanceInExonFromEnd) {
						geneIDS.add(exon.getGene() + "	" + exon.getExonId()
								+ "	+0	+" + distanceInExonFromStart + "	"
								+ exon.getStrand());
					} else { // end is nearer than the start
						geneIDS.add(exon.getGene() + "	" + exon.getExonId()
								+ "	+0	-" + distanceInExonFromEnd + "	"
								+ exon.getStrand());
					}

				}

				else if (exon.getStart() <= endPosition
						&& exon.getEnd() >= endPosition) { // end exon is
															// present within the
															// exon so asign
															// this
					distanceInExonFromStart = endPosition - exon.getStart();
					int distanceInExonFromEnd = exon.getEnd() - endPosition;
					if (distanceInExonFromStart < distanceInExonFromEnd) {
						geneIDS.add(exon.getGene() + "	" + exon.getExonId()
								+ "	+0	+" + distanceInExonFromStart + "	"
								+ exon.getStrand());
					} else { // end is nearer than the start
						geneIDS.add(exon.getGene() + "	" + exon.getExonId()
								+ "	+0	-" + distanceInExonFromEnd + "	"
								+ exon.getStrand());
					}

				}
			}

			// calculate distance of start position from nearest exon
			startDistance = exon.getStart() - startPosition;
			endDistance = startPosition - exon.getEnd();
			if (startDistance > 0 && startDistance < shortestDistance) {
				shortestDistance = startDistance;
				shortestDistanceBean = exon;
				shortestDistanceBean.setClosestEnd("start");
			}
			if (endDistance > 0 && endDistance < shortestDistance) {
				shortestDistance = endDistance;
				shortestDistanceBean = exon;
				shortestDistanceBean.setClosestEnd("end");
			}
			// calculate distance of end position from nearest exon
			startDistance = exon.getStart() - endPosition;
			endDistance = endPosition - exon.getEnd();
			if (startDistance > 0 && startDistance < shortestDistance) {
				shortestDistance = startDistance;
				shortestDistanceBean = exon;
				shortestDistanceBean.setClosestEnd("start");
			}
			if (endDistance > 0 && endDistance < shortestDistance) {
				shortestDistance = endDistance;
				shortestDistanceBean = exon;
				shortestDistanceBean.setClosestEnd("end");
			}

		}// while

		if (shortestDistanceBean != null) {
			if (shortestDistanceBean.getClosestEnd().equals("start")) {
				geneIDS.add(shortestDistanceBean.getGene() + "	"
						+ shortestDistanceBean.getExonId() + "	-"
						+ shortestDistance + "	+0	"
						+ shortestDistanceBean.getStrand());
			} else { // end is closest
				geneIDS.add(shortestDistanceBean.getGene() + "	"
						+ shortestDistanceBean.getExonId() + "	+"
						+ shortestDistance + "	+0	"
						+ shortestDistanceBean.getStrand());
			}
		}

		return geneIDS;
	}
}
