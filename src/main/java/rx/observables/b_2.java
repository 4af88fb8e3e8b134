/*
 * Observable subclass that pairs its subscribe logic with a key fixed at construction.
 */
package rx.observables;

public class b_2<K, T> extends rx.Observable<T> {

    private final K b;

    protected b_2(K key, rx.Observable.OnSubscribe<T> onSubscribe) {
        super(onSubscribe);
        this.b = key;
    }

}
