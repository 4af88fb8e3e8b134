/*
 * Copies a SharedPreferences file's entries into an MMKV store once. Threads are coordinated by a
 * per-name lock object, and processes by a file lock on the preferences xml. transferSpToMMKV
 * takes both locks through lockSpFile; its callable then checks the MMKV_Import table, copies
 * entries with importFromSharedPreferences, and on full success marks the name done and clears the
 * old preferences. A partial failure or a locking error records the name in the MMKV_Demotion
 * table, and later calls for a demoted name return false without trying again. Failed copies and
 * lock waits are passed to MMKVReporter.
 */
package com.tencent.mmkv;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import sg.bigo.common.AppContext;
import sg.bigo.common.IoUtils;

public class MMKVImportHelper {

    /**
     * The app's shared_prefs directory, a sibling of the files directory, resolved once at class
     * load from the application context; lockSpFile locks xml files under it.
     */
    private static final String SP_DIR;
    /**
     * Maps a preferences name to its monitor object, guarded by the class monitor; entries are
     * never removed, so the same object serves every later transfer of that name.
     */
    private static Map<String, Object> sLocks;

    static {
        AppMethodBeat.i(10358);
        SP_DIR = AppContext.getApplicationContext().getFilesDir().getParent() + File.separator + "shared_prefs";
        sLocks = new HashMap<>();
        AppMethodBeat.o(10358);
    }

    /**
     * Returns true when the name was already transferred or this call copied every entry. Returns
     * false when the name is demoted, the copy partly failed, or lockSpFile caught an exception
     * and returned null.
     */
    public static boolean transferSpToMMKV(final String name, final MMKVSharedPreferences mmkvSp, final SharedPreferences oldSp) {
        AppMethodBeat.i(10346);
        // Early exit before any locking; the check is repeated under the locks because another
        // thread or process may demote the name while this call waits.
        if (isDemonsion(name)) {
            AppMethodBeat.o(10346);
            return false;
        }
        boolean transferred = false;
        try {
            // One lock object per preferences name, so transfers of the same file are serialized in-process
            Object lock;
            // The class monitor makes the get-or-create atomic, so two threads asking for a new
            // name end up with the same object.
            synchronized (MMKVImportHelper.class) {
                lock = sLocks.get(name);
                if (lock == null) {
                    lock = new Object();
                    sLocks.put(name, lock);
                }
            }
            // Only one thread per process reaches lockSpFile for a given name at a time; the file
            // lock then keeps other processes out.
            synchronized (lock) {
                Boolean result = (Boolean) lockSpFile(name, new Callable<Boolean>() {
                    @Override
                    public final Boolean call() throws Exception {
                        AppMethodBeat.i(10345);
                        Boolean doTransfer = doTransfer();
                        AppMethodBeat.o(10345);
                        return doTransfer;
                    }

                    public final Boolean doTransfer() {
                        AppMethodBeat.i(10344);
                        // Read inside both locks, so a transfer finished by another process while
                        // this one waited is seen here and not repeated.
                        if (!MMKVImportHelper.needToTransfer(name)) {
                            AppMethodBeat.o(10344);
                            return Boolean.valueOf(true);
                        } else if (MMKVImportHelper.isDemonsion(name)) {
                            AppMethodBeat.o(10344);
                            return Boolean.valueOf(false);
                        } else {
                            boolean transfer = MMKVImportHelper.transferSp(name, oldSp, mmkvSp);
                            // A partial copy demotes the name, so later transferSpToMMKV calls
                            // return false at once; entries already written to MMKV are left
                            // there.
                            if (!transfer) {
                                MMKVImportHelper.recordDemontion(name);
                            }
                            Boolean valueOf = Boolean.valueOf(transfer);
                            AppMethodBeat.o(10344);
                            return valueOf;
                        }
                    }
                });
                // Null means lockSpFile caught an exception and has already demoted the name, so
                // transferred stays false.
                if (result != null) {
                    transferred = result.booleanValue();
                }
            }
        } finally {
            AppMethodBeat.o(10346);
        }
        return transferred;
    }

    private static boolean transferSp(String name, SharedPreferences sp, MMKVSharedPreferences mmkvSp) {
        AppMethodBeat.i(10347);
        // A null source logs an error and returns true without marking the name done, so
        // needToTransfer still returns true for it afterwards.
        if (sp == null) {
            MMKVSharedPreferences.Log.e("MMKV", "get wrong sp " + name);
            AppMethodBeat.o(10347);
            return true;
        }
        Map failMap = importFromSharedPreferences(sp, mmkvSp);
        // Only a copy with no failures marks the name done and clears the old preferences; apply
        // writes the clear asynchronously.
        if (failMap.isEmpty()) {
            updateTransferredTable(name);
            sp.edit().clear().apply();
            AppMethodBeat.o(10347);
            return true;
        }
        // The failures are sent as map text; for example, one Integer 3 under key count that could
        // not be stored gives {count=3}.
        MMKVReporter.reportMMKVResult(name, failMap.toString());
        MMKVSharedPreferences.Log.e("MMKV", "Failed in transferring from SharedPreferences to MMKV: " + failMap);
        AppMethodBeat.o(10347);
        return false;
    }

    private static SharedPreferences getOldSp(String spName, int mode) {
        AppMethodBeat.i(10348);
        Context context = AppContext.getApplicationContext();
        if (context instanceof Application) {
            SharedPreferences baseContext = ((Application) context).getBaseContext().getSharedPreferences(spName, mode);
            AppMethodBeat.o(10348);
            return baseContext;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, mode);
        AppMethodBeat.o(10348);
        return sharedPreferences;
    }

    /**
     * Returns the keys that could not be stored. Each key maps to its value, to the text "null"
     * for a null value, or to the class name for an unsupported type. An empty map means every
     * entry was copied.
     */
    private static Map<String, Object> importFromSharedPreferences(SharedPreferences src, MMKVSharedPreferences mmkvSp) {
        AppMethodBeat.i(10349);
        Map<String, Object> failMap = new HashMap();
        // A source that is already MMKV-backed has nothing to copy and yields an empty map, which
        // callers read as success.
        if (src instanceof MMKVSharedPreferences) {
            AppMethodBeat.o(10349);
            return failMap;
        }
        MMKV kv = mmkvSp.getMMKV();
        Map<String, ?> map = src.getAll();
        if (map == null || map.size() <= 0) {
            AppMethodBeat.o(10349);
            return failMap;
        }
        for (Map.Entry entry : map.entrySet()) {
            String key = (String) entry.getKey();
            Object val = entry.getValue();
            // Entries with a null key are skipped and do not count as failures.
            if (key != null) {
                if (val == null) {
                    failMap.put(key, "null");
                } else if (val instanceof Boolean) {
                    // A failed encode counts only if the key is still absent afterwards, so a key
                    // that exists in MMKV anyway is not reported.
                    if (!kv.encode(key, ((Boolean) val).booleanValue()) && !kv.contains(key)) {
                        failMap.put(key, val);
                    }
                } else if (val instanceof Integer) {
                    if (!kv.encode(key, ((Integer) val).intValue()) && !kv.contains(key)) {
                        failMap.put(key, val);
                    }
                } else if (val instanceof Long) {
                    if (!kv.encode(key, ((Long) val).longValue()) && !kv.contains(key)) {
                        failMap.put(key, val);
                    }
                } else if (val instanceof Float) {
                    if (!kv.encode(key, ((Float) val).floatValue()) && !kv.contains(key)) {
                        failMap.put(key, val);
                    }
                } else if (val instanceof Double) {
                    if (!kv.encode(key, ((Double) val).doubleValue()) && !kv.contains(key)) {
                        failMap.put(key, val);
                    }
                } else if (val instanceof String) {
                    if (!kv.encode(key, (String) val) && !kv.contains(key)) {
                        failMap.put(key, val);
                    }
                } else if (val instanceof Set) {
                    if (!kv.encode(key, (Set) val) && !kv.contains(key)) {
                        failMap.put(key, val);
                    }
                } else {
                    failMap.put(key, val.getClass().getName());
                    MMKVSharedPreferences.Log.e("MMKV", "unknown type: " + val.getClass());
                }
            }
        }
        AppMethodBeat.o(10349);
        return failMap;
    }

    /**
     * A name absent from the MMKV_Import table defaults to true, so every name needs a transfer
     * until updateTransferredTable stores false for it.
     */
    public static boolean needToTransfer(String name) {
        AppMethodBeat.i(10350);
        boolean needed = MMKVSharedPreferences.mmkvWithIDInternal("MMKV_Import").getBoolean(name, true);
        AppMethodBeat.o(10350);
        return needed;
    }

    private static void updateTransferredTable(String name) {
        AppMethodBeat.i(10351);
        MMKVSharedPreferences.mmkvWithIDInternal("MMKV_Import").putBoolean(name, false);
        AppMethodBeat.o(10351);
    }

    /**
     * Demotion is keyed by presence alone: isDemonsion uses contains, so the stored true value is
     * never read.
     */
    private static void recordDemontion(String name) {
        AppMethodBeat.i(10352);
        MMKVSharedPreferences.mmkvWithIDInternal("MMKV_Demotion").putBoolean(name, true);
        AppMethodBeat.o(10352);
    }

    private static boolean isDemonsion(String name) {
        AppMethodBeat.i(10353);
        boolean contains = MMKVSharedPreferences.mmkvWithIDInternal("MMKV_Demotion").contains(name);
        AppMethodBeat.o(10353);
        return contains;
    }

    // Runs the callable while holding a cross-process lock on the SharedPreferences xml file
    private static <T> T lockSpFile(String name, Callable<T> callable) {
        AppMethodBeat.i(10354);
        File file = new File(SP_DIR, name + ".xml");
        boolean waited = false;
        long waitStart = 0;
        FileLock fileLock = null;
        RandomAccessFile randomAccessFile = null;
        FileChannel channel = null;
        long waitEnd = 0;
        try {
            // Opening the xml in rw mode creates it, and mkdirs creates its directory, so the lock
            // can be taken even before the preferences file exists.
            file.getParentFile().mkdirs();
            randomAccessFile = new RandomAccessFile(file, "rw");
            channel = randomAccessFile.getChannel();
            // tryLock returns null when another process holds the lock. Only then does the code
            // block on lock and time the wait in elapsed-realtime milliseconds; a start of 1000
            // and an end of 1250 reports 250.
            fileLock = channel.tryLock();
            if (fileLock == null) {
                waitStart = SystemClock.elapsedRealtime();
                fileLock = channel.lock();
                waitEnd = SystemClock.elapsedRealtime();
                waited = true;
            }
            // The callable runs while the lock is held; release and close follow so the next
            // waiting process can proceed.
            T call = callable.call();
            if (fileLock != null) {
                try {
                    fileLock.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            IoUtils.closeQuietly(channel);
            IoUtils.closeQuietly(randomAccessFile);
            if (waited) {
                MMKVSharedPreferences.Log.i("MMKV", name + "waitProcess");
                MMKVReporter.reportMMKVWait(waitEnd - waitStart, name);
            }
            AppMethodBeat.o(10354);
            return call;
        } catch (Exception e2) {
            recordDemontion(name);
            MMKVSharedPreferences.Log.e("MMKV", "lock file error:" + e2);
            if (fileLock != null) {
                try {
                    fileLock.release();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
            }
            IoUtils.closeQuietly(channel);
            IoUtils.closeQuietly(randomAccessFile);
            if (waited) {
                MMKVSharedPreferences.Log.i("MMKV", name + "waitProcess");
                MMKVReporter.reportMMKVWait(waitEnd - waitStart, name);
            }
            AppMethodBeat.o(10354);
            return null;
        } catch (Throwable th) {
            if (fileLock != null) {
                try {
                    fileLock.release();
                } catch (IOException e32) {
                    e32.printStackTrace();
                }
            }
            IoUtils.closeQuietly(channel);
            IoUtils.closeQuietly(randomAccessFile);
            if (waited) {
                MMKVSharedPreferences.Log.i("MMKV", name + "waitProcess");
                MMKVReporter.reportMMKVWait(waitEnd - waitStart, name);
            }
            AppMethodBeat.o(10354);
            throw th;
        }
    }
}
