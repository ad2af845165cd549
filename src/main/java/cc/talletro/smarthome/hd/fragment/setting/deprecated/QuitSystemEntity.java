/*
 * A settings entry that passes -1 and the quit string to its base class, does nothing on state
 * initialization, supplies no view, and on selection hands the context to
 * QuitFragment.confirmQuit.
 */
package cc.talletro.smarthome.hd.fragment.setting.deprecated;

import android.content.Context;
import android.view.View;

import cc.talletro.smarthome.hd.R;
import cc.talletro.smarthome.hd.fragment.setting.AbstractSystemEntity;
import cc.talletro.smarthome.hd.fragment.system.QuitFragment;

public class QuitSystemEntity extends AbstractSystemEntity {

	private static final long serialVersionUID = 1L;

	public QuitSystemEntity(Context context) {
		super(context, -1, R.string.more_quit);
	}

	@Override
	public void initSystemState(Context context) {
	}

	@Override
	public void doSomethingAboutSystem(Context context) {
		QuitFragment.confirmQuit(context);
	}

	@Override
	public View getShowView() {
		// Returns null, so the entry has no custom view of its own.
		return null;
	}

}
