// Stand-in for Brigadier's dispatcher: keeps the registered trees and runs typed lines through them.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
	private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

	public void register(LiteralArgumentBuilder<S> command) {
		roots.add(command);
	}

	/** Follows one node per word, then runs the last node's command and returns its result. */
	public int execute(String input, S source) throws CommandSyntaxException {
		Map<String, Object> arguments = new HashMap<>();
		List<ArgumentBuilder<S, ?>> children = roots;
		ArgumentBuilder<S, ?> node = null;
		for (String word : input.trim().split(" +")) {
			node = null;
			for (ArgumentBuilder<S, ?> child : children) {
				// A failing argument throws here at once; Brigadier would still try the other
				// branches.
				if (child.accept(word, arguments)) {
					node = child;
					break;
				}
			}
			if (node == null) {
				throw new CommandSyntaxException("Unknown command or argument at '" + word + "' in: " + input);
			}
			children = node.getArguments();
		}
		if (node.getCommand() == null) {
			throw new CommandSyntaxException("Incomplete command: " + input);
		}
		return node.getCommand().run(new CommandContext<>(source, arguments));
	}
}
