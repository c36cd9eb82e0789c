package com.renvelor.beats.pro;

import java.io.File;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.rules.ExternalResource;

/* The phone's /system for a test, on this machine: makes files in it and removes what it made after the test */
class PhoneSystem extends ExternalResource {

	private final Deque<File> made = new ArrayDeque<>();

	void create(String path) throws IOException {
		File file = new File(path);
		makeDirectory(file.getParentFile());
		if (file.createNewFile())
			made.push(file);
	}

	private void makeDirectory(File directory) {
		if (directory.exists())
			return;
		makeDirectory(directory.getParentFile());
		directory.mkdir();
		made.push(directory);
	}

	@Override
	protected void after() {
		while (!made.isEmpty())
			remove(made.pop());
	}

	private static void remove(File file) {
		File[] children = file.listFiles();
		if (children != null)
			for (File child : children)
				remove(child);
		file.delete();
	}
}
