/*
 * Declares the contract for tracking whether the app has a visible screen: init is called once
 * with a context, then isForeground reports the state and added listeners hear of each change. The
 * single instance, an AppForegroundManagerImpl, is built when InstanceHolder is first loaded.
 */
package sg.bigo.common.foreground;

import android.content.Context;

import com.tencent.matrix.trace.core.AppMethodBeat;

/**
 * 类描述：是否在展示页面。
 */
public abstract class AppForegroundManager {

    /**
     * 前后台的状态上报
     */
    public interface ForegroundListener {
        void onForegroundChanged(boolean isShowing);
    }

    /**
     * 初始化（只执行一次）
     */
    public abstract void init(Context context);

    /**
     * 是否在前台
     */
    public abstract boolean isForeground();

    /**
     * 添加状态监听
     */
    public abstract void addListener(ForegroundListener listener);

    public static final class InstanceHolder {
        private static AppForegroundManager instance;

        static {
            AppMethodBeat.i(27619);
            instance = new AppForegroundManagerImpl();
            AppMethodBeat.o(27619);
        }

        public static AppForegroundManager getInstance() {
            return instance;
        }
    }

}
