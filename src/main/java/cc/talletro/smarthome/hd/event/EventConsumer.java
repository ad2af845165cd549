/*
 * Method marker kept only at source level, so it is discarded on compilation and is not visible
 * through reflection at run time.
 */
package cc.talletro.smarthome.hd.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.SOURCE)
public @interface EventConsumer {
}
