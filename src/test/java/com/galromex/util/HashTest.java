/*
 * JUnit 4 test of Hash against standard MD5 and CRC-32 check values for a string, bytes and a
 * file, and of the null results for null or missing input.
 */
package com.galromex.util;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HashTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void knownMd5AndCrc32() throws Exception {
		assertEquals("900150983cd24fb0d6963f7d28e17f72", Hash.getHashString("abc"));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", Hash.getHashString("abc".getBytes()));
		assertEquals(16, Hash.getHash("abc").length);
		File file = tmp.newFile();
		Files.write(file.toPath(), "123456789".getBytes());
		assertEquals("25f9e794323b453885f5181f1b624d0b", Hash.getHashString(file));
		// cbf43926 is the well-known CRC-32 check value of "123456789".
		assertEquals("cbf43926", Hash.getCRC32String(file));
		assertNull(Hash.getHashString((String) null));
		assertNull(Hash.getCRC32String(new File(tmp.getRoot(), "none")));
	}
}
