// Stand-in for the game's language table: the en_us translations that the start loads from each mod.
package net.minecraft.locale;

import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Language {
	private static final Language INSTANCE = new Language();

	private final Map<String, String> translations = new HashMap<>();

	public static Language getInstance() {
		return INSTANCE;
	}

	/** Adds the key-to-text pairs of one lang JSON file. */
	public void load(InputStream json) {
		JsonParser.parseReader(new InputStreamReader(json, StandardCharsets.UTF_8)).getAsJsonObject()
				.entrySet().forEach(entry -> translations.put(entry.getKey(), entry.getValue().getAsString()));
	}

	public String getOrDefault(String key) {
		return translations.getOrDefault(key, key);
	}
}
