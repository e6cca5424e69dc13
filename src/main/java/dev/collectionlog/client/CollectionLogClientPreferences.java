/*
 * Holds the client's screen preferences as one shared instance that Gson reads from and writes to
 * a JSON file in the config directory. load replaces the default instance with the file's
 * contents, normalises the motion setting and writes the result back, and any read or parse
 * failure falls back to defaults. lastRealCategory and reducedMotion turn the stored strings into
 * typed values.
 */
package dev.collectionlog.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dev.collectionlog.CollectionCategory;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import net.neoforged.fml.loading.FMLPaths;

final class CollectionLogClientPreferences {

	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	private static final Path PATH = FMLPaths.CONFIGDIR.get().resolve("collectionlog-client.json");
	private static CollectionLogClientPreferences instance = new CollectionLogClientPreferences();

	String viewMode = "grid";
	String sortMode = "missing_first";
	String filterMode = "all";
	String lastCategory = "overview";
	String motion = "full";
	private Boolean reducedMotion;

	static CollectionLogClientPreferences get() {
		return instance;
	}

	static void load() {
		try {
			if (Files.exists(PATH)) {
				CollectionLogClientPreferences loaded = GSON.fromJson(
					Files.readString(PATH),
					CollectionLogClientPreferences.class
				);
				if (loaded != null) {
					// A boolean reducedMotion value is converted into the motion string and then
					// nulled, so Gson leaves it out of the saved file.
					if (loaded.reducedMotion != null) {
						loaded.motion = loaded.reducedMotion ? "reduced" : "full";
						loaded.reducedMotion = null;
					}
					// Any motion value other than reduced, in any letter case and including null,
					// becomes full.
					if (!"reduced".equalsIgnoreCase(loaded.motion)) {
						loaded.motion = "full";
					}
					instance = loaded;
					instance.save(); // migrate older installations to the settings schema.
				}
			}
		} catch (IOException | RuntimeException ignored) {
			instance = new CollectionLogClientPreferences();
		}
	}

	void save() {
		try {
			Files.createDirectories(PATH.getParent());
			Files.writeString(PATH, GSON.toJson(this) + System.lineSeparator());
		} catch (IOException ignored) {
			// Preferences are enhancement state; gameplay and screen rendering must not depend on them.
		}
	}

	CollectionCategory lastRealCategory() {
		try {
			return CollectionCategory.valueOf(lastCategory.toUpperCase(Locale.ROOT));
		} catch (IllegalArgumentException ignored) {
			// The overview name and any unknown name map to OWNED, because valueOf rejects them.
			return CollectionCategory.OWNED;
		}
	}

	boolean reducedMotion() {
		return "reduced".equalsIgnoreCase(motion);
	}
}
