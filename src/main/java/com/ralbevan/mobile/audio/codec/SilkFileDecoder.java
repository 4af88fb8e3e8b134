/*
 * Decodes the input file into the output file by handing both paths and a config string to a
 * native method, with trace markers around the call.
 */
package com.ralbevan.mobile.audio.codec;

import com.tencent.matrix.trace.core.AppMethodBeat;

public class SilkFileDecoder {
    public void decodeFile(String input, String output, String config) {
        AppMethodBeat.i(27077);
        nativeDecodeFile(input, output, config);
        AppMethodBeat.o(27077);
    }

    private native void nativeDecodeFile(String str, String str2, String str3);
}
