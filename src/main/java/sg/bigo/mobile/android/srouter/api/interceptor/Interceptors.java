package sg.bigo.mobile.android.srouter.api.interceptor;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Use this annotation on a component class to add {@link Interceptor}s for it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface Interceptors {

    /**
     * Interceptors which will be invoked when using router to start an component.
     * Interceptors are run in the order of declaration.
     *
     * @return Interceptor classes of the component.
     */
    Class<? extends Interceptor>[] interceptors();

}
