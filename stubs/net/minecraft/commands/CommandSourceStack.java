// Stand-in for the game's command source: the player who typed the command.
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

public class CommandSourceStack {
	private final LocalPlayer player;

	public CommandSourceStack(LocalPlayer player) {
		this.player = player;
	}

	/** Shows the feedback in the player's chat; there are no other operators to tell. */
	public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) {
		player.sendSystemMessage(message.get());
	}
}
