// Stand-in for the game's options: only the gamma option, at the game's default of 0.5.
package net.minecraft.client;

public class Options {
	private final OptionInstance<Double> gamma = new OptionInstance<>(0.5);

	public OptionInstance<Double> gamma() {
		return gamma;
	}
}
