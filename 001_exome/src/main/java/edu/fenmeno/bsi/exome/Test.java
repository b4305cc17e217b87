/*
 * Prints the text sds between two tab characters to standard output.
 */
package edu.fenmeno.bsi.exome;

public class Test {
	public static void main(String[] args){
		System.out.println("\tsds\t");
	}
}
