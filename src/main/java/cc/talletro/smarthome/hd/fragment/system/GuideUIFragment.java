/*
 * Shows a swipeable first-run guide of three inflated pages in a ViewPager with a circle
 * indicator. The last page has a button that records the guide as seen and opens the home
 * activity. onCreateView first fills guideViews with the pages and then returns the pager layout.
 * onViewCreated hands that same list to a GuidePagerAdapter and binds the indicator to the pager.
 */
package cc.talletro.smarthome.hd.fragment.system;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cc.talletro.smarthome.hd.R;
import cc.talletro.smarthome.hd.activity.MainApplication;
import cc.talletro.smarthome.hd.activity.MainHomeActivity;
import cc.talletro.smarthome.hd.collect.Lists;
import cc.talletro.smarthome.hd.tools.Preference;
import cc.talletro.smarthome.hd.utils.VersionUtil;

import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

public class GuideUIFragment extends Fragment{
	private final  static String TAG = GuideUIFragment.class.getSimpleName();
	private Preference mPreference;
	/**
	 * Page views in display order, filled in onCreateView before the adapter exists. The adapter
	 * keeps this very list object, not a copy of it.
	 */
	private final  List<View> guideViews = Lists.newArrayList();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mPreference = MainApplication.getApplication().mPreference;
		// Pages are inflated with attachToRoot false so they stay unattached; the adapter adds
		// them to the pager and removes them itself.
		initViews(inflater,container,false);
		return inflater.inflate(R.layout.fragment_home_message_display, container,false);
	}
	
	private void initViews(LayoutInflater inflater, ViewGroup container,boolean attachToRoot) {
		final View guideView1 = inflater.inflate(R.layout.app_guide_ui_1, container, attachToRoot);
		guideViews.add(guideView1);
		final View guideView2 = inflater.inflate(R.layout.app_guide_ui_2, container, attachToRoot);
		guideViews.add(guideView2);

		// The pager gets three pages, layouts 1, 2 and 4 in that order, so the experience button
		// is on the last page.
		final View guideView4 = inflater.inflate(R.layout.app_guide_ui_4, container, attachToRoot);
		guideViews.add(guideView4);
		
		final Button buttonExperience = (Button) guideView4.findViewById(R.id.immediately_experience_imageView);
		buttonExperience.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentActivity fActivity = getActivity();
				
				// The flag and the current version code are saved before leaving. Finishing the
				// host activity afterwards keeps Back from returning to the guide.
				mPreference.saveIsFirstIn(false);
				mPreference.saveAppVersion(VersionUtil.getVersionCode(fActivity));
				Intent intent = new Intent(fActivity, MainHomeActivity.class);
				startActivity(intent);
				fActivity.finish();
			}
		});
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		ViewPager guideViewPager = (ViewPager) view.findViewById(R.id.home_viewPager);
		GuidePagerAdapter guidePagerAdapter = new GuidePagerAdapter(guideViews);
		guideViewPager.setAdapter(guidePagerAdapter);
		
		CirclePageIndicator circlePageIndicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
		circlePageIndicator.setViewPager(guideViewPager);
	}
	

	private class GuidePagerAdapter extends PagerAdapter {
		private final List<View> viewList;

		public GuidePagerAdapter(List<View> guideUIList) {
			viewList = guideUIList;
		}

		@Override
		public int getCount() {
			// A null list gives zero pages instead of a NullPointerException.
			return viewList != null ? viewList.size() : 0;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The page view itself is returned as the page's key object, which is why
			// isViewFromObject can compare by identity.
			container.addView(viewList.get(position), 0);
			return viewList.get(position);
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Detaches the page's view when the pager drops that position; the view stays in
			// viewList and is re-added by instantiateItem.
			container.removeView(viewList.get(position));
		}
	}
}
