/*
 * Client entry point that loads the config, sets up keybinds and commands, then keeps the game's
 * gamma and night vision in line with the config on a throttled tick. Each pass picks one of three
 * modes from the config flags: night vision, gamma, or neither, and restores the stored default
 * gamma whenever gamma mode is off. A dirty config is saved from the tick after a five-second
 * debounce. One second after start-up, the live gamma is captured as the default if the stored one
 * is still 1.0.
 */
package com.talbevik.truefullbright;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TrueFullbrightMod implements ClientModInitializer {

	public static final String MOD_ID = "truefullbright";
	private static final Logger LOGGER = LoggerFactory.getLogger("TrueFullbright");

	private static long lastConfigCheck = 0;

	/**
	 * Milliseconds between passes of the tick logic.
	 */
	private static final long CONFIG_CHECK_INTERVAL = 50;

	@Override
	public void onInitializeClient() {
		LOGGER.info("Initializing True Fullbright v{}", getModVersion());

		try {

			// Loaded first so that the tick handlers registered below see loaded values.
			FullbrightConfig.load();

			KeybindHandler.init();

			FullbrightCommands.register();

			initializeDefaultGammaAsync();

			ClientTickEvents.END_CLIENT_TICK.register(this::onClientTick);

			LOGGER.info("True Fullbright initialized successfully");
		} catch (Exception e) {
			LOGGER.error("Failed to initialize True Fullbright", e);
		}
	}

	private void onClientTick(Minecraft client) {
		try {
			long currentTime = System.currentTimeMillis();

			if (currentTime - lastConfigCheck < CONFIG_CHECK_INTERVAL) {
				return;
			}
			// Stamped before the world checks, so the throttle also advances while no world is
			// loaded.
			lastConfigCheck = currentTime;

			FullbrightConfig config = FullbrightConfig.get();
			LocalPlayer player = client.player;

			if (client.options == null || client.level == null || player == null) {
				return;
			}

			handleFullbrightLogic(client, config, player);

			// Saves only after 5000 ms have passed since the last save; for example, a last save
			// at t=10000 and a change at t=12000 give a save on the first pass after t=15000.
			if (config.isDirty() && currentTime - config.getLastSaveTime() > 5000) {
				FullbrightConfig.save();
			}

		} catch (Exception e) {
			LOGGER.error("Error in client tick handler", e);
		}
	}

	private void handleFullbrightLogic(Minecraft client, FullbrightConfig config, LocalPlayer player) {
		// Night vision wins over gamma when both flags are set.
		if (config.useNightVision) {
			handleNightVisionMode(client, config, player);
		} else if (config.useGamma) {
			handleGammaMode(client, config, player);
		} else {
			handleDisabledMode(client, config, player);
		}
	}

	private void handleGammaMode(Minecraft client, FullbrightConfig config, LocalPlayer player) {
		client.options.gamma().set(config.brightness);

		if (player.hasEffect(MobEffects.NIGHT_VISION) && player.getEffect(MobEffects.NIGHT_VISION).getDuration() == -1) {
			// Clears the endless night vision left over from night-vision mode; a potion's stays.
			player.removeEffect(MobEffects.NIGHT_VISION);
		}
	}

	private void handleNightVisionMode(Minecraft client, FullbrightConfig config, LocalPlayer player) {
		// Gamma goes back to the stored default, so the brightness comes from the effect alone.
		client.options.gamma().set(config.defaultGamma);

		MobEffectInstance currentEffect = player.getEffect(MobEffects.NIGHT_VISION);
		// Applied when the effect is absent or its duration is below 200 ticks; the new instance
		// has duration -1, which the other modes treat as endless, amplifier 0, and ambient,
		// particles and icon all off.
		if (currentEffect == null || currentEffect.getDuration() < 200) {
			player.addEffect(new MobEffectInstance(
                    MobEffects.NIGHT_VISION,
					-1,
					0,
					false,
					false,
					false
			));
		}
	}

	private void handleDisabledMode(Minecraft client, FullbrightConfig config, LocalPlayer player) {
		client.options.gamma().set(config.defaultGamma);

		// Same rule as gamma mode: only the endless effect is removed.
		if (player.hasEffect(MobEffects.NIGHT_VISION) && player.getEffect(MobEffects.NIGHT_VISION).getDuration() == -1) {
			player.removeEffect(MobEffects.NIGHT_VISION);
		}
	}

	private void initializeDefaultGammaAsync() {

		// Waits one second on a background executor, then moves to the client thread through
		// client.execute before touching options.
		CompletableFuture.delayedExecutor(1, TimeUnit.SECONDS)
				.execute(() -> {
					Minecraft client = Minecraft.getInstance();
					client.execute(() -> {
						try {
							if (client.options != null) {
								FullbrightConfig config = FullbrightConfig.get();

								// Only a stored value of exactly 1.0 is replaced with the live
								// gamma option, and the change is saved at once instead of waiting
								// for the tick debounce.
								if (config.defaultGamma == 1.0) {
									config.defaultGamma = client.options.gamma().get();
									config.markDirty();
									FullbrightConfig.save();
									LOGGER.debug("Stored default gamma: {}", config.defaultGamma);
								}
							}
						} catch (Exception e) {
							LOGGER.warn("Could not grab default gamma value", e);
						}
					});
				});
	}

	/**
	 * Falls back to "Unknown" when no container for MOD_ID exists or the lookup throws.
	 */
	private String getModVersion() {
		try {
			return FabricLoader.getInstance()
					.getModContainer(MOD_ID)
					.map(mod -> mod.getMetadata().getVersion().getFriendlyString())
					.orElse("Unknown");
		} catch (Exception e) {
			return "Unknown";
		}
	}
}
