package com.alipay.security.mobile.module.util.crypto;

/**
 * Turns the module's hidden strings back into text. The hidden strings are not part of this
 * source, so nothing is decoded here: the text is returned as given.
 */
public final class StringDecoder {

    public static byte[] decode(String hidden) {
        return hidden.getBytes();
    }
}
