package audiosession;

import com.belrozo.videobox.confapp.AudioSessionMgr;
import com.belrozo.videobox.x.b.l.e_2;

public final class AudioSessionAccess {

    /**
     * A null from the lookup by instIdx throws NullPointerException here.
     */
    public static AudioSessionMgr getAudioSession(int instIdx) {
        return e_2.n().c(instIdx).getAudioObj();
    }
}
