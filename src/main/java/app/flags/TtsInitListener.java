/*
 * Receives the shared engine's start-up status. A success with a locale stored in LocaleSetup
 * applies that locale; any other status is logged with its code.
 */
package app.flags;

import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.util.Locale;

public final class TtsInitListener implements TextToSpeech.OnInitListener {

	public final TextToSpeech.OnInitListener delegate = null;

	@Override
	public final void onInit(final int status) {
		final Locale locale;
		if (status == TextToSpeech.SUCCESS && (locale = LocaleSetup.locale) != null) {
			LocaleSetup.tts.setLanguage(locale);
		} else {
			Log.e("AmountTts", "TTS init failed " + status);
		}

		final TextToSpeech.OnInitListener delegate = this.delegate; 
		if (delegate != null) {
			delegate.onInit(status);
		}
	}
}
