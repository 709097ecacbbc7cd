/*
 * Callers make a random prefix with getRandomStr, then pass it with the text and key to encrypt;
 * decrypt reverses this with the same key and returns only the body. encrypt builds the padded
 * plaintext by hand and cipher() runs AES without padding, so the buffer length must already be a
 * multiple of 16, which padding to 32 guarantees. decrypt checks the padding bytes and the
 * embedded length before it reads the body, and every failure reaches the caller as an
 * AesException.
 */
package com.dratatec.dxh.utils;

import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 与服务端约定的接口加解密：
 * 明文 = 16 位随机字符 + 4 字节网络字节序的正文长度 + 正文（UTF-8），
 * PKCS#7 填充到 32 字节的整数倍，AES-CBC 加密，IV 取密钥前 16 字节，结果 Base64（Base64Code）。
 * 解密时接受 1-32 的填充值（因此 16 字节块的 PKCS5 填充也能解开）。
 * 密钥：key 的 UTF-8 字节截断或补 0 到 16 字节。
 */
public class QBBizMsgCrypt {
	private static final Charset CHARSET = Charset.forName("UTF-8");
	private static final int BLOCK_SIZE = 32;
	private static final int RANDOM_LENGTH = 16;
	private static final String RANDOM_BASE = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
	private static final SecureRandom RANDOM = new SecureRandom();

	public QBBizMsgCrypt() {
	}

	/**
	 * 16 位随机字符串
	 */
	public static String getRandomStr() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < RANDOM_LENGTH; i++) {
			sb.append(RANDOM_BASE.charAt(RANDOM.nextInt(RANDOM_BASE.length())));
		}
		return sb.toString();
	}

	public String encrypt(String randomStr, String text, String key) throws AesException {
		try {
			// decrypt expects exactly RANDOM_LENGTH prefix bytes, so randomStr must encode to 16
			// UTF-8 bytes, as getRandomStr's ASCII output does.
			byte[] randomBytes = randomStr.getBytes(CHARSET);
			byte[] textBytes = text.getBytes(CHARSET);
			int length = randomBytes.length + 4 + textBytes.length;
			// pad is always between 1 and 32. With a 16-byte prefix, 4 length bytes and a 5-byte
			// body, length is 25 and pad is 7, giving 32 bytes; a length already divisible by 32
			// gets a full 32 bytes of padding.
			int pad = BLOCK_SIZE - length % BLOCK_SIZE;
			byte[] unencrypted = new byte[length + pad];
			System.arraycopy(randomBytes, 0, unencrypted, 0, randomBytes.length);
			int n = textBytes.length;
			// The body length is written big-endian, so n = 300 becomes the bytes 0, 0, 1, 44.
			unencrypted[randomBytes.length] = (byte) (n >>> 24);
			unencrypted[randomBytes.length + 1] = (byte) (n >>> 16);
			unencrypted[randomBytes.length + 2] = (byte) (n >>> 8);
			unencrypted[randomBytes.length + 3] = (byte) n;
			System.arraycopy(textBytes, 0, unencrypted, randomBytes.length + 4, n);
			// Every padding byte holds the pad count itself, which is what decrypt checks byte by
			// byte.
			Arrays.fill(unencrypted, length, length + pad, (byte) pad);

			return Base64Code.base64Encode(cipher(Cipher.ENCRYPT_MODE, key).doFinal(unencrypted));
		} catch (Exception e) {
			throw new AesException("encrypt error", e);
		}
	}

	public String decrypt(String text, String key) throws AesException {
		byte[] original;
		try {
			original = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64Code.base64Decode(text));
		} catch (Exception e) {
			throw new AesException("decrypt error", e);
		}
		// 去掉填充
		int pad = original.length == 0 ? 0 : original[original.length - 1];
		// Java bytes are signed, so a final byte of 0x80 or higher gives a negative pad and is
		// rejected here, as is any buffer too short to hold the prefix, the length field and the
		// padding.
		if (pad < 1 || pad > BLOCK_SIZE || original.length < RANDOM_LENGTH + 4 + pad) {
			throw new AesException("bad padding");
		}
		for (int i = original.length - pad; i < original.length; i++) {
			if (original[i] != pad) {
				throw new AesException("bad padding");
			}
		}
		// 去掉随机串和长度
		int n = ((original[RANDOM_LENGTH] & 0xff) << 24) | ((original[RANDOM_LENGTH + 1] & 0xff) << 16)
				| ((original[RANDOM_LENGTH + 2] & 0xff) << 8) | (original[RANDOM_LENGTH + 3] & 0xff);
		// The stated length must exactly fill the space between the prefix and the padding;
		// otherwise the data is rejected even when the padding looked valid.
		if (n != original.length - pad - RANDOM_LENGTH - 4) {
			throw new AesException("length mismatch");
		}
		return new String(original, RANDOM_LENGTH + 4, n, CHARSET);
	}

	/** AES-CBC without padding; the key and the IV are the key's UTF-8 bytes cut or zero-padded to 16 */
	private static Cipher cipher(int mode, String key) throws Exception {
		// Arrays.copyOf cuts longer keys and zero-fills shorter ones to 16 bytes, so AES-128 is
		// always used whatever the key length.
		byte[] aesKey = Arrays.copyOf(key.getBytes(CHARSET), 16);
		Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
		cipher.init(mode, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(aesKey));
		return cipher;
	}
}
