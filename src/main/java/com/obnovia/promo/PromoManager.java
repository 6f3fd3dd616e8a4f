/*
 * Fetches promo pages in the background and keeps them in static maps that Promo renders. init
 * stores the activity and request parameters, then getNews loads the last saved set (or a bundled
 * one) into htmlCache and type_ids. It also starts a timer that, after 1 s, tries downloadNews
 * every 10 s until one list request succeeds. A successful pass rebuilds type_ids from the server
 * list, drops stale pages, fetches missing ones, saves the cache to a private file and tells
 * registered notifiers how many pages are new. All state hangs off the single instance and static
 * fields, so a second init restarts the cycle.
 */
package com.obnovia.promo;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Pair;

import com.obnovia.net.HttpReq;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import org.apache.commons.io.IOUtils;

public class PromoManager {
	static final String sGetListUrl = "http://promo.publisher.example/get_pages.php/?appCode=%s";
	static final String sGetListUrlByTags = "http://promo.publisher.example/get_pages.php/?appOS=%s&appPack=%s&appLang=%s";
	static final String sGetDataUrl = "http://promo.publisher.example/get_page.php/?page_id=%s&pack=%s";
	static final String sBaseUrl = "http://promo.publisher.example/get_pages.php/";
	/**
	 * Set once a list request is under way or has succeeded, so the timer starts no other; reset
	 * on failure and by init.
	 */
	private static boolean loadStarted = false;
	
	public static final String [] CONTENT = new String[] {
		"News",
		"Apps",
		"About",
	};
	
	public interface IPromoNotifier	{
		void showNotification(String newCount);
	}

	/**
	 * Copy-on-write set, so notifiers can be added or removed on the UI thread while the timer
	 * thread iterates it; a duplicate add is ignored.
	 */
	private Set<IPromoNotifier> notifiers = new CopyOnWriteArraySet<IPromoNotifier>();
	public final static PromoManager instance = new PromoManager();
	/**
	 * Count of pages fetched since PromoTabs last reset it to 0.
	 */
	public int newCount = 0;
	
	/**
	 * Page id mapped to a (type, HTML) pair.
	 */
	public final static Map<String, Pair<String, String>> htmlCache = new ConcurrentHashMap<String, Pair<String, String>>();
	/**
	 * Type mapped to its ordered page ids; keys come from the server list, and Promo looks up the
	 * lowercased tab names plus OFFER.
	 */
	public final static Map<String, List<String>> type_ids = new ConcurrentHashMap<String, List<String>>();	
	private static final String NEWS_HTMLS = "newsHtmls";

	private Timer mTimer;
	private Activity app;
	private String	appId;

	/**
	 * Tag-based variant that passes a null appId so downloadNews uses the tag URL. These fields
	 * are assigned after getNews schedules the timer, whose first run comes 1 s later.
	 */
	public static void init(Activity context, String appType, String appPack, String appLang, boolean overWiFiOnly)	
	{
		init(context, null, overWiFiOnly);
		
		instance.mAppType = appType;
		instance.mAppPackage = appPack;
		instance.mAppLang = appLang;
	}
	
	private String mAppType;
	private String mAppPackage;
	private String mAppLang;
	
	/**
	 * Clearing type_ids lets loadNews refill it from the saved data, and resetting loadStarted
	 * allows a fresh download.
	 */
	public static void init(Activity context, String appId, boolean overWiFiOnly)	{
		instance.app = context;
		instance.appId = appId;
		instance.mOverWiFiOnly = overWiFiOnly;
		
		type_ids.clear();
		loadStarted = false;
		instance.getNews();
	}
	
	/**
	 * Returns null when the request failed outright. A non-200 status yields an empty page, which
	 * is still cached and so not fetched again.
	 */
	private static String getData(String id)	{
		final HttpReq.Response r = HttpReq.sendGet(String.format(sGetDataUrl, id, instance.mAppPackage));
		if(r == null)	return null;
		if(HttpURLConnection.HTTP_OK != r.code)	return "";
		else													return r.response;
	}
	
	public boolean removeNotifier(IPromoNotifier notifier)		{	return notifiers.remove(notifier);	}
	public void addNotifier(IPromoNotifier notifier)				{	notifiers.add(notifier);	}
	
	/**
	 * Writes the format loadNews reads back: the entry count, then for each entry the id and type
	 * as modified UTF-8 and the HTML as length-prefixed bytes in the platform charset. writeUTF
	 * limits ids and types to 65535 encoded bytes.
	 */
	public void saveNews()			{
		try	(FileOutputStream fos = app.openFileOutput(NEWS_HTMLS, Context.MODE_PRIVATE))	{
			DataOutputStream dos = new DataOutputStream(fos);
			
			dos.writeInt(htmlCache.size());
			for(Map.Entry<String, Pair<String, String>> e : htmlCache.entrySet())	{
				dos.writeUTF(e.getKey());
				Pair<String, String> v = e.getValue();
				dos.writeUTF(v.first);
				byte[] b = v.second.getBytes();
				dos.writeInt(b.length);
				dos.write(b);
			}
			dos.flush();
			dos.close();
			fos.close();
		}
		catch (IOException e)			{	e.printStackTrace();	}
	}
	
	/**
	 * Reads the saved file or, if none exists yet, the bundled embed_news asset in the saveNews
	 * format. type_ids is filled only if it is empty, so a list already built by downloadNews is
	 * kept, and a read error keeps the entries read before it.
	 */
	public void loadNews()			{
		final boolean fillTypeIds = type_ids.isEmpty();
		
		htmlCache.clear();
		InputStream is = null;
		try	{
			if(app.getFileStreamPath(NEWS_HTMLS).exists())	is = app.openFileInput(NEWS_HTMLS);
			else	{
				is = app.getAssets().open("embed_news");
			}

			DataInputStream dis = new DataInputStream(is);
			final int count = dis.readInt();
			for(int i = 0; i < count; ++i)	{
				final String id = dis.readUTF();
				final String type = dis.readUTF();
				byte [] b = new byte[dis.readInt()];
				dis.readFully(b);
				final String html = new String(b);
				htmlCache.put(id, new Pair<String, String>(type, html));
				if(fillTypeIds)	addTypeId(type, id);
			}
			dis.close();
			is.close();
		}
		catch (IOException e)			{ }
		finally	{	IOUtils.closeQuietly(is);	}
	}

	public static final String OFFER = "offers";
	
	/**
	 * Any earlier timer is cancelled first so only one download loop runs.
	 */
	public void getNews()	{
		loadNews();
		
		if(mTimer != null)	{
			mTimer.cancel();
			mTimer.purge();
		}
		mTimer = new Timer();
		
		TimerTask tt = new TimerTask() {
			@Override
			public void run() {
				try	{
					downloadNews();
					updateNotify();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		};

		// Each run also calls updateNotify, so a positive count is re-sent even when downloadNews
		// fetched nothing new.
		mTimer.schedule(tt, 1000, 10000);
	}
	private ConnectivityManager mConnectivityManager;
	private boolean mIsConnected;
	private boolean mIsCellularConnection;
	/**
	 * With no active network, mIsConnected becomes false and the cellular flag keeps its old
	 * value, which isWiFi then ignores. Any type other than Wi-Fi, Ethernet or Bluetooth counts as
	 * cellular.
	 */
	private void updateNetworkState()	{
		try	{
			if(mConnectivityManager == null)	mConnectivityManager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

			final NetworkInfo networkInfo = mConnectivityManager.getActiveNetworkInfo();
			if(networkInfo != null)	{
				mIsConnected = networkInfo.isConnected();
				final int connType = networkInfo.getType();
				mIsCellularConnection =	ConnectivityManager.TYPE_WIFI != connType
												&& ConnectivityManager.TYPE_ETHERNET != connType
												&& ConnectivityManager.TYPE_BLUETOOTH != connType;
			}
			else	{
				mIsConnected = false;
			}
		}
		catch (Exception e)	{
			e.printStackTrace();
		}
	}
	
	public boolean isWiFi()	{
		return mIsConnected
			&& !mIsCellularConnection
		;
	}
	
	private boolean mOverWiFiOnly = true;
	/**
	 * Refreshes the network state, then allows loading when Wi-Fi-only is off or the connected
	 * link is not cellular.
	 */
	public boolean canLoad() {
		updateNetworkState();
		return     !mOverWiFiOnly
				  || isWiFi()
		;
	}	
	
	/**
	 * Returns -1 when skipped or when the list request fails; after a failure the timer tries
	 * again 10 s later. Otherwise it stops the timer and returns the running newCount.
	 */
	public int downloadNews()	{
		if(!loadStarted && canLoad())	{
			loadStarted = true;
			
			final HttpReq.Response r = HttpReq.sendGet(String.format(
				appId != null
					? sGetListUrl
					: sGetListUrlByTags, 
				appId != null
				? new Object[]	{
						appId
					}
				: new Object[]	{
						mAppType, mAppPackage, mAppLang
					}
				));
			if(r == null || HttpURLConnection.HTTP_OK != r.code)	{
				loadStarted = false;
				return -1;
			}
			else	{
				mTimer.cancel();
				mTimer.purge();

				// The list is comma-separated type,id pairs, e.g. "news,12,apps,7" gives news ->
				// [12] and apps -> [7]. Cached ids that are not in this set are dropped.
				final String [] ids = r.response.replace("\n", "").split(",");
				final Set<String> keys = new HashSet<String>(Arrays.asList(ids));
				// clean unused
				{
					final List<String> exKeys = new ArrayList<String>(htmlCache.keySet());
					for(String k : exKeys)	{
						if(!keys.contains(k))	htmlCache.remove(k);
					}
				}
				
				type_ids.clear();
				for(int i = 0; i < ids.length; i += 2)		addTypeId(ids[i], ids[i+1]);

				// load missed
				for(Map.Entry<String, List<String>> tids : type_ids.entrySet())	{
					for(String id : tids.getValue())	{	
						if(!htmlCache.containsKey(id))	{
							// Blocking fetch on the timer thread. Each stored page bumps newCount
							// and notifies at once, so open tabs redraw page by page, and a failed
							// fetch leaves the id uncached.
							final String d = getData(id);
							if(d != null)	{
								htmlCache.put(id, new Pair<String, String>(tids.getKey(), d));
								++newCount;
								updateNotify();
							}
							else	{
								System.out.println("null "+ id);
							}
						}
					}
				}
				saveNews();
			}
		}	else	{
			return -1;
		}
		
		return newCount;
	}
	/**
	 * Creates the list on first use of a type, as a copy-on-write list so Promo can iterate it on
	 * the UI thread while it grows.
	 */
	private void addTypeId(String hType, String id)		{
		List<String> s = type_ids.get(hType);
		if(s == null)			type_ids.put(hType, s = new CopyOnWriteArrayList<String>());
		s.add(id);
	}
	
	/**
	 * Nothing is sent while newCount is 0.
	 */
	private void updateNotify()	{
		if(newCount > 0)	{
			for(IPromoNotifier n : notifiers)	{
				if(n != null)	n.showNotification(String.valueOf(newCount));
			}
		}
	}
}
