// Stand-in for YACL's config screen, drawn as text: numbered options, pending values, Save and close.
package dev.isxander.yacl3.gui;

import dev.isxander.yacl3.api.ConfigCategory;
import dev.isxander.yacl3.api.Option;
import dev.isxander.yacl3.api.YetAnotherConfigLib;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class YACLScreen extends Screen {
	private final YetAnotherConfigLib config;
	private final Screen parent;

	public YACLScreen(YetAnotherConfigLib config, Screen parent) {
		super(config.title());
		this.config = config;
		this.parent = parent;
	}

	/** Every option of every category, in order; they are numbered from 1. */
	public List<Option<?>> options() {
		return config.categories().stream().flatMap(category -> category.options().stream()).toList();
	}

	/** Types a new value into option number {@code number}; it stays pending until Save. */
	public void set(int number, String text) {
		requestSet(options().get(number - 1), text);
	}

	private static <T> void requestSet(Option<T> option, String text) {
		option.requestSet(option.controller().parse(text));
	}

	/** Applies each pending change through its setter, then runs the save action. */
	public void save() {
		options().forEach(Option::applyValue);
		config.saveFunction().run();
	}

	@Override
	public void onClose() {
		Minecraft.getInstance().gui.setScreen(parent);
	}

	public String render() {
		StringBuilder text = new StringBuilder(getTitle().getString()).append('\n');
		int number = 1;
		for (ConfigCategory category : config.categories()) {
			text.append("  ").append(category.name().getString()).append('\n');
			for (Option<?> option : category.options()) {
				text.append("    ").append(number++).append(". ").append(option.name().getString())
						.append(": ").append(shownValue(option).getString()).append('\n');
				for (Component line : option.description().text()) {
					text.append("       ").append(line.getString()).append('\n');
				}
			}
		}
		return text.toString();
	}

	private static <T> Component shownValue(Option<T> option) {
		return option.controller().format(option.pendingValue());
	}
}
