package com.galromex.util;

import java.util.Arrays;

import javax.crypto.spec.SecretKeySpec;

/**
 * AES over whole 16-byte blocks (ECB). Cipher pads the data with zero bytes to a full block and
 * InvCipher keeps them, so the output of both is as long as a block multiple; Encrypt trims them.
 */
public class AES {

	public static final int Bits128 = 128;

	private int nKeyBytes;

	public AES(int bits) {
		nKeyBytes = bits / 8;
	}

	public byte[] Cipher(byte[] input, byte[] key) throws Exception {
		// Zero-pads to the next multiple of 16 bytes: 20 bytes become 32, 16 stay 16, and empty
		// input stays empty.
		return run(javax.crypto.Cipher.ENCRYPT_MODE, Arrays.copyOf(input, (input.length + 15) / 16 * 16), key);
	}

	/**
	 * The input length must already be a multiple of 16; with NoPadding any other length makes
	 * doFinal throw.
	 */
	public byte[] InvCipher(byte[] input, byte[] key) throws Exception {
		return run(javax.crypto.Cipher.DECRYPT_MODE, input, key);
	}

	// the key is cut or zero-filled to the key size
	private byte[] run(int mode, byte[] data, byte[] key) throws Exception {
		javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/ECB/NoPadding");
		// nKeyBytes has to be a size AES accepts (16, 24 or 32); any other size makes init throw.
		cipher.init(mode, new SecretKeySpec(Arrays.copyOf(key, nKeyBytes), "AES"));
		return cipher.doFinal(data);
	}
}
