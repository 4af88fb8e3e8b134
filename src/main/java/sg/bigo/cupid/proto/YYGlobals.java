/*
 * Holds process-wide static state for reaching the YYClient exposed by YYService. In the main
 * process it starts and binds YYService; in the service process it uses a local CupidClient
 * instead. When the connection arrives, serviceConnection stores the client and points
 * serviceRegistry at binderProvider so typed managers can be fetched by name. It then sets up
 * IpcClient, the linkd receiver, log upload, country code and the notify and stat stubs, runs
 * bound listeners and hands the push binder to PushSdk. init must run first so the proxy creators
 * exist before getService, and the getters call ensureBound before reading service.
 */
package sg.bigo.cupid.proto;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import live.sg.bigo.svcapi.options.RequestCallback;
import live.sg.bigo.svcapi.util.HandlerThreads;
import live.sg.bigo.sdk.network.proto.IpcClient;
import live.sg.bigo.sdk.network.proto.IpcSeqGenerator;
import live.sg.bigo.sdk.network.proto.ProtoSourceHelper;
import live.sg.bigo.sdk.network.ipc.bridge.IPCServerAidlHandler;

import sg.bigo.common.AppContext;
import sg.bigo.common.BroadcastUtils;
import sg.bigo.common.ProcessUtils;
import sg.bigo.core.servicelocator.BinderReporter;
import sg.bigo.core.servicelocator.BinderServiceManager;
import sg.bigo.core.servicelocator.ServiceFetcher;
import sg.bigo.core.task.TaskExecutor;
import sg.bigo.core.task.TaskType;
import sg.bigo.cupid.CupidUtils;
import sg.bigo.cupid.ipc.ConfigService;
import sg.bigo.cupid.ipc.IStatisticManager;
import sg.bigo.cupid.ipc.YYClient;
import sg.bigo.cupid.ipc2.LbsService;
import sg.bigo.cupid.ipc2.LinkdService;
import sg.bigo.cupid.logupload.LogSender;
import sg.bigo.cupid.proto.linkd.LinkdStateNotifier;
import sg.bigo.cupid.service.YYService;
import sg.bigo.cupid.statis.startup.StartUpReport;
import sg.bigo.cupid.usersystem.login.LoginManager;
import sg.bigo.log.Log;
import sg.bigo.log.TraceLog;
import sg.bigo.sdk.blivestat.BLiveStatisSDK;
import sg.bigo.sdk.blivestat.utils.SessionUtils;
import sg.bigo.sdk.message.service.ServiceMessageManager;
import sg.bigo.sdk.push.IPushBinder;
import sg.bigo.sdk.push.PushSdk;
import sg.bigo.sdk.push.PushUtils;

public final class YYGlobals {
    /**
     * Captured once at class load from the monotonic clock, so it is unaffected by wall-clock
     * changes.
     */
    final static long initTime = SystemClock.elapsedRealtime();
    private static final String TAG = "YYGlobals";
    /**
     * Null until onServiceConnected or the service-process branch of init sets it, and reset to
     * null on disconnect; isBound also requires its binder to be alive.
     */
    private static YYClient service;
    private static final BinderServiceManager serviceRegistry = new BinderServiceManager();
    /**
     * Overwritten with service.getUpTime() each time the once-per-connection block in
     * onServiceConnected runs; a RemoteException leaves the previous value.
     */
    private static long uid;
    /**
     * Event id under which reportStat sends the maps produced by binderReporter.
     */
    private static String statAppId = "0501001";

    /**
     * Resolves a service name to a raw IBinder through the YYClient; a RemoteException yields null
     * instead of propagating. It reads service, so setFetcher is only called after service has
     * been assigned.
     */
    private static ServiceFetcher binderProvider = new ServiceFetcher() {
        @Override
        public IBinder fetchBinder(String serviceName) {
            IBinder iBinder;
            try {
                iBinder = service.queryService(serviceName);
            } catch (RemoteException e) {
                Log.e(TAG, "get service from YYClient e:" + e.getLocalizedMessage());
                iBinder = null;
            }
            return iBinder;
        }
    };

    /**
     * Proxy creator for ServiceMessageManager, registered in init through a lambda.
     */
    private static Object toMessageService(IBinder iBinder) {
        return ServiceMessageManager.ServiceMessageManagerStub.asInterface(iBinder);
    }

    private static final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder iBinder) {
            StartUpReport instance = StartUpReport.Companion.getInstance();
            if (instance != null) {
                instance.getLinkdConnectTs();
            }
            // Assigned before setFetcher and before every later step, since binderProvider,
            // initIpcClient and the service getters all read it.
            service = YYClient.YYClientStub.asInterface(iBinder);

            // 设置binderProvider到serviceRegistry里面，用于获取给业务用的各种manager。
            serviceRegistry.setFetcher(binderProvider);

            boolean mainProcess = ProcessUtils.isMainProcess(ProcessUtils.getProcessName());

            // IpcClient setup and session sync happen only in the main process; other processes
            // skip straight to the receiver and listener steps.
            if (mainProcess) {
                initIpcClient();

                oneTimeInit();

                // Runs on a BACKGROUND task so the binder call inside setSessionId does not block
                // this connection callback.
                TaskExecutor.getInstance().execute(TaskType.BACKGROUND, YYGlobals::syncSessionId);
            }

            // getAndSet makes this block run once per connection: onServiceDisconnected resets the
            // flag, so a reconnect repeats it, but a second onServiceConnected without a
            // disconnect skips it.
            if (!receiverRegistered.getAndSet(true)) {
                linkdReceiver.context = AppContext.getApplicationContext();
                IntentFilter filter = new IntentFilter();
                filter.addAction("sg.bigo.cupid.action.LINKD_CONN_CHANGE");
                try {
                    // If registration throws, the exception is swallowed and receiverRegistered
                    // stays true until the next disconnect.
                    BroadcastUtils.registerReceiver(linkdReceiver.receiver, filter);
                } catch (Exception e) {
                    // 注册失败时忽略
                }
                // 更新LogSender的配置数据
                LogSender logSender = LogSender.getInstance();
                if (logSender.config != null) {
                    logSender.mContext = AppContext.getApplicationContext();
                    logSender.appId = logSender.config.getAppId();
                    logSender.uid = logSender.config.getUid();
                    logSender.payload = logSender.config.getPayload();
                    String baseUrl = logSender.getUploadUrl();
                    // With appId 0, mCrashLogUrl keeps whatever value it had before.
                    if (logSender.appId != 0) {
                        if (logSender.payload != null) {
                            // The payload is Base64 encoded without line breaks, and each '+'
                            // becomes %2B so that a query-string decoder does not turn it into a
                            // space. For example, an encoding of ab+c is sent as ab%2Bc; '/' and
                            // '=' are left as they are.
                            logSender.mCrashLogUrl = baseUrl + "cookie="
                                    + Base64.encodeToString(logSender.payload, Base64.NO_WRAP).replace("+", "%2B") + "&appId=" + logSender.appId;
                        } else {
                            logSender.mCrashLogUrl = baseUrl + "cookie=null&appId=" + logSender.appId;
                        }
                    }
                    new StringBuilder("setConfigInfo appId:").append(logSender.appId).append(",uid:").append(logSender.uid)
                            .append("url:").append(logSender.mCrashLogUrl);
                }
                // 有上传地址时重新安排后台任务
                LogSender taskSender = LogSender.getInstance();
                // Any earlier scheduled task is cancelled before a new one is queued 3210 ms
                // later, so reconnects keep at most one pending task for this sender.
                if (taskSender.mCrashLogUrl != null) {
                    if (taskSender.mSubscription != null) {
                        TaskExecutor.cancel(taskSender.mSubscription);
                    }
                    taskSender.mSubscription = TaskExecutor.getInstance().executeDelayed(TaskType.BACKGROUND, 3210L,
                            taskSender.sCacheDirTask);
                }
                // 更新country code
                String s = CupidUtils.getCountryIso(AppContext.getApplicationContext());
                // TextUtils.isEmpty covers both null and "", so no country code is pushed when the
                // ISO lookup returns nothing.
                if (!TextUtils.isEmpty(s)) {
                    Log.i(TAG, "updating country code:" + s);
                    // Goes through getService, so it returns null instead of throwing when the
                    // service is unbound.
                    ConfigService countryCodeService = getCountryCodeService();
                    if (countryCodeService != null) {
                        try {
                            countryCodeService.setName(s);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (service != null) {
                    try {
                        // A fresh CallbackStub is registered on each connection.
                        service.registerNotifyListener(new CallbackStub());
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                if (service != null) {
                    try {
                        service.registerStatSender(new StatisSenderStub());
                    } catch (RemoteException re) {
                        Log.w(TAG, "setBliveStatisSender got RemoteException " + re.getMessage(), re);
                    }
                }
                try {
                    uid = service.getUpTime();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            // 通知所有绑定监听者
            ArrayList<OnYYServiceBoundListener> boundListeners = new ArrayList<>();
            boundListeners.addAll(YYGlobals.boundListeners);
            for (OnYYServiceBoundListener listener : boundListeners) {
                if (YYGlobals.boundListeners.contains(listener)) {
                    listener.onYYServiceBound(true);
                }
            }
            // 把push服务的binder交给PushSdk
            PushSdk instance1 = PushSdk.getInstance();
            IBinder iBinder1 = null;
            try {
                // On RemoteException iBinder1 stays null, and that null is still passed to
                // asInterface below.
                iBinder1 = service.queryService(PushSdk.getServiceClass().getName());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            Context context = AppContext.getApplicationContext();
            // Only the first connection supplies the context; an existing PushUtils context is
            // kept.
            if (PushUtils.getAppContext() == null) {
                PushUtils.setAppContext(context.getApplicationContext());
            }
            instance1.ipcClient.setRemoteService(IPushBinder.Stub.asInterface(iBinder1));
            // Token refresh is posted to the shared other-handler thread instead of running inside
            // this callback.
            HandlerThreads.getOtherHandler().post(new PushSdk.RefreshTokenTask(instance1));
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Cleared first so that isBound reports false to anything running during the rest of
            // the teardown.
            service = null;
            boolean mainProcess = ProcessUtils.isMainProcess(ProcessUtils.getProcessName());
            if (mainProcess) {
                IpcClient instance = IpcClient.getInstance();
                Log.i("IPCClient", "reset called");
                // Pending requests are copied and the map cleared before callbacks fire, so a
                // callback that issues a new request neither sees its own entry wiped nor modifies
                // the map being iterated. Each request gets ERR_SERVICE_DISCONNECT.
                List<IpcClient.PendingRequest> pendingRequests = new ArrayList<>(instance.pendingRequests.values());
                instance.pendingRequests.clear();
                for (IpcClient.PendingRequest request : pendingRequests) {
                    request.callback.onError(RequestCallback.ERR_SERVICE_DISCONNECT);
                }
            }

            // 解除广播接受
            try {
                // Any exception from unregistering, such as for a receiver that was never
                // registered, is ignored.
                linkdReceiver.context.unregisterReceiver(linkdReceiver.receiver);
            } catch (Exception e) {
                // 未注册时忽略
            }
            // Lets the next onServiceConnected register the receiver and redo the
            // once-per-connection setup.
            receiverRegistered.set(false);
            if (service != null) {
                try {
                    service.registerNotifyListener(null);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            if (service != null) {
                try {
                    service.registerStatSender(null);
                } catch (RemoteException re) {
                    Log.w(TAG, "setBliveStatisSender empty got RemoteException " + re.getMessage(), re);
                }
            }
            PushSdk.getInstance().ipcClient.setRemoteService((IPushBinder) null);
        }
    };

    /**
     * Proxy creators for the six interfaces are registered before any binder is fetched.
     * bypassProxy is true only in the service process, proxyEnabled follows debug mode, and the
     * reporter forwards binder reports through reportStat.
     */
    public static void init(String processName) {
        boolean serviceProcess = ProcessUtils.isServiceProcess(processName);
        serviceRegistry.bypassProxy = serviceProcess;
        serviceRegistry.proxyEnabled = AppContext.isDebugMode();
        serviceRegistry.reporter = binderReporter;
        serviceRegistry.registerProxyCreator(ConfigService.class, ConfigService.Stub::asInterface);
        serviceRegistry.registerProxyCreator(LbsService.class, LbsService.Stub::asInterface);
        serviceRegistry.registerProxyCreator(LinkdService.class, LinkdService.Stub::asInterface);
        serviceRegistry.registerProxyCreator(LoginManager.class, LoginManager.Stub::asInterface);
        serviceRegistry.registerProxyCreator(ServiceMessageManager.class, iBinder -> toMessageService(iBinder));
        serviceRegistry.registerProxyCreator(IStatisticManager.class, IStatisticManager.Stub::asInterface);
        // service进程内直接使用本地的YYClient，不需要bind
        if (serviceProcess) {
            try {
                service = new CupidClient(AppContext.getApplicationContext());
                serviceRegistry.setFetcher(binderProvider);
                Log.e(TAG, "init---------------");
            } catch (Exception e) {
                Log.e(TAG, "init---------------" + e);
            }
            return;
        }
        // Processes that are neither the service process nor the main process get neither a client
        // nor a binding.
        if (ProcessUtils.isMainProcess(processName)) {
            bind();
        }
    }

    /**
     * synchronized keeps two threads from binding at the same moment. isBound only turns true once
     * onServiceConnected sets service, so a call made while a bind is still pending passes the
     * check and issues another start and bind.
     */
    private static synchronized void bind() {
        if (isBound()) {
            Log.w(TAG, "YYGlobals.bound but already bound");
            return;
        }
        // Rechecked from the current process name because ensureBound and getClient can be called
        // from any process.
        boolean mainProcess = ProcessUtils.isMainProcess(ProcessUtils.getProcessName());
        if (!mainProcess) {
            Log.e(TAG, "avoid binding YYService from service process");
            return;
        }
        Log.i(TAG, "YYGlobals.bind YYService...");
        Intent intent = new Intent(AppContext.getApplicationContext(), YYService.class);
        intent.putExtra("FromYYGlobal", true);
        // BIND_IMPORTANT is added from API 14 onward; older releases get BIND_AUTO_CREATE alone.
        int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH ? Context.BIND_AUTO_CREATE | Context.BIND_IMPORTANT : Context.BIND_AUTO_CREATE;

        boolean rst = false;
        try {
            // Starting the service before binding makes it a started service, so it keeps running
            // after this client unbinds.
            AppContext.getApplicationContext().startService(intent);
            rst = AppContext.getApplicationContext().bindService(intent, serviceConnection, flag);
        } catch (SecurityException ex) {
            Log.e(TAG, "YYGlobals.bind YYService caught SecurityException", ex);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "YYGlobals.bind YYService caught IllegalArgumentException", e);
        } catch (IllegalStateException ex) {
            Log.e(TAG, "YYGlobals.bind YYService caught Exception", ex);
        }
        // rst stays false both when bindService refuses and when one of the caught exceptions was
        // thrown.
        if (!rst) {
            Log.e(TAG, "YYGlobals.bind YYService return false!");
        }
    }

    /**
     * Plain ArrayList guarded by no lock; add, remove and the notify loop are expected on the same
     * thread.
     */
    private static ArrayList<OnYYServiceBoundListener> boundListeners = new ArrayList<OnYYServiceBoundListener>();
    /**
     * Runs the runnable inline when already bound. Otherwise it registers a one-shot listener that
     * removes itself and then runs the runnable on the thread delivering onServiceConnected. A
     * null runnable is ignored.
     */
    public static void runWhenBound(final Runnable runnable) {
        if (runnable != null) {
            if (isBound()) {
                runnable.run();
            } else {
                addBoundListener(new OnYYServiceBoundListener() {
                    @Override
                    public void onYYServiceBound(boolean success) {
                        // A false result leaves the listener registered for the next notification.
                        if (success) {
                            removeBoundListener(this);
                            runnable.run();
                        }
                    }
                });
            }
        }
    }


    public static void addBoundListener(OnYYServiceBoundListener boundListener) {
        // Uses equals to skip duplicates, so the same listener is notified at most once per
        // connection.
        if (!boundListeners.contains(boundListener)) {
            boundListeners.add(boundListener);
        }
    }

    public static void removeBoundListener(OnYYServiceBoundListener boundListener) {
        boundListeners.remove(boundListener);
    }

    public interface OnYYServiceBoundListener {
        void onYYServiceBound(boolean success);
    }

    private static boolean oneTimeInited = false;

    /**
     * The flag flips on the first call; later calls change nothing.
     */
    private static void oneTimeInit() {
        new StringBuilder("oneTimeInit inited? ").append(oneTimeInited);
        // 保证只调用一次
        if(!oneTimeInited) {
            oneTimeInited = true;
        }
    }

    /**
     * setSessionId returns false when service is null or the remote call fails, and both cases are
     * logged the same way.
     */
    private static void syncSessionId() {
        String sessionId = SessionUtils.getSessionId();
        if (!setSessionId(sessionId)) {
            TraceLog.e(TAG, "setSessionIdUI failed");
        }
    }

    public static void ensureBound() {
        if (!isBound()) {
            bind();
        }
    }

    /**
     * The AIDL bridge is preferred, and the address from getVersion is used only when the bridge
     * is null. Either path also fetches the sequence generator. Any getter finding service null
     * throws YYServiceUnboundException, which is caught and logged here.
     */
    private static void initIpcClient() {
        try {
            IPCServerAidlHandler ipcServerHandler = getIpcServerHandler();
            String ipcServerLsAddress = getIpcServerLsAddress();
            if (null != ipcServerHandler) {
                IpcClient.init(ipcServerHandler, getIpcSeqGenerator());
                ProtoSourceHelper.setIpcClient(IpcClient.getInstance());
            } else if (null != ipcServerLsAddress) {
                IpcClient.initByName(ipcServerLsAddress, getIpcSeqGenerator());
                ProtoSourceHelper.setIpcClient(IpcClient.getInstance());
            } else {
                Log.e(TAG, "IPC Aidl and LS impl both empty!");
            }
        } catch (YYServiceUnboundException e) {
            Log.e(TAG, "get IPCServer when YYService not binded", e);
        }
    }

    /**
     * May return null: ensureBound only starts an asynchronous bind, and service is set later in
     * onServiceConnected.
     */
    public static YYClient getClient() {
        ensureBound();
        return service;
    }

    /**
     * A client whose binder has died counts as unbound even before onServiceDisconnected clears
     * service.
     */
    public static boolean isBound() {
        return service != null && service.asBinder().isBinderAlive();
    }

    /**
     * Throws when service is null; a RemoteException instead yields a null bridge, which
     * initIpcClient treats as unavailable.
     */
    private static IPCServerAidlHandler getIpcServerHandler() throws YYServiceUnboundException {
        ensureBound();
        if (service == null) {
            throw new YYServiceUnboundException("getIPCServerHandler YYService is not bound yet");
        } else {
            IPCServerAidlHandler bridge = null;
            try {
                bridge = service.getBridge();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return bridge;
        }
    }

    /**
     * Same pattern as getIpcServerHandler, returning the string from getVersion or null on
     * RemoteException.
     */
    private static String getIpcServerLsAddress() throws YYServiceUnboundException{
        ensureBound();
        if (service == null) {
            throw new YYServiceUnboundException("getIPCServerLSAddress YYService is not bound yet");
        } else {
            String address = null;
            try {
                address = service.getVersion();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return address;
        }
    }

    /**
     * Same pattern, returning the YYClient's IpcSeqGenerator or null on RemoteException.
     */
    private static IpcSeqGenerator getIpcSeqGenerator() throws YYServiceUnboundException {
        ensureBound();
        if (service == null) {
            throw new YYServiceUnboundException("getIPCSeqGenerator YYService is not bound yet");
        } else {
            IpcSeqGenerator ipcClient = null;
            try {
                ipcClient = service.getIpcClient();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return ipcClient;
        }
    }

    /**
     * 将sessionId更新到IPCServer
     *
     * @param sessionId 要更新的sessionId
     * @return <code>true</code>为操作成功。<code>false</code>为操作失败。
     */
    public static boolean setSessionId(String sessionId) {
        // Unlike the getters, this does not call ensureBound, so it returns false without binding
        // when unbound.
        boolean ret = false;
        if (service != null) {
            try {
                service.setAlias(sessionId);
                ret = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Forwards cacheKey to service.removeTag; it returns silently when unbound and only prints a
     * RemoteException.
     */
    public static void setExtraInfo(String cacheKey) {
        ensureBound();
        if (service == null) {
            return;
        }
        try {
            service.removeTag(cacheKey);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static LinkdStateNotifier getLinkdReceiver() {
        return linkdReceiver;
    }

    /**
     * Shared by both connection callbacks to run the receiver and listener setup once per
     * connection.
     */
    private static AtomicBoolean receiverRegistered = new AtomicBoolean(false);

    private static LinkdStateNotifier linkdReceiver = new LinkdStateNotifier();
    /**
     * Package-private so CallbackStub can iterate it.
     */
    final static HashSet<Object> callbackSet = new HashSet<Object>();

    /**
     * Installed as serviceRegistry.reporter in init; each map is sent immediately under statAppId.
     */
    private static BinderReporter binderReporter = new BinderReporter() {
        @Override
        public void report(Map<String, String> map) {
            reportStat(map);
        }
    };

    private static void reportStat(Map map) {
        BLiveStatisSDK.instance().reportGeneralEventImmediately(statAppId, map);
    }

    // -------------------------------------------
    // service helpers
    public static ConfigService getCountryCodeService() {
        // The helpers below catch the unbound exception and return null, so callers must
        // null-check.
        try {
            return getService(ConfigService.class);
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static LbsService getRelationService() {
        try {
            return getService(LbsService.class);
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static LoginManager getLoginService() {
        try {
            return getService(LoginManager.class);
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static LinkdService getHostService() {
        try {
            return getService(LinkdService.class);
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The declared exception is caught inside, so callers receive null rather than
     * YYServiceUnboundException.
     */
    public static ServiceMessageManager getMessageService() throws YYServiceUnboundException {
        try {
            return getService(ServiceMessageManager.class);
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }
        return null;

    }

    public static IStatisticManager getFeedService() throws YYServiceUnboundException {
        try {
            return getService(IStatisticManager.class);
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Calls ensureBound first and throws only when service is still null. Otherwise the registry
     * builds the proxy from the binder that binderProvider fetches, using the creator registered
     * for clazz in init.
     */
    private static <T> T getService(Class<T> clazz) throws YYServiceUnboundException {
        ensureBound();
        if (service == null) {
            throw new YYServiceUnboundException(clazz.getSimpleName() + " YYService is not bound yet");
        } else {
            return serviceRegistry.getService(clazz);
        }
    }
}
