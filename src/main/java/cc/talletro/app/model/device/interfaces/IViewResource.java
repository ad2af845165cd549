/*
 * Fragment-like hooks for a device's detail view: onCreateView builds it, onViewCreated follows
 * once it exists, and initViewStatus then fills it, as SensorableDeviceImpl does with its image
 * and text.
 */
package cc.talletro.app.model.device.interfaces;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** The details view of a device, driven like a fragment's view. */
public interface IViewResource {
	View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	void onViewCreated(View view, Bundle savedInstanceState);

	/** shows the current state in the created view */
	void initViewStatus();
}
