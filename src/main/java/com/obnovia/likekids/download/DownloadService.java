/*
 * Started service that downloads one file over HTTP into local storage on an AsyncTask and shows a
 * foreground progress notification. When a client Handler is set, it also sends MSG_PROGRESS
 * percentages and a MSG_FINISH whose arg1 is 1 or 0. The url and target path come either from
 * intent extras or, when FSUtil reports that Google storage is used, from a license check whose
 * allow callback picks the first expansion file that has both a name and a url. processResult
 * reports a result and calls stopSelf. cancel sets a flag that stops progress updates, and
 * onDestroy cancels the running task.
 */
package com.obnovia.likekids.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.obnovia.likekids.R;
import com.obnovia.likekids.menu.Main;
import com.obnovia.likekids.utility.FSUtil;
import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.APKExpansionPolicy;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.io.IOUtils;

public class DownloadService extends Service
{
	private static final String TAG = "DownloadService";
	private static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";

	/**
	 * Codes placed in Message.what for the client Handler; arg1 carries the percent or the 1/0
	 * result.
	 */
	public static final int MSG_START = 0;
	public static final int MSG_PROGRESS = 1;
	public static final int MSG_FINISH = 2;
	
	private String mUrl;
	private String mToFile;
	/**
	 * Last published percent, replayed to a client that attaches partway through a download.
	 */
	private int mProgress = 0;
	
	private Handler mHandler = null;
	private NotificationManager mNM;

	private static final int NOTIFICATION_ID_PROGRESS = 1;
	private static final int NOTIFICATION_ID_FINISH = 2;
	
	/**
	 * Set by cancel(). download() and publishProgress do nothing while it is set, and
	 * onStartCommand clears it.
	 */
	private boolean mCancelled = false;

	AsyncTask<String, Integer, Boolean> mTask = null;
	
	// this is the object that receives interactions from clients
	private final IBinder mBinder = new LocalBinder();

	private NotificationCompat.Builder mBuilder;
	private Notification mNotification;

	@Override
	public void onCreate()
	{
		Log.d(TAG, "onCreate()");

		mNM = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int id)
	{
		super.onStartCommand(intent, flags, id);
		Log.d(TAG, "onStartCommand()");
		
		// Each start command begins uncancelled, so a new download can follow a cancel.
		mCancelled = false;

		// download from the given url to the given path
		if (!FSUtil.isGoogleStorageUsed())
		{
			Bundle extras = intent.getExtras();
			mUrl = extras != null ? extras.getString("url") : null;
			mToFile = extras != null ? extras.getString("file") : null;
			if (mUrl == null || mToFile == null)
			{
				// Missing extras end the service without sending a result message.
				stopSelf();
				return START_NOT_STICKY;
			}
		}
		else //google storage: get url of the expansion file
		{
			final Context context = this.getApplicationContext();
			final String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID); 
			byte[] salt = new byte[] { 
			       0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			       0, 0
			};
			final APKExpansionPolicy aep = new APKExpansionPolicy(context, 
					new AESObfuscator(salt, context.getPackageName(), deviceId)); 
			
			// The policy is reset before the check, so the expansion data read in allow comes from
			// this check's response.
			aep.resetPolicy();
			LicenseChecker checker = new LicenseChecker(context, aep,  
			        getPublicKey()); 
			
			checker.checkAccess(new LicenseCheckerCallback()
			{
				@Override
				public void allow(int reason) 
				{
					Log.d(TAG, "LicenseChecker.checkAccess returned allow, reason: " + reason); 
					
					try
					{
						//The allow handlers must always check the APK expansion policy
						int fileCount = aep.getExpansionURLCount();
						Log.d(TAG, "getExpansionURLCount returned " + fileCount);
						if (fileCount != 0)
						{
							String fileName = null;
							String fileUrl = null;
							
							// Every valid entry is logged, but only the first one with both a name
							// and a url is downloaded.
							for (int i = 0; i < fileCount; i++) 
							{
								String name = aep.getExpansionFileName(i);
								String url = aep.getExpansionURL(i);
								if (name != null && url != null)
								{
									Log.d(TAG, "ExpansionFileName " + i + " is " + name);
									Log.d(TAG, "ExpansionUrl " + i + " is " + url);
									if (fileName == null)
									{
										fileName = name;
										fileUrl = url;
									}
								}
							}
					
							if (fileName != null)
							{
								// The file is saved in the app data directory under the name given
								// by the policy.
								mToFile = FSUtil.getDataDir(getApplicationContext()) + "/" + fileName;
								mUrl = fileUrl;
								download();
							}
						}
					}
					finally 
					{
						// Failure is reported when mToFile is still null after the callback, for
						// example when the policy lists no files or reading it throws.
						if (mToFile == null)
							processResult(false);
					}
				}
				
				@Override
				public void dontAllow(int reason) 
				{
					Log.d(TAG, "LicenseChecker.checkAccess returned dontAllow, reason: " + reason); 
					processResult(false);
				}
				
				@Override
				public void applicationError(int errorCode) {
					Log.d(TAG, "LicenseChecker.checkAccess returned reason, errorCode: " + errorCode); 
					processResult(false);
				}
			});
		}
		
		// On the licensing path, download() runs from the allow callback instead.
		if (!FSUtil.isGoogleStorageUsed())
			download();
		
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() 
	{
		// Cancelling the task lets its onCancelled delete the partial file and clear the
		// notification.
		if (mTask != null)
			mTask.cancel(true);
		
		clearNotification();
	}
	
	private void processResult(boolean result) 
	{
		// With no client attached, the result is shown as a notification. With a client attached,
		// notifyHandler delivers it instead.
		if (mHandler == null) 
		{
			notifyFinish(result);
		}
		
		notifyHandler(MSG_FINISH, result? 1 : 0);

        // stopSelf ends the service after each reported result, whether success or failure.
        stopSelf();
	}

	public void SetHandler(Handler handler)
	{
		mHandler = handler;
		
		// A newly attached client gets the last percent straight away, so its bar does not start
		// at zero.
		if (mHandler != null && mTask != null && mTask.getStatus() == AsyncTask.Status.RUNNING) 
			publishProgress(mProgress);
	}

	@Override
	public IBinder onBind(Intent intent)
	{
	   return mBinder;
	}

	/**
	 * Class for clients to access.  Because we know this service always
	 * runs in the same process as its clients, we don't need to deal with
	 * IPC.
	 */
	public class LocalBinder extends Binder
	{
		DownloadService getService()
		{
			return DownloadService.this;
		}
	}

	private void download()
	{
		if (mCancelled)
			return;
		
		// createNotification builds only once, so a repeated download reuses the existing builder.
		createNotification();

		// The foreground notification shares its id with the progress updates, so later notify
		// calls update this same entry.
		startForeground(NOTIFICATION_ID_PROGRESS, mNotification);
		publishProgress(0);
	
		class DownloadTask extends AsyncTask<String, Integer, Boolean> 
		{
			@Override
			protected void onCancelled()
			{
				// delete partially downloaded file
				if (mToFile != null)
					new File(mToFile).delete();
				
				clearNotification();
			}
			
			@Override
			protected void onProgressUpdate(Integer... values)
			{
				mProgress = values[0];
				DownloadService.this.publishProgress(mProgress);
			}
			
			@Override
			protected void onPreExecute()
			{
				mProgress = 0;
			}

			@Override
			protected void onPostExecute(Boolean result)
			{
				// A cancelled AsyncTask calls onCancelled instead of this method, so no finish
				// message is sent for it.
				processResult(result);
			}

			@Override
			protected Boolean doInBackground(String... params)
			{
				Log.d(TAG, "Starting download of file  " + mToFile);
				
				// The parent directory of the target is created first. A path without '/' is used
				// as it is.
				int idx = mToFile.lastIndexOf('/');
				if (-1 !=  idx)
				{
					String dir = mToFile.substring(0, idx);
					// create the directory if it doesn't exist
					new File(dir).mkdirs();
				}
				
				File file = new File(mToFile);
				// Any earlier file is removed, so each download starts from zero bytes. Resuming
				// applies only between attempts of the loop below.
				file.delete();
				// Up to 1000 connections are made. The loop repeats while the byte count differs
				// from the expected total.
				int attemptsLeft = 1000;
				// The current attempt's connection and streams, closed at the end on every path.
				HttpURLConnection conn = null;
				InputStream ips = null;
				OutputStream ops = null;

				try
				{
					int downloaded;
					int total;
					do 
					{
						// The size already saved tells the next attempt where to resume.
						downloaded = (int)file.length();
						URL url = new URL(mUrl);
						conn = (HttpURLConnection)url.openConnection();
						// The connection times out after 10 s and each read after 20 s. A timeout
						// throws, and the catch below ends all attempts, so only reads that end
						// normally but short are retried.
						conn.setConnectTimeout(10000);
						conn.setReadTimeout(20000); 
						// resume from the already downloaded part
						if (downloaded != 0)
							conn.setRequestProperty("Range", "bytes=" + downloaded + "-");
						conn.connect();
						// A server that ignores the range answers 200 with the whole file, which
						// then replaces the saved part.
						if (conn.getResponseCode() == HttpURLConnection.HTTP_OK)
							downloaded = 0;
						// When resuming, the content length covers only the remaining part, so the
						// bytes already saved are added back. For example, 40000000 remaining plus
						// 20000000 saved gives 60000000. An unknown length (-1) leaves the total at
						// -1 until the body ends.
						int length = conn.getContentLength();
						total = length < 0 ? -1 : length + downloaded;

						ips = new BufferedInputStream(conn.getInputStream());
						
						// After a partial attempt that the server resumes (206), new bytes are
						// appended after the earlier ones.
						if (downloaded != 0)
							ops = new FileOutputStream(mToFile, true);	// append to existing local file
						else
							ops = new FileOutputStream(mToFile);
						
						// The body is copied in 16 KiB chunks.
						byte data[] = new byte[16 * 1024];
						int bytesRead;
						int progress = 0;
						
						while ((bytesRead = ips.read(data)) != -1)
						{
							// A cancel stops reading. Because bytesRead is then not -1, an unknown
							// total stays -1, and the loop condition also stops on isCancelled.
							if (isCancelled())
							{
								Log.d(TAG, "Download of file cancelled");
								break;
							}
							
							ops.write(data, 0, bytesRead);
							downloaded += bytesRead;
							
	                        // The percent is computed in long arithmetic: 30000000 of 60000000
	                        // bytes gives 50. An unknown total keeps it at 0.
	                        int percent = total < 0 ? 0 : (int) ((long) downloaded * 100 / total);
	                        // Progress is published only when the whole percent changes, not once
	                        // per chunk.
	                        if (percent != progress)
	                        {
	                        	if (!isCancelled())
	                                publishProgress(percent);
	                        	progress = percent;
	                        }
						}
						// Without a length, the end of the body completes the file.
						if (total < 0 && bytesRead == -1)
							total = downloaded;
						
						ops.flush();
						ops.close();
						ips.close();
					}
					while ((downloaded != total) && (--attemptsLeft > 0) && !isCancelled());
					
					// The download succeeds only when the byte count matches the total. A
					// cancelled run or one that used up its attempts returns false.
					return downloaded == total;
				} 
				catch (Exception e)
				{
					e.printStackTrace();
					
					Log.d(TAG, "Exception when downloading file");
					return false;
				}
				finally
				{
					// closeQuietly accepts nulls and streams already closed in the loop, so this
					// works whether or not the first connection opened.
					IOUtils.closeQuietly(ops);
					IOUtils.closeQuietly(ips);
					if (conn != null)
						conn.disconnect();
				}
			}
		}
		// The execute argument is ignored; the task reads mUrl and mToFile from the service.
		mTask = new DownloadTask();
		mTask.execute("");
	}

	private void createNotification()
	{
		// Only the first call builds; later calls keep the existing builder and notification.
		if (mBuilder != null)
			return;
		
		mBuilder = new NotificationCompat.Builder(this.getApplicationContext());
		mBuilder.setOngoing(true);
		
		Intent notificationIntent = new Intent(this, Main.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Tapping the notification opens Main and clears the activities above it.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
		
		mBuilder.setContentIntent(pendingIntent);

		mBuilder.setSmallIcon(R.drawable.icon);
		mBuilder.setTicker(getString(R.string.app_name));
		mBuilder.setContentTitle(getString(R.string.app_name));
		mBuilder.setContentText(getString(R.string.StrBtnDownloading));

		mNotification = mBuilder.build();
	}

	private Notification publishProgress(int progress) 
	{
		// After a cancel, no progress is posted, so the notification removed by cancel does not
		// reappear.
		if (mCancelled)
			return null;
		
		if (mBuilder == null)
			createNotification();

		String progress_text = Integer.toString(progress) + "%";

		mBuilder.setProgress(100, progress, false);
		mBuilder.setContentText(progress_text);
		
		mNotification = mBuilder.build();
		mNM.notify(NOTIFICATION_ID_PROGRESS, mNotification);

		notifyHandler(MSG_PROGRESS, progress);

		return mNotification;
	}

	private void clearNotification()
	{
		// Leaving the foreground state also removes the ongoing progress notification.
		stopForeground(true);
	}

	public void cancel()
	{
		Log.d(TAG, "Cancelling download");
		// The flag only stops notifications and progress. The task keeps running until stopService
		// leads to onDestroy.
		mCancelled = true;
		clearNotification();
	}
	
	private void notifyHandler(int what, int value)
	{
		// notify any clients
		if (mHandler != null)
		{
			// arg1 holds the percent or the result flag, depending on what.
			Message mymsg = Message.obtain(null, what);
			mymsg.arg1 = value;
			mHandler.sendMessage(mymsg);
		}
	}
	
	private void notifyFinish(boolean result)
	{
		clearNotification();
		
		Intent notificationIntent = new Intent(this, Main.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

		String msg = getString(result ? R.string.StrDownloadSucceed : R.string.StrDownloadFailed);
		// Only the part of the result text before its first newline is used in the notification.
		int idx = msg.indexOf("\n");
		if (-1 != idx)
			msg = msg.substring(0, idx);
			
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this.getApplicationContext());
		builder.setSmallIcon(R.drawable.icon);
		builder.setContentIntent(pendingIntent);
		builder.setContentTitle(getString(R.string.app_name));
		builder.setContentText(msg);
		builder.setTicker(msg);
		builder.setWhen(System.currentTimeMillis());

		Notification notification = builder.build();
		// Auto-cancel removes the notification when it is tapped. Assigning flags replaces any
		// flags the builder set.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		
		mNM.notify(NOTIFICATION_ID_FINISH, notification);
	}
	
	public String getPublicKey()
	{
		return BASE64_PUBLIC_KEY;
	}
}
