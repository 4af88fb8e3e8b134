/*
 * Builds adapters in both directions between plain callback interfaces and interfaces whose
 * methods declare RemoteException. Each public a(...) overload returns null for a null argument
 * and otherwise returns a new object that forwards to that argument. The stub side (the a_2
 * implementations) mostly passes calls and results straight through. The plain side catches
 * RemoteException, prints it, and returns a fixed default such as false, 0, an empty string or
 * null. The f.d_2 overload exposes the fields of a downloadInfo object through converting getters,
 * and the f.a_2 overload reads those getters to rebuild a downloadInfo, listener lists included.
 */
package com.ss.android.socialbase.downloader.j;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.SparseArray;

import com.ss.android.socialbase.downloader.a.h;
import com.ss.android.socialbase.downloader.c.aa;
import com.ss.android.socialbase.downloader.c.ab;
import com.ss.android.socialbase.downloader.c.ac;
import com.ss.android.socialbase.downloader.c.ad;
import com.ss.android.socialbase.downloader.c.ae;
import com.ss.android.socialbase.downloader.c.af;
import com.ss.android.socialbase.downloader.c.g;
import com.ss.android.socialbase.downloader.c.i;
import com.ss.android.socialbase.downloader.c.k;
import com.ss.android.socialbase.downloader.c.l;
import com.ss.android.socialbase.downloader.c.m;
import com.ss.android.socialbase.downloader.c.n;
import com.ss.android.socialbase.downloader.c.o;
import com.ss.android.socialbase.downloader.c.p;
import com.ss.android.socialbase.downloader.c.s;
import com.ss.android.socialbase.downloader.c.t;
import com.ss.android.socialbase.downloader.c.u;
import com.ss.android.socialbase.downloader.c.v;
import com.ss.android.socialbase.downloader.c.w;
import com.ss.android.socialbase.downloader.c.x;
import com.ss.android.socialbase.downloader.c.y;
import com.ss.android.socialbase.downloader.c.z;
import com.ss.android.socialbase.downloader.downloader.r;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts local downloader callbacks into binder stubs and binder interfaces back into local callbacks.
 */
public final class e_2 {
    /**
     * Handler bound to the main looper, shared by every listener stub that a(ac, boolean) creates
     * with postToMain set. Because it is created in the static initializer, it exists before any
     * stub can post to it.
     */
    private static Handler a;

    static {
        // AppMethodBeat.i and AppMethodBeat.o bracket a method with the same number. Each method
        // that opens with i calls o with that number on every return path, so any new early return
        // needs its own o call.
        AppMethodBeat.i(8414);
        a = new Handler(Looper.getMainLooper());
        AppMethodBeat.o(8414);
    }

    /**
     * Wraps downloadInfo in an f.a_2.a_3 stub whose getters convert one field each on every call,
     * so repeated calls produce new wrapper objects. A null field yields null because every
     * converter here returns null for null input.
     */
    public static com.ss.android.socialbase.downloader.f.a_2 a(final com.ss.android.socialbase.downloader.f.d_2 downloadInfo) {
        AppMethodBeat.i(8390);
        if (downloadInfo == null) {
            AppMethodBeat.o(8390);
            return null;
        }
        // The anonymous stub captures downloadInfo itself rather than copies of its fields. Each
        // getter therefore reflects the field's value at the moment it is called, not at the
        // moment the stub was made.
        com.ss.android.socialbase.downloader.f.a_2.a_3 stub = new com.ss.android.socialbase.downloader.f.a_2.a_3() {
            @Override
            public final com.ss.android.socialbase.downloader.f.c_2 a() throws RemoteException {
                // Field a is returned as is. It is the one getter in this stub that neither
                // converts its value nor calls the trace markers.
                return downloadInfo.a;
            }

            @Override
            public final k b() throws RemoteException {
                AppMethodBeat.i(8305);
                // Uses the downloader.i overload, which returns a k stub forwarding a(long)
                // unchanged.
                k result = e_2.a(downloadInfo.b);
                AppMethodBeat.o(8305);
                return result;
            }

            @Override
            public final o b(int listenerType) throws RemoteException {
                AppMethodBeat.i(8306);
                com.ss.android.socialbase.downloader.f.d_2 source = downloadInfo;
                h type = d_2.d(listenerType);
                // postToMain is false only for the SUB listener type. For example, listenerType
                // equal to h.SUB.ordinal() gives a stub that calls the listener on the incoming
                // thread, while MAIN or NOTIFICATION give one that re-posts to the main looper. A
                // missing entry in the map returned by source.c gives null.
                o result = e_2.a(source.c.get(type), listenerType != h.SUB.ordinal());
                AppMethodBeat.o(8306);
                return result;
            }

            @Override
            public final int a(int listenerType) throws RemoteException {
                AppMethodBeat.i(8307);
                // The count for the given type, which a receiver pairs with a(int, int) to walk
                // the list index by index, as the private helper near the end does.
                int count = downloadInfo.b(d_2.d(listenerType));
                AppMethodBeat.o(8307);
                return count;
            }

            @Override
            public final o a(int listenerType, int index) throws RemoteException {
                AppMethodBeat.i(8308);
                // Same main-thread rule as b(int): every type except SUB gets a posting stub. The
                // index is passed to downloadInfo.a unchanged, so its range is whatever that
                // method accepts.
                o result = e_2.a(downloadInfo.a(d_2.d(listenerType), index), listenerType != h.SUB.ordinal());
                AppMethodBeat.o(8308);
                return result;
            }

            @Override
            public final ae c() throws RemoteException {
                AppMethodBeat.i(8309);
                // The af field e becomes an ae stub whose three methods forward directly to it.
                ae result = e_2.a(downloadInfo.e);
                AppMethodBeat.o(8309);
                return result;
            }

            @Override
            public final com.ss.android.socialbase.downloader.c.b_2 d() throws RemoteException {
                AppMethodBeat.i(8310);
                // Field m is converted through the c_2 overload into a b_2 stub with two boolean
                // checks.
                com.ss.android.socialbase.downloader.c.b_2 result = e_2.a(downloadInfo.m);
                AppMethodBeat.o(8310);
                return result;
            }

            @Override
            public final n e() throws RemoteException {
                AppMethodBeat.i(8311);
                n result = e_2.a(downloadInfo.f);
                AppMethodBeat.o(8311);
                return result;
            }

            @Override
            public final l f() throws RemoteException {
                AppMethodBeat.i(8312);
                l result = e_2.a(downloadInfo.g);
                AppMethodBeat.o(8312);
                return result;
            }

            @Override
            public final p j() throws RemoteException {
                AppMethodBeat.i(8313);
                // The JSON-handling ad field h_3 goes through the ad overload, which parses
                // incoming strings and serialises nothing itself.
                p result = e_2.a(downloadInfo.h_3);
                AppMethodBeat.o(8313);
                return result;
            }

            @Override
            public final y g() throws RemoteException {
                AppMethodBeat.i(8314);
                // The y stub built here converts each x callback it receives into a plain z before
                // handing it to field j.
                y result = e_2.a(downloadInfo.j);
                AppMethodBeat.o(8314);
                return result;
            }

            @Override
            public final com.ss.android.socialbase.downloader.c.d_2 h() throws RemoteException {
                AppMethodBeat.i(8315);
                com.ss.android.socialbase.downloader.c.d_2 result = e_2.a(downloadInfo.l);
                AppMethodBeat.o(8315);
                return result;
            }

            @Override
            public final t i() throws RemoteException {
                AppMethodBeat.i(8316);
                // The t stub converts its s callback argument into a plain u before delegating to
                // field k.
                t result = e_2.a(downloadInfo.k);
                AppMethodBeat.o(8316);
                return result;
            }

            @Override
            public final m k() throws RemoteException {
                AppMethodBeat.i(8317);
                // Field o becomes an m stub whose a(String, String) returns the Uri from the
                // delegate.
                m result = e_2.a(downloadInfo.o);
                AppMethodBeat.o(8317);
                return result;
            }
        };
        AppMethodBeat.o(8390);
        return stub;
    }

    /**
     * Wraps a plain ac listener in an o stub with eleven forwarding callbacks. When postToMain is
     * true, each callback is queued on the shared main-looper Handler instead of running on the
     * caller's thread.
     */
    public static o a(final ac listener, final boolean postToMain) {
        AppMethodBeat.i(8391);
        if (listener == null) {
            AppMethodBeat.o(8391);
            return null;
        }
        // Each callback is either forwarded directly or re-posted onto the main thread.
        o.a_2 stub = new o.a_2() {
            @Override
            public final int a() throws RemoteException {
                AppMethodBeat.i(8333);
                // Reports the wrapped listener's hashCode, not the stub's own. The private helper
                // uses this value as the SparseArray key, so the receiving side can key entries by
                // the original local listener.
                int hashCode = listener.hashCode();
                AppMethodBeat.o(8333);
                return hashCode;
            }

            @Override
            public final void a(final com.ss.android.socialbase.downloader.f.c_2 info) throws RemoteException {
                AppMethodBeat.i(8334);
                // When posting, this method returns before the listener runs. An exception thrown
                // by the listener then surfaces on the main thread rather than to the caller.
                // Posts to one Handler run in the order they were queued, so callbacks keep their
                // relative order.
                if (postToMain) {
                    // info is captured as a final local so the Runnable still sees it after this
                    // method has returned.
                    e_2.a.post(new Runnable() {
                        @Override
                        public final void run() {
                            AppMethodBeat.i(8322);
                            listener.a(info);
                            AppMethodBeat.o(8322);
                        }
                    });
                    // The exit marker is called right after queuing, so the trace covers only the
                    // post and not the listener's work.
                    AppMethodBeat.o(8334);
                } else {
                    // Direct path: the listener runs synchronously on the calling thread, and
                    // anything it throws propagates to the caller.
                    listener.a(info);
                    AppMethodBeat.o(8334);
                }
            }

            @Override
            public final void b(final com.ss.android.socialbase.downloader.f.c_2 info) throws RemoteException {
                AppMethodBeat.i(8335);
                if (postToMain) {
                    e_2.a.post(new Runnable() {
                        @Override
                        public final void run() {
                            AppMethodBeat.i(8327);
                            listener.b(info);
                            AppMethodBeat.o(8327);
                        }
                    });
                    AppMethodBeat.o(8335);
                } else {
                    listener.b(info);
                    AppMethodBeat.o(8335);
                }
            }

            @Override
            public final void c(final com.ss.android.socialbase.downloader.f.c_2 info) throws RemoteException {
                AppMethodBeat.i(8336);
                if (postToMain) {
                    e_2.a.post(new Runnable() {
                        @Override
                        public final void run() {
                            AppMethodBeat.i(8328);
                            listener.c(info);
                            AppMethodBeat.o(8328);
                        }
                    });
                    AppMethodBeat.o(8336);
                } else {
                    listener.c(info);
                    AppMethodBeat.o(8336);
                }
            }

            @Override
            public final void d(final com.ss.android.socialbase.downloader.f.c_2 info) throws RemoteException {
                AppMethodBeat.i(8337);
                if (postToMain) {
                    e_2.a.post(new Runnable() {
                        @Override
                        public final void run() {
                            AppMethodBeat.i(8329);
                            listener.d(info);
                            AppMethodBeat.o(8329);
                        }
                    });
                    AppMethodBeat.o(8337);
                } else {
                    listener.d(info);
                    AppMethodBeat.o(8337);
                }
            }

            @Override
            public final void e(final com.ss.android.socialbase.downloader.f.c_2 info) throws RemoteException {
                AppMethodBeat.i(8338);
                if (postToMain) {
                    e_2.a.post(new Runnable() {
                        @Override
                        public final void run() {
                            AppMethodBeat.i(8330);
                            listener.e(info);
                            AppMethodBeat.o(8330);
                        }
                    });
                    AppMethodBeat.o(8338);
                } else {
                    listener.e(info);
                    AppMethodBeat.o(8338);
                }
            }

            // The two-argument callbacks follow the same rule and capture both info and extra for
            // the posted Runnable.
            @Override
            public final void a(final com.ss.android.socialbase.downloader.f.c_2 info, final com.ss.android.socialbase.downloader.d.a_2 extra) throws RemoteException {
                AppMethodBeat.i(8339);
                if (postToMain) {
                    e_2.a.post(new Runnable() {
                        @Override
                        public final void run() {
                            AppMethodBeat.i(8331);
                            listener.a(info, extra);
                            AppMethodBeat.o(8331);
                        }
                    });
                    AppMethodBeat.o(8339);
                } else {
                    listener.a(info, extra);
                    AppMethodBeat.o(8339);
                }
            }

            @Override
            public final void f(final com.ss.android.socialbase.downloader.f.c_2 info) throws RemoteException {
                AppMethodBeat.i(8340);
                if (postToMain) {
                    e_2.a.post(new Runnable() {
                        @Override
                        public final void run() {
                            AppMethodBeat.i(8332);
                            listener.f(info);
                            AppMethodBeat.o(8332);
                        }
                    });
                    AppMethodBeat.o(8340);
                } else {
                    listener.f(info);
                    AppMethodBeat.o(8340);
                }
            }

            @Override
            public final void g(final com.ss.android.socialbase.downloader.f.c_2 info) throws RemoteException {
                AppMethodBeat.i(8341);
                if (postToMain) {
                    e_2.a.post(new Runnable() {
                        @Override
                        public final void run() {
                            AppMethodBeat.i(8323);
                            listener.g(info);
                            AppMethodBeat.o(8323);
                        }
                    });
                    AppMethodBeat.o(8341);
                } else {
                    listener.g(info);
                    AppMethodBeat.o(8341);
                }
            }

            @Override
            public final void h(final com.ss.android.socialbase.downloader.f.c_2 info) throws RemoteException {
                AppMethodBeat.i(8342);
                if (postToMain) {
                    e_2.a.post(new Runnable() {
                        @Override
                        public final void run() {
                            AppMethodBeat.i(8324);
                            listener.h(info);
                            AppMethodBeat.o(8324);
                        }
                    });
                    AppMethodBeat.o(8342);
                } else {
                    listener.h(info);
                    AppMethodBeat.o(8342);
                }
            }

            // Same posting pattern; only the listener method reached differs.
            @Override
            public final void b(final com.ss.android.socialbase.downloader.f.c_2 info, final com.ss.android.socialbase.downloader.d.a_2 extra) throws RemoteException {
                AppMethodBeat.i(8343);
                if (postToMain) {
                    e_2.a.post(new Runnable() {
                        @Override
                        public final void run() {
                            AppMethodBeat.i(8325);
                            listener.b(info, extra);
                            AppMethodBeat.o(8325);
                        }
                    });
                    AppMethodBeat.o(8343);
                } else {
                    listener.b(info, extra);
                    AppMethodBeat.o(8343);
                }
            }

            @Override
            public final void c(final com.ss.android.socialbase.downloader.f.c_2 info, final com.ss.android.socialbase.downloader.d.a_2 extra) throws RemoteException {
                AppMethodBeat.i(8344);
                if (postToMain) {
                    e_2.a.post(new Runnable() {
                        @Override
                        public final void run() {
                            AppMethodBeat.i(8326);
                            listener.c(info, extra);
                            AppMethodBeat.o(8326);
                        }
                    });
                    AppMethodBeat.o(8344);
                } else {
                    listener.c(info, extra);
                    AppMethodBeat.o(8344);
                }
            }
        };
        // The stub is created each time this overload is called, so two calls with the same
        // listener give two distinct stub objects with the same a() value.
        AppMethodBeat.o(8391);
        return stub;
    }

    /**
     * Wraps an af in an ae stub. All three methods forward arguments and results unchanged, and
     * any exception from the delegate reaches the caller.
     */
    public static ae a(final af delegate) {
        AppMethodBeat.i(8392);
        if (delegate == null) {
            AppMethodBeat.o(8392);
            return null;
        }
        ae.a_2 stub = new ae.a_2() {
            @Override
            public final void a(int code, com.ss.android.socialbase.downloader.f.c_2 info, String first, String second) throws RemoteException {
                AppMethodBeat.i(8367);
                delegate.a(code, info, first, second);
                AppMethodBeat.o(8367);
            }

            @Override
            public final boolean a(boolean flag) throws RemoteException {
                AppMethodBeat.i(8368);
                boolean result = delegate.a(flag);
                AppMethodBeat.o(8368);
                return result;
            }

            @Override
            public final String a() throws RemoteException {
                AppMethodBeat.i(8369);
                String result = delegate.a();
                AppMethodBeat.o(8369);
                return result;
            }
        };
        AppMethodBeat.o(8392);
        return stub;
    }

    /**
     * Wraps a c_2 in a b_2 stub with two boolean checks that both pass info unchanged.
     */
    public static com.ss.android.socialbase.downloader.c.b_2 a(final com.ss.android.socialbase.downloader.c.c_2 delegate) {
        AppMethodBeat.i(8393);
        if (delegate == null) {
            AppMethodBeat.o(8393);
            return null;
        }
        com.ss.android.socialbase.downloader.c.b_2.a_2 stub = new com.ss.android.socialbase.downloader.c.b_2.a_2() {
            @Override
            public final boolean a(com.ss.android.socialbase.downloader.f.c_2 info) throws RemoteException {
                AppMethodBeat.i(8370);
                boolean result = delegate.a(info);
                AppMethodBeat.o(8370);
                return result;
            }

            @Override
            public final boolean b(com.ss.android.socialbase.downloader.f.c_2 info) throws RemoteException {
                AppMethodBeat.i(8371);
                boolean result = delegate.b(info);
                AppMethodBeat.o(8371);
                return result;
            }
        };
        AppMethodBeat.o(8393);
        return stub;
    }

    /**
     * Wraps an r in a d_2 stub whose a(int, int) returns the delegate's long as is.
     */
    public static com.ss.android.socialbase.downloader.c.d_2 a(final r delegate) {
        AppMethodBeat.i(8394);
        if (delegate == null) {
            AppMethodBeat.o(8394);
            return null;
        }
        com.ss.android.socialbase.downloader.c.d_2.a_2 stub = new com.ss.android.socialbase.downloader.c.d_2.a_2() {
            @Override
            public final long a(int first, int second) throws RemoteException {
                AppMethodBeat.i(8372);
                long value = delegate.a(first, second);
                AppMethodBeat.o(8372);
                return value;
            }
        };
        AppMethodBeat.o(8394);
        return stub;
    }

    /**
     * Wraps an aa in a y stub. The incoming x callback is turned into a plain z by the x overload
     * below, so the delegate never sees RemoteException. A null callback reaches the delegate as
     * null.
     */
    public static y a(final aa delegate) {
        AppMethodBeat.i(8395);
        if (delegate == null) {
            AppMethodBeat.o(8395);
            return null;
        }
        y.a_2 stub = new y.a_2() {
            @Override
            public final boolean a(x callback) throws RemoteException {
                AppMethodBeat.i(8373);
                boolean result = delegate.a(e_2.a(callback));
                AppMethodBeat.o(8373);
                return result;
            }
        };
        AppMethodBeat.o(8395);
        return stub;
    }

    /**
     * Wraps a w in an m stub that returns the delegate's Uri unchanged, null included.
     */
    public static m a(final w delegate) {
        AppMethodBeat.i(8396);
        if (delegate == null) {
            AppMethodBeat.o(8396);
            return null;
        }
        m.a_2 stub = new m.a_2() {
            @Override
            public final Uri a(String first, String second) throws RemoteException {
                AppMethodBeat.i(8374);
                Uri uri = delegate.a(first, second);
                AppMethodBeat.o(8374);
                return uri;
            }
        };
        AppMethodBeat.o(8396);
        return stub;
    }

    /**
     * Plain-side wrapper over an x. Failures are printed and swallowed: a(List) simply returns,
     * and a() reports false, so callers cannot tell a remote failure from a real false.
     */
    public static z a(final x delegate) {
        AppMethodBeat.i(8397);
        if (delegate == null) {
            AppMethodBeat.o(8397);
            return null;
        }
        z wrapper = new z() {
            @Override
            public final void a(List<String> list) {
                AppMethodBeat.i(8375);
                try {
                    // The list is passed through untouched; nothing here copies it or checks it
                    // for null.
                    delegate.a(list);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                AppMethodBeat.o(8375);
            }

            @Override
            public final boolean a() {
                AppMethodBeat.i(8376);
                try {
                    boolean result = delegate.a();
                    AppMethodBeat.o(8376);
                    return result;
                } catch (RemoteException e) {
                    e.printStackTrace();
                    AppMethodBeat.o(8376);
                    return false;
                }
            }
        };
        AppMethodBeat.o(8397);
        return wrapper;
    }

    /**
     * Wraps a v in a t stub, converting the s callback to a plain u through the s overload before
     * delegating. The two longs pass unchanged.
     */
    public static t a(final v delegate) {
        AppMethodBeat.i(8398);
        if (delegate == null) {
            AppMethodBeat.o(8398);
            return null;
        }
        t.a_2 stub = new t.a_2() {
            @Override
            public final boolean a(long first, long second, s callback) throws RemoteException {
                AppMethodBeat.i(8377);
                boolean result = delegate.a(first, second, e_2.a(callback));
                AppMethodBeat.o(8377);
                return result;
            }
        };
        AppMethodBeat.o(8398);
        return stub;
    }

    /**
     * Plain-side u over an s. A RemoteException from a() is printed and dropped, so the caller of
     * u.a() always returns normally for that failure.
     */
    public static u a(final s delegate) {
        AppMethodBeat.i(8399);
        if (delegate == null) {
            AppMethodBeat.o(8399);
            return null;
        }
        u wrapper = new u() {
            @Override
            public final void a() {
                AppMethodBeat.i(8353);
                try {
                    delegate.a();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                AppMethodBeat.o(8353);
            }
        };
        AppMethodBeat.o(8399);
        return wrapper;
    }

    /**
     * Wraps a c.r in an l stub that forwards info, extra and the int unchanged.
     */
    public static l a(final com.ss.android.socialbase.downloader.c.r delegate) {
        AppMethodBeat.i(8400);
        if (delegate == null) {
            AppMethodBeat.o(8400);
            return null;
        }
        l.a_2 stub = new l.a_2() {
            @Override
            public final void a(com.ss.android.socialbase.downloader.f.c_2 info, com.ss.android.socialbase.downloader.d.a_2 extra, int value) throws RemoteException {
                AppMethodBeat.i(8378);
                delegate.a(info, extra, value);
                AppMethodBeat.o(8378);
            }
        };
        AppMethodBeat.o(8400);
        return stub;
    }

    /**
     * Wraps an ad in a p stub that accepts JSON as a String, returns delegate.b() for a(), and
     * exposes an int array only when the delegate also implements i.
     */
    public static p a(final ad delegate) {
        AppMethodBeat.i(8401);
        if (delegate == null) {
            AppMethodBeat.o(8401);
            return null;
        }
        p.a_2 stub = new p.a_2() {
            @Override
            public final void a(String json) throws RemoteException {
                AppMethodBeat.i(8379);
                // TextUtils.isEmpty is true for null and for "", so neither reaches the delegate.
                // For example, "" returns here, while "{}" is parsed into an empty JSONObject and
                // delivered.
                if (TextUtils.isEmpty(json)) {
                    AppMethodBeat.o(8379);
                    return;
                }
                // Malformed text such as "{" throws JSONException. That exception is printed and
                // the call is dropped, so the delegate sees only well-formed objects.
                try {
                    delegate.a(new JSONObject(json));
                    AppMethodBeat.o(8379);
                } catch (JSONException e) {
                    e.printStackTrace();
                    AppMethodBeat.o(8379);
                }
            }

            @Override
            public final String a() throws RemoteException {
                AppMethodBeat.i(8380);
                // The stub's a() maps onto the delegate's b(), so the method letters differ
                // between the two sides.
                String result = delegate.b();
                AppMethodBeat.o(8380);
                return result;
            }

            @Override
            public final int[] b() throws RemoteException {
                AppMethodBeat.i(8381);
                // The int array is available only when the delegate also implements i. For any
                // other ad, null is returned.
                if (delegate instanceof i) {
                    int[] values = ((i) delegate).a();
                    AppMethodBeat.o(8381);
                    return values;
                }
                AppMethodBeat.o(8381);
                return null;
            }
        };
        AppMethodBeat.o(8401);
        return stub;
    }

    /**
     * Wraps a downloader.i in a k stub that forwards a(long) and returns the delegate's int.
     */
    public static k a(final com.ss.android.socialbase.downloader.downloader.i delegate) {
        AppMethodBeat.i(8402);
        if (delegate == null) {
            AppMethodBeat.o(8402);
            return null;
        }
        k.a_2 stub = new k.a_2() {
            @Override
            public final int a(long value) throws RemoteException {
                AppMethodBeat.i(8382);
                int result = delegate.a(value);
                AppMethodBeat.o(8382);
                return result;
            }
        };
        AppMethodBeat.o(8402);
        return stub;
    }

    /**
     * Wraps an ab in an n stub with a single boolean query passed straight through.
     */
    public static n a(final ab delegate) {
        AppMethodBeat.i(8403);
        if (delegate == null) {
            AppMethodBeat.o(8403);
            return null;
        }
        n.a_2 stub = new n.a_2() {
            @Override
            public final boolean a() throws RemoteException {
                AppMethodBeat.i(8383);
                boolean result = delegate.a();
                AppMethodBeat.o(8383);
                return result;
            }
        };
        AppMethodBeat.o(8403);
        return stub;
    }

    /**
     * Rebuilds a downloadInfo from a stub by calling each getter once and wrapping each result in
     * a plain adapter that catches RemoteException. A RemoteException from any getter during
     * construction aborts the whole rebuild and returns null.
     */
    public static com.ss.android.socialbase.downloader.f.d_2 a(final com.ss.android.socialbase.downloader.f.a_2 stub) {
        AppMethodBeat.i(8404);
        if (stub == null) {
            AppMethodBeat.o(8404);
            return null;
        }
        try {
            // The constructor receives stub.a() directly; every other field is assigned
            // afterwards.
            com.ss.android.socialbase.downloader.f.d_2 downloadInfo = new com.ss.android.socialbase.downloader.f.d_2(stub.a());
            final k intProvider = stub.b();
            // Each captured remote object is checked once here. A null from the getter leaves the
            // field null instead of installing a wrapper that would fail on every call.
            downloadInfo.b = intProvider == null ? null : new com.ss.android.socialbase.downloader.downloader.i() {
                @Override
                public final int a(long value) {
                    AppMethodBeat.i(8389);
                    try {
                        int result = intProvider.a(value);
                        AppMethodBeat.o(8389);
                        return result;
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        AppMethodBeat.o(8389);
                        // On failure this wrapper returns 0, which callers cannot tell apart from
                        // a real result of 0.
                        return 0;
                    }
                }
            };
            // Uses the ae overload further down, which catches failures per method and returns
            // false or null.
            downloadInfo.e = a(stub.c());
            final n boolProvider = stub.e();
            downloadInfo.f = boolProvider == null ? null : new ab() {
                @Override
                public final boolean a() {
                    AppMethodBeat.i(8354);
                    try {
                        boolean result = boolProvider.a();
                        AppMethodBeat.o(8354);
                        return result;
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        AppMethodBeat.o(8354);
                        return false;
                    }
                }
            };
            final l progressListener = stub.f();
            // The progress wrapper skips the call entirely when info is null, so the remote side
            // never receives a null info.
            downloadInfo.g = progressListener == null ? null : new com.ss.android.socialbase.downloader.c.r() {
                @Override
                public final void a(com.ss.android.socialbase.downloader.f.c_2 info, com.ss.android.socialbase.downloader.d.a_2 extra, int value) {
                    AppMethodBeat.i(8318);
                    if (info == null) {
                        AppMethodBeat.o(8318);
                        return;
                    }
                    try {
                        progressListener.a(info, extra, value);
                        AppMethodBeat.o(8318);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        AppMethodBeat.o(8318);
                    }
                }
            };
            final p jsonCallback = stub.j();
            // The wrapper installed here implements i, which gives it the int-array method the p
            // stub looks for on the other side.
            downloadInfo.h_3 = jsonCallback == null ? null : new i() {
                @Override
                public final void a(JSONObject object) {
                    AppMethodBeat.i(8319);
                    if (object == null) {
                        AppMethodBeat.o(8319);
                        return;
                    }
                    try {
                        // The object is sent as its toString() text. The receiving stub parses it
                        // back with new JSONObject, and drops it if that text is empty.
                        jsonCallback.a(object.toString());
                        AppMethodBeat.o(8319);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        AppMethodBeat.o(8319);
                    }
                }

                @Override
                public final String b() {
                    AppMethodBeat.i(8320);
                    try {
                        String result = jsonCallback.a();
                        AppMethodBeat.o(8320);
                        return result;
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        AppMethodBeat.o(8320);
                        // On failure b() returns an empty string, while the int-array method below
                        // returns null.
                        return "";
                    }
                }

                @Override
                public final int[] a() {
                    AppMethodBeat.i(8321);
                    try {
                        int[] values = jsonCallback.b();
                        AppMethodBeat.o(8321);
                        return values;
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        AppMethodBeat.o(8321);
                        return null;
                    }
                }
            };
            final y resultFilter = stub.g();
            // Each a(z) call wraps the local z in an x stub through the z overload, so the remote
            // filter can call back into it.
            downloadInfo.j = resultFilter == null ? null : new aa() {
                @Override
                public final boolean a(z callback) {
                    AppMethodBeat.i(8345);
                    try {
                        // A RemoteException makes this return false, the same value as a real
                        // rejection.
                        boolean result = resultFilter.a(e_2.a(callback));
                        AppMethodBeat.o(8345);
                        return result;
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        AppMethodBeat.o(8345);
                        return false;
                    }
                }
            };
            final t progressCallback = stub.i();
            downloadInfo.k = progressCallback == null ? null : new v() {
                @Override
                public final boolean a(long first, long second, u callback) {
                    AppMethodBeat.i(8350);
                    try {
                        // The u callback becomes an s stub through the u overload before it
                        // crosses to the remote side. On failure the result is false.
                        boolean result = progressCallback.a(first, second, e_2.a(callback));
                        AppMethodBeat.o(8350);
                        return result;
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        AppMethodBeat.o(8350);
                        return false;
                    }
                }
            };
            // Fields o and m reuse the m and b_2 overloads below instead of inline wrappers; both
            // catch RemoteException per call.
            downloadInfo.o = a(stub.k());
            downloadInfo.m = a(stub.d());
            final com.ss.android.socialbase.downloader.c.d_2 speedProvider = stub.h();
            // The r wrapper returns 0L on failure, which callers cannot tell apart from a real
            // zero.
            downloadInfo.l = speedProvider == null ? null : new r() {
                @Override
                public final long a(int first, int second) {
                    AppMethodBeat.i(8352);
                    try {
                        long value = speedProvider.a(first, second);
                        AppMethodBeat.o(8352);
                        return value;
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        AppMethodBeat.o(8352);
                        return 0L;
                    }
                }
            };
            // Fetches the single listener stored for each type and registers a plain wrapper
            // through downloadInfo.a, b or c. The key is the hashCode of the received object
            // itself, not the value its a() reports.
            o mainListener = stub.b(h.MAIN.ordinal());
            if (mainListener != null) {
                // The o overload at the end wraps the listener without any main-thread posting.
                // Threading was already decided where the stub was created.
                downloadInfo.a(mainListener.hashCode(), a(mainListener));
            }
            o subListener = stub.b(h.SUB.ordinal());
            if (subListener != null) {
                downloadInfo.b(subListener.hashCode(), a(subListener));
            }
            o notificationListener = stub.b(h.NOTIFICATION.ordinal());
            if (notificationListener != null) {
                downloadInfo.c(notificationListener.hashCode(), a(notificationListener));
            }
            // Fills the indexed listener lists for all three types after the single listeners. A
            // RemoteException inside the helper propagates into the catch below.
            a(downloadInfo, stub, h.MAIN);
            a(downloadInfo, stub, h.SUB);
            a(downloadInfo, stub, h.NOTIFICATION);
            AppMethodBeat.o(8404);
            return downloadInfo;
        } catch (RemoteException e) {
            // Fields already assigned are discarded along with the partly built object, because
            // null is returned instead.
            e.printStackTrace();
            AppMethodBeat.o(8404);
            return null;
        }
    }

    /**
     * Copies the indexed listeners of one type into a SparseArray and hands it to downloadInfo.a.
     * The method throws instead of catching, so one failing call aborts the enclosing rebuild.
     */
    private static void a(com.ss.android.socialbase.downloader.f.d_2 downloadInfo, com.ss.android.socialbase.downloader.f.a_2 stub, h type) throws RemoteException {
        AppMethodBeat.i(8405);
        SparseArray<ac> array = new SparseArray<>();
        // The count is fetched again on every loop test, one remote call each time. If it is 3,
        // indices 0, 1 and 2 are read; if it is 0, the array stays empty but is still passed on.
        for (int index = 0; index < stub.a(type.ordinal()); index++) {
            o listener = stub.a(type.ordinal(), index);
            // Null entries are skipped, so the array may hold fewer items than the count reported.
            if (listener != null) {
                // Keys come from listener.a(). SparseArray.put replaces an earlier entry with the
                // same key, so two listeners reporting one value leave only the later one.
                array.put(listener.a(), a(listener));
            }
        }
        downloadInfo.a(array, type);
        AppMethodBeat.o(8405);
    }

    /**
     * Plain af over an ae. Each failure is printed, then a(int, ...) returns normally, a(boolean)
     * returns false and a() returns null.
     */
    public static af a(final ae delegate) {
        AppMethodBeat.i(8406);
        if (delegate == null) {
            AppMethodBeat.o(8406);
            return null;
        }
        af wrapper = new af() {
            @Override
            public final void a(int code, com.ss.android.socialbase.downloader.f.c_2 info, String first, String second) {
                AppMethodBeat.i(8384);
                try {
                    delegate.a(code, info, first, second);
                    AppMethodBeat.o(8384);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    AppMethodBeat.o(8384);
                }
            }

            @Override
            public final boolean a(boolean flag) {
                AppMethodBeat.i(8385);
                try {
                    boolean result = delegate.a(flag);
                    AppMethodBeat.o(8385);
                    return result;
                } catch (RemoteException e) {
                    e.printStackTrace();
                    AppMethodBeat.o(8385);
                    return false;
                }
            }

            @Override
            public final String a() {
                AppMethodBeat.i(8386);
                try {
                    String result = delegate.a();
                    AppMethodBeat.o(8386);
                    return result;
                } catch (RemoteException e) {
                    e.printStackTrace();
                    AppMethodBeat.o(8386);
                    return null;
                }
            }
        };
        AppMethodBeat.o(8406);
        return wrapper;
    }

    /**
     * Plain c_2 over a b_2. Both checks return false when the remote call throws.
     */
    public static com.ss.android.socialbase.downloader.c.c_2 a(final com.ss.android.socialbase.downloader.c.b_2 delegate) {
        AppMethodBeat.i(8407);
        if (delegate == null) {
            AppMethodBeat.o(8407);
            return null;
        }
        com.ss.android.socialbase.downloader.c.c_2 wrapper = new com.ss.android.socialbase.downloader.c.c_2() {
            @Override
            public final boolean a(com.ss.android.socialbase.downloader.f.c_2 info) {
                AppMethodBeat.i(8387);
                try {
                    boolean result = delegate.a(info);
                    AppMethodBeat.o(8387);
                    return result;
                } catch (RemoteException e) {
                    e.printStackTrace();
                    AppMethodBeat.o(8387);
                    return false;
                }
            }

            @Override
            public final boolean b(com.ss.android.socialbase.downloader.f.c_2 info) {
                AppMethodBeat.i(8388);
                try {
                    boolean result = delegate.b(info);
                    AppMethodBeat.o(8388);
                    return result;
                } catch (RemoteException e) {
                    e.printStackTrace();
                    AppMethodBeat.o(8388);
                    return false;
                }
            }
        };
        AppMethodBeat.o(8407);
        return wrapper;
    }

    /**
     * Wraps a plain z in an x stub whose methods declare no RemoteException and forward the list
     * and the boolean unchanged.
     */
    public static x a(final z delegate) {
        AppMethodBeat.i(8408);
        if (delegate == null) {
            AppMethodBeat.o(8408);
            return null;
        }
        x.a_2 stub = new x.a_2() {
            @Override
            public final void a(List<String> list) {
                AppMethodBeat.i(8346);
                delegate.a(list);
                AppMethodBeat.o(8346);
            }

            @Override
            public final boolean a() {
                AppMethodBeat.i(8347);
                boolean result = delegate.a();
                AppMethodBeat.o(8347);
                return result;
            }
        };
        AppMethodBeat.o(8408);
        return stub;
    }

    /**
     * Wraps a g in an f stub that passes both ints to the delegate, letting exceptions propagate.
     */
    public static com.ss.android.socialbase.downloader.c.f a(final g delegate) {
        AppMethodBeat.i(8409);
        if (delegate == null) {
            AppMethodBeat.o(8409);
            return null;
        }
        com.ss.android.socialbase.downloader.c.f.a_2 stub = new com.ss.android.socialbase.downloader.c.f.a_2() {
            @Override
            public final void a(int first, int second) {
                AppMethodBeat.i(8348);
                delegate.a(first, second);
                AppMethodBeat.o(8348);
            }
        };
        AppMethodBeat.o(8409);
        return stub;
    }

    /**
     * Reverse of the overload above: a plain g whose call on the f is guarded, with
     * RemoteException printed and dropped.
     */
    public static g a(final com.ss.android.socialbase.downloader.c.f delegate) {
        AppMethodBeat.i(8410);
        if (delegate == null) {
            AppMethodBeat.o(8410);
            return null;
        }
        g wrapper = new g() {
            @Override
            public final void a(int first, int second) {
                AppMethodBeat.i(8349);
                try {
                    delegate.a(first, second);
                    AppMethodBeat.o(8349);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    AppMethodBeat.o(8349);
                }
            }
        };
        AppMethodBeat.o(8410);
        return wrapper;
    }

    /**
     * Wraps a plain u in an s stub so it can be handed to a t. Any exception from the delegate
     * reaches the caller.
     */
    public static s a(final u delegate) {
        AppMethodBeat.i(8411);
        if (delegate == null) {
            AppMethodBeat.o(8411);
            return null;
        }
        s.a_2 stub = new s.a_2() {
            @Override
            public final void a() throws RemoteException {
                AppMethodBeat.i(8351);
                delegate.a();
                AppMethodBeat.o(8351);
            }
        };
        AppMethodBeat.o(8411);
        return stub;
    }

    /**
     * Plain w over an m. A failure returns null, the same value as a delegate that had no Uri to
     * give.
     */
    public static w a(final m delegate) {
        AppMethodBeat.i(8412);
        if (delegate == null) {
            AppMethodBeat.o(8412);
            return null;
        }
        w wrapper = new w() {
            @Override
            public final Uri a(String first, String second) {
                AppMethodBeat.i(8355);
                try {
                    Uri uri = delegate.a(first, second);
                    AppMethodBeat.o(8355);
                    return uri;
                } catch (RemoteException e) {
                    e.printStackTrace();
                    AppMethodBeat.o(8355);
                    return null;
                }
            }
        };
        AppMethodBeat.o(8412);
        return wrapper;
    }

    /**
     * Plain ac over an o. Each of the eleven callbacks forwards on the caller's thread, and a
     * RemoteException is printed and dropped, so one failing callback does not stop later ones.
     */
    public static ac a(final o delegate) {
        AppMethodBeat.i(8413);
        if (delegate == null) {
            AppMethodBeat.o(8413);
            return null;
        }
        ac wrapper = new ac() {
            @Override
            public final void a(com.ss.android.socialbase.downloader.f.c_2 info) {
                AppMethodBeat.i(8356);
                // Unlike the stubs from a(ac, boolean), nothing here posts to the main looper. The
                // caller's thread runs the remote call.
                try {
                    delegate.a(info);
                    AppMethodBeat.o(8356);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    AppMethodBeat.o(8356);
                }
            }

            @Override
            public final void b(com.ss.android.socialbase.downloader.f.c_2 info) {
                AppMethodBeat.i(8357);
                try {
                    delegate.b(info);
                    AppMethodBeat.o(8357);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    AppMethodBeat.o(8357);
                }
            }

            @Override
            public final void c(com.ss.android.socialbase.downloader.f.c_2 info) {
                AppMethodBeat.i(8358);
                try {
                    delegate.c(info);
                    AppMethodBeat.o(8358);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    AppMethodBeat.o(8358);
                }
            }

            @Override
            public final void d(com.ss.android.socialbase.downloader.f.c_2 info) {
                AppMethodBeat.i(8359);
                try {
                    delegate.d(info);
                    AppMethodBeat.o(8359);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    AppMethodBeat.o(8359);
                }
            }

            @Override
            public final void e(com.ss.android.socialbase.downloader.f.c_2 info) {
                AppMethodBeat.i(8360);
                try {
                    delegate.e(info);
                    AppMethodBeat.o(8360);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    AppMethodBeat.o(8360);
                }
            }

            // The two-argument callbacks forward info and extra together in the same guarded way.
            @Override
            public final void a(com.ss.android.socialbase.downloader.f.c_2 info, com.ss.android.socialbase.downloader.d.a_2 extra) {
                AppMethodBeat.i(8361);
                try {
                    delegate.a(info, extra);
                    AppMethodBeat.o(8361);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    AppMethodBeat.o(8361);
                }
            }

            @Override
            public final void f(com.ss.android.socialbase.downloader.f.c_2 info) {
                AppMethodBeat.i(8362);
                try {
                    delegate.f(info);
                    AppMethodBeat.o(8362);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    AppMethodBeat.o(8362);
                }
            }

            @Override
            public final void g(com.ss.android.socialbase.downloader.f.c_2 info) {
                AppMethodBeat.i(8363);
                try {
                    delegate.g(info);
                    AppMethodBeat.o(8363);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    AppMethodBeat.o(8363);
                }
            }

            @Override
            public final void h(com.ss.android.socialbase.downloader.f.c_2 info) {
                AppMethodBeat.i(8364);
                try {
                    delegate.h(info);
                    AppMethodBeat.o(8364);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    AppMethodBeat.o(8364);
                }
            }

            @Override
            public final void b(com.ss.android.socialbase.downloader.f.c_2 info, com.ss.android.socialbase.downloader.d.a_2 extra) {
                AppMethodBeat.i(8365);
                try {
                    delegate.b(info, extra);
                    AppMethodBeat.o(8365);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    AppMethodBeat.o(8365);
                }
            }

            @Override
            public final void c(com.ss.android.socialbase.downloader.f.c_2 info, com.ss.android.socialbase.downloader.d.a_2 extra) {
                AppMethodBeat.i(8366);
                try {
                    delegate.c(info, extra);
                    AppMethodBeat.o(8366);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    AppMethodBeat.o(8366);
                }
            }
        };
        AppMethodBeat.o(8413);
        return wrapper;
    }
}
