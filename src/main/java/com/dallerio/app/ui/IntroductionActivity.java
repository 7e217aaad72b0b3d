/*
 * Shows four intro pages in a ViewPager and, when finished, records that this app version's intro
 * has been seen. It may then broadcast initialization and configuration actions, depending on the
 * application's request states. onCreate fills the fragments list and onDestroy removes those
 * fragments from the fragment manager.
 */
package com.dallerio.app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.WindowManager;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.adapter.ScreenAdapter;
import com.dallerio.app.common.PackageUtil;
import com.dallerio.app.ui.base.BaseFragmentActivity;
import com.dallerio.app.ui.fragment.IntroPage1Fragment;
import com.dallerio.app.ui.fragment.IntroPage2Fragment;
import com.dallerio.app.ui.fragment.IntroPage3Fragment;
import com.dallerio.app.ui.fragment.IntroPage4Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity used to display Introduction pictures.
 *
 */
public class IntroductionActivity extends BaseFragmentActivity implements
		ViewPager.OnPageChangeListener {

	private IntroPagerAdapter pagerAdapter;
	private ViewPager viewPager;

    /**
     * Kept so onDestroy can remove exactly the fragments created here.
     */
    List<Fragment> fragments = new ArrayList<Fragment>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(ScreenAdapter.inflateScaled(this, R.layout.activity_introduction));
        setPageTag("21");
		//fragments
        IntroPage1Fragment page1 = new IntroPage1Fragment();
        IntroPage2Fragment page2 = new IntroPage2Fragment();
        IntroPage3Fragment page3 = new IntroPage3Fragment();
        IntroPage4Fragment page4 = new IntroPage4Fragment();

        fragments.add(page1);
        fragments.add(page2);
        fragments.add(page3);
        fragments.add(page4);


		viewPager = (ViewPager)findViewById(R.id.introduction_pager);
		
		pagerAdapter = new IntroPagerAdapter(this,getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
        // With four pages the limit is 3, so every page stays created while the user swipes.
        viewPager.setOffscreenPageLimit(fragments.size()-1);

        viewPager.setOnPageChangeListener(new IntroPageChangeListener(this));
	}

    @Override
    protected void onDestroy() {
        // Only added fragments are removed. commitAllowingStateLoss lets the removal go through
        // even when state has already been saved during destruction.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for(Fragment fragment:fragments){
            if(fragment.isAdded()){
                transaction.remove(fragment);
            }
        }
        transaction.commitAllowingStateLoss();
        super.onDestroy();
    }

	@Override
	public void finish() {
		try {
			// The installed version name is the preference key, so the flag is stored per version.
			// If the package info is not found, nothing is written and finish still proceeds.
			SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(IntroductionActivity.this);
			String ver = PackageUtil.getInstalledPackageInfo(IntroductionActivity.this,
					IntroductionActivity.this.getPackageName(), 0).versionName;
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean(ver, false);
			editor.commit();
		} catch (PackageManager.NameNotFoundException e) {
			
		}
		super.finish();
		overridePendingTransition(R.anim.push_right_in,
				R.anim.push_left_out);
		
		// The initialization broadcast is sent only when the primary request state is 1. The
		// configuration broadcast also needs the region request state to be 1.
		if (GameBoxApplication.getInstance().getPrimaryRequestState() == 1){
			Intent intent = new Intent();
			intent.setAction("ewan.action.initialization");
			sendBroadcast(intent);
			if (GameBoxApplication.getInstance().getRegionRequestState() == 1){
				Intent configIntent = new Intent();
				configIntent.setAction("ewan.action.configuration");
				sendBroadcast(configIntent);
			}
		}
	}
	
	 /**
	  * RGB_565 uses two bytes per pixel instead of four for ARGB_8888, which halves memory for
	  * images that need no alpha. The purgeable and input-shareable options let the decoder keep
	  * memory reclaimable.
	  */
	 public static Bitmap decodeRawBitmap(Context context, int resID) {
		    final BitmapFactory.Options rawOptions = new BitmapFactory.Options();
		    rawOptions.inPreferredConfig = Bitmap.Config.RGB_565;
		    rawOptions.inPurgeable = true;
		    rawOptions.inInputShareable = true;
		    return (BitmapFactory.decodeStream(context.getResources().openRawResource(resID), null, rawOptions));
		}    
	 
	 
	 @Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
		}
}
