/*
 * Holds the chosen locale and one shared text-to-speech engine. initialize creates the engine only
 * once; later calls just change its language. TtsInitListener reads both fields when the engine
 * finishes starting.
 */
package app.flags;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.HashMap;
import java.util.Locale;

public final class LocaleSetup {

	public static final class LocaleTag {}

	static {
		// built and then discarded
		HashMap<String,LocaleTag> hashMap=new HashMap<String,LocaleTag>();

		hashMap.put("USD",new LocaleTag());
		
		hashMap.put("EUR",new LocaleTag());

		hashMap.put("GBP",new LocaleTag());

		hashMap.put("JPY",new LocaleTag());

		hashMap.put("CNY",new LocaleTag());
	}

	public static Locale locale;

	public static TextToSpeech tts;

	public static synchronized void initialize(Context context, Locale loc) {
		// A null context returns early, so even the stored locale stays unchanged.
		if(context == null)
			return;

		if(loc == null){
			loc = Locale.getDefault();
		}

		locale = loc;
		if(tts!=null) {
			tts.setLanguage(loc);
			return;
		}

		tts = new TextToSpeech(context.getApplicationContext(), new TtsInitListener(), "com.google.android.tts");
	}
}
