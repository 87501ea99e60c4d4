/*
 * Shows a seven-page swipeable tutorial in a translucent, title-less window locked to portrait.
 * onCreate sets up the window and theme. setViewComponents then builds the fragment list, inflates
 * the layout, connects a ViewPager to that list through ScreenSlidePagerAdapter, and binds a
 * CirclePageIndicator to the pager. The activity finishes when the pager scrolls onto its last
 * page, or when back is pressed on the first page; back on any other page moves one page left.
 */
package com.meltaza.homekeeprproapp.activities;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Window;
import android.widget.FrameLayout;

import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeeprproapp.fragments.tutorial.TutorialFragmentScreen1;
import com.meltaza.homekeeprproapp.fragments.tutorial.TutorialFragmentScreen2;
import com.meltaza.homekeeprproapp.fragments.tutorial.TutorialFragmentScreen3;
import com.meltaza.homekeeprproapp.fragments.tutorial.TutorialFragmentScreen4;
import com.meltaza.homekeeprproapp.fragments.tutorial.TutorialFragmentScreen5;
import com.meltaza.homekeeprproapp.fragments.tutorial.TutorialFragmentScreen6;
import com.meltaza.homekeeprproapp.fragments.tutorial.TutorialFragmentsScreen7;
import com.meltaza.homekeepruserapp.utils.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class TutorialActivity extends FragmentActivity {

	/**
	 * The pager widget, which handles animation and allows swiping horizontally
	 * to access previous and next tutorial steps.
	 */
	private ViewPager mPager;

	/**
	 * The pager adapter, which provides the pages to the view pager widget.
	 */
	private PagerAdapter mPagerAdapter;
	private List<Fragment> pagerFragments;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both calls come before super.onCreate and before setContentView: Android rejects
		// requestWindowFeature once content has been added, and the theme must be set before views
		// are inflated to apply to them.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		super.onCreate(savedInstanceState);
		setViewComponents();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	private void setViewComponents() {
		// The fragment list must exist before the adapter below is built, because the adapter
		// keeps this list reference and reads its size for getCount.
		initializePagerFragments();
		setContentView(R.layout.activity_screen_slide);

		// Instantiate a ViewPager and a PagerAdapter.
		mPager = (ViewPager) findViewById(R.id.pager);

		mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager(), pagerFragments);
		// Keeps up to three pages on each side of the current one alive, instead of letting the
		// state adapter destroy and recreate them during swipes.
		mPager.setOffscreenPageLimit(3);
		mPager.setAdapter(mPagerAdapter);

		final CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(mPager);

		// The radius is in pixels, so 6 dp is scaled by screen density; at density 2.0 the circles
		// get a 12 px radius.
		float density = getResources().getDisplayMetrics().density;
		indicator.setRadius(6 * density);

		indicator.setPageColor(Color.WHITE);
		indicator.setFillColor(0xffff8900);
		// The cast requires the indicator's parent to be a FrameLayout. The bottom margin is one
		// dimension resource minus another, both in pixels, and setLayoutParams makes the change
		// take effect.
		FrameLayout.LayoutParams flp = ((FrameLayout.LayoutParams) indicator.getLayoutParams());
		flp.bottomMargin = getResources().getDimensionPixelSize(R.dimen.xhdpi_add_vendors_circle_image_height)
				- getResources().getDimensionPixelSize(R.dimen.xhdpi_5dp_margin);
		indicator.setLayoutParams(flp);
		indicator.setStrokeWidth(0.0f);
		indicator.setCentered(true);
		indicator.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

			}

			// onPageScrolled reports the index of the leftmost visible page, so with seven
			// fragments position reaches 6 only once the last page fills the screen; comparing
			// against getCount keeps the check tied to the list size.
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Reaching the last page closes the tutorial
				if (position == mPagerAdapter.getCount() - 1) {
					finish();
				}
			}

			@Override
			public void onPageScrollStateChanged(int position) {

			}
		});

	}

	/**
	 * Screens are added in display order, and list index equals pager position, so reordering
	 * these adds reorders the tutorial.
	 */
	private void initializePagerFragments() {
		pagerFragments = new ArrayList<Fragment>();

		TutorialFragmentScreen1 tutorialFragmentScreen1 = new TutorialFragmentScreen1();
		pagerFragments.add(tutorialFragmentScreen1);

		TutorialFragmentScreen2 tutorialFragmentScreen2 = new TutorialFragmentScreen2();
		pagerFragments.add(tutorialFragmentScreen2);

		TutorialFragmentScreen3 tutorialFragmentScreen3 = new TutorialFragmentScreen3();
		pagerFragments.add(tutorialFragmentScreen3);

		TutorialFragmentScreen4 tutorialFragmentScreen4 = new TutorialFragmentScreen4();
		pagerFragments.add(tutorialFragmentScreen4);

		TutorialFragmentScreen5 tutorialFragmentScreen5 = new TutorialFragmentScreen5();
		pagerFragments.add(tutorialFragmentScreen5);

		TutorialFragmentScreen6 tutorialFragmentScreen6 = new TutorialFragmentScreen6();
		pagerFragments.add(tutorialFragmentScreen6);

		TutorialFragmentsScreen7 tutorialFragmentScreen7 = new TutorialFragmentsScreen7();
		pagerFragments.add(tutorialFragmentScreen7);

	}

	@Override
	public void onBackPressed() {
		if (mPager.getCurrentItem() == 0) {
			// If the user is currently looking at the first step, close the
			// tutorial.
			finish();
		} else {
			// Otherwise, select the previous step.
			mPager.setCurrentItem(mPager.getCurrentItem() - 1);
		}
	}

	/**
	 * A simple pager adapter that represents the given tutorial fragments,
	 * in sequence.
	 */
	private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * Holds the very list passed in, so getItem hands out the pre-built fragments rather than
		 * creating new ones; a position outside 0 to size-1 throws IndexOutOfBoundsException.
		 */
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
