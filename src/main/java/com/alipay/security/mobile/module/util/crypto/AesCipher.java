/*
 * Encrypts and decrypts strings with AES in CBC mode under a password and encodes ciphertext as
 * uppercase hex. encrypt first tries a password-derived key: createKeySpec draws a fresh 16-byte
 * salt, and the output is that salt followed by the ciphertext. If any step there throws, encrypt
 * instead uses a key from generateAesKey, a random source seeded with the password, and outputs
 * bare ciphertext. decrypt tries these two layouts in the same order and accepts a result only if
 * CommonUtils.isPrintable passes.
 */
package com.alipay.security.mobile.module.util.crypto;

import com.alipay.security.mobile.module.util.CommonUtils;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesCipher
{
	/**
	 * Source string for sampleKeyChars, assigned once in the static initializer.
	 */
	private static String packedChars;
	static
	{
			packedChars=new String("");
	}
	
	
    /* picks every fourth character of the packed string */
    static public String sampleKeyChars()
    {
    	String out = new String();
        // The bound is length - 1, so for a 9-char string i takes only 0 and 4 and the result has
        // two characters.
        for (int i = 0; i < packedChars.length() - 1; i += 4)
        {
        	out += packedChars.charAt(i);
        }
        
        return out;
    }
	
    
	
    static public String encrypt(String password, String plaintext)
    {
        try 
        {
            PBEKeySpec keySpec = createKeySpec(password);
            // Plaintext bytes use the platform default charset; decrypt rebuilds the string with
            // the same default.
            byte[] plaintextBytes = plaintext.getBytes();
    
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("");
            byte[] keyDerived = keyFactory.generateSecret(keySpec).getEncoded();
    
    
            SecretKeySpec aesKeySpec = new SecretKeySpec(keyDerived, "AES");
            Cipher aesCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The IV is one block of zero bytes; decrypt builds the same IV, so it never has to be
            // stored.
            IvParameterSpec ivParams = new IvParameterSpec(new byte[aesCipher.getBlockSize()]);
            aesCipher.init(Cipher.ENCRYPT_MODE, aesKeySpec, ivParams);
    
            byte[] salt = keySpec.getSalt();
    
            /* output is the salt followed by the ciphertext */
            ByteBuffer buffer = ByteBuffer.allocate(salt.length
                                                + aesCipher.getOutputSize(plaintextBytes.length));
            buffer.put(salt);
    
            // The ciphertext is written after the 16 salt bytes; with PKCS5 padding a 5-byte
            // plaintext becomes 16 bytes, giving 32 bytes, or 64 hex characters.
            aesCipher.doFinal(ByteBuffer.wrap(plaintextBytes), buffer);
    
            return bytesToHex(buffer.array());
        
        } 
        catch (Exception e)
        {
                try
                {
        
                    // This output has no salt prefix, matching decrypt's second attempt; if
                    // aesEncrypt returns null, bytesToHex makes the result an empty string, while
                    // a throw from generateAesKey gives null.
                    return  bytesToHex(aesEncrypt(generateAesKey(password.getBytes()), plaintext.getBytes()));
        
                } 
                catch (Exception e1)
                {
                    return null;
                }
        }
    
    }
 
    /**
     * Each call makes a new salt, so encrypting the same text twice gives different output.
     */
    private static PBEKeySpec createKeySpec(String password) 
    {
        try
        {
            /* fetch salt */
            Class<?> randomClass = Class.forName(new String(StringDecoder.decode("")));
            Object random = randomClass.newInstance();
            // The 16-byte size is what decrypt relies on when it splits the salt off the front;
            // the spec uses 10 iterations and a 128-bit key.
            byte[] salt = new byte[16];
            Method nextBytes = randomClass.getMethod("nextBytes", new Class[] {salt.getClass()});
            nextBytes.setAccessible(true);
            nextBytes.invoke(random, (Object) salt);
    
            /* create PBEKeySpec */
            return new PBEKeySpec(password.toCharArray(), salt, 10, 128);
    
        } 
        catch (Throwable ex)
        {
            // Failures are rethrown unchecked so encrypt's catch receives them and switches to the
            // fallback.
            throw rethrowUnchecked(ex);
        }
    	
    }

    
    static private byte[] generateAesKey(byte[] key)
    {
        try
        {
            KeyGenerator kgen = KeyGenerator.getInstance("AES");
            /* random source seeded with the key */
            Class<?> randomClass = Class.forName(new String(StringDecoder.decode("")));
            Method getInstance = randomClass.getMethod("getInstance", new Class[] {String.class, String.class});
            // The source is obtained by algorithm name and the provider "Crypto", then seeded with
            // the password bytes; decrypt's fallback needs this to give the same key for the same
            // password as during encryption.
            Object random = getInstance.invoke(null, new Object[]{"", "Crypto"});
            Method setSeed = randomClass.getMethod("setSeed", new Class[] {key.getClass()});
            setSeed.setAccessible(true);
            setSeed.invoke(random, (Object) key);
    
            /* create key with 128 bits */
            Method kgenInit = KeyGenerator.class.getMethod("init", new Class[] {int.class, randomClass});
            // init is invoked reflectively because the random source's class is known only at
            // runtime; 128 selects a 16-byte key.
            kgenInit.invoke(kgen, 128, random);
            byte[] raw = kgen.generateKey().getEncoded();
    
            return raw;
    
        } 
        catch (Throwable ex) 
        {
            throw rethrowUnchecked(ex);
        }
    }
    
    
    static private byte[] aesEncrypt(byte[] aesKey, byte[] srcData) 
    {
        try 
        {
    
            SecretKeySpec skeySpec = new SecretKeySpec(aesKey, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec ivParams = new IvParameterSpec(new byte[cipher.getBlockSize()]);
    
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivParams);
            return cipher.doFinal(srcData);
    
        } 
        catch (Throwable ex) 
        {
            // Any failure returns null instead of throwing.
            return null;
        }
    }

    
    static public String decrypt(String password, String ciphertext)
    {
        try
        {
            PBEKeySpec keySpec = createKeySpec(password);
            byte[] ciphertextBytes = hexToBytes(ciphertext);
            byte[] cleartextBytes = null;
    
            /* key derived from the password and the salt stored in the first 16 bytes */
            if (ciphertextBytes.length > 16)
            {
                // The salt comes from the first 16 input bytes and the password from keySpec,
                // rebuilding the key that encrypt derived.
                PBEKeySpec keySpecDerived = new PBEKeySpec(keySpec.getPassword(), Arrays.copyOf(ciphertextBytes, 16), 10, 128);
                SecretKeyFactory keyFactoryDerived = SecretKeyFactory.getInstance("");
                byte[] keyDerived = keyFactoryDerived.generateSecret(keySpecDerived).getEncoded();
    
                SecretKeySpec aesKeySpec = new SecretKeySpec(keyDerived, "AES");
                Cipher aesCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                IvParameterSpec ivParams = new IvParameterSpec(new byte[aesCipher.getBlockSize()]);
                aesCipher.init(Cipher.DECRYPT_MODE, aesKeySpec, ivParams);
    
                // Only the bytes after the salt are decrypted.
                cleartextBytes = aesCipher.doFinal(ciphertextBytes, 16, ciphertextBytes.length - 16);
            } 
            else
            {
                // Input of 16 bytes or fewer cannot hold a salt plus a block, so control goes to
                // the fallback.
                throw new Exception();
            }
    
            String cleartext = new String(cleartextBytes);
            // A wrong key can still yield valid padding by chance, so non-printable output counts
            // as failure and the fallback runs.
            if (CommonUtils.isPrintable(cleartext))
            {
                return cleartext;
            }
            
        }
        catch (Exception e)
        {
        
        }
    
        try
        {
            /* derived key failed - fall back to the seeded AES key */
            byte[] ciphertextBytes = hexToBytes(ciphertext);
            byte[] keyDerived = generateAesKey(password.getBytes());
    
            SecretKeySpec aesKeySpec = new SecretKeySpec(keyDerived, "AES");
            Cipher aesCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec ivParams = new IvParameterSpec(new byte[aesCipher.getBlockSize()]);
            aesCipher.init(Cipher.DECRYPT_MODE, aesKeySpec, ivParams);
    
            byte[] cleartextBytes = aesCipher.doFinal(ciphertextBytes);
            String cleartext = new String(cleartextBytes);
            if (CommonUtils.isPrintable(cleartext))
            {
                return cleartext;
            }
        } 
        catch (Exception e) 
        { 
        
        }
    
        /* return null on failure */
        return null;
    }

    
    private static byte[] hexToBytes(String str) 
    {
    	
        byte[] value = new byte[str.length() / 2];
        for (int i = 0; i < value.length; i++)
        {
            // Each pair of hex digits gives one byte: "FF" parses to 255 and byteValue turns it
            // into -1; an odd trailing digit is ignored and a non-hex pair throws
            // NumberFormatException.
            value[i] = Integer.valueOf(str.substring(2 * i, 2 * i + 2), 16).byteValue();
        }
    	
            return value;
    }

    
    private static String bytesToHex(byte[] value)
    {
	      if (value == null) 
	      {
               return "";
	      }

   	
              StringBuffer buffer = new StringBuffer(value.length * 2);
   	
              for (int i = 0; i < value.length; i++) 
              {
                    byte b = value[i];
             
                    // The shifted value is masked so negative bytes still map to one digit: 0xAB
                    // gives 'A' then 'B'.
                    buffer.append("0123456789ABCDEF".charAt((b >> 4) & 0x0F));
                    buffer.append("0123456789ABCDEF".charAt(b & 0x0F));
              }
   	
              return buffer.toString();	
    }

    
    /* throws a checked exception without declaring it */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable ex) throws T
    {
        // The cast to T is erased, so the original throwable propagates unchanged while the
        // compiler treats it as unchecked; callers write throw rethrowUnchecked(ex) so the
        // statement ends the method.
        throw (T) ex;
    }
	
}
