// Stand-in for the game's text component: a literal, or a translation key read through the loaded translations.
package net.minecraft.network.chat;

import java.util.Arrays;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class Component {
	private final String text;
	/** Null for a literal. */
	private final Object[] args;

	private Component(String text, Object[] args) {
		this.text = text;
		this.args = args;
	}

	public static Component literal(String text) {
		return new Component(text, null);
	}

	public static Component translatable(String key, Object... args) {
		return new Component(key, args);
	}

	/** Styles only colour the drawn text, which this stand-in doesn't draw. */
	public Component withStyle(ChatFormatting format) {
		return this;
	}

	/** The plain text; an unknown key reads as the key, and each %s takes the next argument. */
	public String getString() {
		if (args == null) {
			return text;
		}
		Object[] values = Arrays.stream(args)
				.map(arg -> arg instanceof Component component ? component.getString() : String.valueOf(arg))
				.toArray();
		// A pattern that String.format rejects throws here; the game shows the raw text instead.
		return String.format(Language.getInstance().getOrDefault(text), values);
	}
}
