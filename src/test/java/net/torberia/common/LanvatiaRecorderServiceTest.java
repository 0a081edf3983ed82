/*
 * Drives the speech-scoring recorder end to end under Robolectric and checks the result it
 * reports. The shadow microphone is fed synthesized speech followed by endless silence, and the
 * service records and scores one sentence. The test waits for the service to go idle, starts
 * recording, and then polls until the callback fields hold a result. It checks the per-word
 * details, the overall score and the size of the saved WAV file. The helpers hears and spoken are
 * public static and return the PCM they produce.
 */
package net.torberia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import net.torberia.testsupport.Backend;

/**
 * The speech check as the screens run it: the service records from the microphone (here a
 * sentence spoken by espeak-ng, then silence), the engine hears the speech end, stops, and the
 * callback gets the per-word result with an overall score derived from that audio.
 */
@RunWith(RobolectricTestRunner.class)
public class LanvatiaRecorderServiceTest {

    static final String SENTENCE = "Could you tell me the way to the station?";

    /**
     * Written by the callback and polled through Backend.waitFor below; it stays null until the
     * service reports a result.
     */
    JSONObject result;
    boolean speechEnded;

    @Test
    public void scoresTheSpokenSentence() throws Exception {
        Backend.logIn();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        final byte[] speech = hears(SENTENCE);

        RecorderService service = LanvatiaRecorderService.getInstance(activity);
        service.recorderServiceCallback = new RecorderService.RecorderServiceCallback() {
            public void onInitialized() { }
            public void onRecordingResult(JSONObject jsonObject, boolean quiet) { result = jsonObject; }
            public void onRecordingStarted() { }
            public void onPlaybackStarted() { }
            public void onPlaybackFinished() { speechEnded = true; }
        };
        // Polls at most 100 times, 50 ms apart (about 5 seconds), for the service to become idle;
        // if it never does, the loop ends without failing and recording is started anyway.
        for (int i = 0; i < 100 && !service.isIdle(); i++) {
            Thread.sleep(50);
        }
        service.startRecording(activity, SENTENCE, RecorderService.RecorderType.SentPron);
        // If the limit of 20 passes with no result, the assertion lines below throw on the null
        // result.
        Backend.waitFor(() -> result != null, 20);

        assertTrue("the end of speech was reported", speechEnded);
        JSONArray details = result.getJSONArray("details");
        // Nine entries, one per word of SENTENCE; the question mark adds none.
        assertEquals(9, details.length());
        assertEquals("could", details.getJSONObject(0).getString("lab"));
        int overall = Integer.parseInt(result.getString("overall"));
        assertTrue("overall " + overall, overall >= 50);
        // 44 bytes is a plain WAV header, so the file must hold more audio than the speech alone:
        // some of the trailing silence was recorded as well.
        assertTrue(new File(activity.getCacheDir(), "test.wav").length() > 44 + speech.length);
    }

    /** The microphone hears the text spoken (espeak-ng), then silence; returns the speech's PCM. */
    public static byte[] hears(String text) throws Exception {
        byte[] speech = spoken(text);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            int position;

            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                // position persists across calls, so successive reads walk through the speech and
                // then return zeros forever; each read reports the full requested size.
                for (int i = 0; i < sizeInBytes; i++, position++) {
                    audioData[offsetInBytes + i] = position < speech.length ? speech[position] : 0;
                }
                return sizeInBytes;
            }
        });
        return speech;
    }

    /** 16 kHz 16-bit mono PCM of the text, from espeak-ng's 22.05 kHz WAV. */
    public static byte[] spoken(String text) throws Exception {
        File wav = File.createTempFile("speech", ".wav");
        Process process = new ProcessBuilder("espeak-ng", "-w", wav.getPath(), text).start();
        assertEquals(0, process.waitFor());
        byte[] in = Files.readAllBytes(wav.toPath());
        // Skips a 44-byte header and counts 16-bit samples in the rest.
        int samples = (in.length - 44) / 2;
        // Example: 22050 input samples (one second) give 22050 * 16000 / 22050 = 16000 output
        // samples. The long arithmetic keeps samples * 16000 from overflowing int on long audio.
        int outSamples = (int) ((long) samples * 16000 / 22050);
        byte[] out = new byte[outSamples * 2];
        for (int i = 0; i < outSamples; i++) {
            // Output sample i takes input sample floor(i * 22050 / 16000); for example, i = 3
            // gives 66150 / 16000, so k = 4. The min keeps k at or below the last input sample.
            int k = Math.min((int) (i * 22050L / 16000), samples - 1);
            // Both bytes of the sample are copied as they are, so the byte order of the WAV data
            // is kept.
            out[2 * i] = in[44 + 2 * k];
            out[2 * i + 1] = in[45 + 2 * k];
        }
        return out;
    }
}
