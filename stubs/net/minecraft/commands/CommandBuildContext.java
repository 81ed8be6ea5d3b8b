// Stand-in for the game's registry access handed to command registration; the mod doesn't read it.
package net.minecraft.commands;

public class CommandBuildContext {
}
