/*
 * JUnit 4 tests that round-trip strings and a file through Encrypt under DES and then AES, and
 * check the licence and number helpers and the null or false results on bad input. The cipher is
 * chosen through an instance, yet the static string and file methods are expected to follow it, so
 * the type acts as shared state that backToDes resets after each test.
 */
package com.galromex.util;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EncryptTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Without this reset, a test that ends on AES could change the cipher seen by tests run after
	 * it.
	 */
	@After
	public void backToDes() {
		new Encrypt().SetEncryptType("DES");
	}

	@Test
	public void eachCipherGivesTheTextAndFileBack() throws Exception {
		Encrypt encrypt = new Encrypt();
		for (String type : new String[] {"DES", "AES"}) {
			encrypt.SetEncryptType(type);
			assertEquals(type, encrypt.GetEncryptType());
			for (String text : new String[] {"x", "abcdefgh", "按摩椅 licence 2024"}) {
				String hex = Encrypt.EncryptString(text, "secret");
				// 16 hex digits encode 8 bytes, so the length check holds for whole 8-byte DES
				// blocks and 16-byte AES blocks alike.
				assertTrue(hex.matches("[0-9A-F]+") && hex.length() % 16 == 0);
				assertEquals(text, Encrypt.DecryptString(hex, "secret"));
			}
			// 300 KB: only the first 200 KB block is enciphered, the rest is carried along
			byte[] data = new byte[300 * 1024];
			new Random(1).nextBytes(data);
			File plain = tmp.newFile(), sealed = tmp.newFile(), opened = tmp.newFile();
			Files.write(plain.toPath(), data);
			assertTrue(Encrypt.EncryptFile(plain.getPath(), sealed.getPath(), null));
			assertFalse(Arrays.equals(data, Files.readAllBytes(sealed.toPath())));
			assertTrue(Encrypt.DecryptFile(sealed.getPath(), opened.getPath(), null));
			assertArrayEquals(data, Files.readAllBytes(opened.toPath()));
		}
		// The loop left the type at AES, and the unsupported RSA is expected to give DES rather
		// than keep AES.
		encrypt.SetEncryptType("RSA");
		assertEquals("DES", encrypt.GetEncryptType());
	}

	@Test
	public void licenceHelpersAndRefusals() throws Exception {
		String licence = Encrypt.getLicence("ABCDEFG", "pwd");
		assertEquals("ABCDEFG", Encrypt.getLocalStringByLicence(licence, 2));
		assertNotEquals("ABCDEFG", Encrypt.getLocalStringByLicence(licence, 1));
		assertEquals(42, Encrypt.getNumber(Encrypt.EncryptString("42", "NUM__KEY"), null));
		assertNull(Encrypt.getLicence("ABCDEFG", "AUTH_PASSWORD"));
		assertNull(Encrypt.getLocalStringByLicence("ABC", 1));
		assertNull(Encrypt.getLocalInfoString("short", 1));
		assertNull(Encrypt.EncryptString("", "k"));
		assertNull(Encrypt.EncryptString("text", ""));
		// Ten hex digits are 5 bytes, which is not a whole cipher block, so decryption is expected
		// to give null.
		assertNull(Encrypt.DecryptString("0123456789", "k"));
		assertFalse(Encrypt.EncryptFile(new File(tmp.getRoot(), "none").getPath(), tmp.newFile().getPath(), "k"));
	}
}
