/*
 * Wraps MutableLiveData so exceptions thrown while setting values, registering observers or
 * running observer callbacks go to ExceptionGuard.exceptionHandler instead of propagating to the
 * caller. observe and observeWithLifecycle wrap the caller's observer in a guarding adapter.
 * observeForever keeps each wrapper in foreverWrappers so removeObserver can later unregister it
 * when given the caller's original observer.
 */
package sg.bigo.cupid.common.mvvm

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import sg.bigo.cupid.common.extension.Cancelable
import sg.bigo.cupid.common.extension.bindLifeCycle
import sg.bigo.cupid.common.plugins.ExceptionGuard

// MutableLiveData that hands exceptions from updates and observers to ExceptionGuard instead of throwing them.
class SafeLiveData<T> : MutableLiveData<T>() {

    /**
     * Keyed by the caller's observer, so calling observeForever twice with the same observer
     * reuses one wrapper, and removeObserver drops the entry.
     */
    private val foreverWrappers = HashMap<Observer<in T>, SafeObserver<T>>()

    override fun postValue(value: T?) {
        try {
            super.postValue(value)
        } catch (e: Throwable) {
            ExceptionGuard.exceptionHandler.invoke(e)
        }
    }

    override fun setValue(value: T?) {
        try {
            super.setValue(value)
        } catch (e: Throwable) {
            ExceptionGuard.exceptionHandler.invoke(e)
        }
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        try {
            super.observe(owner, SafeObserver(observer))
        } catch (e: Throwable) {
            ExceptionGuard.exceptionHandler.invoke(e)
        }
    }

    override fun observeForever(observer: Observer<in T>) {
        try {
            super.observeForever(foreverWrappers.getOrPut(observer) { SafeObserver(observer) })
        } catch (e: Throwable) {
            ExceptionGuard.exceptionHandler.invoke(e)
        }
    }

    override fun removeObserver(observer: Observer<in T>) {
        val wrapper = foreverWrappers.remove(observer)
        // An observer never passed to observeForever has no entry, so the argument itself is
        // removed.
        if (wrapper != null) super.removeObserver(wrapper) else super.removeObserver(observer)
    }

    fun observeWithLifecycle(owner: LifecycleOwner, observer: Observer<T>) {
        try {
            val consumer = LifecycleObserver2(this, observer)
            // The Cancelable returned by bindLifeCycle is registered instead of the consumer, and
            // it bypasses foreverWrappers.
            val cancelable = consumer.bindLifeCycle(owner.lifecycle)
            super.observeForever(cancelable)
        } catch (e: Throwable) {
            ExceptionGuard.exceptionHandler.invoke(e)
        }
    }

    inner class LifecycleObserver2<T>(
        private val liveData: SafeLiveData<T>,
        private val observer: Observer<T>,
    ) : Observer<T>, Cancelable {
        override fun onChanged(value: T) {
            try {
                observer.onChanged(value)
            } catch (e: Throwable) {
                ExceptionGuard.exceptionHandler.invoke(e)
            }
        }

        /**
         * Goes through the overridden removeObserver, which removes this object directly unless it
         * was itself passed to observeForever.
         */
        override fun cancel() {
            liveData.removeObserver(this)
        }
    }

    inner class SafeObserver<T>(
        private val observer: Observer<in T>,
    ) : Observer<T> {
        override fun onChanged(value: T) {
            try {
                observer.onChanged(value)
            } catch (e: Throwable) {
                ExceptionGuard.exceptionHandler.invoke(e)
            }
        }
    }
}
