// Stand-in for YACL's controller: reads a typed value and shows the current one.
package dev.isxander.yacl3.api.controller;

import net.minecraft.network.chat.Component;

public interface ControllerBuilder<T> {
	/** Throws IllegalArgumentException for text the control couldn't produce. */
	T parse(String text);

	Component format(T value);
}
