/*
 * Checks a pack by computing its digest and comparing the text with info.verifyValue. The MD5 type
 * uses the MD5 algorithm; every other verify type uses the default digest of FileUtils.
 */
package sg.bigo.dynamic.impl;

import java.io.File;

import sg.bigo.dynamic.DynamicConfig;
import sg.bigo.dynamic.PackInfo;
import sg.bigo.dynamic.files.FileUtils;

/**
 * Checks a pack's MD5 (or other) digest against its verify value.
 */
public final class Md5Verifier implements DynamicConfig.Verifier {
    @Override
    public boolean verify(PackInfo info, File packed) {
        if (info.verifyType == PackInfo.VerifyType.MD5) {
            return FileUtils.fileDigest(packed, "MD5").equals(info.verifyValue);
        } else {
            return FileUtils.fileDigest(packed).equals(info.verifyValue);
        }
    }
}
