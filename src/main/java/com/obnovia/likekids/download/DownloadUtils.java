/*
 * Tells whether this app's DownloadService is currently started. It scans the system's
 * running-services list for an entry with a matching package and class name and the started flag
 * set. A service that is only bound does not count, which DownloadActivity relies on before
 * binding.
 */
package com.obnovia.likekids.download;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class DownloadUtils
{
    public static boolean IsDownloadServiceRunning(Context context)
    {
    	ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
    	List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);
    	
    	String packageName = context.getPackageName();   	
    	String serviceName = DownloadService.class.getName();
    	for (int i=0; i < serviceList.size(); i++)
    	{
    		if (packageName.equals(serviceList.get(i).service.getPackageName()) &&
    			serviceName.equals(serviceList.get(i).service.getClassName()) &&
    			serviceList.get(i).started)
    		{
    			return true;
    		}
    	}  	
    	
    	return false;
    }
}
