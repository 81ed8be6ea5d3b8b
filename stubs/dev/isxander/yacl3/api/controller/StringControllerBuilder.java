// Stand-in for YACL's text field.
package dev.isxander.yacl3.api.controller;

import dev.isxander.yacl3.api.Option;

import net.minecraft.network.chat.Component;

public class StringControllerBuilder implements ControllerBuilder<String> {
	public static StringControllerBuilder create(Option<String> option) {
		return new StringControllerBuilder();
	}

	@Override
	public String parse(String text) {
		return text;
	}

	@Override
	public Component format(String value) {
		return Component.literal(value);
	}
}
