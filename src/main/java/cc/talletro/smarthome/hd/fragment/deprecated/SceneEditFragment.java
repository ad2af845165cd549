package cc.talletro.smarthome.hd.fragment.deprecated;

import cc.talletro.smarthome.hd.fragment.internal.TalletroFragment;

/**
 * Adds nothing of its own; all behaviour comes from TalletroFragment.
 */
@Deprecated
public class SceneEditFragment extends TalletroFragment {
}
