// Working replacement for AndroidEventBus's @Subscriber (org.simple.eventbus), which Maven Central
// does not serve; not the real library. Marks a one-parameter method that EventBus calls for the
// events posted under its tag (the default tag when none is given).
package org.simple.eventbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscriber {

    String tag() default EventBus.DEFAULT_TAG;
}
