/*
 * Walks the interceptor list by index, building a fresh chain one step further for each call, so
 * an interceptor continues only by calling proceed or onClear on the chain it receives; interrupt
 * just notifies the optional interruptor.
 */
package sg.bigo.cupid.serviceroom.micinvite.base

import com.tencent.matrix.trace.core.AppMethodBeat

open class InviteRealChain<T>(private val interceptors: List<Interceptor<T>>,
                              var index: Int, private val interruptor: Interceptor.Interruptor<T>? = null) : Interceptor.Chain<T> {


    override fun onClear(data: T): T {
        AppMethodBeat.i(42355)
        // Past the last interceptor the data comes back unchanged; with two interceptors, index 2
        // ends the walk.
        if (index >= interceptors.size) {
            AppMethodBeat.o(42355)
            return data
        }
        val realChain = InviteRealChain(interceptors, index + 1 , interruptor)
        val onClear = interceptors.get(index).onClear(realChain, data)
        AppMethodBeat.o(42355)
        return onClear
    }

    override fun proceedInterrupt(data: T): T {
        AppMethodBeat.i(42356)
        // Does not advance or clear the chain; the data is returned as is.
        interruptor?.onInterrupt(data)
        AppMethodBeat.o(42356)
        return data
    }

    override suspend fun proceed(data: T): T {
        AppMethodBeat.i(42354)
        if (index >= interceptors.size) {
            AppMethodBeat.o(42354)
            return data
        }
        val realChain = InviteRealChain(interceptors, index + 1 , interruptor)
        val intercepted = interceptors.get(index).intercept(realChain, data)
        AppMethodBeat.o(42354)
        return intercepted
    }


}
