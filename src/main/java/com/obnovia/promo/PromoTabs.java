/*
 * Activity hosting the promo tabs: a ViewPager whose adapter creates one Promo fragment per
 * PromoManager.CONTENT entry, titled with that entry in upper case. Opening it resets
 * PromoManager's new-page count.
 */
package com.obnovia.promo;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

public class PromoTabs extends FragmentActivity {
	public PromoTabs()	{
	}
	
   @Override
   protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       // On API 9 and up, the thread policy permits all operations, including network and disk
       // access on the main thread; the anonymous object carries the NewApi suppression.
       if(Build.VERSION_CODES.GINGERBREAD <= Build.VERSION.SDK_INT
           )	{
       	new Object() {
       		@SuppressLint("NewApi")
				void run()	{
       			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
       				.permitAll()
       				.build());
       		}
       	}.run();
       }

		setContentView(R.layout.simple_tabs);

		PromoAdapter adapter = new PromoAdapter(
			getSupportFragmentManager()
			);

		ViewPager pager = (ViewPager)findViewById(R.id.pager);
		pager.setAdapter(adapter);
		
		// Pages counted before this point are treated as seen.
		PromoManager.instance.newCount = 0;
   }

   class PromoAdapter extends FragmentPagerAdapter {
      public PromoAdapter(FragmentManager fm) {
         super(fm);
      }

      @Override
      public Fragment getItem(int position) {
			Promo p = new Promo();
			p.setTabName(PromoManager.CONTENT[position]);
			return p;
      }

      @SuppressLint("DefaultLocale")
		@Override
      public CharSequence getPageTitle(int position) {
         // The modulo keeps any position inside CONTENT.
         return PromoManager.CONTENT[position % PromoManager.CONTENT.length].toUpperCase();
      }

      @Override
      public int getCount() {
         return PromoManager.CONTENT.length;
      }
   }
}
