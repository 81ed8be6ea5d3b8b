/*
 * Gives Mod Menu a factory that builds the config screen from the given parent screen.
 */
package com.talbevik.truefullbright;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

public class ModMenuIntegration implements ModMenuApi {
	@Override
	public ConfigScreenFactory<?> getModConfigScreenFactory() {
		return FullbrightConfigScreen::create;
	}
}
