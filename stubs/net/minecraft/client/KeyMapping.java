// Stand-in for the game's key mapping: counts the presses of one key until they are consumed.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.resources.Identifier;

public class KeyMapping {
	private final String name;
	private int clickCount;

	/** The type, default key and category only matter to the Controls screen, which this stand-in lacks. */
	public KeyMapping(String name, InputConstants.Type type, int defaultKey, Category category) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** One press of the bound key. */
	public void click() {
		clickCount++;
	}

	public boolean consumeClick() {
		if (clickCount == 0) {
			return false;
		}
		clickCount--;
		return true;
	}

	public record Category(Identifier id) {
		public static Category register(Identifier id) {
			return new Category(id);
		}
	}
}
