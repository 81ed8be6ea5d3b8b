// Stand-in for YACL's slider: a number snapped to the step and kept within the range.
package dev.isxander.yacl3.api.controller;

import dev.isxander.yacl3.api.Option;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.function.Function;

import net.minecraft.network.chat.Component;

public class DoubleSliderControllerBuilder implements ControllerBuilder<Double> {
	private double min;
	private double max;
	private double step;
	private Function<Double, Component> formatter = value -> Component.literal(String.valueOf(value));

	public static DoubleSliderControllerBuilder create(Option<Double> option) {
		return new DoubleSliderControllerBuilder();
	}

	public DoubleSliderControllerBuilder range(Double min, Double max) {
		this.min = min;
		this.max = max;
		return this;
	}

	public DoubleSliderControllerBuilder step(Double step) {
		this.step = step;
		return this;
	}

	public DoubleSliderControllerBuilder formatValue(Function<Double, Component> formatter) {
		this.formatter = formatter;
		return this;
	}

	@Override
	public Double parse(String text) {
		BigDecimal stepSize = BigDecimal.valueOf(step);
		double snapped = new BigDecimal(text).divide(stepSize, 0, RoundingMode.HALF_UP).multiply(stepSize).doubleValue();
		return Math.max(min, Math.min(max, snapped));
	}

	@Override
	public Component format(Double value) {
		return formatter.apply(value);
	}
}
