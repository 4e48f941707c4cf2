/*
 * Pins down the static file helpers in MyFileHoop against a real temporary folder. The tests cover
 * splitting paths, reading and writing text, a key=value store kept in a text file, file facts,
 * renaming, folder creation and sorted listings. Most tests also check what the helpers return for
 * missing paths.
 */
package com.zaldetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MyFileHoopTest {
	/**
	 * Each test gets a new folder that is deleted afterwards, so every path built under it starts
	 * out absent.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void pathParts() {
		// The folder part is everything before the last slash, so a file directly under the root,
		// or a path with no slash, gives "".
		assertEquals("/sdcard/AAA", MyFileHoop.filePathToFolderPath("/sdcard/AAA/111.txt"));
		assertEquals("", MyFileHoop.filePathToFolderPath("/a.txt"));
		assertEquals("", MyFileHoop.filePathToFolderPath("a.txt"));
		assertEquals("111.txt", MyFileHoop.filePathToFileName("/sdcard/AAA/111.txt"));
		assertEquals("a.txt", MyFileHoop.filePathToFileName("a.txt"));
		// Only the last extension is removed; a name whose only dot comes first gives "", and a
		// name with no dot is kept whole.
		assertEquals("a.tar", MyFileHoop.filePathToName("/sdcard/a.tar.gz"));
		assertEquals("", MyFileHoop.filePathToName(".cfg"));
		assertEquals("README", MyFileHoop.filePathToName("README"));
	}

	@Test
	public void writeFileMakesFoldersAppendsOrReplaces() {
		String path = tmp.getRoot() + "/x/y/t.txt";
		// Reading a file that does not exist gives "", not null.
		assertEquals("", MyFileHoop.readFile(path));
		// Writing creates the missing x and y folders; false replaces the content and true appends
		// to it.
		MyFileHoop.writeFile(path, "one", false);
		MyFileHoop.writeFile(path, "+1", true);
		assertEquals("one+1", MyFileHoop.readFile(path));
		MyFileHoop.writeFile(path, "new", false);
		// Appending null leaves the content unchanged.
		MyFileHoop.writeFile(path, null, true);
		assertEquals("new", MyFileHoop.readFile(path));
	}

	@Test
	public void objectStoreSavesReplacesAndReads() {
		String path = tmp.getRoot() + "/cfg/set.txt";
		// A missing store file gives null for any key.
		assertNull(MyFileHoop.readObject(path, "a"));
		MyFileHoop.saveObject(path, "a", "1");
		MyFileHoop.saveObject(path, "b", "2");
		MyFileHoop.saveObject(path, "a", "3");
		// Each entry is stored as "\r\n" plus key=value, and saving an existing key replaces its
		// value in place, so a stays ahead of b.
		assertEquals("\r\na=3\r\nb=2", MyFileHoop.readFile(path));
		// Appends an entry with an empty value and one with two equals signs; neither is counted,
		// so the count stays 2 and only a and b are named.
		MyFileHoop.writeFile(path, "\r\nc=\r\nd=e=f", true);
		assertEquals("3", MyFileHoop.readObject(path, "a"));
		assertNull(MyFileHoop.readObject(path, "d"));
		assertEquals(2, MyFileHoop.getObjectNum(path));
		assertEquals(Arrays.asList("a", "b"), MyFileHoop.getObjectNames(path));
	}

	@Test
	public void fileFacts() throws Exception {
		File file = tmp.newFile("f.txt");
		MyFileHoop.writeFile(file.getPath(), "12345", false);
		// A fixed millisecond time lets getFileEndTime be compared exactly.
		file.setLastModified(1700000000000L);
		String missing = tmp.getRoot() + "/missing";
		assertTrue(MyFileHoop.isExists(file.getPath()) && MyFileHoop.isFile(file.getPath()));
		assertTrue(MyFileHoop.isExists(tmp.getRoot().getPath()));
		assertFalse(MyFileHoop.isFile(tmp.getRoot().getPath()) || MyFileHoop.isExists(missing));
		assertEquals(5, MyFileHoop.getFileSize(file.getPath()));
		// A folder reports size 0, and a missing path reports end time 0.
		assertEquals(0, MyFileHoop.getFileSize(tmp.getRoot().getPath()));
		assertEquals(1700000000000L, MyFileHoop.getFileEndTime(file.getPath()));
		assertEquals(0, MyFileHoop.getFileEndTime(missing));
	}

	@Test
	public void fileRenameMovesIntoAnotherFolder() throws Exception {
		File file = tmp.newFile("old.txt");
		File dest = tmp.newFolder("d");
		// The new path lies in another folder, so the rename also moves the file.
		MyFileHoop.fileRename(file.getPath(), dest + "/new.txt");
		assertFalse(file.exists());
		assertTrue(new File(dest, "new.txt").isFile());
	}

	@Test
	public void createFolderMakesParents() {
		String path = tmp.getRoot() + "/p/q/r";
		assertTrue(MyFileHoop.createFolder(path));
		assertTrue(new File(path).isDirectory());
		// Creating a folder that already exists still returns true.
		assertTrue(MyFileHoop.createFolder(path));
	}

	@Test
	public void listingsAreSortedAndFiltered() throws Exception {
		tmp.newFile("b.txt");
		tmp.newFile("B.txt");
		tmp.newFile("atxt");
		tmp.newFile("c.png");
		tmp.newFolder("z");
		tmp.newFolder("y.txt");
		String root = tmp.getRoot().getPath();
		// Names sort case-sensitively, so "B.txt" comes before "atxt". The filter keeps "atxt"
		// because it ends in "txt", though it has no dot, and leaves out the folder y.txt.
		assertEquals(Arrays.asList("B.txt", "atxt", "b.txt"), MyFileHoop.getFiles(root, "txt"));
		// An empty filter lists every file but no folders.
		assertEquals(Arrays.asList("B.txt", "atxt", "b.txt", "c.png"), MyFileHoop.getFiles(root, ""));
		assertEquals(Arrays.asList("y.txt", "z"), MyFileHoop.getFolders(root));
		// Listing a file path or a missing folder gives an empty list rather than failing.
		assertTrue(MyFileHoop.getFiles(root + "/c.png", "").isEmpty());
		assertTrue(MyFileHoop.getFolders(root + "/none").isEmpty());
	}
}
