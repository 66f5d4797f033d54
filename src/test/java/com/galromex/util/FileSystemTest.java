/*
 * JUnit 4 test that builds nested folders in a TemporaryFolder, then writes, reads, copies,
 * renames and deletes files through FileSystem. Each call returns success, and on failure it
 * leaves a message in err[0].
 */
package com.galromex.util;

import static org.junit.Assert.*;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileSystemTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void filesWrittenReadCopiedAndRemoved() throws Exception {
		String[] err = new String[1];
		String root = tmp.getRoot().getPath();
		String dir = root + "/a/b";
		assertTrue(FileSystem.createDirectory(dir, false, err));
		String file = dir + "/note.txt";
		assertTrue(FileSystem.saveFile(file, "0123456789".getBytes(), 0, err));
		// The offset picks where the bytes land: "AB" at 3 overwrites the 3 and the 4, giving
		// 012AB56789, and -1 then appends "!".
		assertTrue(FileSystem.saveFile(file, "AB".getBytes(), 3, err));
		assertTrue(FileSystem.saveFile(file, "!".getBytes(), -1, err));
		assertEquals("012AB56789!", new String(FileSystem.readFile(file, err)));

		byte[] big = new byte[2500];
		Arrays.fill(big, (byte) 7);
		assertTrue(FileSystem.saveFile(file, big, 0, err));
		assertTrue(FileSystem.copyDirectory(root + "/a", root + "/copy", false, err));
		assertArrayEquals(big, FileSystem.readFile(root + "/copy/b/note.txt", err));
		// A directory given as the target means a file of the same name inside it. copyDirectory
		// already put one there and the flag is false, so the copy is refused.
		assertFalse(FileSystem.copyFile(file, root + "/copy/b", false, err));
		assertEquals("目标文件[" + root + "/copy/b/note.txt]已经存在", err[0]);

		assertTrue(FileSystem.renameFile(file, dir + "/new.txt", err));
		assertEquals("new.txt", FileSystem.getFileNameFromPath(dir + "/new.txt", err));
		assertEquals(2500, FileSystem.getFileSize(dir + "/new.txt"));
		assertTrue(FileSystem.deleteDirectory(root + "/a", err));
		assertFalse(new File(root + "/a").exists());

		assertNull(FileSystem.readFile(file, err));
		assertEquals("文件不存在", err[0]);
		assertFalse(FileSystem.saveFile(file, new byte[0], 0, err));
		assertEquals("没有发现要写入的数据", err[0]);
		assertFalse(FileSystem.deleteFile(root + "/copy", err));
		assertEquals("文件[" + root + "/copy]不是文件", err[0]);
	}
}
