package sg.bigo.common.function;

/**
 * Takes one value, as java.util.function.Consumer does on platforms that lack it.
 */
public interface Consumer2<T> {
    void accept(T t);
}
