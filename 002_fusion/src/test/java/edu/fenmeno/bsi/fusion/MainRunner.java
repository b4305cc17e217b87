package edu.fenmeno.bsi.fusion;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Test helper: runs a main in its own JVM, for the usage paths that end in System.exit, and
 * returns what it printed.
 */
class MainRunner {
	static String run(Class<?> main, String... args) throws Exception{
		List<String> command = new ArrayList<String>(Arrays.asList(System.getProperty("java.home")+"/bin/java", "-cp",
				main.getProtectionDomain().getCodeSource().getLocation().getPath(), main.getName()));
		command.addAll(Arrays.asList(args));
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		InputStream in = process.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for(int n = in.read(buffer); n != -1; n = in.read(buffer)){
			out.write(buffer, 0, n);
		}
		process.waitFor();
		return out.toString();
	}
}
