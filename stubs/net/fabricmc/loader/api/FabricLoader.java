// Stand-in for Fabric Loader: the mods are the fabric.mod.json files on the classpath.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class FabricLoader {
	private static final FabricLoader INSTANCE = new FabricLoader();

	/** Each mod's fabric.mod.json, by mod id. */
	private final Map<String, JsonObject> mods = new LinkedHashMap<>();

	private FabricLoader() {
		try {
			Enumeration<URL> files = FabricLoader.class.getClassLoader().getResources("fabric.mod.json");
			while (files.hasMoreElements()) {
				try (Reader reader = new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8)) {
					JsonObject mod = JsonParser.parseReader(reader).getAsJsonObject();
					mods.put(mod.get("id").getAsString(), mod);
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static FabricLoader getInstance() {
		return INSTANCE;
	}

	/** config/ under the game directory, which is the working directory. */
	public Path getConfigDir() {
		return Path.of("config").toAbsolutePath();
	}

	public Collection<ModContainer> getAllMods() {
		// Only mods with a fabric.mod.json on the classpath, without Fabric Loader's built-in ones
		// such as minecraft and java.
		return mods.values().stream().map(FabricLoader::container).toList();
	}

	public Optional<ModContainer> getModContainer(String id) {
		return Optional.ofNullable(mods.get(id)).map(FabricLoader::container);
	}

	/** A new instance of each class that a mod lists under that entrypoint key. */
	public <T> List<T> getEntrypoints(String key, Class<T> type) {
		List<T> entrypoints = new ArrayList<>();
		for (JsonObject mod : mods.values()) {
			JsonObject all = mod.getAsJsonObject("entrypoints");
			if (all == null || !all.has(key)) {
				continue;
			}
			for (JsonElement className : all.getAsJsonArray(key)) {
				try {
					// Each call builds fresh instances of plain class names, unlike Fabric Loader,
					// which creates each entrypoint once and also accepts method references.
					entrypoints.add(type.cast(Class.forName(className.getAsString()).getDeclaredConstructor().newInstance()));
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException("Could not create entrypoint " + className, e);
				}
			}
		}
		return entrypoints;
	}

	private static ModContainer container(JsonObject mod) {
		return new ModContainer(new ModMetadata(mod.get("id").getAsString(), new Version(mod.get("version").getAsString())));
	}

	// The components are named as the loader's getters.
	public record ModContainer(ModMetadata getMetadata) {
	}

	public record ModMetadata(String getId, Version getVersion) {
	}

	public record Version(String getFriendlyString) {
	}
}
