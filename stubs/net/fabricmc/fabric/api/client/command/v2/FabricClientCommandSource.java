// Stand-in for Fabric API's client command source: the player who typed the command.
package net.fabricmc.fabric.api.client.command.v2;

import net.minecraft.network.chat.Component;

@FunctionalInterface
public interface FabricClientCommandSource {
	/** Shows the feedback in the player's chat. */
	void sendFeedback(Component message);
}
