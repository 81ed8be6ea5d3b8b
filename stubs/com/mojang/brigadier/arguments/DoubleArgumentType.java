// Stand-in for Brigadier's double argument: a plain decimal number not below the minimum.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class DoubleArgumentType implements ArgumentType<Double> {
	private final double minimum;

	private DoubleArgumentType(double minimum) {
		this.minimum = minimum;
	}

	public static DoubleArgumentType doubleArg(double min) {
		return new DoubleArgumentType(min);
	}

	public static double getDouble(CommandContext<?> context, String name) {
		return context.getArgument(name, Double.class);
	}

	@Override
	public Double parse(String word) throws CommandSyntaxException {
		if (!word.matches("-?(\\d+\\.?\\d*|\\.\\d+)")) {
			throw new CommandSyntaxException("Expected a number, found '" + word + "'");
		}
		double value = Double.parseDouble(word);
		if (value < minimum) {
			throw new CommandSyntaxException("Number must not be less than " + minimum + ", found " + value);
		}
		return value;
	}
}
