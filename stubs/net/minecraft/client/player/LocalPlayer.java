// Stand-in for the game's client player: keeps its effects and prints the messages it is shown.
package net.minecraft.client.player;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;

public class LocalPlayer {
	private final Map<MobEffect, MobEffectInstance> effects = new HashMap<>();
	/** Every chat and overlay line shown to the player, in order. */
	public final List<String> shown = new ArrayList<>();

	public boolean hasEffect(MobEffect effect) {
		return effects.containsKey(effect);
	}

	public MobEffectInstance getEffect(MobEffect effect) {
		return effects.get(effect);
	}

	public boolean addEffect(MobEffectInstance instance) {
		// Always replaces and returns true; the game merges with an active one.
		effects.put(instance.getEffect(), instance);
		return true;
	}

	public boolean removeEffect(MobEffect effect) {
		return effects.remove(effect) != null;
	}

	/** The line above the hotbar. */
	public void sendOverlayMessage(Component message) {
		show("[overlay] " + message.getString());
	}

	/** A chat line. */
	public void sendSystemMessage(Component message) {
		show("[chat] " + message.getString());
	}

	private void show(String line) {
		shown.add(line);
		System.out.println(line);
	}
}
