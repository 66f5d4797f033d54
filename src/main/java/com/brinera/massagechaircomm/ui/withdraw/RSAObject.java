package com.brinera.massagechaircomm.ui.withdraw;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA encryption with the e-bank's public key (base64 X.509, as stored under RSA_publickey).
 * Data longer than one RSA block is encrypted block by block (PKCS#1 v1.5, key bytes - 11 per
 * block) and the joined cipher blocks are returned as one base64 string.
 */
public class RSAObject {
    private PublicKey publicKey;

    private RSAObject(PublicKey publicKey) {
        this.publicKey = publicKey;
    }

    /**
     * Only the public key is used: the app never decrypts, so privateKey is not read.
     */
    public static RSAObject getInstance(String publicKey, String privateKey) throws Exception {
        byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        return new RSAObject(keyFactory.generatePublic(new X509EncodedKeySpec(keyBytes)));
    }

    public PublicKey getPublicKey() {
        return publicKey;
    }

    public String encrypt(PublicKey key, String data, String charset) throws Exception {
        // One Cipher serves all blocks: each doFinal returns it to the initialized state for the
        // next block.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // Blocks are counted in encoded bytes, not characters, so the charset must match what the
        // receiver decodes with.
        byte[] plain = data.getBytes(charset);
        // Example: a 2048-bit key gives 256 - 11 = 245 plain bytes per block. 300 bytes become 2
        // blocks and 512 cipher bytes before base64. The key must be an RSAPublicKey or this cast
        // throws.
        int block = ((RSAPublicKey) key).getModulus().bitLength() / 8 - 11;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Empty data yields no blocks and an empty string.
        for (int i = 0; i < plain.length; i += block) {
            out.write(cipher.doFinal(plain, i, Math.min(block, plain.length - i)));
        }
        // NO_WRAP keeps the result on one line, with no line breaks inside the value.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
