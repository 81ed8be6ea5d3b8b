// Stand-in for YACL's option: a bound value with a pending change that only Save applies.
package dev.isxander.yacl3.api;

import dev.isxander.yacl3.api.controller.ControllerBuilder;

import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

public class Option<T> {
	private final Component name;
	private final OptionDescription description;
	private final Supplier<T> getter;
	private final Consumer<T> setter;
	private ControllerBuilder<T> controller;
	private T pendingValue;
	private boolean changed;

	private Option(Component name, OptionDescription description, Supplier<T> getter, Consumer<T> setter) {
		this.name = name;
		this.description = description;
		this.getter = getter;
		this.setter = setter;
	}

	public static <T> Builder<T> createBuilder() {
		return new Builder<>();
	}

	public Component name() {
		return name;
	}

	public OptionDescription description() {
		return description;
	}

	public ControllerBuilder<T> controller() {
		return controller;
	}

	/** The value shown: the pending one once changed, else the bound one. */
	public T pendingValue() {
		return changed ? pendingValue : getter.get();
	}

	public void requestSet(T value) {
		pendingValue = value;
		changed = true;
	}

	/** Hands a pending change to the binding's setter. */
	public void applyValue() {
		if (changed) {
			setter.accept(pendingValue);
			changed = false;
		}
	}

	public static class Builder<T> {
		private Component name;
		private OptionDescription description = OptionDescription.of();
		private Supplier<T> getter;
		private Consumer<T> setter;
		private Function<Option<T>, ControllerBuilder<T>> controller;

		public Builder<T> name(Component name) {
			this.name = name;
			return this;
		}

		public Builder<T> description(OptionDescription description) {
			this.description = description;
			return this;
		}

		/** The default serves the library's reset button, which this stand-in lacks. */
		public Builder<T> binding(T defaultValue, Supplier<T> getter, Consumer<T> setter) {
			this.getter = getter;
			this.setter = setter;
			return this;
		}

		public Builder<T> controller(Function<Option<T>, ControllerBuilder<T>> controller) {
			this.controller = controller;
			return this;
		}

		/**
		 * A missing name is accepted here; YACL's build throws for it.
		 */
		public Option<T> build() {
			Option<T> option = new Option<>(name, description, getter, setter);
			option.controller = controller.apply(option);
			return option;
		}
	}
}
