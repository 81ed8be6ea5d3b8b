// Stand-in for the game's active effect; the components are named as the game's getters. Duration -1 is endless.
package net.minecraft.world.effect;

public record MobEffectInstance(MobEffect getEffect, int getDuration, int getAmplifier, boolean isAmbient,
		boolean isVisible, boolean showIcon) {
}
