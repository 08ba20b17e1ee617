/*
 * Turns a JSON payload, passed as the "extra" string, into a system notification. onHandleIntent
 * reads the required fields, downloads images through downloadBitmap and builds a plain or
 * big-picture notification by displayType. It then attaches a click action by pushType and posts
 * the notification with pushType as its id. The work runs on the IntentService worker thread, so
 * the blocking downloads are done inline.
 */
package com.nordetix.videocut.ad;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.nordetix.videocut.R;
import com.nordetix.videocut.activity.EditActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppGcmService extends IntentService {

    /**
     * Set to the service itself for each intent; used for builders, the package lookup and
     * PendingIntents.
     */
    private Context context = null;

    public InAppGcmService() {
        super("InAppGcmService");
    }


    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }


    /**
     * Fetches and decodes an image, and returns null when the URL can't be parsed, the connection
     * fails or the bytes don't decode, so callers may get a null icon or picture. The connection
     * is always disconnected in finally.
     */
    private Bitmap downloadBitmap(String urlString) {
        Bitmap bitmap = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(urlString);
            connection = (HttpURLConnection) url.openConnection();
            InputStream inputStream = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return bitmap;
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        context = this;
        try {
            // A missing or mistyped required key (displayType, iconUrl, title, desc, pushType)
            // throws JSONException, which is caught below, so no notification is posted.
            JSONObject jo = new JSONObject(intent.getStringExtra("extra"));
            int displayType = jo.getInt("displayType");
            String iconUrl = jo.getString("iconUrl");
            String title = jo.getString("title");
            String desc = jo.getString("desc");
            String pictureUrl = null;
            // pictureUrl is optional and stays null when absent; only displayType 2 uses it.
            if (jo.has("pictureUrl")) pictureUrl = jo.getString("pictureUrl");
            Notification notification = null;
            // Type 1 gives a standard notification with a large icon; type 2 adds a big-picture
            // style with desc as its summary.
            if (1 == displayType) {
                Bitmap bitmapIconBig = downloadBitmap(iconUrl);
                NotificationCompat.Builder nb = new NotificationCompat.Builder(context);
                nb.setLargeIcon(bitmapIconBig).setTicker(title).setContentTitle(title).setContentText(desc).setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL);
                notification = nb.build();
            } else if (2 == displayType) {
                Bitmap bitmapIconBig = downloadBitmap(iconUrl);
                Bitmap bitmapPicture = downloadBitmap(pictureUrl);
                NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                bigPictureStyle.setBigContentTitle(title);
                bigPictureStyle.setSummaryText(desc);
                bigPictureStyle.bigPicture(bitmapPicture);
                NotificationCompat.Builder nb = new NotificationCompat.Builder(context);
                nb.setLargeIcon(bitmapIconBig).setTicker(title).setContentTitle(title).setContentText(desc).setStyle(bigPictureStyle).setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL);
                notification = nb.build();
            }
            if (notification == null) {
                // unsupported display type: nothing to show
                this.stopSelf();
                return;
            }
            // The builders never set a small icon, so it is set on the built Notification.
            notification.icon = R.drawable.ic_notification;
            int pushType = jo.getInt("pushType");
            // Type 1 is posted only when the payload's versionCode is higher than the installed
            // one, for example 12 against an installed 11; an equal or lower value returns early.
            // Clicking it opens googleplayUrl with ACTION_VIEW.
            if (1 == pushType) {
                int versionCode = jo.getInt("versionCode");
                try {
                    PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    if (versionCode <= packageInfo.versionCode) return;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    return;
                }
                Uri uri = Uri.parse(jo.getString("googleplayUrl"));
                Intent viewIntent = new Intent(Intent.ACTION_VIEW, uri);
                PendingIntent contentIntent = PendingIntent.getActivity(context, 0, viewIntent, 0);
                notification.contentIntent = contentIntent;
            } else if (3 == pushType) {
                Intent launchIntent = new Intent();
                launchIntent.setAction(Intent.ACTION_MAIN);
                launchIntent.setClass(context, EditActivity.class);
                launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent contentIntent = PendingIntent.getActivity(context, 0, launchIntent, 0);
                notification.contentIntent = contentIntent;
            }
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Because pushType is the id, a later push of the same type replaces the earlier
            // notification.
            notificationManager.notify(pushType, notification);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.stopSelf();
    }
}
