/*
 * Registers six key mappings in one shared category and polls them at the end of every client
 * tick, turning presses into fullbright actions and overlay feedback. init must run before the
 * poller, because the poller dereferences the stored mappings. Each tick the poller returns early
 * during the cooldown, when there is no player, or while a screen is open. Otherwise it handles at
 * most one key, which calls FullbrightCommands or opens the config screen, and then restarts the
 * cooldown.
 */
package com.talbevik.truefullbright;

import com.mojang.blaze3d.platform.InputConstants;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KeybindHandler {
	private static final Logger LOGGER = LoggerFactory.getLogger("TrueFullbright/Keybinds");
	private static final KeyMapping.Category TRUE_FULLBRIGHT_CATEGORY = KeyMapping.Category.register(
			Identifier.fromNamespaceAndPath(TrueFullbrightMod.MOD_ID, "main"));

	private static KeyMapping toggleKey, increaseKey, decreaseKey, maxKey, minKey, configKey;

	/**
	 * Epoch milliseconds of the last handled press; starting at 0 means the first press is never
	 * throttled.
	 */
	private static long lastActionTime = 0;

	/**
	 * Minimum gap in milliseconds between handled presses, which is about one tick at 20 ticks per
	 * second.
	 */
	private static final long KEY_COOLDOWN = 50;

	public static void init() {
		try {
			toggleKey = register("toggle", GLFW.GLFW_KEY_B);
			increaseKey = register("increase", GLFW.GLFW_KEY_UP);
			decreaseKey = register("decrease", GLFW.GLFW_KEY_DOWN);
			maxKey = register("max", GLFW.GLFW_KEY_END);
			minKey = register("min", GLFW.GLFW_KEY_HOME);
			// GLFW_KEY_UNKNOWN leaves this mapping unbound until the player assigns a key.
			configKey = register("config", GLFW.GLFW_KEY_UNKNOWN);

			// The listener is added only after every mapping is created, so if any register call
			// throws, it is never added and never sees a null mapping.
			ClientTickEvents.END_CLIENT_TICK.register(KeybindHandler::handleKeyPresses);

			LOGGER.info("Keybinds registered");
		} catch (Exception e) {
			LOGGER.error("Failed to register keybinds", e);
		}
	}

	private static void handleKeyPresses(Minecraft client) {
		try {

			long currentTime = System.currentTimeMillis();
			// This check runs before any consumeClick, so presses made during the cooldown stay
			// queued and are handled on a later tick rather than dropped.
			if (currentTime - lastActionTime < KEY_COOLDOWN) {
				return;
			}

			// This check also comes before consumeClick, so clicks stay in each mapping's queue
			// until play resumes.
			if (client.player == null || client.gui.screen() != null) {
				return;
			}

			boolean actionPerformed = false;

			// The else-if chain handles one key per tick; when an earlier key fires, keys further
			// down keep their clicks for a later tick.
			if (toggleKey.consumeClick()) {
				boolean newState = FullbrightCommands.toggle();
				if (newState) {
					sendActionFeedback("message.truefullbright.toggled_on", "ON", "Gamma");
				} else {
					sendActionFeedback("message.truefullbright.toggled_off", "OFF");
				}
				actionPerformed = true;
			} else if (increaseKey.consumeClick()) {

				FullbrightConfig config = FullbrightConfig.get();
				// Increase and decrease act only in gamma mode; otherwise an error message is
				// shown, yet the cooldown still restarts.
				if (!config.useGamma) {
					sendActionFeedback("message.truefullbright.error.gamma_only");
				} else {
					FullbrightCommands.increase(0);
					// config.brightness is read after the command runs, so the overlay shows the
					// value as it stands after the call.
					sendActionFeedback("message.truefullbright.increased", config.brightness);
				}
				actionPerformed = true;
			} else if (decreaseKey.consumeClick()) {

				FullbrightConfig config = FullbrightConfig.get();
				if (!config.useGamma) {
					sendActionFeedback("message.truefullbright.error.gamma_only");
				} else {
					FullbrightCommands.decrease(0);
					sendActionFeedback("message.truefullbright.decreased", config.brightness);
				}
				actionPerformed = true;
			} else if (maxKey.consumeClick()) {

				FullbrightCommands.setMax();
				sendActionFeedback("message.truefullbright.max", FullbrightConfig.get().maxBrightness);
				actionPerformed = true;
			} else if (minKey.consumeClick()) {

				FullbrightCommands.setMin();
				sendActionFeedback("message.truefullbright.min", FullbrightConfig.get().minBrightness);
				actionPerformed = true;
			} else if (configKey.consumeClick()) {

				openConfigScreen();
				actionPerformed = true;
			}

			// Only a handled key restarts the cooldown, so idle ticks never delay the next press.
			if (actionPerformed) {
				lastActionTime = currentTime;
			}

		} catch (Exception e) {
			LOGGER.error("Error handling key presses", e);
		}
	}

	/**
	 * Builds the translation key from the id as a keyboard key in the mod's category; for example,
	 * "toggle" gives "key.truefullbright.toggle".
	 */
	private static KeyMapping register(String id, int defaultKey) {
		return KeyMappingHelper.registerKeyMapping(
				new KeyMapping(
						"key.truefullbright." + id,
                        InputConstants.Type.KEYSYM,
						defaultKey,
						TRUE_FULLBRIGHT_CATEGORY
				)
		);
	}

	private static void sendActionFeedback(String translationKey, Object... args) {
		Minecraft client = Minecraft.getInstance();
		// Skips quietly when there is no player, since the overlay message is shown through the
		// player.
		if (client.player != null) {
            client.player.sendOverlayMessage(Component.translatable(translationKey, args));
		}
	}

	private static void openConfigScreen() {
		Minecraft client = Minecraft.getInstance();

		// Queues the screen change on the client thread and passes the current screen as the
		// parent, which on the key path is none because the poller returns while a screen is open.
		client.execute(() -> {
			try {
                client.gui.setScreen(FullbrightConfigScreen.create(client.gui.screen()));
			} catch (Exception e) {
				LOGGER.error("Failed to open config screen", e);
				if (client.player != null) {
					client.player.sendOverlayMessage(
							Component.literal("Failed to open config screen")
									.withStyle(ChatFormatting.RED)
					);
				}
			}
		});
	}
}
