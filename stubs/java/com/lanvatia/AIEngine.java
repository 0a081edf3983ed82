// Stand-in for the speech engine's native part (com.lanvatia.AIEngine): buffers the fed audio and scores it in Java against the reference text.
package com.lanvatia;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * No recogniser is behind this stand-in: it measures the recorded 16-bit mono PCM (frame energy,
 * voiced frames, syllable-like energy peaks, duration) and compares it with what the reference text
 * asks for (words, letter-based phones, vowel groups). Silence scores 0; speech whose length and
 * rhythm fit the text scores high. Voice activity: {"vad_status":0|1|2,"sound_intensity":n} per
 * fed block, 2 once when speech has ended.
 */
public class AIEngine {
    public static final int AIENGINE_MESSAGE_TYPE_JSON = 1;
    public static final int AIENGINE_MESSAGE_TYPE_BIN = 2;
    public static final int AIENGINE_OPT_GET_VERSION = 1;
    public static final int AIENGINE_OPT_GET_MODULES = 2;

    public interface aiengine_callback {
        int run(byte[] tokenId, int type, byte[] data, int size);
    }

    private static final int FRAME = 320; // 20 ms at 16 kHz
    private static final Map<Long, Session> sessions = new HashMap<>();
    private static long nextHandle = 1;
    private static int lastErrorCode = 0;
    private static String lastErrorText = "";

    private static class Session {
        boolean vadEnabled;
        int sampleRate = 16000;
        String tokenId;
        byte[] tokenBytes;
        aiengine_callback callback;
        String coreType;
        String refText;
        boolean requestVad;
        double silenceEnd = 0.6;
        ByteArrayOutputStream pcm;
        int speechFrames;
        int silenceAfterSpeech;
        boolean ended;
    }

    private static int fail(int code, String text) {
        lastErrorCode = code;
        lastErrorText = text;
        return -1;
    }

    public static synchronized long aiengine_new(String cfg, Object context) {
        Session s = new Session();
        try {
            JSONObject json = new JSONObject(cfg == null ? "{}" : cfg);
            JSONObject vad = json.optJSONObject("vad");
            s.vadEnabled = vad != null && vad.optInt("enable") == 1;
            if (vad != null) {
                s.sampleRate = vad.optInt("sampleRate", 16000);
            }
        } catch (JSONException e) {
            fail(70001, "cfg is not json");
            return 0;
        }
        long handle = nextHandle++;
        sessions.put(handle, s);
        return handle;
    }

    public static synchronized int aiengine_delete(long handle) {
        return sessions.remove(handle) == null ? fail(70002, "no such engine") : 0;
    }

    public static synchronized int aiengine_start(long handle, String json, byte[] tokenIdOut, aiengine_callback callback, Object context) {
        Session s = sessions.get(handle);
        if (s == null) {
            return fail(70002, "no such engine");
        }
        try {
            JSONObject param = new JSONObject(json);
            JSONObject request = param.getJSONObject("request");
            s.coreType = request.getString("coreType");
            s.refText = request.getString("refText");
            JSONObject vad = param.optJSONObject("vad");
            s.requestVad = s.vadEnabled && vad != null && vad.optInt("vadEnable") == 1;
            if (vad != null && vad.has("refDuration")) {
                s.silenceEnd = Math.min(0.6, vad.optDouble("refDuration") / 2);
            }
            JSONObject audio = param.optJSONObject("audio");
            if (audio != null) {
                s.sampleRate = audio.optInt("sampleRate", s.sampleRate);
            }
        } catch (JSONException e) {
            return fail(70003, "bad start param: " + e.getMessage());
        }
        s.tokenId = UUID.randomUUID().toString().replace("-", "").substring(0, 24);
        s.tokenBytes = s.tokenId.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(s.tokenBytes, 0, tokenIdOut, 0, Math.min(s.tokenBytes.length, tokenIdOut.length - 1));
        tokenIdOut[Math.min(s.tokenBytes.length, tokenIdOut.length - 1)] = 0;
        s.callback = callback;
        s.pcm = new ByteArrayOutputStream();
        s.speechFrames = 0;
        s.silenceAfterSpeech = 0;
        s.ended = false;
        return 0;
    }

    public static int aiengine_feed(long handle, byte[] data, int size) {
        Session s;
        String message;
        synchronized (AIEngine.class) {
            s = sessions.get(handle);
            if (s == null || s.callback == null) {
                return fail(70004, "feed before start");
            }
            s.pcm.write(data, 0, size);
            short[] samples = toSamples(data, size);
            double peak = 0;
            for (int i = 0; i + FRAME <= samples.length; i += FRAME) {
                double rms = rms(samples, i, FRAME);
                peak = Math.max(peak, rms);
                if (rms > VOICED_RMS) {
                    s.speechFrames++;
                    s.silenceAfterSpeech = 0;
                } else if (s.speechFrames > 0) {
                    s.silenceAfterSpeech++;
                }
            }
            if (!s.requestVad || s.ended) {
                return 0;
            }
            int status = s.speechFrames == 0 ? 0 : 1;
            // Speech counts as ended after 200 ms of speech and then silenceEnd of quiet
            if (s.speechFrames >= 10 && s.silenceAfterSpeech * FRAME >= s.silenceEnd * s.sampleRate) {
                status = 2;
                s.ended = true;
            }
            message = "{\"vad_status\":" + status + ",\"sound_intensity\":" + Math.round(peak * 100 / 32768) + "}";
        }
        deliver(s, message);
        return 0;
    }

    public static int aiengine_stop(long handle) {
        Session s;
        String message;
        synchronized (AIEngine.class) {
            s = sessions.get(handle);
            if (s == null || s.callback == null) {
                return fail(70005, "stop before start");
            }
            byte[] pcm = s.pcm.toByteArray();
            try {
                message = score(s.tokenId, s.coreType, s.refText, toSamples(pcm, pcm.length)).toString();
            } catch (JSONException e) {
                message = "{\"errId\":70006,\"error\":" + JSONObject.quote(e.getMessage()) + ",\"eof\":1}";
            }
        }
        deliver(s, message);
        synchronized (AIEngine.class) {
            s.callback = null;
        }
        return 0;
    }

    public static synchronized int aiengine_cancel(long handle) {
        Session s = sessions.get(handle);
        if (s == null) {
            return fail(70002, "no such engine");
        }
        s.callback = null;
        return 0;
    }

    public static synchronized int aiengine_get_last_error_code() {
        return lastErrorCode;
    }

    public static synchronized String aiengine_get_last_error_text() {
        return lastErrorText;
    }

    public static int aiengine_opt(long handle, int opt, byte[] buf, int size) {
        String text = opt == AIENGINE_OPT_GET_VERSION ? "{\"version\":\"stand-in-1\"}" : "[\"en.word.pron\",\"en.sent.score\",\"en.sent.pron\"]";
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        int len = Math.min(bytes.length, size - 1);
        System.arraycopy(bytes, 0, buf, 0, len);
        return len;
    }

    private static void deliver(Session s, String message) {
        aiengine_callback callback = s.callback;
        if (callback != null) {
            byte[] data = message.getBytes(StandardCharsets.UTF_8);
            callback.run(s.tokenBytes, AIENGINE_MESSAGE_TYPE_JSON, data, data.length);
        }
    }

    // ---- scoring ----

    private static final double VOICED_RMS = 300;
    private static final double DIP = 0.7;

    private static short[] toSamples(byte[] data, int size) {
        short[] out = new short[size / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (short) ((data[2 * i] & 0xff) | (data[2 * i + 1] << 8));
        }
        return out;
    }

    private static double rms(short[] samples, int from, int len) {
        double sum = 0;
        for (int i = from; i < from + len; i++) {
            sum += (double) samples[i] * samples[i];
        }
        return Math.sqrt(sum / len);
    }

    /** Scores the audio: one entry per reference word, each with phones; overall as a string. */
    static JSONObject score(String tokenId, String coreType, String refText, short[] samples) throws JSONException {
        int frames = samples.length / FRAME;
        double[] energy = new double[frames];
        for (int i = 0; i < frames; i++) {
            energy[i] = rms(samples, i * FRAME, FRAME);
        }
        int first = -1;
        int last = -1;
        for (int i = 0; i < frames; i++) {
            if (energy[i] > VOICED_RMS) {
                if (first < 0) {
                    first = i;
                }
                last = i;
            }
        }
        List<String> words = new ArrayList<>();
        for (String w : refText.trim().split("\\s+")) {
            if (w.replaceAll("[^A-Za-z']", "").length() > 0) {
                words.add(w);
            }
        }
        List<List<String>> phones = new ArrayList<>();
        int totalSyllables = 0;
        int[] syllables = new int[words.size()];
        for (int i = 0; i < words.size(); i++) {
            phones.add(toPhones(words.get(i)));
            syllables[i] = Math.max(1, countVowels(phones.get(i)));
            totalSyllables += syllables[i];
        }

        JSONArray details = new JSONArray();
        double weighted = 0;
        int weights = 0;
        // How well the whole utterance fits the text: its length (~200 ms a syllable is ordinary
        // pace) and its number of syllable-like energy peaks
        double fit = 0;
        if (first >= 0 && !words.isEmpty()) {
            double seconds = (last - first + 1) * FRAME / 16000.0;
            double expected = totalSyllables * 0.2;
            int peaks = countPeaks(energy, first, last + 1);
            fit = Math.min(seconds, expected) / Math.max(seconds, expected)
                    * Math.min(peaks, totalSyllables) / Math.max(peaks, totalSyllables);
        }
        int pos = first;
        int span = first < 0 ? 0 : last - first + 1;
        for (int i = 0; i < words.size(); i++) {
            String word = words.get(i);
            String lab = word.replaceAll("[^A-Za-z']", "").toLowerCase(Locale.US);
            int len = totalSyllables == 0 ? 0 : (int) Math.round((double) span * syllables[i] / totalSyllables);
            int from = Math.max(pos, 0);
            int to = Math.min(frames, from + len);
            if (i == words.size() - 1 && first >= 0) {
                to = last + 1;
            }
            pos = to;
            double voiced = voicedRatio(energy, from, to);
            double peakFit = 0;
            if (to > from) {
                int peaks = countPeaks(energy, from, to);
                peakFit = (double) Math.min(peaks, syllables[i]) / Math.max(peaks, syllables[i]);
            }
            int wordScore = (int) Math.round(100 * (0.5 * voiced + 0.5 * peakFit) * Math.sqrt(fit));
            JSONArray phoneArray = new JSONArray();
            List<String> wordPhones = phones.get(i);
            for (int p = 0; p < wordPhones.size(); p++) {
                int pFrom = from + (to - from) * p / wordPhones.size();
                int pTo = from + (to - from) * (p + 1) / wordPhones.size();
                String ph = wordPhones.get(p);
                double need = isVowel(ph) ? 0.5 : 0.2;
                boolean err = pTo <= pFrom || voicedRatio(energy, pFrom, Math.max(pTo, pFrom + 1)) < need;
                phoneArray.put(new JSONObject().put("lab", ph).put("rec", ph).put("is_err", err ? 1 : 0));
            }
            JSONObject detail = new JSONObject().put("lab", lab).put("score", wordScore).put("phone", phoneArray);
            if (coreType.equals("en.word.pron")) {
                detail.put("stress", stress(wordPhones));
            }
            details.put(detail);
            weighted += wordScore * lab.length();
            weights += lab.length();
        }
        int overall = weights == 0 ? 0 : (int) Math.round(weighted / weights);
        JSONObject result = new JSONObject().put("overall", String.valueOf(overall));
        if (coreType.equals("en.word.pron")) {
            result.put("details", new JSONObject().put("word", details));
        } else {
            result.put("details", details);
        }
        return new JSONObject().put("eof", 1).put("tokenId", tokenId).put("refText", refText).put("result", result);
    }

    private static double voicedRatio(double[] energy, int from, int to) {
        if (to <= from) {
            return 0;
        }
        int voiced = 0;
        for (int i = from; i < to; i++) {
            if (energy[i] > VOICED_RMS) {
                voiced++;
            }
        }
        return (double) voiced / (to - from);
    }

    /** Energy peaks (smoothed over 60 ms) that rise well above the dips around them. */
    private static int countPeaks(double[] energy, int from, int to) {
        int peaks = 0;
        double valley = 0;
        boolean rising = true;
        double top = 0;
        for (int i = from; i < to; i++) {
            double e = (energy[Math.max(from, i - 1)] + energy[i] + energy[Math.min(to - 1, i + 1)]) / 3;
            if (rising) {
                if (e > top) {
                    top = e;
                } else if (top > VOICED_RMS && e < top * DIP && top > valley / DIP) {
                    peaks++;
                    rising = false;
                    valley = e;
                }
            } else {
                if (e < valley) {
                    valley = e;
                } else if (e > valley / DIP && e > VOICED_RMS) {
                    rising = true;
                    top = e;
                }
            }
        }
        if (rising && top > VOICED_RMS) {
            peaks++;
        }
        return peaks;
    }

    private static final String[][] LETTER_PHONES = {
            {"tch", "ch"}, {"sh", "sh"}, {"ch", "ch"}, {"th", "th"}, {"ng", "ng"}, {"ph", "f"}, {"ck", "k"}, {"wh", "w"},
            {"ee", "iy"}, {"ea", "iy"}, {"oo", "uw"}, {"ou", "aw"}, {"ow", "ow"}, {"oi", "oy"}, {"oy", "oy"}, {"ai", "ey"},
            {"ay", "ey"}, {"er", "er"}, {"ir", "er"}, {"ur", "er"}, {"ar", "aar"}, {"or", "aor"},
            {"a", "ae"}, {"e", "eh"}, {"i", "ih"}, {"o", "aa"}, {"u", "ah"}, {"y", "iy"},
            {"b", "b"}, {"c", "k"}, {"d", "d"}, {"f", "f"}, {"g", "g"}, {"h", "hh"}, {"j", "jh"}, {"k", "k"}, {"l", "l"},
            {"m", "m"}, {"n", "n"}, {"p", "p"}, {"q", "k"}, {"r", "r"}, {"s", "s"}, {"t", "t"}, {"v", "v"}, {"w", "w"},
            {"x", "k"}, {"z", "z"}};

    /** Letter groups to phone labels; a silent final e is dropped. */
    private static List<String> toPhones(String word) {
        String w = word.toLowerCase(Locale.US).replaceAll("[^a-z]", "");
        if (w.length() > 2 && w.endsWith("e") && !w.endsWith("ee")) {
            w = w.substring(0, w.length() - 1);
        }
        List<String> out = new ArrayList<>();
        int i = 0;
        while (i < w.length()) {
            boolean matched = false;
            for (String[] lp : LETTER_PHONES) {
                if (w.startsWith(lp[0], i)) {
                    // y starts a word as a consonant
                    out.add(lp[0].equals("y") && i == 0 ? "y" : lp[1]);
                    i += lp[0].length();
                    matched = true;
                    break;
                }
            }
            if (!matched) {
                i++;
            }
        }
        return out;
    }

    private static final List<String> VOWELS = java.util.Arrays.asList("aa aar ae ah ao aor aw ax axr ay eh er ey ih iy ow oy uh uw".split(" "));

    private static boolean isVowel(String phone) {
        return VOWELS.contains(phone);
    }

    private static int countVowels(List<String> phones) {
        int n = 0;
        for (String p : phones) {
            if (isVowel(p)) {
                n++;
            }
        }
        return n;
    }

    /** Syllables: each closes after its vowel, e.g. h eh l ow -> "hh_eh", "l_ow". */
    private static JSONArray stress(List<String> phones) throws JSONException {
        JSONArray out = new JSONArray();
        StringBuilder current = new StringBuilder();
        for (String p : phones) {
            if (current.length() > 0) {
                current.append('_');
            }
            current.append(p);
            if (isVowel(p)) {
                out.put(new JSONObject().put("char", current.toString()));
                current.setLength(0);
            }
        }
        if (current.length() > 0) {
            if (out.length() == 0) {
                out.put(new JSONObject().put("char", current.toString()));
            } else {
                JSONObject lastSyllable = out.getJSONObject(out.length() - 1);
                lastSyllable.put("char", lastSyllable.getString("char") + "_" + current);
            }
        }
        return out;
    }
}
