/*
 * Generic interceptor chain contract: interceptors transform data and pass it on through Chain,
 * with separate clear and interrupt paths.
 */
package sg.bigo.cupid.serviceroom.micinvite.base

interface Interceptor<T> {

    /***
     * 每个拦截器都有机会被中断
     */
    interface Interruptor<T> {
        fun onInterrupt(data:T)
    }


    suspend fun intercept(chain: Chain<T>, data: T): T
    //Chain 被中断后如何清理资源
    fun onClear(chain: Chain<T>, data: T): T

    interface Chain<T> {
        suspend fun proceed(data: T):T
        fun onClear(data: T):T
        //Chain 被中断
        fun proceedInterrupt(data: T):T
    }
}
