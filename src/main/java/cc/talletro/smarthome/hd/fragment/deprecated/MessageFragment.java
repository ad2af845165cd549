package cc.talletro.smarthome.hd.fragment.deprecated;

import cc.talletro.smarthome.hd.fragment.internal.TalletroListFragment;

/**
 * Declares only TAG; all list behaviour comes from TalletroListFragment.
 */
@Deprecated
public class MessageFragment extends TalletroListFragment {
	private static final String TAG = MessageFragment.class.getSimpleName();
}
