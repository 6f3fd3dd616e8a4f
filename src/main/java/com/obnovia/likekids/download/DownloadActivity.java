/*
 * Screen that starts, follows and cancels a download run by DownloadService. It reads url, file
 * and size extras, starts the service, and binds to it. When the connection is made it hands the
 * service its Handler, which receives progress percentages and a finish flag on the main thread.
 * Binding is dropped in onPause and made again in onResume only while the service is running. The
 * enabled states of the two buttons also act as the flag that says a download is in progress.
 */
package com.obnovia.likekids.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obnovia.likekids.R;
import com.obnovia.likekids.utility.FSUtil;

public class DownloadActivity extends Activity 
{
	private String mUrl;
	private long mSize = 0;
	/**
	 * Text shown after a failure. It is cleared when a download starts and set to "Cancelled" by
	 * the cancel button.
	 */
	private volatile String mErrorText = null;
	private DownloadService mBoundService;
	
	Button mBtnDownload = null;
	Button mBtnCancel = null;

	/**
	 * True while a bindService call has succeeded and has not been undone, so unbindService is
	 * called only for a live binding.
	 */
	private boolean m_binded = false;
	private ServiceConnection mConnection = new ServiceConnection() 
	{
	   @Override
	   public void onServiceConnected(ComponentName className, IBinder service) 
	   {
		   // The cast holds because the service returns its in-process LocalBinder from onBind.
		   mBoundService = ((DownloadService.LocalBinder)service).getService();
		   mBoundService.SetHandler(mHandler);
	   }

	   @Override
	   public void onServiceDisconnected(ComponentName className) {
		   mBoundService.SetHandler(null);
		   mBoundService = null;
	   }
	};

	// message handling block
	private final Handler mHandler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			switch (msg.what) 
			{
				case DownloadService.MSG_FINISH:
					// arg1 is 1 for success and 0 for failure, as sent by the service's
					// processResult.
					onDone(msg.arg1 == 1);
					break;

				case DownloadService.MSG_PROGRESS:
					// Progress is ignored once the cancel button is disabled, so late messages
					// after a cancel do not overwrite the reset view.
					if ((mBoundService != null) && mBtnCancel.isEnabled()) {
						publishProgress(msg.arg1);
						updateMessage(Integer.toString(msg.arg1) + "%");
					}
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		Bundle extras = getIntent().getExtras();
		// url and file are required and the screen closes without them. size is optional, defaults
		// to 0 and is used only for the message and the service extra.
		mUrl = extras != null ? extras.getString("url") : null; 
		String file = extras != null ? extras.getString("file") : null; 
		mSize = extras != null ? extras.getLong("size") : 0;
		if (mUrl == null || file == null) 
		{
			finish();
			return;
		}

		setContentView(R.layout.download);
		mBtnDownload = (Button)findViewById(R.id.BtnDownload);
		mBtnCancel = (Button)findViewById(R.id.BtnCancel);
		// Cancel starts disabled, and the two buttons are kept in opposite states.
		mBtnCancel.setEnabled(false);
		
		updateInitialMessage();
		mBtnDownload.setOnClickListener(v -> 
		{
		// Check if sdcard is mounted read-only
		final String state = Environment.getExternalStorageState();
		// Read-only external storage cannot hold the download, so the user is told and nothing
		// starts.
		if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) 
		{
           	AlertDialog.Builder builder = new AlertDialog.Builder(this);
        	builder.setTitle(getString(R.string.StrSDcard));
           	builder.setMessage(getString(R.string.StrSDcardReadOnly));
           	builder.setPositiveButton(getString(R.string.Ok), null);
           	builder.show();
           	return;
		}
			
		mErrorText = null;
		mBtnDownload.setEnabled(false);
		mBtnCancel.setEnabled(true);
		download();
		});
		
		mBtnCancel.setOnClickListener(v -> 
		{
		mBtnDownload.setEnabled(true);
		mBtnCancel.setEnabled(false);
		cancelDownload();
		// The text is not shown yet, because toInitial restores the size message. It appears only
		// if a failure report still arrives through onDone.
		mErrorText = "Cancelled";
		toInitial();
		});
	}
	
	@Override
	protected void onResume()
	{
		// Reattaches to a download started earlier, for example after the user leaves and returns,
		// and restores the in-progress button states.
		if (DownloadUtils.IsDownloadServiceRunning(this.getApplicationContext())) 
		{
			hookService();
			mBtnDownload.setEnabled(false);
			mBtnCancel.setEnabled(true);
		}
		super.onResume();
	}
	
	@Override
	protected void onPause()
	{
		// Unbinding also clears the service's Handler, so no messages reach this activity while it
		// is paused.
		unhookService();
		super.onPause();
	}

	private void updateInitialMessage() 
	{
		try 
		{
			// The size is shown in whole mebibytes by integer division: 157286400 bytes gives 150,
			// and anything under 1048576 gives 0.
			String msg = getString(R.string.StrMessage, mSize/(1024 * 1024));
			updateMessage(msg);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	private void updateMessage(String msg)
	{
		TextView text = (TextView)findViewById(R.id.status_text);
		if (text != null) 
			text.setText(msg == null ? "" : msg); 
	}

	private void download()
	{
		Intent intent = new Intent(this, DownloadService.class);
		intent.putExtra("url", mUrl);
		// The service writes to the zip path from FSUtil, not to the file extra this activity
		// received.
		intent.putExtra("file", FSUtil.getZipFN());
		intent.putExtra("size", mSize);
		startService(intent);
		
		// hookService returns early unless the service is already listed as started, which is why
		// this bind comes after startService.
		hookService();	
	}

	private void cancelDownload() 
	{
		if (mBoundService != null) 
			mBoundService.cancel();	// message it
		
		// cancel() first sets the service's cancelled flag. stopService then ends the service, and
		// its onDestroy cancels the running task.
		stopService(new Intent(this, DownloadService.class));
	}

	private void onDone(boolean result) 
	{
		// A finish message that arrives while the activity is closing shows no dialog.
		if (isFinishing())
			return;
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.StrBtnDownload);
		builder.setMessage(getString(result ? R.string.StrDownloadSucceed : R.string.StrDownloadFailed));
		if (result) 
		{
			builder.setPositiveButton(getString(R.string.Ok), (dialog, which) -> 
			{
				finish();
			});
		}
		else
		{
			// A failed download leaves no partial zip behind, and the screen returns to its start
			// state showing the error text.
			FSUtil.deleteZip();
			builder.setPositiveButton(getString(R.string.Ok), null);
			toInitial();
			updateMessage(mErrorText);
		}
		
		builder.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Back during a running download cancels it before the default handling closes the screen.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && DownloadUtils.IsDownloadServiceRunning(this.getApplicationContext()))
			cancelDownload();

		return super.onKeyDown(keyCode, event);
	}
	
	private void toInitial()
	{
		mBtnDownload.setEnabled(true);
		mBtnCancel.setEnabled(false);
		
		// Reset progress label
		ProgressBar pb = (ProgressBar)findViewById(R.id.status_progress);
		pb.setProgress(0);
		
		updateInitialMessage();
	}
	
	private void publishProgress(int progress) 
	{ 
		ProgressBar pb = (ProgressBar)findViewById(R.id.status_progress);
		pb.setMax(100);
		pb.setProgress(progress);
	}
	
	private void hookService() 
	{
		if (!DownloadUtils.IsDownloadServiceRunning(this.getApplicationContext())) 
			return;
		
		try 
		{
			// Any earlier binding is released first, so at most one binding is held.
			if (m_binded) 
				unbindService(mConnection);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		Intent service = new Intent(this, DownloadService.class);
		// Flag 0 omits BIND_AUTO_CREATE, so the binding attaches only to a service that already
		// exists.
		m_binded = bindService(service, mConnection, 0);	
	}
	
    private void unhookService()
    {
    	if (!m_binded) 
    		return;

		m_binded = false;
    	if (mBoundService != null) {
    		mBoundService.SetHandler(null);
    		mBoundService = null;
    	}

    	unbindService(mConnection);
    }
}
