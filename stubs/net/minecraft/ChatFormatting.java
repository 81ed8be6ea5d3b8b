// Stand-in for the game's text colours: only the one the mod uses.
package net.minecraft;

public enum ChatFormatting {
	RED
}
