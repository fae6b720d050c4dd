/*
 * Turns packet bodies into wire bytes and back with GZIP compression, AES-CBC with a fresh random
 * IV in front of each ciphertext, and block-wise RSA encryption under a public key read from XML.
 * compress and decompress are inverses, and so are encrypt and decrypt when given the same key.
 * encryptWithKey hashes a text key and hands over to encrypt, and rsaEncrypt depends on xmlValue
 * to pull out the key parts. Every method is static and keeps no state, and each catches all
 * exceptions and returns null, so a caller chaining steps must check for null after each one.
 */
package cn.valririo.network.codec;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.RSAPublicKeySpec;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Packet body codec of the TCP links.
 * <ul>
 * <li>compression: GZIP;</li>
 * <li>symmetric cipher: AES-128/CBC/PKCS5Padding, the random 16-byte IV is put before the
 * ciphertext; a text key is turned into 16 bytes by MD5 of its UTF-8 bytes;</li>
 * <li>public-key cipher: RSA/ECB/PKCS1Padding with a .NET XML public key, the data cut into
 * blocks of (key size - 11) bytes.</li>
 * </ul>
 * Every method returns null on failure.
 */
public class DataCodec {

    private static final String AES_TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final String RSA_TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    private static final int IV_SIZE = 16;

    public static byte[] compress(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(data);
            // close() must come before toByteArray, because it flushes the deflater and writes the
            // GZIP trailer; without it the output would be cut short.
            gzip.close();
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] decompress(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(data));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The stream is read in 4 KB chunks until read returns -1; input that is cut short or
            // is not GZIP throws, which ends in null.
            byte[] buffer = new byte[4096];
            int n;
            while ((n = gzip.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            gzip.close();
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] encrypt(byte[] data, byte[] key) {
        if (data == null || key == null) {
            return null;
        }
        try {
            byte[] iv = new byte[IV_SIZE];
            // A new random IV on every call means the same data and key give a different
            // ciphertext each time; decrypt reads the IV back from the first 16 bytes.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(AES_TRANSFORMATION);
            // The key's length selects the AES variant, and a length AES does not accept makes
            // init throw, so the method returns null.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(data);
            // The layout is the IV followed by the ciphertext; for example, 20 bytes of data pad
            // to 32, which gives a 48-byte result.
            byte[] result = new byte[IV_SIZE + encrypted.length];
            System.arraycopy(iv, 0, result, 0, IV_SIZE);
            System.arraycopy(encrypted, 0, result, IV_SIZE, encrypted.length);
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] decrypt(byte[] data, byte[] key) {
        // Input of 16 bytes or fewer cannot hold both the IV and one cipher block, so it is
        // rejected before any cipher is built.
        if (data == null || key == null || data.length <= IV_SIZE) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(AES_TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(data, 0, IV_SIZE));
            // A wrong key or damaged input that breaks the padding throws here, and the catch
            // turns that into null.
            return cipher.doFinal(data, IV_SIZE, data.length - IV_SIZE);
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] encryptWithKey(byte[] data, String key) {
        if (key == null) {
            return null;
        }
        try {
            // The digest is always 16 bytes, so a text key always selects AES-128; a null data is
            // passed on to encrypt, which returns null for it.
            byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes(Charset.forName("UTF-8")));
            return encrypt(data, keyBytes);
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] rsaEncrypt(byte[] data, String xmlPublicKey) {
        if (data == null || xmlPublicKey == null) {
            return null;
        }
        try {
            // Signum 1 reads the decoded bytes as an unsigned magnitude, so a modulus whose top
            // bit is set is not taken as negative.
            BigInteger modulus = new BigInteger(1, Base64.decode(xmlValue(xmlPublicKey, "Modulus"), Base64.DEFAULT));
            BigInteger exponent = new BigInteger(1, Base64.decode(xmlValue(xmlPublicKey, "Exponent"), Base64.DEFAULT));
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(modulus, exponent));
            Cipher cipher = Cipher.getInstance(RSA_TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // PKCS#1 v1.5 padding uses 11 bytes per block: a 1024-bit modulus gives (1024 + 7) / 8
            // = 128, so 117 plaintext bytes go in each block.
            int blockSize = (modulus.bitLength() + 7) / 8 - 11;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Each block gets its own doFinal: 250 bytes under a 1024-bit key go in as 117, 117
            // and 16 bytes and come out as 384 bytes. Empty data runs no block and returns an
            // empty array.
            for (int offset = 0; offset < data.length; offset += blockSize) {
                out.write(cipher.doFinal(data, offset, Math.min(blockSize, data.length - offset)));
            }
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    private static String xmlValue(String xml, String tag) {
        // The non-greedy match with DOTALL takes the first element of that tag even when its value
        // spans lines, and trim strips the whitespace around the Base64 text.
        Matcher matcher = Pattern.compile("<" + tag + ">(.*?)</" + tag + ">", Pattern.DOTALL).matcher(xml);
        if (!matcher.find()) {
            // rsaEncrypt catches this exception and then returns null.
            throw new IllegalArgumentException("no " + tag);
        }
        return matcher.group(1).trim();
    }
}
