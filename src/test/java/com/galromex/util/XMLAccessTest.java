/*
 * JUnit 4 test that writes a small XML file with XMLAccess and reads it back by moving its node
 * cursor. It then edits a node, saves again, and checks the results for a bad path and a broken
 * file.
 */
package com.galromex.util;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XMLAccessTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void writtenXmlReadsBack() throws Exception {
		String path = new File(tmp.getRoot(), "chairs.xml").getPath();
		XMLAccess xml = new XMLAccess();
		xml.Create(path);
		xml.AddRoot("chairs");
		xml.MoveToRoot();
		xml.AddChild("chair", "A-01");
		xml.AddChild("chair", "B-02");
		// Index 1 is the second chair, B-02, as the later read of its price confirms.
		xml.MoveToChild("chair", 1);
		xml.AddAttributes("price", "10");
		xml.Save();

		XMLAccess read = new XMLAccess();
		assertTrue(read.Load(path));
		read.SetPath("/chairs/chair");
		assertEquals("A-01", read.GetText());
		assertTrue(read.MoveToNext());
		assertEquals("B-02", read.GetText());
		assertEquals("10", read.GetAttributeValue("price"));
		assertTrue(read.MoveToParent());
		assertArrayEquals(new String[] {"chair", "chair"}, read.GetChildsList());
		// Selects the chair whose price attribute is 10, which is B-02.
		read.MoveToChild("chair", "price", "10");
		read.SetText("B-03");
		read.SetAttributes("price", "12");
		read.Save();
		assertTrue(new String(Files.readAllBytes(new File(path).toPath()), "UTF-8").contains("<chair price=\"12\">B-03</chair>"));

		try {
			read.SetPath("/chairs/sofa");
			fail();
		} catch (Exception e) {
			assertEquals("路径错误", e.getMessage());
		}
		File broken = tmp.newFile();
		Files.write(broken.toPath(), "<chairs>".getBytes());
		assertFalse(read.Load(broken.getPath()));
	}
}
