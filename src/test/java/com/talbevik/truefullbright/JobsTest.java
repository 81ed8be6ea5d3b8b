package com.talbevik.truefullbright;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.isxander.yacl3.gui.YACLScreen;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.main.Main;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The jobs of ../shared/JOBS.md, through the mod as the stand-in game joins it: the client
 * entrypoint, the registered tick and key listeners, the command dispatcher and Mod Menu's factory.
 */
class JobsTest {
	private static final Minecraft client = Minecraft.getInstance();
	private static final Path FILE = Path.of("config", "truefullbright.json");
	/**
	 * The file as the game start wrote it, before a world was joined.
	 */
	private static String fileAfterStart;

	@BeforeAll
	static void startGame() throws Exception {
		// Without a file, start writes the defaults and the captured gamma.
		Files.deleteIfExists(FILE);
		Main.start();
		// Past the one-second default-gamma capture, still on the title screen.
		Main.ticks(30);
		fileAfterStart = Files.readString(FILE);
		// Client commands are registered on joining, so every command below needs a world.
		Main.joinWorld();
	}

	@BeforeEach
	void defaults() throws Exception {
		// An open screen holds back key presses, so each test starts with none.
		client.gui.setScreen(null);
		client.player.removeEffect(MobEffects.NIGHT_VISION);
		// Resets the config and the file; the two ticks let the tick listener apply it.
		Main.command("fullbright resetconfig");
		Main.ticks(2);
		// Only messages shown during the test count for lastShown.
		client.player.shown.clear();
	}

	private static FullbrightConfig config() {
		return FullbrightConfig.get();
	}

	private static String lastShown() {
		return client.player.shown.get(client.player.shown.size() - 1);
	}

	private static void press(String key) {
		KeyMappingHelper.find("key.truefullbright." + key).click();
	}

	@Test
	void startRegistersKeysAndCommandsAndStoresThePlayersGamma() throws Exception {
		for (String key : List.of("toggle", "increase", "decrease", "max", "min", "config")) {
			assertNotNull(KeyMappingHelper.find("key.truefullbright." + key), key);
		}
		assertTrue(fileAfterStart.contains("\"brightness\": 15.0"), fileAfterStart);
		assertTrue(fileAfterStart.contains("\"defaultGamma\": 0.5"), fileAfterStart);
		// The world is on a server, so only the client's own command dispatcher holds /fullbright.
		assertEquals(1, Main.command("fullbright"));
	}

	@Test
	void gammaModeSetsBrightnessAndRemovesNightVision() throws Exception {
		Main.command("fullbright mode nightvision");
		Main.ticks(2);
		Main.command("fullbright mode gamma");
		Main.command("fullbright set 40");
		Main.ticks(2);
		// In gamma mode the brightness itself becomes the game's gamma option.
		assertEquals(40.0, client.options.gamma().get());
		assertFalse(client.player.hasEffect(MobEffects.NIGHT_VISION));
		// A potion's night vision is the player's own and stays.
		MobEffectInstance potion = new MobEffectInstance(MobEffects.NIGHT_VISION, 3600, 0, false, true, true);
		client.player.addEffect(potion);
		Main.ticks(2);
		assertSame(potion, client.player.getEffect(MobEffects.NIGHT_VISION));
	}

	@Test
	void nightVisionIsHiddenAndEndlessAndWinsOverGamma() throws Exception {
		Main.command("fullbright mode gamma");
		Main.ticks(2);
		// Both flags set, as a hand-edited file may leave them.
		config().useNightVision = true;
		Main.ticks(2);
		MobEffectInstance effect = client.player.getEffect(MobEffects.NIGHT_VISION);
		// -1 is the game's endless duration.
		assertEquals(-1, effect.getDuration());
		assertFalse(effect.isAmbient() || effect.isVisible() || effect.showIcon());
		// Gamma drops back to the stored default while night vision is applied.
		assertEquals(config().defaultGamma, client.options.gamma().get());
	}

	@Test
	void offRestoresDefaultGammaAndRemovesNightVision() throws Exception {
		Main.command("fullbright mode gamma");
		Main.ticks(2);
		// Hidden and endless like the mod's own effect, so off must remove it.
		client.player.addEffect(new MobEffectInstance(MobEffects.NIGHT_VISION, -1, 0, false, false, false));
		Main.command("fullbright mode off");
		Main.ticks(2);
		assertEquals(config().defaultGamma, client.options.gamma().get());
		assertFalse(client.player.hasEffect(MobEffects.NIGHT_VISION));
		MobEffectInstance potion = new MobEffectInstance(MobEffects.NIGHT_VISION, 3600, 0, false, true, true);
		client.player.addEffect(potion);
		Main.ticks(2);
		assertSame(potion, client.player.getEffect(MobEffects.NIGHT_VISION));
	}

	@Test
	void toggleFlipsGammaAndTurnsNightVisionOff() throws Exception {
		press("toggle");
		Main.ticks(2);
		assertTrue(config().useGamma);
		// Key presses report in the overlay, commands in chat.
		assertEquals("[overlay] Fullbright ON (Gamma mode)", lastShown());

		Main.command("fullbright mode nightvision");
		// Toggle from night vision turns everything off rather than switching mode.
		Main.command("fullbright toggle");
		assertFalse(config().useNightVision || config().useGamma);
		assertEquals("[chat] Fullbright OFF", lastShown());
	}

	@Test
	void brightnessKeysAndCommandsStayWithinRange() throws Exception {
		Main.command("fullbright mode gamma");
		press("increase");
		Main.ticks(2);
		// One step up from 15; the lines below go 15, 25, 24, then 0 at the floor.
		assertEquals("[overlay] Brightness increased to 16.0", lastShown());
		press("decrease");
		Main.ticks(2);
		Main.command("fullbright increase 10");
		assertEquals("[chat] Brightness increased by 10.0 to 25.0", lastShown());
		Main.command("fullbright decrease");
		assertEquals(24.0, config().brightness);
		Main.command("fullbright decrease 30");
		assertEquals(0.0, config().brightness);
		press("max");
		Main.ticks(2);
		assertEquals(100.0, config().brightness);
		press("min");
		Main.ticks(2);
		assertEquals(0.0, config().brightness);
		Main.command("fullbright max");
		assertEquals(100.0, config().brightness);
		Main.command("fullbright min");
		assertEquals(0.0, config().brightness);
		// The stored value is reported, not the one asked for.
		Main.command("fullbright set 150");
		assertEquals("[chat] Brightness set to 100.0", lastShown());
	}

	@Test
	void brightnessChangesAreRefusedOutsideGammaMode() throws Exception {
		// A refused command returns 0 and leaves the brightness at 15.
		assertEquals(0, Main.command("fullbright increase"));
		assertEquals(0, Main.command("fullbright decrease 3"));
		press("increase");
		Main.ticks(2);
		assertEquals("[overlay] Brightness can only be changed in gamma mode", lastShown());
		assertEquals(15.0, config().brightness);
	}

	@Test
	void keysWaitWhileAScreenIsOpenAndDuringTheCooldown() throws Exception {
		Main.command("fullbright mode gamma");
		client.gui.setScreen(FullbrightConfigScreen.create(null));
		press("increase");
		Main.ticks(2);
		// The press waits rather than being lost: it runs once the screen closes.
		assertEquals(15.0, config().brightness);

		client.gui.setScreen(null);
		press("decrease");
		// The queued increase runs first; the cooldown holds the decrease one tick more, so it
		// lands on the third tick.
		Main.tick();
		assertEquals(16.0, config().brightness);
		Main.tick();
		assertEquals(16.0, config().brightness);
		Main.ticks(1);
		assertEquals(15.0, config().brightness);
	}

	@Test
	void modesAreOneAtATime() throws Exception {
		Main.command("fullbright mode nightvision");
		assertTrue(config().useNightVision && !config().useGamma);
		Main.command("fullbright mode gamma");
		assertTrue(config().useGamma && !config().useNightVision);
		Main.command("fullbright mode off");
		assertFalse(config().useGamma || config().useNightVision);
	}

	@Test
	void statusShowsStateModeBrightnessAndEffectiveGamma() throws Exception {
		Main.command("fullbright mode gamma");
		Main.command("fullbright status");
		assertEquals("[chat] Fullbright: ON | Mode: Gamma | Brightness: 15.0 | Effective gamma: 15.0", lastShown());
		Main.command("fullbright");
		// A bare /fullbright prints the same status line.
		assertEquals(2, client.player.shown.stream().filter(lastShown()::equals).count());
	}

	@Test
	void commandsSaveAtOnceAndTheTickSavesADirtyConfigAfterFiveSeconds() throws Exception {
		Main.command("fullbright set 30");
		assertTrue(Files.readString(FILE).contains("\"brightness\": 30.0"));
		// Set without markDirty; saveconfig writes it regardless.
		config().brightness = 50;
		Main.command("fullbright saveconfig");
		assertTrue(Files.readString(FILE).contains("\"brightness\": 50.0"));

		config().brightness = 45;
		config().markDirty();
		// Two ticks are well within five seconds, so nothing is saved yet.
		Main.ticks(2);
		assertTrue(config().isDirty());
		// This test takes over five seconds for the dirty-save delay.
		Thread.sleep(5000);
		Main.ticks(2);
		assertFalse(config().isDirty());
		assertTrue(Files.readString(FILE).contains("\"brightness\": 45.0"));

		Main.command("fullbright resetconfig");
		assertTrue(Files.readString(FILE).contains("\"brightness\": 15.0"));
	}

	@Test
	void configScreenOpensFromModMenuKeyAndCommandAndSavesThroughItsOptions() throws Exception {
		Screen modMenu = new Screen(Component.literal("Mods")) {
		};
		client.gui.setScreen(modMenu);
		Main.openModMenuConfig();
		YACLScreen screen = (YACLScreen) client.gui.screen();
		// Options are numbered from 1: 1 is gamma mode, 2 night vision, 3 brightness.
		assertTrue(screen.render().contains("3. Brightness: 15.0"), screen.render());
		screen.set(1, "true");
		screen.set(3, "42");
		// Typed values stay pending until Save.
		assertEquals(15.0, config().brightness);
		screen.save();
		assertTrue(config().useGamma);
		assertTrue(Files.readString(FILE).contains("\"brightness\": 42.0"));
		screen.onClose();
		assertSame(modMenu, client.gui.screen());

		client.gui.setScreen(null);
		press("config");
		Main.ticks(3);
		assertInstanceOf(YACLScreen.class, client.gui.screen());
		client.gui.setScreen(null);
		Main.command("fullbright config");
		Main.ticks(1);
		assertInstanceOf(YACLScreen.class, client.gui.screen());
	}

	@Test
	void configScreenKeepsOneModeAndMinBelowMaxAndShowsTheAppliedMode() {
		YACLScreen screen = (YACLScreen) FullbrightConfigScreen.create(null);
		screen.set(1, "true");
		screen.set(2, "true");
		screen.save();
		// With both modes ticked, Save keeps night vision and clears gamma.
		assertTrue(config().useNightVision && !config().useGamma);

		screen.set(7, "50");
		screen.save();
		// Option 6 is the minimum and 7 the maximum: min 80 above max 50 pushes max to 81, then
		// max 20 below min 80 pulls min to 19.
		screen.set(6, "80");
		screen.save();
		assertEquals(81.0, config().maxBrightness);
		screen.set(7, "20");
		screen.save();
		assertEquals(19.0, config().minBrightness);

		// Night vision is what the game applies when both flags are set.
		config().useGamma = true;
		assertTrue(screen.render().contains("Night Vision Mode"), screen.render());
	}
}
