package com.galromex.util;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

/**
 * 
 * 类功能描述：根据不同的算法生成不同的HASH值 MD5 HASH SHA HASH.
 * 
 */
public class Hash
{
	/**
	 * MessageDigest looks algorithm names up without regard to case, so "Md5" selects MD5.
	 */
	public static String HASH_ALGORITHM="Md5";
	
	public static int FILE_READ_BUFFER_SIZE=1024*1024;

	/**
	 * Calculate an HASH value of a string
	 * 
	 * @param strSrc
	 * @return
	 * @throws Exception
	 */
	public static byte[] getHash(String strSrc) throws Exception
	{
		if (strSrc==null) return null;
		MessageDigest md = MessageDigest.getInstance(HASH_ALGORITHM);
		// Uses the platform default charset, so the same string can hash differently on other
		// platforms.
		byte[] bt = strSrc.getBytes();
		md.update(bt);
		return md.digest();
	}

	/**
	 * Calculate an HASH value of a string
	 * 
	 * @param strSrc
	 * @return
	 * @throws Exception
	 */
	public static String getHashString(String strSrc) throws Exception
	{
		if (strSrc==null) return null;
		MessageDigest md = MessageDigest.getInstance(HASH_ALGORITHM);
		byte[] bt = strSrc.getBytes();
		md.update(bt);
		return bytes2Hex(md.digest());
	}

	public static String getHashString(byte[] bData) throws Exception
	{
		if (bData==null) return null;
		MessageDigest md = MessageDigest.getInstance(HASH_ALGORITHM);
		md.update(bData);
		return bytes2Hex(md.digest());
	}
	
	/**
	 * Calculate the HASH value of a file
	 * 
	 * @param file
	 * @return
	 * @throws Exception
	 */
	public static String getHashString(File file) throws Exception
	{
		if (file == null) return null;
		if (!file.exists()) return null;

		MessageDigest md = MessageDigest.getInstance(HASH_ALGORITHM);
		FileInputStream fis = new FileInputStream(file);
		byte[] buffer = new byte[FILE_READ_BUFFER_SIZE];
		int len=0;
		// read returns -1 at end of file, which ends the loop.
		while((len=fis.read(buffer,0,FILE_READ_BUFFER_SIZE))>0)
		{
			md.update(buffer,0,len);
		}
		fis.close();

		return bytes2Hex(md.digest());
	}
	
	/**
	 * Get the CRC32 verification code of the file
	 * @param file File
	 * @return String Result
	 * @throws Exception
	 */
	public static String getCRC32String(File file) throws Exception
	{
		if (file == null) return null;
		if (!file.exists()) return null;
		FileInputStream fis = new FileInputStream(file);
		byte[] buffer = new byte[FILE_READ_BUFFER_SIZE];
		CRC32 crc=new CRC32();
		CheckedInputStream cis = new CheckedInputStream(fis,crc);
		// Reading through the CheckedInputStream feeds every byte into crc; the data itself is
		// discarded.
		while(cis.read(buffer,0,FILE_READ_BUFFER_SIZE)>0)
		{}
		// Not zero-padded, so values with leading zero nibbles are shorter than eight hex digits.
		String strDes=Long.toHexString(crc.getValue());
		fis.close();
		return strDes;
	}

	private static String bytes2Hex(byte[] bts)
	{
		String des = "";
		for (int i = 0; i < bts.length; i++)
		{
			// Masking with 0xFF stops negative bytes from sign-extending, e.g. -1 gives "ff", not
			// "ffffffff".
			String tmp = (Integer.toHexString(bts[i] & 0xFF));
			// Pads single digits so each byte takes exactly two characters, e.g. 0x0A gives "0a".
			if (tmp.length() == 1)
			{
				des += "0";
			}
			des += tmp;
		}
		return des;
	}

}
