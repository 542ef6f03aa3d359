/*
 * Completes setup of the page's text-to-speech engine. Status 0, which is TextToSpeech.SUCCESS,
 * sets ttsReady and configures Chinese at speed 1.05; any other status leaves ttsReady false.
 */
package app.hall.grab;

import android.speech.tts.TextToSpeech;

import java.util.Locale;

public final class TtsInitListener implements TextToSpeech.OnInitListener {
    public final GrabHallFragment page;

    public TtsInitListener(GrabHallFragment page) {
        this.page = page;
    }

    @Override
    public void onInit(int i) {
        boolean acc = i == 0;
        page.ttsReady = acc;
        if (acc) {
            page.tts.setLanguage(Locale.CHINESE);
            page.tts.setSpeechRate(1.05f);
        }
    }
}
