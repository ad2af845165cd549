/*
 * Inflates fragment_about_us, fills its version line from VersionUtil and opens the Disclaimer
 * dialog when the disclaimer view is tapped. getModulEntity packs this class's name, icon and
 * title into the MoreSettingModulEntity that opens the fragment.
 */
package cc.talletro.smarthome.hd.fragment.system;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.talletro.smarthome.hd.R;
import cc.talletro.smarthome.hd.entity.MoreSettingModulEntity;
import cc.talletro.smarthome.hd.fragment.internal.TalletroFragment;
import cc.talletro.smarthome.hd.tools.Disclaimer;
import cc.talletro.smarthome.hd.utils.VersionUtil;

/**
 * The app's version, and its disclaimer on request.
 */
public class AboutUsFragment extends TalletroFragment {

	public static MoreSettingModulEntity getModulEntity(Context context, TalletroFragment parent) {
		return new MoreSettingModulEntity(AboutUsFragment.class.getName(), context,
				R.drawable.more_about_icon_selector, R.string.more_about);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_about_us, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		TextView versionView = (TextView) view.findViewById(R.id.about_version);
		// about_version is a format string, and the version name from VersionUtil fills its
		// argument.
		versionView.setText(getString(R.string.about_version, VersionUtil.getVersionName(getActivity())));
		view.findViewById(R.id.about_disclaimer).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// agreeing or not only closes the dialog here
				new Disclaimer(getActivity()).showDisclaimerDialog();
			}
		});
	}
}
