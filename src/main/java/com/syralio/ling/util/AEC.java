/*
 * Encrypts and decrypts text with AES in ECB mode with PKCS5 padding. The key is the UTF-8 bytes
 * of a 16-character string, and the ciphertext travels as Base64 text. Decrypt reverses Encrypt
 * only when given the same key. Both methods print a message and return null when the key is null
 * or not 16 characters long.
 */
package com.syralio.ling.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AEC {


    public static String Encrypt(String sSrc, String sKey) throws Exception {
        if (sKey == null) {
            System.out.print("Key为空null");
            return null;
        }
        if (sKey.length() != 16) {
            System.out.print("Key长度不是16位");
            return null;
        }
        // The length check above counts characters, so a 16-character ASCII key gives 16 bytes,
        // which is an AES-128 key.
        byte[] raw = sKey.getBytes("utf-8");
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");// "算法/模式/补码方式"
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        byte[] encrypted = cipher.doFinal(sSrc.getBytes("utf-8"));
        // Base64.DEFAULT wraps long output and ends it with a line break, and Decrypt's
        // Base64.decode accepts that.
        return Base64.encodeToString(encrypted,Base64.DEFAULT);//此处使用BASE64做转码
    }


    /**
     * Unlike Encrypt, this method catches every failure and returns null instead of throwing. That
     * covers malformed Base64 and a wrong key that breaks the padding check.
     */
    public static String Decrypt(String sSrc, String sKey) throws Exception {
        try {
            if (sKey == null) {
                System.out.print("Key为空null");
                return null;
            }
            if (sKey.length() != 16) {
                System.out.print("Key长度不是16位");
                return null;
            }
            byte[] raw = sKey.getBytes("utf-8");
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            byte[] encrypted1 = Base64.decode(sSrc,Base64.DEFAULT);//先用base64解码
            try {
                byte[] original = cipher.doFinal(encrypted1);
                String originalString = new String(original, "utf-8");
                return originalString;
            } catch (Exception e) {
                System.out.println(e.toString());
                return null;
            }
        } catch (Exception ex) {
            System.out.println(ex.toString());
            return null;
        }
    }
}
