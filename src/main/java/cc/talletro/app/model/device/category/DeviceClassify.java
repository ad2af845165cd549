/*
 * AbstractDevice.getDeviceCategory reads this at run time through getClass(), so each concrete
 * class needs its own annotation.
 */
package cc.talletro.app.model.device.category;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The category and the gateway device types a device class is created for. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DeviceClassify {
	Category category();

	String[] devTypes();
}
