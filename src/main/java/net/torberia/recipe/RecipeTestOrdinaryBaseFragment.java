/*
 * Runs a chat-style conversation exercise in a RecyclerView, one line at a time. onViewCreated
 * reads the role-to-name map and the learner's role from cellObject and builds circular avatar
 * bitmaps, so it must run before startConversation. startConversation resets the shared cell list
 * and adapter, then showConversationFrom and showConversationLine call each other to append a
 * cell, wait 1500 ms or for the line's audio to finish, and move to the next index. After the last
 * line of a "listening" exercise, numbered answer-choice cells are appended. The mediaPlayer field
 * is shared by every line and is reused until releasePlayer frees it.
 */
package net.torberia.recipe;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.torberia.R;
import net.torberia.common.OnCompleteListener;
import net.torberia.common.OnCompleteListenerWithData;
import net.torberia.common.TorberiaUtils;

/**
 * Subclasses supply only the layout through getLayoutResId; the layout must contain
 * conversationRecyclerView.
 */
public abstract class RecipeTestOrdinaryBaseFragment extends RecipeTestBaseFragment {

    public static final int DEFAULT_INDEX = 0;

    public RecyclerView conversationView;
    public RecipeTestOrdinaryRecyclerAdapter adapter;

    /**
     * Replaced by each startConversation call and shared with the adapter; pending delayed steps
     * compare its identity to tell whether the conversation was restarted.
     */
    public List<RecipeConversationCellObject> conversationCells;

    public Map<String, String> nameMap;
    public String myRole;
    public String myName;
    /**
     * Keyed by role plus face index 0 to 3, so role "b" with face 2 is stored under "b2"; values
     * are circular bitmaps.
     */
    public Map<String, Object> faceBitmaps;

    // end of excerise
    public boolean atLastLine = false;

    // current cell
    public int cellIndex;

    public MediaPlayer mediaPlayer;

    public boolean autoPlay;

    /**
     * Holds only the answer-choice cells, which are also in conversationCells.
     */
    public List<RecipeConversationCellObject> listeningCells;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutResId(), container, false);
    }

    public abstract int getLayoutResId();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        conversationView = view.findViewById(R.id.conversationRecyclerView);
        conversationView.setLayoutManager(listener.getLayoutManager());
        nameMap = (Map<String, String>) cellObject.properties.get("nameMap");
        myRole = (String) cellObject.properties.get("me");

        // Used as the replacement for "#me#" in every displayed text.
        myName = nameMap.get(myRole);

        cellIndex = 0;
        atLastLine = false;

        faceBitmaps = new HashMap<>();
        for (String role : nameMap.keySet()) {
            // Four faces are loaded per role, indexes 0 to 3.
            for (int i = 0; i < 4; i++) {
                String fileName = "face_" + role + "_" + i;
                String key = role + i;
                // getIdentifier gives 0 when no drawable has this name; a null decode result or an
                // exception falls back to unlogin_image, so every key gets a bitmap.
                int resourceId = getResources().getIdentifier(fileName, "drawable", listener.getPackageName());
                Bitmap avatarBitmap;

                try {
                    avatarBitmap = BitmapFactory.decodeResource(getResources(), resourceId);
                    if (avatarBitmap == null) {
                        avatarBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.unlogin_image);
                    }
                } catch (Exception e) {
                    avatarBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.unlogin_image);
                }

                faceBitmaps.put(key, TorberiaUtils.toCircleBitmap(avatarBitmap));
            }
        }
    }

    /**
     * Builds a cell for list[index], appends it, and then continues the chain: with autoPlay the
     * next line follows the audio, otherwise it follows a 1500 ms delay.
     */
    public final void showConversationLine(List<Map> list, int index) {

        // show replica
        Map contents = list.get(index);
        String role = (String) contents.get("role");
        // A line is incoming when spoken by any role other than the learner's; the learner's own
        // lines get the blue, dark bubble.
        boolean isIncoming = !myRole.equals(role);
        RecipeConversationCellObject cell = new RecipeConversationCellObject();
        cell.avatarName = nameMap.get(role);
        cell.altText = replaceMePlaceholder((String) contents.get("english"));
        // A missing "japanese" entry becomes an empty string because replaceMePlaceholder cannot
        // take null.
        cell.messageText = replaceMePlaceholder(contents.get("japanese") == null ? "" : (String) contents.get("japanese"));
        // The avatar key is role plus the "face" value, for example "a" and 1 give "a1"; a face
        // outside 0 to 3 finds no entry and leaves the avatar null.
        cell.avatar = faceBitmaps.get(role + contents.get("face"));
        cell.bubbleColorId = role.equals(myRole) ? R.color.background_ordinary_bubble_blue_color : R.color.background_ordinary_bubble_gray_color;
        cell.useAltText = true;
        cell.stage = index;
        cell.sourceText = role;
        cell.hasSoundButton = autoPlay;
        // title carries the line's audio URL, which the autoPlay branch reads back as audioUrl.
        cell.title = (String) contents.get("audioFileURL");
        cell.incoming = isIncoming;
        cell.onDarkBubble = !isIncoming;
        cell.isTapToShow = autoPlay;
        cell.soundPlayed = autoPlay;
        cell.turnCount = 0;
        cell.lessonNumber = 0;
        cell.isWritingAnswer = false;

        // For a list of 5 lines, only index 4 counts as the last line.
        boolean isLastLine = (index == list.size() - 1);
        atLastLine = isLastLine;

        // In a "speaking" exercise, the final line becomes the learner's written answer.
        if (cellObject.type.equals("speaking") && isLastLine) {
            cell.isWritingAnswer = true;
        }

        if (isLastLine) {
            conversationCells.add(cell);
            atLastLine = true;
        } else {
            conversationCells.add(cell);
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        if (autoPlay) {
            final String audioUrl = cell.title;
            cell.soundPlayed = true;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
                scrollToBottom();
            }

            // Audio is fetched through a 7-day cache; the listener resumes the chain after
            // playback, or at once when nothing usable arrives.
            TorberiaUtils.fetchWithCache(audioUrl, 7, TimeUnit.DAYS, new ConversationLineAudioLoadedListener(this, list, index, audioUrl, cell));
        } else {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
                scrollToBottom();
            }
            // Without autoPlay, the next line is shown after the 1500 ms delay.
            showConversationFrom(list, index + 1, true);
        }
    }


    /**
     * Shows list[index] either now or after 1500 ms. Once index passes the end, it appends answer
     * choices only for a "listening" exercise; for other types the conversation simply stops.
     */
    public final void showConversationFrom(final List<Map> list, final int index, boolean isDelayed) {
        if (index < list.size()) {
            if (isDelayed) {
                // Captured so a step scheduled before a restart can see that conversationCells has
                // since been replaced.
                final List<RecipeConversationCellObject> cells = conversationCells;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A step of a conversation that was started over since does nothing.
                        if (cells == conversationCells) {
                            showConversationLine(list, index);
                        }
                    }
                }, 1500);
            } else {
                showConversationLine(list, index);
            }
        } else if (cellObject.type.equals("listening")) {

            // Each choice map supplies "english", "face" and "correct".
            List<Map> choices = (List<Map>) cellObject.properties.get("answer");

            for (int i = 0; i < choices.size(); i++) {
                Map contents = choices.get(i);

                // Choices are labelled from 1, so i = 0 gives label 1.
                String answerText = String.format(Locale.getDefault(), "[選択肢%d]\n%s", i + 1, replaceMePlaceholder((String) contents.get("english")));

                RecipeConversationCellObject cell = new RecipeConversationCellObject();
                cell.isAnswer = true;
                cell.avatarName = nameMap.get(myRole);
                cell.altText = answerText;
                cell.messageText = "";
                cell.avatar = faceBitmaps.get(myRole + contents.get("face"));
                cell.bubbleColorId = R.color.background_ordinary_bubble_blue_color;
                cell.useAltText = true;
                cell.stage = i;
                cell.sourceText = myRole;
                cell.hasSoundButton = false;
                cell.incoming = false;
                cell.onDarkBubble = true;
                cell.lessonNumber = 0;
                // The "correct" entry marks which choice is the right answer.
                cell.isCompleted = (Boolean)contents.get("correct");
                cell.isTapToShow = false;
                cell.soundPlayed = false;
                cell.turnCount = 0;

                conversationCells.add(cell);
                listeningCells.add(cell);
            }

            if (adapter != null) {
                adapter.notifyDataSetChanged();
                scrollToBottom();
            }
        }
    }


    // replaces the "#me#" marker with the learner's name
    public final String replaceMePlaceholder(String source) {
        // source must be non-null; "#me#" contains no regex metacharacters, so it matches
        // literally.
        return source.replaceAll("#me#", myName);
    }


    @Override
    public void releasePlayer() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }


    /**
     * Creates the player lazily and loads url with a synchronous prepare. A player that is already
     * playing is returned as is, without switching to url. On a load failure it releases the
     * player and returns null.
     */
    public final MediaPlayer getMediaPlayer(String url) {
        if (mediaPlayer == null) {
            try {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            } catch (Exception e) {
                Log.e("[torberia]", "RecipeTestOrdinaryBaseFragment#getMediaPlayer error", e);
                try {
                    mediaPlayer.release();
                    mediaPlayer = null;
                } catch (Exception e2) {
                    // silent
                }
            }
        }
        if (mediaPlayer == null) {
            return null;
        }
        if (mediaPlayer.isPlaying()) {
            return mediaPlayer;
        } else {
            try {
                // reset returns the player to the idle state, which setDataSource requires after
                // an earlier playback.
                mediaPlayer.reset();
                // Playback streams from url itself; the bytes fetched by fetchWithCache are only
                // checked for being non-empty.
                mediaPlayer.setDataSource(url);
                mediaPlayer.prepare();
                return mediaPlayer;
            } catch (Exception e) {
                Log.e("[torberia]", "RecipeTestOrdinaryBase#getMediaPlayer error", e);
                try {
                    mediaPlayer.release();
                    mediaPlayer = null;
                    return null;
                } catch (Exception e2) {
                    // silent
                }
                return mediaPlayer;
            }
        }
    }

    /**
     * Waits for the next layout pass so getItemCount includes the cells just added; the listener
     * removes itself so it scrolls only once.
     */
    public void scrollToBottom() {
        conversationView
                .getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        conversationView.scrollToPosition(adapter.getItemCount() - 1);
                        conversationView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
    }

    /**
     * Each call starts over with new lists and a new adapter, and shows the first line after the
     * 1500 ms delay. Delayed steps of an earlier call that are still pending then do nothing, and
     * a spoken answer's score (cellIndex) goes with the earlier lines, so the answer is asked again.
     */
    public void startConversation(boolean isAutoPlay) {
        autoPlay = isAutoPlay;
        cellIndex = 0;
        conversationCells = new ArrayList<>();
        listeningCells = new ArrayList<>();
        adapter = new RecipeTestOrdinaryRecyclerAdapter(this, conversationCells);
        conversationView.setAdapter(adapter);
        List<Map> conversation = (List<Map>) cellObject.properties.get("conversation");
        showConversationFrom(conversation, 0, true);
    }

    /**
     * Carries the list, index and cell across the asynchronous fetch so the chain can resume at
     * index + 1.
     */
    public static class ConversationLineAudioLoadedListener implements OnCompleteListenerWithData {

        public final RecipeTestOrdinaryBaseFragment fragment;
        public final List list;
        public final int index;
        public final String audioUrl;
        public final RecipeConversationCellObject cell;

        public ConversationLineAudioLoadedListener(RecipeTestOrdinaryBaseFragment fragment, List list, int index, String audioUrl, RecipeConversationCellObject cell) {
            this.fragment = fragment;
            this.list = list;
            this.index = index;
            this.audioUrl = audioUrl;
            this.cell = cell;
        }

        @Override
        public void onDataLoaded(final byte[] blob) {
            // Null or empty data skips playback, and the next line follows after the usual delay.
            if (blob == null || blob.length == 0) {
                fragment.showConversationFrom(this.list, this.index + 1, true);
                return;
            }

            MediaPlayer mediaPlayer = fragment.getMediaPlayer(this.audioUrl);
            if (mediaPlayer != null) {
                // When playback completes, the next line is shown at once, without the 1500 ms
                // delay.
                mediaPlayer.setOnCompletionListener(new ConversationLineAudioCompletionListener(this));

                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        Log.d("[torberia]", "OrdinaryPartFragment#startConversationWithListeningMode MediaPlayer.onError: " + what + " " + extra);
                        // Returning false lets the completion listener run, so the conversation
                        // moves on to the next line.
                        return false;
                    }
                });

                mediaPlayer.start();
            } else {
                fragment.showConversationFrom(this.list, this.index + 1, true);
            }
        }
    }

    /**
     * Advances the conversation when a line's audio ends.
     */
    public static class ConversationLineAudioCompletionListener implements MediaPlayer.OnCompletionListener {

        public final ConversationLineAudioLoadedListener owner;

        public ConversationLineAudioCompletionListener(ConversationLineAudioLoadedListener owner) {
            this.owner = owner;
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            mp.stop();
            // Clearing the listener keeps a later playback on the same player from advancing this
            // line again.
            mp.setOnCompletionListener(null);
            // Resets the sound flag set in showConversationLine before the chain moves to the next
            // line.
            owner.cell.soundPlayed = false;
            owner.fragment.showConversationFrom(owner.list, owner.index + 1, false);
        }
    }

    /**
     * Adapts a MediaPlayer completion event to a plain OnCompleteListener callback.
     */
    public static class PlaybackCompletionForwarder implements MediaPlayer.OnCompletionListener {

        public final OnCompleteListener listener;

        public PlaybackCompletionForwarder(RecipeTestOrdinaryBaseFragment fragment, OnCompleteListener listener) {
            this.listener = listener;
        }

        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            listener.onComplete();
        }
    }
}
