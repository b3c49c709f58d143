package com.plugin.updateapp;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.obvifen.kingfighter.p360.SdkContext;

/**
 * Downloads a new apk with the system's DownloadManager; the user installs it from the notification
 * shown when the download completes.
 */
public class UpdateAppSdk {

	public static void DoUpateApp(String channel, String ver, String apk_url, String title) {
		Context context = SdkContext.i.getContext();
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apk_url));
		request.setTitle(title);
		request.setMimeType("application/vnd.android.package-archive");
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, channel + "_" + ver + ".apk");
		DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		manager.enqueue(request);
	}
}
