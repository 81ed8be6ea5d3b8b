// Stand-in for Mod Menu's entrypoint type (served by no registry here).
package com.terraformersmc.modmenu.api;

public interface ModMenuApi {
	/** The factory of the screen that the mod's config button opens. */
	default ConfigScreenFactory<?> getModConfigScreenFactory() {
		return parent -> null;
	}
}
