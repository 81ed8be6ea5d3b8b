// Stand-in for YACL's tick box: true or false.
package dev.isxander.yacl3.api.controller;

import dev.isxander.yacl3.api.Option;

import net.minecraft.network.chat.Component;

public class TickBoxControllerBuilder implements ControllerBuilder<Boolean> {
	public static TickBoxControllerBuilder create(Option<Boolean> option) {
		return new TickBoxControllerBuilder();
	}

	@Override
	public Boolean parse(String text) {
		if (!text.equals("true") && !text.equals("false")) {
			throw new IllegalArgumentException("Expected true or false, found '" + text + "'");
		}
		return Boolean.parseBoolean(text);
	}

	@Override
	public Component format(Boolean value) {
		return Component.literal(String.valueOf(value));
	}
}
