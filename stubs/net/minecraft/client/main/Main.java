// Stand-in for the game's client main class: plays the game's part for the mods on the classpath, driven
// by lines typed on standard input (see README).
package net.minecraft.client.main;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.terraformersmc.modmenu.api.ModMenuApi;

import dev.isxander.yacl3.gui.YACLScreen;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.locale.Language;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

public class Main {
	private static final Minecraft CLIENT = Minecraft.getInstance();
	private static CommandDispatcher<FabricClientCommandSource> dispatcher;

	public static void main(String[] args) throws Exception {
		start();
		// About two seconds on the title screen, with no world, as while the game loads.
		ticks(40);
		joinWorld();
		printState();

		BlockingQueue<String> lines = new LinkedBlockingQueue<>();
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
				for (String line; (line = in.readLine()) != null; ) {
					lines.add(line.trim());
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			lines.add("quit");
		});
		reader.setDaemon(true);
		reader.start();

		// The game keeps ticking while it waits for input.
		for (String line; !"quit".equals(line = lines.poll()); ) {
			if (line == null) {
				ticks(1);
			} else if (!line.isEmpty()) {
				System.out.println("> " + line);
				handle(line);
				ticks(4);
				printState();
			}
		}
	}

	/** Loads each mod's translations, then calls every client entrypoint. */
	public static void start() throws IOException {
		FabricLoader loader = FabricLoader.getInstance();
		for (FabricLoader.ModContainer mod : loader.getAllMods()) {
			String path = "/assets/" + mod.getMetadata().getId() + "/lang/en_us.json";
			try (InputStream lang = Main.class.getResourceAsStream(path)) {
				if (lang != null) {
					Language.getInstance().load(lang);
				}
			}
		}
		loader.getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
	}

	/** Client ticks, 20 a second. */
	public static void ticks(int count) throws InterruptedException {
		for (int i = 0; i < count; i++) {
			Thread.sleep(50);
			tick();
		}
	}

	/** One client tick: the queued tasks, then the end-of-tick listeners. */
	public static void tick() {
		CLIENT.runTasks();
		// Effects never age here, so durations stay as set; in the game the player's tick shortens
		// them, and START_CLIENT_TICK fires too.
		ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(CLIENT);
	}

	/**
	 * Joins a world on a server: creates the level and the player, then the client's own command dispatcher that the
	 * mods fill. The stand-in has no integrated server, so server-side commands are never registered.
	 */
	public static void joinWorld() {
		CLIENT.level = new ClientLevel();
		CLIENT.player = new LocalPlayer();
		dispatcher = new CommandDispatcher<>();
		ClientCommandRegistrationCallback.EVENT.invoker().register(dispatcher, new CommandBuildContext());
	}

	/** Runs a chat command, typed without its slash, as the player; its feedback goes to chat. */
	public static int command(String line) throws CommandSyntaxException {
		return dispatcher.execute(line, CLIENT.player::sendSystemMessage);
	}

	/** Mod Menu's config button: each mod's config screen, with the current screen as parent. */
	public static void openModMenuConfig() {
		for (ModMenuApi api : FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class)) {
			// Each screen's parent is the one opened before it, so the last one stays open; Mod
			// Menu opens only the chosen mod's screen.
			CLIENT.gui.setScreen(api.getModConfigScreenFactory().create(CLIENT.gui.screen()));
		}
	}

	private static void handle(String line) {
		String[] words = line.split(" +");
		Screen screen = CLIENT.gui.screen();
		try {
			if (line.startsWith("/")) {
				command(line.substring(1));
			} else if (words[0].equals("key") && words.length == 2) {
				KeyMapping key = KeyMappingHelper.find("key.truefullbright." + words[1]);
				if (key == null) {
					System.out.println("[error] No key mapping key.truefullbright." + words[1]);
				} else {
					key.click();
				}
			} else if (line.equals("menu")) {
				openModMenuConfig();
			} else if (screen instanceof YACLScreen config && words[0].equals("set") && words.length >= 3) {
				config.set(Integer.parseInt(words[1]), line.split(" +", 3)[2]);
			} else if (screen instanceof YACLScreen config && line.equals("save")) {
				config.save();
			} else if (screen != null && line.equals("close")) {
				screen.onClose();
			} else {
				System.out.println("[error] Unknown input; see README for what can be typed");
			}
		} catch (CommandSyntaxException | IllegalArgumentException | IndexOutOfBoundsException e) {
			System.out.println("[error] " + e.getMessage());
		}
	}

	private static void printState() {
		MobEffectInstance nightVision = CLIENT.player.getEffect(MobEffects.NIGHT_VISION);
		Screen screen = CLIENT.gui.screen();
		System.out.println("[state] gamma " + CLIENT.options.gamma().get()
				+ ", night vision " + (nightVision == null ? "none" : "duration " + nightVision.getDuration())
				+ ", screen " + (screen == null ? "none" : screen.getTitle().getString()));
		if (screen instanceof YACLScreen config) {
			System.out.print(config.render());
		}
	}
}
