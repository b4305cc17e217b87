/*
 * Checks that Test.main prints exactly a tab, sds, a tab and a line separator to System.out, which
 * is restored afterward.
 */
package edu.fenmeno.bsi.exome;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class TestTest {
	@org.junit.Test
	public void printsTabSdsTab(){
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try{
			Test.main(new String[0]);
		}finally{
			System.setOut(out);
		}
		assertEquals("\tsds\t"+System.getProperty("line.separator"), printed.toString());
	}
}
