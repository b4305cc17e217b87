package edu.fenmeno.bsi.exome;

import java.io.File;
import java.io.FileWriter;
import java.util.LinkedList;

/**
 * Test helper for the jobs that work in fixed folders: makes the folders and files a test needs,
 * remembers what it made, and removes only that.
 */
class MadeFiles {
	private LinkedList<File> made = new LinkedList<File>();

	/** Makes each missing folder of path, outermost first. */
	File dir(String path){
		File dir = new File(path).getAbsoluteFile();
		LinkedList<File> missing = new LinkedList<File>();
		for(File f = dir; !f.exists(); f = f.getParentFile()){
			missing.addFirst(f);
		}
		for(File f: missing){
			f.mkdir();
			made.push(f);
		}
		return dir;
	}

	File file(File dir, String name, String text) throws Exception{
		File file = track(new File(dir, name));
		FileWriter writer = new FileWriter(file);
		writer.write(text);
		writer.close();
		return file;
	}

	/** Remembers a file the program under test writes. */
	File track(File file){
		made.push(file);
		return file;
	}

	void removeAll(){
		for(File f: made){
			f.delete();
		}
		made.clear();
	}
}
