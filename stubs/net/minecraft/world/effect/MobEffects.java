// Stand-in for the game's effect registry: only the effect the mod uses.
package net.minecraft.world.effect;

public class MobEffects {
	public static final MobEffect NIGHT_VISION = new MobEffect();
}
