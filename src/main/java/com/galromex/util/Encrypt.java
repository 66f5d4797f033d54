/*
 * Turns byte arrays, strings and files into one layout: a six-byte header holding two three-byte
 * lengths, then the output of the DES or AES routine for a chosen part of the input, then the
 * other input bytes copied as they are. Strings are cut to single bytes and the result is written
 * as uppercase hex without the header, and DecryptString rebuilds that header from the hex length.
 * The cipher choice and the fixed keys live in static fields that every call shares, and the
 * registration, licence and number helpers each pick one of those keys.
 */
package com.galromex.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class Encrypt {

	/**
	 * The array methods call Initial whenever this is false.
	 */
	private static boolean bIsInitial = false;
	/**
	 * Any value other than "AES" takes the DES path in the array methods; being static, a change
	 * made through one instance affects all callers.
	 */
	private static String EncryptType = "DES";
	private static AES AESEncryptor = null;
	/**
	 * Block size of 204800 bytes that bounds how much input enters the cipher.
	 */
	private static int nDESEncryptSize = 200 * 1024;
	/**
	 * File head size of 8388608 bytes that the file methods pass, plus the header allowance,
	 * through the array methods.
	 */
	private static int MAX_ENCRYPT_SIZE = 8 * 1024 * 1024;	
	/**
	 * Header length: three bytes for the plain length, then three for the cipher length, each
	 * lowest byte first.
	 */
	private static int ENCRYPT_ADD_BYTE = 6;

	/**
	 * Used when a null or empty key reaches the array or file methods; the other three keys are
	 * used by the registration, licence and number helpers.
	 */
	private static String strFileKey = "FILE_KEY";
	private static String strRegKey = "REG__KEY";
	private static String strLicenseKey = "LIC__KEY";
	private static String strNumKey = "NUM__KEY";
	 public Encrypt() {
	 }

	 /**
	  * Only exact "AES" or "DES" is kept; anything else, null included, becomes DES.
	  */
	 public void SetEncryptType(String type){
		 if("AES".equals(type) || "DES".equals(type)) 
			 EncryptType = type;
		 else
			 EncryptType = "DES";
	 }

	 public String GetEncryptType()
	 {
		 return EncryptType;
	 }

	 /**
	  * Builds the 128-bit AES object only when AES is selected, since the DES path uses static DES
	  * calls.
	  */
	 private static void Initial()
	 {
		 if(EncryptType.equals("AES") ){
			 AESEncryptor = new AES(AES.Bits128);
		 }
		 bIsInitial = false;
	 }

     public static String EncryptString(String strSource, String sKey) throws Exception {
    	return EncryptString(strSource,sKey,true); 
     }

     public static String EncryptString(String strSource, String sKey, boolean transfer) throws Exception {
    	 byte[] bSourceByte;
    	 byte[] bResultByte;
    	 String ret = "";

    	 // Null or empty source or key returns null rather than throwing.
    	 if( (strSource == null) || (strSource.length()==0) )
    		 return null;

    	 if((sKey == null)||(sKey.length() == 0))
    		 return null;
    	 
    	 // Encodes with the platform default charset and rereads those bytes as ISO-8859-1, so
    	 // each char below holds one byte value and the cast keeps it whole; without this, chars
    	 // above 255 keep only their low eight bits.
    	 if(transfer == true)
    		 strSource  = new String(strSource.getBytes(),"iso8859-1");
    	 
    	 bSourceByte  = new byte[strSource.length()];
    	 for(int i = 0; i<strSource.length(); i++)
    		 bSourceByte[i] = (byte)strSource.charAt(i);
    	 	 
    	 bResultByte = EncryptArray(bSourceByte,sKey);

    	//transfer to hex string
    	 byte[] BinCode = new byte[(bResultByte.length - ENCRYPT_ADD_BYTE)* 8];
    	 // Expands every byte after the header into eight bits, most significant first, so the
    	 // header never reaches the string.
    	 for(int i = ENCRYPT_ADD_BYTE; i< bResultByte.length;i++){
    		 BinCode[(i-ENCRYPT_ADD_BYTE)* 8 + 0] = (byte)((int)(bResultByte[i] & 0x80) / 128);  
    		 BinCode[(i-ENCRYPT_ADD_BYTE)* 8 + 1] = (byte)((int)(bResultByte[i] & 0x40) / 64);  
    		 BinCode[(i-ENCRYPT_ADD_BYTE)* 8 + 2] = (byte)((int)(bResultByte[i] & 0x20) / 32); 
    		 BinCode[(i-ENCRYPT_ADD_BYTE)* 8 + 3] = (byte)((int)(bResultByte[i] & 0x10) / 16);
    		 BinCode[(i-ENCRYPT_ADD_BYTE)* 8 + 4] = (byte)((int)(bResultByte[i] & 0x08) / 8);
    		 BinCode[(i-ENCRYPT_ADD_BYTE)* 8 + 5] = (byte)((int)(bResultByte[i] & 0x04) / 4); 
    		 BinCode[(i-ENCRYPT_ADD_BYTE)* 8 + 6] = (byte)((int)(bResultByte[i] & 0x02) / 2);
    		 BinCode[(i-ENCRYPT_ADD_BYTE)* 8 + 7] = (byte)((int)(bResultByte[i] & 0x01) / 1);
    	 }
    	 int nibble;
    	 // Regroups the bits four at a time into hex digits, two per byte, high nibble first.
    	 // Example: 0xA5 gives bits 10100101, nibbles 10 and 5, digits "a5", uppercased to "A5".
    	 for(int i = 0;i<BinCode.length / 4;i++){
    		 nibble = BinCode[i * 4 + 0] * 8 + BinCode[i * 4 + 1] * 4 + BinCode[i * 4 + 2] * 2 + BinCode[i * 4 + 3] * 1;
    		 ret += Integer.toHexString(nibble);
    	 }
    	 return ret.toUpperCase();
     }

     public static byte[] EncryptArray(byte[] bSourceByte, String sKey) throws Exception {
    	 if(bIsInitial == false)
    		 Initial();

    	 String sKey1 = null;
    	 if( (sKey == null)||(sKey.length() == 0) )
    		 sKey1 = strFileKey;
    	 else
    		 sKey1 = sKey;

    	 byte[] bEncryptSource;
    	 byte[] bEncryptResult;

    	 int nEncryptLength;
    	 // Inputs above 409600 bytes feed the cipher the even positions 0, 2, … 409598; inputs
    	 // above 204800 feed the first 204800 bytes; smaller inputs go through whole.
    	 if(bSourceByte.length > (nDESEncryptSize * 2))
    	 {
    		 //take the bytes at even positions of the first block pair
    		bEncryptSource = new byte[nDESEncryptSize];
    		for(int i=0;i<nDESEncryptSize;i++)
    			bEncryptSource[i] = bSourceByte[i*2];
    		nEncryptLength = nDESEncryptSize;
    	 }
    	 else if(bSourceByte.length > nDESEncryptSize  )
    	 {
    		//encrypt only the first block
    		bEncryptSource = new byte[nDESEncryptSize];
    		for(int i=0;i<nDESEncryptSize;i++)
    			bEncryptSource[i] = bSourceByte[i];
    		nEncryptLength = nDESEncryptSize ;
    	 }
    	 else
    	 {
    		 //encrypt the whole array
    		 nEncryptLength = bSourceByte.length;
    		 bEncryptSource = new byte[nEncryptLength];
    		 for(int i=0;i<nEncryptLength;i++)
     			bEncryptSource[i] = bSourceByte[i];
    	 }

    	 // The AES key is the first 16 chars of sKey1, each cast to a byte and zero-filled when
    	 // shorter; DES takes the key string as is.
    	 if(EncryptType.equals("AES") ){
    		byte[] bkey = new byte[16];
    		for (int i = 0;i<sKey1.length() ;i++){
    			if (i==16) break;
    			bkey[i] = (byte) sKey1.charAt(i);
    		}
    		bEncryptResult = AESEncryptor.Cipher(bEncryptSource,bkey );
    	 }
    	 else
    			 bEncryptResult = DES.DES_Encode(bEncryptSource,sKey1);

    	 byte bSrcLength, bSrcLength1, bSrcLength2;
    	 byte bResultLength, bResultLength1, bResultLength2;
    	 // Example: a length of 300 is stored as 44, 1, 0 because 300 = 1 * 256 + 44.
    	 bSrcLength = (byte)( nEncryptLength % 256 );//lowest
    	 bSrcLength1 = (byte)((int)( nEncryptLength % 65536 ) / 256);     //middle
    	 bSrcLength2 = (byte)(nEncryptLength / 65536);                 //high
    	 bResultLength = (byte)(bEncryptResult.length % 256);		//lowest
    	 bResultLength1 =(byte)((int)( bEncryptResult.length % 65536 ) / 256);   //middle
    	 bResultLength2 = (byte)(bEncryptResult.length / 65536);             //high

    	 byte[] bResultByte;
    	 int nPart1Length,nPart2Length;
    	 nPart1Length = bEncryptResult.length;
    	 // The tail is the input not sent to the cipher; it is zero when the whole input went
    	 // through.
    	 nPart2Length = bSourceByte.length - nEncryptLength ;

    	 // Layout: header, then cipher output, then tail.
    	 bResultByte = new byte[ nPart1Length + ENCRYPT_ADD_BYTE + nPart2Length];

    	 bResultByte[0] = bSrcLength;
    	 bResultByte[1] = bSrcLength1;
    	 bResultByte[2] = bSrcLength2;
    	 bResultByte[3] = bResultLength;
    	 bResultByte[4] = bResultLength1;
    	 bResultByte[5] = bResultLength2;

    	 int i;
    	 for(i=0;i<nPart1Length;i++)
    		 bResultByte[i + ENCRYPT_ADD_BYTE] = bEncryptResult[i];

    	 // A tail shorter than one block is the bytes after the first block; otherwise it is built
    	 // from the odd positions, matching the even-position sampling above.
    	 if( nPart2Length < nDESEncryptSize )
    	 {
    		 for(i=0;i<nPart2Length;i++)
    			 bResultByte[(nPart1Length + ENCRYPT_ADD_BYTE) + i] = bSourceByte[nDESEncryptSize + i];
    	 }
    	 else
    	 {
    		//append the odd-position bytes and everything after the first block pair
    		int k = 0;
    		// Keeps odd positions below 409600 and every byte from 409600 on, in order, so each
    		// input byte lands either in the cipher input or in the tail.
    		for(i=0;i<bSourceByte.length;i++){
    			if( ( i % 2==1) || ( i >= (nDESEncryptSize * 2) ) )
    			{
    				bResultByte[(nPart1Length + ENCRYPT_ADD_BYTE) + k] = bSourceByte[i];
    				k++;
    			}
    		}
    	 }
    	 return bResultByte;
     }

     /**
      * Returns false without writing when the source file is missing; an empty key falls back to
      * the file key.
      */
     public static boolean EncryptFile(String strSourceFileName, String strTargetFileName, String sKey) throws Exception
     {
    	 File sFile = new File(strSourceFileName);
    	 if(sFile.exists() == false) return false;

    	 if(sKey == null || sKey.length() == 0) sKey = strFileKey;

    	 FileInputStream filein = new FileInputStream(strSourceFileName);
    	 FileOutputStream fileout = new FileOutputStream(strTargetFileName);

    	 //big files only pass their head through EncryptArray, the rest is copied
    	 boolean bIsBigFile = false;
    	 int nEncryptLen;
    	 // Files longer than 8388614 bytes send only that many leading bytes through EncryptArray;
    	 // the rest is copied after its output in 64 KB chunks.
    	 if( sFile.length() > (MAX_ENCRYPT_SIZE + ENCRYPT_ADD_BYTE) )
    	 {
    		 bIsBigFile = true;
    		 nEncryptLen = MAX_ENCRYPT_SIZE + ENCRYPT_ADD_BYTE;
    	 }
    	 else
    		 nEncryptLen = (int)sFile.length();

    	 byte[] ByteArray = new byte[nEncryptLen];
    	 filein.read(ByteArray, 0, ByteArray.length);

    	 byte[] outdata = EncryptArray(ByteArray,sKey);
    	 fileout.write(outdata, 0, outdata.length);

   	 	 if(bIsBigFile)
   	 	 {
    		 byte[] tmpBuffer = new byte[65536];
    		 int nReadLen;
    		 while( (nReadLen = filein.read(tmpBuffer, 0, tmpBuffer.length)) > 0)
    			 fileout.write(tmpBuffer, 0, nReadLen);
   	 	 }
    	 fileout.close();
    	 filein.close();
    	 return true;
     }

    public static String DecryptString(String strSource, String sKey) throws Exception
    {
    	int nLowLen,nMiddleLen,nHighLen;
    	byte[] bSourceByte;
    	byte[] bResultByte;

    	if((strSource == null)||(strSource.length()==0))
    		return null;
    	// Hex length must be a multiple of 16, that is whole groups of eight bytes; otherwise null
    	// is returned.
    	if( strSource.length() % 16 !=0)
    		return null;

    	if((sKey == null)||(sKey.length()==0) )
    		return null;

    	// Rebuilds the header using half the hex length as both plain and cipher length, so the
    	// whole decoded buffer is treated as cipher data. Example: 32 digits give 16 bytes and the
    	// header 16, 0, 0, 16, 0, 0.
    	bSourceByte = new byte [strSource.length() / 2 + ENCRYPT_ADD_BYTE];
    	nLowLen = strSource.length() / 2;
    	nMiddleLen = 0;
    	nHighLen = 0;
    	// Below 255 the byte count goes straight into the low byte; otherwise it is split into
    	// low, middle and high bytes as EncryptArray does.
    	if (nLowLen >= 255)
    	{
    		nHighLen = nLowLen / 65536;
    		nMiddleLen = nLowLen % 65536 / 256;
    		nLowLen = nLowLen % 256;
    	}
    	bSourceByte[0] = (byte)nLowLen;
    	bSourceByte[1] = (byte)nMiddleLen;
    	bSourceByte[2] = (byte)nHighLen;
    	bSourceByte[3] = (byte)nLowLen;
    	bSourceByte[4] = (byte)nMiddleLen;
    	bSourceByte[5] = (byte)nHighLen;
    	byte[] BinCode = new byte[strSource.length() * 4];
    	// Each hex digit becomes four bits, most significant first.
    	for(int i=0;i < strSource.length();i++)
    	{
    		byte bTemp = (byte)Integer.parseInt(strSource.substring(i,i+1),16);
    		BinCode[i * 4 + 0] = (byte)((int)(bTemp & 0x08) / 8);
    		BinCode[i * 4 + 1] = (byte)((int)(bTemp & 0x04) / 4);
    		BinCode[i * 4 + 2] = (byte)((int)(bTemp & 0x02) / 2);
    		BinCode[i * 4 + 3] = (byte)((int)(bTemp & 0x01) / 1);
    	}
    	// Byte arithmetic wraps, which still yields the right bits: bits 10100101 give (byte)128 =
    	// -128, then plus 37, making -91, which is 0xA5.
    	for(int i = ENCRYPT_ADD_BYTE;i<bSourceByte.length;i++){
    		bSourceByte[i] = (byte)(BinCode[(i - ENCRYPT_ADD_BYTE) * 8 + 0] * 128);
    		bSourceByte[i] += BinCode[(i - ENCRYPT_ADD_BYTE) * 8 + 1] * 64;
    		bSourceByte[i] += BinCode[(i - ENCRYPT_ADD_BYTE) * 8 + 2] * 32;
    		bSourceByte[i] += BinCode[(i - ENCRYPT_ADD_BYTE) * 8 + 3] * 16;
    		bSourceByte[i] += BinCode[(i - ENCRYPT_ADD_BYTE) * 8 + 4] * 8;
    		bSourceByte[i] += BinCode[(i - ENCRYPT_ADD_BYTE) * 8 + 5] * 4;
    		bSourceByte[i] += BinCode[(i - ENCRYPT_ADD_BYTE) * 8 + 6] * 2;
    		bSourceByte[i] += BinCode[(i - ENCRYPT_ADD_BYTE) * 8 + 7] * 1;
    	}
    	bResultByte = DecryptArray(bSourceByte,sKey);
    	byte[] bResultByteTrim;
    	int resultLength = bResultByte.length;
    	// Drops trailing zero bytes of the decrypted result, so a plaintext that ends in zero
    	// bytes loses them.
    	for(int k = bResultByte.length - 1;k>=0; k--){
    		if(bResultByte[k] != 0) break;

    		resultLength--;
    	}
    	bResultByteTrim = new byte[resultLength];

    	for(int k = 0; k < resultLength ; k++){
    		bResultByteTrim[k] = bResultByte[k];
    	}
    	// ISO-8859-1 maps each byte to one char in 0 to 255.
    	String tempString = new String(bResultByteTrim, "iso8859-1");
    	return new String(new String(tempString.getBytes("iso8859-1")));
    }

     public static byte[] DecryptArray(byte[] bSourceByte, String sKey) throws Exception
     {
    	 if(bIsInitial == false) Initial();

    	 if( sKey == null || sKey.length() == 0 ) sKey = strFileKey;

    	 int nSrcLength,nResultLength,nPart1Length,nPart2Length;
   		 //get the source len
   	 	 nSrcLength = (bSourceByte[2]+65536) % 65536 * 65536
    			 		+ (bSourceByte[1]+256) % 256 * 256
    			 		+ (bSourceByte[0]+256) % 256;

   		 //get the result len
   		 nResultLength = (bSourceByte[5]+65536) % 65536 * 65536
   		 				+ (bSourceByte[4]+256) % 256 * 256
    					+ (bSourceByte[3]+256) % 256;
    	// The header is read back with (b + 256) % 256, which turns a signed byte such as -56 into
    	// 200; nResultLength bytes after the header are the cipher data.
    	byte[] bDecryptSource = new byte[nResultLength];
    	for(int i=0;i<nResultLength;i++)
    			bDecryptSource[i] = bSourceByte[i + ENCRYPT_ADD_BYTE];

    	byte[] decrypted;
    	// Derives the AES key the same way as EncryptArray, so both sides must use the same key
    	// string.
    	if(EncryptType.equals("AES") ){
    		byte[] bkey = new byte[16];
    		for (int k = 0;k<sKey.length() ;k++){
    			if (k==16) break;
    			bkey[k] = (byte) sKey.charAt(k);
    		}

    		decrypted = AESEncryptor.InvCipher(bDecryptSource,bkey);
    	}
    	else
    		decrypted = DES.DES_Decode(bDecryptSource,sKey);

    	nPart1Length = nSrcLength;
    	// Whatever follows the header and the cipher data is the tail.
    	nPart2Length = bSourceByte.length - nResultLength - ENCRYPT_ADD_BYTE ;

    	 byte[] bResultByte = new byte[nSrcLength+ nPart2Length];

   		 // A short tail follows the first nSrcLength decrypted bytes directly; otherwise decrypted
   		 // bytes fill even positions, tail bytes fill odd positions, and the remaining tail goes
   		 // after position 2 * nSrcLength. The decrypted output must hold at least nSrcLength
   		 // bytes.
   		 if(nPart2Length < nDESEncryptSize)
   		 {
   			int k;
   			for(k=0;k<nSrcLength;k++) bResultByte[k] = decrypted[k];
   			for(k=0;k<nPart2Length;k++) bResultByte[nPart1Length + k] = bSourceByte[nResultLength + ENCRYPT_ADD_BYTE + k];
   		 }
   		 else
   		 {
   			for(int i = 0;i < nDESEncryptSize;i++)
   			{
   				bResultByte[i * 2] = decrypted[i];
   				bResultByte[i * 2 + 1] = bSourceByte[nResultLength + ENCRYPT_ADD_BYTE + i];
   			}
   			for (int j=0;j<(bSourceByte.length - nResultLength - nSrcLength - ENCRYPT_ADD_BYTE);j++)
   			{
   				bResultByte[nSrcLength * 2 + j] = 
   					              bSourceByte[nResultLength + ENCRYPT_ADD_BYTE + nSrcLength + j];
   			}	
   		 }
   		 return bResultByte;
     }

    public static boolean DecryptFile(String strSourceFileName, String strTargetFileName, String sKey) throws Exception
    {
    	File sFile = new File(strSourceFileName);
    	if( sFile.exists() == false) return false;
   		if( sKey == null || sKey.length() == 0 ) sKey = strFileKey;
   	 
   		FileInputStream filein = new FileInputStream(strSourceFileName);
   		FileOutputStream fileout = new FileOutputStream(strTargetFileName);
   
   		 //big files only pass their head through DecryptArray, the rest is copied
   		boolean bIsBigFile = false;
   		int nEncryptLen;
   		// Uses the same head size as EncryptFile, measured on the encrypted file.
   		if( sFile.length() > (MAX_ENCRYPT_SIZE + ENCRYPT_ADD_BYTE) )
   		 {
   			 bIsBigFile = true;
   			 nEncryptLen = MAX_ENCRYPT_SIZE + ENCRYPT_ADD_BYTE;
   		 }
   		 else
   		 {
   			 nEncryptLen = (int)sFile.length();
   		 }

   		 byte[] ByteArray = new byte[nEncryptLen];
   		 filein.read(ByteArray, 0, ByteArray.length);

   		 byte[] outdata = DecryptArray(ByteArray,sKey);
   		 fileout.write(outdata, 0, outdata.length);

         if(bIsBigFile)
          {
             byte[] tmpBuffer = new byte[65536];
             int nReadLen;
             while( (nReadLen = filein.read(tmpBuffer, 0, tmpBuffer.length)) > 0)
               fileout.write(tmpBuffer, 0, nReadLen);
          }
       fileout.close();
       filein.close();
       return true;
     }

     /**
      * Returns the last count chars, or null when src is null or shorter than count.
      */
     private static String Right(String src,int count)
     {
    	if(src==null)     return null;
    	if(count > src.length())  return null;
    	return src.substring(src.length() - count);
     }
    //------------------------------------------------------------------------------------------
    //	Function: Get the LicenceString from LocalInfoString
    //	Input: localInfo: LocalInfoString
    //			regType   :	LocalInfoString Type
    //						1 -- Registration Code
    //						2 -- Licence
    //	Output:  if success return licenceString else null will be return
    //-------------------------------------------------------------------------------------------
    public static String getLocalInfoString(String localInfo,int regType) throws Exception
    {
    	// At least seven chars are needed; a null or shorter input returns null.
    	if((localInfo== null) || (localInfo.length() < 16 -9)) return null;

    	String strRegType = "" + regType;
    	// Example: regType 2 and localInfo "ABCDEFGHIJ" give "2DEFGHIJ", which is encrypted with
    	// strRegKey.
    	return EncryptString(strRegType + Right(localInfo,16-9),strRegKey);
    }
    //------------------------------------------------------------------------------------------
    //	Function: Get the registration code from LocalInfoString
    //	Input: localInfo: LocalInfoString
    //				 authPwd:  not used
    //	Output:  if success return registration code else null will be return
    //-------------------------------------------------------------------------------------------
    public static String getRegCode(String localInfo,String authPwd) throws Exception
    {
    	// authPwd is not read.
    	return EncryptString(localInfo,strRegKey);
    }
	 //------------------------------------------------------------------------------------------
	 //	Function: Get the LicenceString from LocalInfoString
	 //	Input: localInfo: LocalInfoString
	 //				 authPwd:  the string need apply by the authority
	 //	Output:  if success return licenceString else null will be return
	 //-------------------------------------------------------------------------------------------
    public static String getLicence(String localInfo,String authPwd) throws Exception
    {	
    	// A null authPwd throws NullPointerException here.
    	if(authPwd.equals("AUTH_PASSWORD")) return null;

    	return EncryptString(localInfo,strLicenseKey);
    }

	 //------------------------------------------------------------------------------------------
	 //	Function: Get the RegistrationCode/LocalString from Licence
	 //	Input: licence:  licence
	 //				 flag:     registrationCode Flag (1-registration code, 2--license)
	 //	Output:  if success return registraionCode/localString else null will be return
	 //-------------------------------------------------------------------------------------------    
    public static String getLocalStringByLicence(String license,int flag) throws Exception
    {
    	// Requires exactly 16 hex digits, that is one eight-byte group; a null license throws
    	// NullPointerException.
    	if( license.length() != 16 ) return null;

    	String sKey = "";
    	// A flag other than 1 or 2 leaves the key empty, so DecryptString returns null.
    	if(flag == 1)   	sKey = strRegKey;
    	else if(flag == 2)	sKey = strLicenseKey;
    	
    	return DecryptString(license,sKey);
    }

	 //------------------------------------------------------------------------------------------
	 //	Function: Get the Number from secretStr
	 //	Input: secretStr:  	the secret string which storaged the authority
	 //				 authPwd:   not used
	 //	Output:  if success return authority value else throw the exception
	 //-------------------------------------------------------------------------------------------  
     public static int getNumber(String secretStr,String authPwd) throws Exception
     {
    	 // A null or non-numeric result makes parseInt throw NumberFormatException.
    	 String numStr = DecryptString(secretStr,strNumKey);
    	 return Integer.parseInt(numStr);
     }
}
