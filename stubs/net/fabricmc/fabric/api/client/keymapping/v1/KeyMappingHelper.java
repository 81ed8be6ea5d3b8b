// Stand-in for Fabric API's key mapping registration: keeps each mapping by name for the game to press.
package net.fabricmc.fabric.api.client.keymapping.v1;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.KeyMapping;

/**
 * A second mapping with the same name replaces the first here; Fabric API throws.
 */
public class KeyMappingHelper {
	private static final Map<String, KeyMapping> MAPPINGS = new LinkedHashMap<>();

	public static KeyMapping registerKeyMapping(KeyMapping mapping) {
		MAPPINGS.put(mapping.getName(), mapping);
		return mapping;
	}

	/** The registered mapping of that name, or null. */
	public static KeyMapping find(String name) {
		return MAPPINGS.get(name);
	}
}
