/*
 * Shows the app version and offers cache clearing, plus a hidden username reveal. The background
 * image counts quick consecutive taps and, on the tenth, writes the current username into a text
 * view. clickClearCache asks for confirmation, then clears the dual cache and cached Parse query
 * results. A long press on the clear button also empties Glide's memory and disk caches.
 */
package net.torberia.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.parse.ParseQuery;

import net.torberia.R;
import net.torberia.common.BaseActivity;
import net.torberia.common.TorberiaUtils;

public class VersionInfoActivity extends BaseActivity {

    /**
     * The public signature with a View parameter fits Android's XML onClick handlers. Confirming
     * clears the dual cache and all cached Parse query results but leaves Glide's image caches
     * alone; cancel dismisses without clearing.
     */
    public void clickClearCache(View view) {
        new AlertDialog.Builder(this)
            .setTitle("確認")
            .setMessage("お使いのレシピーのキャッシュをクリアします。よろしいですか？")
            .setPositiveButton("はい", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    TorberiaUtils.getDualCache(VersionInfoActivity.this).invalidate();
                    ParseQuery.clearAllCachedResults();
                    Toast.makeText(VersionInfoActivity.this, "キャッシュをクリアしました。", Toast.LENGTH_LONG).show();
                }
            })
            .setNegativeButton("キャンセル", null)
            .show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version_info);

        TextView textView = ((TextView) findViewById(R.id.versionTextView));
        String str = "Ver. " + TorberiaUtils.getVersionName(this);
        textView.setText(str);

        TextView headerTitleTextView = (TextView)findViewById(R.id.headerTitleTextView);
        headerTitleTextView.setText("バージョン情報");

        final ImageView backgroundImageView = (ImageView) findViewById(R.id.backgroundImageView);
        // The tap state lives in this listener object, so counting starts over each time the
        // activity is created.
        backgroundImageView.setOnTouchListener(new View.OnTouchListener() {
            public Handler handler = new Handler();
            public int tapCount = 0;
            public long lastTapTime = 0;
            public long downTime = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true for every event consumes ACTION_DOWN, which is what lets this
                // listener receive the matching ACTION_UP.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        downTime = System.currentTimeMillis();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        // Drops anything queued on this handler before the release is judged.
                        handler.removeCallbacksAndMessages(null);
                        // A press held longer than the tap timeout is not a tap, so it resets the
                        // streak.
                        if (System.currentTimeMillis() - downTime > ViewConfiguration.getTapTimeout()) {
                            tapCount = 0;
                            lastTapTime = 0;
                        } else {
                            // A tap extends the streak only if it comes within the double-tap
                            // timeout of the previous tap; otherwise the streak restarts at 1.
                            // With a 300 ms timeout, for example, taps 200 ms apart count 1, 2 …
                            // 10, while a 400 ms pause resets the count to 1.
                            if (tapCount > 0 && System.currentTimeMillis() - lastTapTime < ViewConfiguration.getDoubleTapTimeout()) {
                                tapCount++;
                            } else {
                                tapCount = 1;
                            }
                            lastTapTime = System.currentTimeMillis();
                            // ten quick taps reveal the username
                            if (tapCount == 10) {
                                // Only the tenth tap sets the text. An eleventh quick tap counts
                                // to 11 and does nothing more.
                                TextView usernameTextView = (TextView)findViewById(R.id.usernameTextView);
                                usernameTextView.setText(TorberiaUtils.getUserObject(VersionInfoActivity.this).getUser().getUsername());
                            }
                        }
                    }
                }
                return true;
            }
        });

        Button clearCacheButton = ((Button) findViewById(R.id.clearCacheButton));
        // A long press runs a stronger clear that also removes images. Returning true stops the
        // press from also firing a normal click.
        clearCacheButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                new AlertDialog.Builder(VersionInfoActivity.this)
                    .setTitle("確認")
                    .setMessage("画像を含むすべてのキャッシュをクリアします。よろしいですか？")
                    .setPositiveButton("はい", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            TorberiaUtils.getDualCache(VersionInfoActivity.this).invalidate();
                            ParseQuery.clearAllCachedResults();
                            // Glide's memory cache is cleared here on the main thread.
                            // clearDiskCache runs in an AsyncTask because Glide requires disk
                            // clearing off the main thread.
                            final Glide glide = Glide.get(VersionInfoActivity.this);
                            glide.clearMemory();
                            new AsyncTask<Void, Void, Void>() {
                                @Override
                                protected Void doInBackground(Void... params) {
                                    glide.clearDiskCache();
                                    return null;
                                }
                            }.execute();
                            // The toast appears right away, before the background disk clear has
                            // necessarily finished.
                            Toast.makeText(VersionInfoActivity.this, "キャッシュをクリアしました。", Toast.LENGTH_LONG).show();
                        }
                    })
                    .setNegativeButton("キャンセル", null)
                    .show();
                return true;
            }
        });
    }
}
