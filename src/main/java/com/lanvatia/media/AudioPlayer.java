package com.lanvatia.media;

import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.media.e_2;

import androidx.annotation.NonNull;
import androidx.appcompat.view.a_2;

import app.util.FileUtils;

import com.lanvatia.aiengine.inner.AILog;
import com.lanvatia.aiengine.inner.SharedExecutor;

import java.io.File;
import java.io.IOException;

import net.torberia.common.LanvatiaRecorderService;
import net.torberia.common.RecorderService;

public class AudioPlayer
{
    public static AudioPlayer instance;

    public interface Listener
    {

    }

    public final MediaPlayer mediaPlayer = new MediaPlayer();

    public boolean released = false;

    /**
     * Only local paths are checked: no scheme, or the "file" scheme. Any other scheme (http,
     * content, …) passes without a check and fails later, if at all.
     */
    public final void checkPath(@NonNull String path)throws IOException
    {
        Uri uri = Uri.parse(path);

        boolean fileUri = false;

        // A path without a scheme counts as a local file when it is empty or absolute
        if (uri.getScheme() == null)
        {
            path = path.trim();
            // An empty path counts as a local file, so it reaches the existence check instead of
            // passing.
            fileUri = path.length() == 0 || path.startsWith(File.separator);
        }
        else if ("file".equals(uri.getScheme()))
        {
            fileUri = true;
            // For "file:" URIs, the decoded path part is checked, not the whole URI string.
            path = uri.getPath();
        }

        if (fileUri)
        {
            if (! FileUtils.fileExists(path))
            {
                throw new IOException(a_2.a("path not exists: ", path));
            }
        }
    }

    /**
     * Errors after release are dropped. The listener runs on the shared executor, never on the
     * MediaPlayer callback thread. It must be a LanvatiaRecorderService$3, or the cast fails inside
     * the executor task.
     */
    public final void notifyError(final Listener listener, String message)
    {
        synchronized (this)
        {
            if (released)
            {
                return;
            }
        }

        if (listener != null)
        {
            final AudioPlayer owner = this;

            SharedExecutor.EXECUTOR.submit(new Runnable()
            {
                @Override
                public void run()
                {
                    long now = System.currentTimeMillis();
                    LanvatiaRecorderService serviceListener = (LanvatiaRecorderService) listener;
                    // After an error, the recorder service goes back to Idle.
                    serviceListener.status = RecorderService.RecorderStatus.Idle;
                    AILog.logInfo("lanvatia_audio_player", e_2.a("fire AudioPlayer.onError() cost time: ").append(System.currentTimeMillis() - now).toString());
                }
            });
        }
    }

    /**
     * Fallback release of the native MediaPlayer if the object is collected without an explicit
     * release.
     */
    @Override
    public void finalize()throws Throwable
    {
        mediaPlayer.release();
        super.finalize();
    }
}
