// Stand-in for the game's client (Minecraft is served by no registry here): only what the mod and the start use.
package net.minecraft.client;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;

public class Minecraft {
	private static final Minecraft INSTANCE = new Minecraft();

	private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

	public final Options options = new Options();
	public final Gui gui = new Gui();
	/** Both stay null on the title screen, until a world is joined. */
	public ClientLevel level;
	public LocalPlayer player;

	public static Minecraft getInstance() {
		return INSTANCE;
	}

	/** Queues a task for the client thread, from any thread. */
	public void execute(Runnable task) {
		// Always queued; the game runs it at once on its own thread.
		tasks.add(task);
	}

	/** Runs the queued tasks, as the client thread does at the start of each tick. */
	public void runTasks() {
		for (Runnable task; (task = tasks.poll()) != null; ) {
			task.run();
		}
	}
}
