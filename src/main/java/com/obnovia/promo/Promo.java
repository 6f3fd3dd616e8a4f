/*
 * Fragment that shows one promo tab as HTML in a WebView built in code. onCreate reads the header
 * and footer raw resources once, and UpdateList wraps the cached pages PromoManager lists for the
 * tab's type between them and loads the result. The notifier is registered with PromoManager on
 * view creation and resume and removed on pause, so background downloads re-render the visible
 * tab. The tab name is set by the pager before the fragment is shown, then saved and restored
 * across recreation.
 */
package com.obnovia.promo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Promo extends Fragment {
	private static final String KEY_CONTENT = "PromoFragment:Content";
   /**
    * Tab title; lowercased, it selects the type_ids list and the news/about extras.
    */
   String mTabName = "";
   @IdRes
   private static final int WEB_VIEW_ID = R.id.webView;
   private static final String AUTHORITY = "file:///android_asset/";
   private static final String MIME_TYPE = "text/html";
   private static final String ENCODING  = "utf-8";
   String mHeader = "";
   String mFooter = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
      
      StringBuilder sbHeader = new StringBuilder();
      StringBuilder sbFooter = new StringBuilder();
		// readLines drops line breaks, so header and footer are each stored as one joined string.
		readLines(getResources().openRawResource(R.raw.header), sbHeader);
		readLines(getResources().openRawResource(R.raw.footer), sbFooter);
		mHeader = sbHeader.toString();
		mFooter = sbFooter.toString();
	}
	
   @SuppressLint("NewApi")
	private WebView createView(LinearLayout lv) {
	   final WebView wv = new WebView(getActivity());
	   wv.setId(WEB_VIEW_ID);

		WebSettings webSettings = wv.getSettings();
		// the pages fetched from the promo server run no script
		webSettings.setJavaScriptEnabled(false);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)	{
			webSettings.setAllowFileAccessFromFileURLs(false);
			webSettings.setAllowUniversalAccessFromFileURLs(false);
		}
		
		lv.setBackgroundColor(Color.WHITE);
		
      lv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
      lv.addView(wv);
      return wv;
   }
   
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
      // A restored tab name overrides the one set by the adapter, so the page keeps its type after
      // recreation.
      if ((savedInstanceState != null) && savedInstanceState.containsKey(KEY_CONTENT)) {
          String tn = savedInstanceState.getString(KEY_CONTENT);
          if(tn != null)	mTabName = tn;
		}
      
		final LinearLayout lv = new LinearLayout(getActivity());		
		UpdateList(createView(lv));
		// Notifiers are kept in a set, so adding again in onResume does not register this one
		// twice.
		PromoManager.instance.addNotifier(notifier);
		return lv;
	}
	
   @Override
   public void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      outState.putString(KEY_CONTENT, mTabName);
   }
   
   public String getTabName() {
		return mTabName;
	}
	
	public void setTabName(String tab) {
		this.mTabName = tab;
	}	

	/**
	 * Builds the header, then the cached HTML of every id listed for the tab, then the footer,
	 * skipping ids with no cache entry. For the news tab the offers list comes first, copied into
	 * a new list so the shared type_ids list stays unchanged; e.g. offers [3] and news [5, 8]
	 * render 3, 5, 8.
	 */
	void UpdateList(WebView wv) {
		if(wv == null)	return;
		
		StringBuilder tc = new StringBuilder();
		tc.append(mHeader);
		final String ml = mTabName.toLowerCase(Locale.ENGLISH);
		List<String> ids = PromoManager.type_ids.get(ml);
		if("news".equals(ml))	{
			// the news tab shows offers first, then news
			final List<String> offers = PromoManager.type_ids.get(PromoManager.OFFER);
			final List<String> all = offers == null
				? new ArrayList<String>()
				: new ArrayList<String>(offers)
				;
			if(ids != null)	all.addAll(ids);
			ids = all;
		}
		if(ids != null)	{
			for(String id : ids)	{
				Pair<String, String> p = PromoManager.htmlCache.get(id);
				if(p != null)	tc.append(p.second);
			}
		}

		// The about tab appends a heading with the installed versionName and versionCode; a lookup
		// failure only loses that heading.
		if("about".equals(ml))	{
			try	{
				final Activity activity = getActivity();
				if(null != activity)	{
					PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
					tc.append("<H1>Ver. "+ pInfo.versionName + "("+ pInfo.versionCode+")</H1>");
				}
			}
			catch (PackageManager.NameNotFoundException e)	{
				e.printStackTrace();
			}
		}

		tc.append(mFooter);
		// The asset base URL lets relative references in the markup resolve to bundled asset
		// files.
		wv.loadDataWithBaseURL(AUTHORITY, tc.toString(), MIME_TYPE, ENCODING, null);
	}
	
	/**
	 * PromoManager calls this from its timer thread, so the re-render is posted to the UI thread.
	 * It looks the WebView up again there, and does nothing if the view is already gone.
	 */
	final PromoManager.IPromoNotifier notifier = new PromoManager.IPromoNotifier() {
		@Override
		public void showNotification(final String newCount)	{	
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run()	{
					View view = getView();
					if(view != null)	{
						WebView wv = (WebView)view.findViewById(WEB_VIEW_ID);
						UpdateList(wv);
					}
				}					
			});
		}
	};
		
   @Override
   public void onPause() {
		// Unregistering before pause stops background updates from touching a paused fragment's
		// view.
		PromoManager.instance.removeNotifier(notifier);
   	super.onPause();
   }

   @Override
   public void onResume() {
   	super.onResume();

   	WebView wv = (WebView)getView().findViewById(WEB_VIEW_ID);
   	if(wv == null)	wv = createView(new LinearLayout(getActivity()));
		UpdateList(wv);
   	PromoManager.instance.addNotifier(notifier);
   }
   
	/**
	 * Appends each line with its terminator removed. It returns true when the stream is read to
	 * the end and false after any exception, which is printed, and the reader, and with it the
	 * stream, closes either way.
	 */
	private static boolean readLines(InputStream stream, StringBuilder sb) {
		try (BufferedReader reader = new BufferedReader(
				new InputStreamReader(stream)))	{
			String str;
			while ((str = reader.readLine()) != null)	sb.append(str);
			return true;
		}
		catch(Exception e)	{e.printStackTrace();}
		return false;
	}   
}
