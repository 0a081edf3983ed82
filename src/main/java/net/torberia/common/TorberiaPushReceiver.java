/*
 * Customizes Parse push handling for the app. A push whose JSON payload has category
 * "handShakeMessage" is rebroadcast in-process, and the standard Parse handling is skipped when a
 * local receiver gets it; other pushes go to the Parse default. When a notification is built, its
 * large icon is downloaded from the payload's "attachment" URL, with the bundled icon as fallback.
 * Opening a notification starts BootStrapActivity on a back stack, carrying the payload's "uri" as
 * view data when it is an app link.
 */
package net.torberia.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.StrictMode;
import android.util.Log;

import androidx.core.app.TaskStackBuilder;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.parse.ParseAnalytics;
import com.parse.ParsePushBroadcastReceiver;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.torberia.R;
import net.torberia.unlock.BootStrapActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class TorberiaPushReceiver extends ParsePushBroadcastReceiver {
        /**
         * Returns the attachment image passed through TorberiaUtils.scaleAndCropBitmap with 200 by
         * 200, or R.drawable.icon. A payload that fails to parse ends in the outer catch, which
         * also returns the bundled icon.
         */
        @Override
        public Bitmap getLargeIcon(Context context, Intent intent) {
            try {
                JSONObject data = new JSONObject(intent.getStringExtra("com.parse.Data"));
                // optString yields "" when the key is missing, and the check below treats that as
                // no attachment.
                String url = data.optString("attachment");
                Bitmap dest = null;
                if (url != null && !url.equals("")) {
                    HttpURLConnection connection = null;
                    InputStream inputStream = null;
                    try {
                        // Relaxes the StrictMode thread policy for the current thread so the
                        // blocking network read below is not rejected by that policy.
                        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                        StrictMode.setThreadPolicy(policy);
                        URL remoteUrl = new URL(url);
                        connection = (HttpURLConnection) remoteUrl.openConnection();
                        connection.setDoInput(true);
                        // Both timeouts are 3000 ms, which bounds how long a slow attachment host
                        // can hold up building the notification.
                        connection.setConnectTimeout(3000);
                        connection.setReadTimeout(3000);
                        connection.connect();
                        inputStream = connection.getInputStream();
                        Bitmap src = BitmapFactory.decodeStream(inputStream);
                        // decodeStream gives null for data that is not an image; dest then stays
                        // null and the fallback below applies.
                        if (src != null) { dest = TorberiaUtils.scaleAndCropBitmap(src, 200, 200, false); }
                    } catch (Exception e) { Log.e("[torberia]", "Unexpected JSONException in getLargeIcon: ", e); }
                    finally {
                        // Errors while closing are swallowed so cleanup cannot discard a bitmap
                        // that was already decoded.
                        if (inputStream != null) { try { inputStream.close(); } catch (Exception e) {} }
                        if (connection != null) { connection.disconnect(); }
                    }
                }
                if (dest == null) { dest = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon); }
                return dest;
            } catch (Exception e) {
                Log.e("[torberia]", "Unexpected JSONException in getLargeIcon: ", e);
                return BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
            }
        }

        /**
         * Launches BootStrapActivity for an opened notification after recording the open with
         * Parse Analytics.
         */
        @Override
        public void onPushOpen(final Context context, final Intent intent) {
            Log.d("[torberia]", "TorberiaPushReceiver:onPushOpen");
            // Send a Parse Analytics "open" event
            ParseAnalytics.trackAppOpenedInBackground(intent);

            // uri stays null if the payload fails to parse, and that selects the plain-launch
            // branch below.
            String uri = null;
            try {
                JSONObject pushData = new JSONObject(intent.getStringExtra("com.parse.Data"));
                uri = pushData.optString("uri");
            } catch (JSONException e) {
                Log.e("[torberia]", "Unexpected JSONException when receiving push data: ", e);
            }
            // The activity class resolved by the Parse receiver for this push; it only supplies
            // the parent chain for the back stack.
            Class<?> cl = this.getActivity(context, intent);

            Intent nextIntent;
            if (uri == null || uri.isEmpty()) {
                nextIntent = new Intent(context, BootStrapActivity.class);
            } else {
                // For an app link, the application's tracked activity, pending URL and launch flag
                // are reset before BootStrapActivity is started with the URI as ACTION_VIEW data.
                if (TorberiaUtils.isAppLink(uri)) {
                    ((TorberiaApplication)context.getApplicationContext()).currentActivity = null;
                    ((TorberiaApplication)context.getApplicationContext()).pendingUrl = "";
                    ((TorberiaApplication)context.getApplicationContext()).launchHandled = false;

                    nextIntent = new Intent(context, BootStrapActivity.class);
                    nextIntent.setAction(Intent.ACTION_VIEW);
                    nextIntent.setData(Uri.parse(uri));
                } else {
                    nextIntent = new Intent(context, BootStrapActivity.class);
                }
            }
            // Copies every push extra, including the raw payload, onto the launch intent.
            nextIntent.putExtras(intent.getExtras());
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            // The parents declared for cl are pushed first and the launch intent on top, so Back
            // from it returns through that chain.
            stackBuilder.addParentStack(cl);
            stackBuilder.addNextIntent(nextIntent);
            stackBuilder.startActivities();
        }

        @Override
        public void onPushReceive(Context context, Intent intent) {
            String jsonString = intent.getStringExtra("com.parse.Data");
            Log.d("[torberia]", "TorberiaPushReceiver#onPushReceive\n" + jsonString);

            // Becomes true only when a handshake broadcast reached at least one registered local
            // receiver; LocalBroadcastManager.sendBroadcast returns false when none is registered.
            boolean dealt = false;
            if (jsonString != null) {
                String category = "";
                JSONObject json = null;
                try {
                    json = new JSONObject(jsonString);
                    // category stays "" if parsing fails, so json is read below only after a
                    // successful parse.
                    category = json.optString("category");
                } catch (JSONException e) {}

                if (category.equals("handShakeMessage")) {
                    // Sender name and app type are forwarded under the same keys; a missing key
                    // becomes "".
                    Intent broadcastIntent = new Intent("receiveHandShakeMessage");

                    String senderUserName = json.optString("senderUserName");
                    broadcastIntent.putExtra("senderUserName", senderUserName);

                    String senderAppType = json.optString("senderAppType");
                    broadcastIntent.putExtra("senderAppType", senderAppType);

                    dealt = LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
                }
            }
            Log.d("[torberia]", "TorberiaPushReceiver#onPushReceive broadcast result=" + dealt);
            // Unhandled pushes, including handshakes with no local listener, fall back to the
            // Parse default handling.
            if (!dealt) {
                super.onPushReceive(context, intent);
            }
        }

        /**
         * Gives the same silhouette drawable for every push, whatever the payload.
         */
        @Override
        public int getSmallIconId(final Context context, final Intent intent) {
            return R.drawable.icon_silhouette;
        }
}
