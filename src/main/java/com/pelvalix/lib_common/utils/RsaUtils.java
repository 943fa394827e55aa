/*
 * Performs one-shot RSA encryption with a public key and decryption with a private key. Each call
 * builds its own key and Cipher, so no state is shared between calls. Public keys must be
 * X.509-encoded bytes and private keys PKCS#8-encoded bytes, and any parse or cipher failure
 * propagates as an exception.
 */
package com.pelvalix.lib_common.utils;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaUtils {

    public static final String RSA = "RSA";
    /**
     * PKCS#1 v1.5 padding costs 11 bytes per block, so with a 2048-bit key at most 245 bytes of
     * content can be encrypted in one call.
     */
    public static final String TRANSFORMATION = "RSA/None/PKCS1Padding";

    //公钥加密
    public static byte[] encryptByPublicKey(byte[] content, byte[] key) throws Exception {
        //初始化公钥，并转化为Cipher可用的PublicKey对象
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(key);
        KeyFactory keyFactory = KeyFactory.getInstance(RSA);
        PublicKey publicKey = keyFactory.generatePublic(x509KeySpec);

        //设置为加密模式
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        //执行加密
        return cipher.doFinal(content);
    }

    //私钥解密
    public static byte[] decryptByPrivateKey(byte[] content, byte[] key) throws Exception {
        //初始化私钥，并转化为Cipher可用的PrivateKey对象
        PKCS8EncodedKeySpec pkcs8EncodedKeySpec = new PKCS8EncodedKeySpec(key);
        KeyFactory keyFactory = KeyFactory.getInstance(RSA);
        PrivateKey privateKey = keyFactory.generatePrivate(pkcs8EncodedKeySpec);

        //设置为解密模式
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        //执行解密
        return cipher.doFinal(content);
    }
}
