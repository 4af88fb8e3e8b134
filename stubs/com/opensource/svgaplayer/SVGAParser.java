/*
 * Stand-in for the SVGA player's parser (com.opensource.svgaplayer, a renderer not served by Maven Central).
 * It reads an animation (a named asset, or a stream such as a downloaded file) on a worker thread and reads the
 * movie's parameters (view box, frame rate, frame count) from the SVGA formats: 2.x (the zlib-deflated MovieEntity
 * protobuf) and 1.x (a zip holding movie.binary or the movie.spec JSON). Sprites and images are not decoded. The
 * callback hears the result on the main thread; a missing or unreadable animation fails.
 */
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.opensource.svgaplayer.utils.SVGARect;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class SVGAParser {
    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    private final Context context;

    public SVGAParser(Context context) {
        this.context = context;
    }

    public void parse(final String assetName, final ParseCompletion callback) {
        new Thread(() -> {
            try (InputStream in = context.getAssets().open(assetName)) {
                complete(decode(readAll(in)), callback);
            } catch (Exception e) {
                complete(null, callback);
            }
        }, "SVGAParser").start();
    }

    /**
     * The cache key is ignored in this stub, whereas the library uses it to cache the unpacked
     * animation on disk.
     */
    public void parse(final InputStream inputStream, String cacheKey, final ParseCompletion callback,
                      final boolean closeInputStream) {
        new Thread(() -> {
            SVGAVideoEntity video = null;
            try {
                video = decode(readAll(inputStream));
            } catch (Exception ignored) {
            } finally {
                if (closeInputStream) {
                    try {
                        inputStream.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            complete(video, callback);
        }, "SVGAParser").start();
    }

    private static void complete(final SVGAVideoEntity video, final ParseCompletion callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (video != null) {
                callback.onComplete(video);
            } else {
                callback.onError();
            }
        });
    }

    static SVGAVideoEntity decode(byte[] bytes) throws Exception {
        if (bytes.length > 4 && bytes[0] == 'P' && bytes[1] == 'K' && bytes[2] == 3 && bytes[3] == 4) {
            try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(bytes))) {
                for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                    if (entry.getName().equals("movie.binary")) {
                        return fromMovieEntity(readAll(zip));
                    }
                    if (entry.getName().equals("movie.spec")) {
                        JSONObject movie = new JSONObject(new String(readAll(zip), "UTF-8")).getJSONObject("movie");
                        JSONObject box = movie.getJSONObject("viewBox");
                        return new SVGAVideoEntity(new SVGARect(0, 0, box.optDouble("width", 0), box.optDouble("height", 0)),
                                movie.optInt("fps", 20), movie.optInt("frames", 0));
                    }
                }
            }
            throw new IOException("no movie in the archive");
        }
        return fromMovieEntity(readAll(new InflaterInputStream(new ByteArrayInputStream(bytes))));
    }

    /** MovieEntity: field 2 is its MovieParams (1 viewBoxWidth, 2 viewBoxHeight: floats; 3 fps, 4 frames: varints). */
    private static SVGAVideoEntity fromMovieEntity(byte[] movie) throws IOException {
        ByteBuffer in = ByteBuffer.wrap(movie).order(ByteOrder.LITTLE_ENDIAN);
        double width = 0, height = 0;
        int fps = 20, frames = 0;
        while (in.hasRemaining()) {
            long key = varint(in);
            if (key >>> 3 != 2 || (key & 7) != 2) {
                skip(in, (int) (key & 7));
                continue;
            }
            int length = (int) varint(in);
            ByteBuffer params = ByteBuffer.wrap(movie, in.position(), length).slice().order(ByteOrder.LITTLE_ENDIAN);
            in.position(in.position() + length);
            while (params.hasRemaining()) {
                long field = varint(params);
                int number = (int) (field >>> 3);
                if (number == 1 && (field & 7) == 5) {
                    width = params.getFloat();
                } else if (number == 2 && (field & 7) == 5) {
                    height = params.getFloat();
                } else if (number == 3 && (field & 7) == 0) {
                    fps = (int) varint(params);
                } else if (number == 4 && (field & 7) == 0) {
                    frames = (int) varint(params);
                } else {
                    skip(params, (int) (field & 7));
                }
            }
        }
        return new SVGAVideoEntity(new SVGARect(0, 0, width, height), fps, frames);
    }

    private static long varint(ByteBuffer in) {
        long value = 0;
        for (int shift = 0; ; shift += 7) {
            byte b = in.get();
            value |= (long) (b & 0x7f) << shift;
            if (b >= 0) {
                return value;
            }
        }
    }

    private static void skip(ByteBuffer in, int wireType) throws IOException {
        switch (wireType) {
            case 0: varint(in); break;
            case 1: in.position(in.position() + 8); break;
            case 2: int length = (int) varint(in); in.position(in.position() + length); break;
            case 5: in.position(in.position() + 4); break;
            default: throw new IOException("bad wire type " + wireType);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
