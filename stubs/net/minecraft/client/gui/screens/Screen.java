// Stand-in for the game's screen base class; nothing is drawn.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public abstract class Screen {
	private final Component title;

	protected Screen(Component title) {
		this.title = title;
	}

	public Component getTitle() {
		return title;
	}

	/** Goes back to the game; a screen with a parent returns to it instead. */
	public void onClose() {
		Minecraft.getInstance().gui.setScreen(null);
	}
}
