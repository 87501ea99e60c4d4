/*
 * Shows the onboarding tutorial as a swipeable ViewPager of seven fragment pages with a circle
 * page indicator below. The page order depends on whether the logged user has an agent. Scrolling
 * onto the last page finishes the activity, and Back steps to the previous page or closes the
 * tutorial from the first one.
 */
package com.meltaza.homekeepruserapp.activities;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeepruserapp.datamodels.response.LoginResponse;
import com.meltaza.homekeepruserapp.datasource.ApplicationDataManager;
import com.meltaza.homekeepruserapp.fragments.tutorial.TutorialFragmentScreen1;
import com.meltaza.homekeepruserapp.fragments.tutorial.TutorialFragmentScreen2;
import com.meltaza.homekeepruserapp.fragments.tutorial.TutorialFragmentScreen3;
import com.meltaza.homekeepruserapp.fragments.tutorial.TutorialFragmentScreen4;
import com.meltaza.homekeepruserapp.fragments.tutorial.TutorialFragmentScreen6;
import com.meltaza.homekeepruserapp.fragments.tutorial.TutorialFragmentsScreen7;
import com.meltaza.homekeepruserapp.fragments.tutorial.TutorialFragmentsScreenReceipts;
import com.meltaza.homekeepruserapp.utils.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class TutorialActivity extends FragmentActivity {

	private List<Fragment> pagerFragments;
    private ViewPager mPager;
    private PagerAdapter mPagerAdapter;
    private CirclePageIndicator mIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// The window feature and theme are set before super.onCreate and before any content view,
    	// which is the order the platform needs for them to apply.
    	requestWindowFeature(getWindow().FEATURE_NO_TITLE);
    	this.setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        super.onCreate(savedInstanceState);
        setViewComponents();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    
	private void setViewComponents() {
		// The fragment list is built first because the adapter keeps a reference to this same
		// list.
		initializePagerFragments();
		setContentView(R.layout.activity_screen_slide);
        mPager = (ViewPager) findViewById(R.id.pager);
        mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager(), pagerFragments);
        // Keeps up to three pages on each side of the current one alive, so from the middle page
        // (index 3 of 7) all seven stay loaded.
        mPager.setOffscreenPageLimit(3);
        mPager.setAdapter(mPagerAdapter);
        CirclePageIndicator indicator = (CirclePageIndicator)findViewById(R.id.indicator);
        indicator.setViewPager(mPager);
        final float density = getResources().getDisplayMetrics().density;
        // Converts a 6 dp radius to pixels; for example, a density of 2.0 gives 12 px.
        indicator.setRadius(6 * density);
        indicator.setPageColor(Color.WHITE);
        indicator.setFillColor(0xFFFF8900);
        indicator.setStrokeWidth(0);
        indicator.setCentered(true);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
        	
			@Override
			public void onPageSelected(int position) {
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Scrolling onto the last page closes the tutorial
				if (position == mPagerAdapter.getCount() - 1) {
						finish();
				}
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
	
	private void initializePagerFragments() {
		pagerFragments = new ArrayList<Fragment>();
		TutorialFragmentScreen1 tutorialFragmentScreen1 = new TutorialFragmentScreen1();
		TutorialFragmentScreen2 tutorialFragmentScreen2 = new TutorialFragmentScreen2();
		TutorialFragmentScreen3 tutorialFragmentScreen3 = new TutorialFragmentScreen3();
		TutorialFragmentScreen4 tutorialFragmentScreen4 = new TutorialFragmentScreen4();
		TutorialFragmentsScreenReceipts tutorialFragmentScreenReceipts = new TutorialFragmentsScreenReceipts();
		TutorialFragmentScreen6 tutorialFragmentScreen6 = new TutorialFragmentScreen6();
		TutorialFragmentsScreen7 tutorialFragmentScreen7 = new TutorialFragmentsScreen7();
		
		// A logged user is needed here, because getAgent is called on the result without a null
		// check.
		LoginResponse loggedUser = ApplicationDataManager.getInstance().getLoggedUser();
		// Both orders hold the same seven fragments. Agents see 1, 2, 4, Receipts, 3, 6, 7, and
		// other users see 1, 4, Receipts, 2, 3, 6, 7.
		if (loggedUser.getAgent() != null) {
			pagerFragments.add(tutorialFragmentScreen1);
			pagerFragments.add(tutorialFragmentScreen2);
			pagerFragments.add(tutorialFragmentScreen4);
			pagerFragments.add(tutorialFragmentScreenReceipts);
			pagerFragments.add(tutorialFragmentScreen3);
			pagerFragments.add(tutorialFragmentScreen6);
			pagerFragments.add(tutorialFragmentScreen7);
		} else {
			pagerFragments.add(tutorialFragmentScreen1);
			pagerFragments.add(tutorialFragmentScreen4);
			pagerFragments.add(tutorialFragmentScreenReceipts);
			pagerFragments.add(tutorialFragmentScreen2);
			pagerFragments.add(tutorialFragmentScreen3);
			pagerFragments.add(tutorialFragmentScreen6);
			pagerFragments.add(tutorialFragmentScreen7);
		}
	}

	@Override
    public void onBackPressed() {
        if (mPager.getCurrentItem() == 0) {
            // If the user is currently looking at the first step, close the tutorial.
        	finish();
        } else {
            // Otherwise, select the previous step.
            mPager.setCurrentItem(mPager.getCurrentItem() - 1);
        }
    }

    /**
     * Returns the prebuilt fragment instances by index instead of creating new ones, and reports
     * the list size as the page count.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
		private List<Fragment> infoCarouselFragments;
		public ScreenSlidePagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
			super(fm);
			infoCarouselFragments = fragmentList;
		}
		@Override
		public Fragment getItem(int position) {
			return infoCarouselFragments.get(position);
		}
		@Override
		public int getCount() {
			return infoCarouselFragments.size();
		}
	}
}
