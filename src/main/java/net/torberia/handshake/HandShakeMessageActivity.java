package net.torberia.handshake;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.parse.FindCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.torberia.R;
import net.torberia.article.ProgressBarHelper;
import net.torberia.common.BaseActivity;
import net.torberia.common.TorberiaUtils;

/**
 * HandShakeのメッセージ画面。相手(targetUser)とのメッセージを表示し、テキストと画像を送信する。
 * Extras: targetUser (HandShakeUserCellObject), additionalMessage (入力欄の下書き), fromActivity.
 */
public class HandShakeMessageActivity extends BaseActivity {
    public static final int REQUEST_PICK_IMAGE = 998;
    public static final int REQUEST_TEMPLATE = 556;

    public HandShakeUserCellObject targetUser;
    public List<HandShakeConversationCellObject> conversations = new ArrayList<>();
    // ユーザー名 -> アバター (RoundedBitmapDrawable か Bitmap)
    public Map<String, Object> userIcons = new HashMap<>();
    public ListView messageListView;
    public ProgressBar progressBar;
    public EditText inputEditText;
    public ViewGroup handShakeImageContainerView;
    public PhotoView handShakeImageView;
    // 添削対象のメッセージ名。送信が成功すると空に戻る ($24)。
    public String correctionTargetName = "";
    public boolean isTeacher;
    public boolean sendingArticle;
    public String fromActivity;

    // 新着メッセージの通知 (プッシュ受信時) で会話を読み込み直す
    public final BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadMessages();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hand_shake_message);

        targetUser = (HandShakeUserCellObject) getIntent().getSerializableExtra("targetUser");
        fromActivity = getIntent().getStringExtra("fromActivity");
        isTeacher = TorberiaUtils.isTeacher(ParseUser.getCurrentUser(), this);

        ((TextView) findViewById(R.id.headerTitleTextView)).setText(targetUser.displayName);
        progressBar = findViewById(R.id.progressBar);
        inputEditText = findViewById(R.id.inputEditText);
        String additionalMessage = getIntent().getStringExtra("additionalMessage");
        if (additionalMessage != null) {
            inputEditText.setText(additionalMessage);
        }

        messageListView = findViewById(R.id.messageListView);
        messageListView.setAdapter(new HandShakeConversationArrayAdapter(this, R.layout.hand_shake_conversation_incoming_cell, conversations));

        handShakeImageContainerView = findViewById(R.id.handShakeImageContainerView);
        handShakeImageView = findViewById(R.id.handShakeImageView);
        handShakeImageView.setOnViewTapListener(new HandShakeMessageActivity$29(this));

        ImageView targetAvatarImageView = findViewById(R.id.targetAvatarImageView);
        TorberiaUtils.loadCircleImage(this, targetUser.avatarUrl, targetAvatarImageView, new HandShakeMessageActivity$8(this, targetAvatarImageView));

        // ボットボタンは、相手との会話でボットが使えるとサーバーが答えたときだけ有効になる ($9)。
        ImageButton botButton = findViewById(R.id.botButton);
        botButton.setEnabled(false);
        HashMap<String, Object> botParams = new HashMap<>();
        botParams.put("toUserName", targetUser.userName);
        botParams.put("toUserAppType", targetUser.level);
        ParseCloud.callFunctionInBackground("getHandShakeBotAvailability", botParams,
                new HandShakeMessageActivity$9(this, botButton));

        loadMessages();
    }

    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, new IntentFilter("receiveHandShakeMessage"));
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
    }

    /**
     * 自分と相手の間のメッセージ (appType 1 同士) を古い順に読み込む。
     */
    public void loadMessages() {
        String myName = ParseUser.getCurrentUser().getUsername();
        ParseQuery<ParseObject> sent = ParseQuery.getQuery("HandShakeMessage");
        sent.whereEqualTo("senderUserName", myName);
        sent.whereEqualTo("receiverUserName", targetUser.userName);
        ParseQuery<ParseObject> received = ParseQuery.getQuery("HandShakeMessage");
        received.whereEqualTo("senderUserName", targetUser.userName);
        received.whereEqualTo("receiverUserName", myName);
        ParseQuery<ParseObject> query = ParseQuery.or(Arrays.asList(sent, received));
        query.orderByDescending("createdAt");
        query.setLimit(500);
        progressBar.setVisibility(View.VISIBLE);
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> messages, ParseException e) {
                progressBar.setVisibility(View.INVISIBLE);
                if (e != null) {
                    Log.e("[torberia]", "エラー発生", e);
                    return;
                }
                // 送信中のセルは残す
                List<HandShakeConversationCellObject> pending = new ArrayList<>();
                for (HandShakeConversationCellObject cell : conversations) {
                    if (cell.uploading) {
                        pending.add(cell);
                    }
                }
                conversations.clear();
                List<ParseObject> ordered = new ArrayList<>(messages);
                Collections.reverse(ordered);
                for (ParseObject message : ordered) {
                    HandShakeConversationCellObject cell = createCell(message.getString("senderUserName"), message.getString("messageText"));
                    cell.messageName = message.getString("name");
                    cell.imageUrl = message.getString("imageUrl");
                    cell.imageUploaded = cell.imageUrl != null && !cell.imageUrl.equals("");
                    cell.createdAt = message.getCreatedAt();
                    cell.viewedAt = message.getDate("viewedAt");
                    boolean isPending = false;
                    for (HandShakeConversationCellObject p : pending) {
                        isPending |= p.messageName.equals(cell.messageName);
                    }
                    if (!isPending) {
                        conversations.add(cell);
                    }
                }
                conversations.addAll(pending);
                ((HandShakeConversationArrayAdapter) messageListView.getAdapter()).notifyDataSetChanged();
            }
        });
    }

    public HandShakeConversationCellObject createCell(String senderUserName, String text) {
        HandShakeConversationCellObject cell = new HandShakeConversationCellObject(senderUserName);
        cell.userName = senderUserName;
        cell.text = text != null ? text : "";
        cell.isMine = senderUserName.equals(ParseUser.getCurrentUser().getUsername());
        cell.isIncoming = !cell.isMine;
        cell.bubbleColorId = cell.isMine ? R.color.base_color_green : R.color.base_color_light_grey;
        cell.isImage = TorberiaUtils.isImageUrl(cell.text) && !cell.text.contains(" ");
        cell.isArticle = TorberiaUtils.articleUrlPattern.matcher(cell.text).find();
        cell.avatar = userIcons.get(senderUserName);
        if (cell.avatar == null) {
            cell.avatar = android.graphics.BitmapFactory.decodeResource(getResources(), R.drawable.unlogin_image);
        }
        return cell;
    }

    public void clickSendButton(View v) {
        String text = inputEditText.getText().toString();
        if (text.trim().equals("")) {
            return;
        }
        inputEditText.setText("");
        sendMessage(text, null, null);
    }

    /**
     * メッセージを sendHandShakeMessage で保存する。画像の場合は text が画像ファイル名で、保存後に
     * $24 がファイルをアップロードする。
     */
    public void sendMessage(String text, File imageFile, String imageFileName) {
        String messageName = UUID.randomUUID().toString();
        HandShakeConversationCellObject cell = createCell(ParseUser.getCurrentUser().getUsername(), text);
        cell.messageName = messageName;
        cell.createdAt = new java.util.Date();
        cell.uploading = true;
        cell.hasImage = imageFile != null;
        conversations.add(cell);
        messageListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        ((HandShakeConversationArrayAdapter) messageListView.getAdapter()).notifyDataSetChanged();

        HashMap<String, Object> params = new HashMap<>();
        params.put("username", ParseUser.getCurrentUser().getUsername());
        params.put("toUserName", targetUser.userName);
        params.put("messageText", text);
        params.put("fromUserAppType", 1);
        params.put("toUserAppType", targetUser.level);
        params.put("additionalMessage", "");
        params.put("messageName", messageName);
        params.put("version", TorberiaUtils.getVersionName(this));
        params.put("correctionMessageName", correctionTargetName);
        params.put("email", "");
        ParseCloud.callFunctionInBackground("sendHandShakeMessage", params,
                new HandShakeMessageActivity$24(this, cell, imageFile, imageFileName, messageName));
    }

    public void clickPhotoButton(View v) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    public void clickTemplateButton(View v) {
        startActivityForResult(new Intent(getApplicationContext(), MessageTemplateListActivity.class), REQUEST_TEMPLATE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode != RESULT_OK || intent == null) {
            return;
        }
        if (requestCode == REQUEST_TEMPLATE) {
            inputEditText.setText(intent.getStringExtra("targetMessageText"));
        } else if (requestCode == REQUEST_PICK_IMAGE && intent.getData() != null) {
            // 選んだ画像を filesDir に写す。アダプターは item.text の名前でこのファイルを表示する。
            String imageFileName = "handshake_" + UUID.randomUUID().toString() + ".jpg";
            File file = new File(getFilesDir(), imageFileName);
            try (InputStream in = getContentResolver().openInputStream(intent.getData()); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } catch (Exception e) {
                Log.e("[torberia]", "画像が読み込めませんでした", e);
                Toast.makeText(this, "画像が読み込めませんでした", Toast.LENGTH_LONG).show();
                return;
            }
            sendMessage(imageFileName, file, imageFileName);
        }
    }

    /**
     * メッセージの長押し: コピー、または添削の対象にする。
     */
    public void onConversationListTextViewLongClick(final HandShakeConversationCellObject item, int position) {
        new AlertDialog.Builder(this)
                .setItems(new String[] {"コピー", "添削する"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            clipboard.setPrimaryClip(ClipData.newPlainText("message", item.text));
                        } else {
                            correctionTargetName = item.messageName;
                            inputEditText.setText(item.text);
                        }
                    }
                })
                .show();
    }

    /**
     * 画像のメッセージをタップすると拡大表示する。
     */
    public void clickMessageBubble(View v) {
        HandShakeConversationCellObject item = (HandShakeConversationCellObject) v.getTag();
        if (item == null || !item.isImage) {
            return;
        }
        File file = new File(getFilesDir(), item.text);
        Glide.with(this).load(file.exists() ? file : (Object) item.imageUrl).into(handShakeImageView);
        handShakeImageContainerView.setVisibility(View.VISIBLE);
    }

    public void hideHandShakeImageView() {
        handShakeImageContainerView.setVisibility(View.GONE);
    }

    public void clickUnmatchButton(View v) {
        new AlertDialog.Builder(this)
                .setTitle("確認")
                .setMessage("HandShakeを解除しますか？")
                .setPositiveButton("OK", new HandShakeMessageActivity$16(this))
                .setNegativeButton("キャンセル", null)
                .show();
    }

    /**
     * 相手を運営に通報する。結果は $17 が知らせる。
     */
    public void clickReportButton(View v) {
        new AlertDialog.Builder(this)
                .setTitle("確認")
                .setMessage("このユーザーを通報しますか？")
                .setPositiveButton("OK", (dialog, which) -> {
                    HashMap<String, Object> params = ProgressBarHelper.setProgressBarVisibility(progressBar, View.VISIBLE);
                    params.put("toUserName", targetUser.userName);
                    params.put("toUserAppType", targetUser.level);
                    params.put("fromUserAppType", 1);
                    ParseCloud.callFunctionInBackground("reportHandShakeUser", params, new HandShakeMessageActivity$17(this));
                })
                .setNegativeButton("キャンセル", null)
                .show();
    }

    @Override
    public void onBackPressed() {
        if (handShakeImageContainerView.getVisibility() == View.VISIBLE) {
            hideHandShakeImageView();
            return;
        }
        super.onBackPressed();
    }
}
