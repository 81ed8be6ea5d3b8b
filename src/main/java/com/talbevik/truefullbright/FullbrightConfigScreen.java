/*
 * Builds a YetAnotherConfigLib screen whose options read from and write to the FullbrightConfig
 * instance taken when the screen is created. Each setter edits fields directly and calls
 * markDirty, and the screen's save callback then calls FullbrightConfig.save, which validates and
 * writes the file. The brightness option goes through config.setBrightness, so a slider value
 * outside the current min and max is stored clamped: 80 with max 50 stores 50. If building throws,
 * the caller gets the parent screen back.
 */
package com.talbevik.truefullbright;

import dev.isxander.yacl3.api.ConfigCategory;
import dev.isxander.yacl3.api.Option;
import dev.isxander.yacl3.api.OptionDescription;
import dev.isxander.yacl3.api.YetAnotherConfigLib;
import dev.isxander.yacl3.api.controller.DoubleSliderControllerBuilder;
import dev.isxander.yacl3.api.controller.StringControllerBuilder;
import dev.isxander.yacl3.api.controller.TickBoxControllerBuilder;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FullbrightConfigScreen {
    /**
     * A separate logger name, so screen messages can be told apart from those of the config file
     * code.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger("TrueFullbright/Config");

    /**
     * The /fullbright config command passes the screen that was open, which becomes the parent of
     * the built screen.
     */
    public static Screen create(Screen parent) {
        try {
            // Captured once: every binding below reads and writes this object, so a reset that
            // swaps the shared instance while the screen is open does not reach these bindings.
            FullbrightConfig config = FullbrightConfig.get();
            // Read once at build time, so changing the tooltip option affects descriptions only
            // the next time the screen is created.
            boolean showTips = config.showTooltips;

            // Each binding takes a default value, a getter and a setter; the defaults given below
            // match the field initializers in FullbrightConfig.
            return YetAnotherConfigLib.createBuilder()
                    .title(Component.translatable("config.truefullbright.title"))

                    // Main Settings Category
                    .category(ConfigCategory.createBuilder()
                            .name(Component.translatable("config.truefullbright.category.main"))

                            // Enable/Disable Gamma Mode
                            .option(Option.<Boolean>createBuilder()
                                    .name(Component.translatable("config.truefullbright.enabled"))
                                    .description(showTips ?
                                            OptionDescription.of(Component.translatable("config.truefullbright.enabled.tooltip")) :
                                            OptionDescription.of())
                                    .binding(false,
                                            () -> config.useGamma,
                                            val -> {
                                                // Unticking gamma does not turn night vision on, so
                                                // both modes can end up off.
                                                config.useGamma = val;
                                                if (val) {
                                                    config.useNightVision = false; // Ensure only one mode is active
                                                }
                                                // markDirty only records the change; nothing reaches
                                                // the file until the save callback below runs.
                                                config.markDirty();
                                            })
                                    .controller(TickBoxControllerBuilder::create)
                                    .build())

                            // Use Night Vision
                            .option(Option.<Boolean>createBuilder()
                                    .name(Component.translatable("config.truefullbright.use_night_vision"))
                                    .description(showTips ?
                                            OptionDescription.of(Component.translatable("config.truefullbright.use_night_vision.tooltip")) :
                                            OptionDescription.of())
                                    .binding(false,
                                            () -> config.useNightVision,
                                            val -> {
                                                // Works like the gamma setter in reverse: ticking
                                                // clears gamma, while unticking leaves gamma as it
                                                // was.
                                                config.useNightVision = val;
                                                if (val) {
                                                    config.useGamma = false; // Ensure only one mode is active
                                                }
                                                config.markDirty();
                                            })
                                    .controller(TickBoxControllerBuilder::create)
                                    .build())
                            .build())

                    // Gamma Settings Category
                    .category(ConfigCategory.createBuilder()
                            .name(Component.translatable("config.truefullbright.category.gamma"))

                            // Brightness Slider (0-100)
                            .option(Option.<Double>createBuilder()
                                    .name(Component.translatable("config.truefullbright.brightness"))
                                    .description(showTips ?
                                            OptionDescription.of(Component.translatable("config.truefullbright.brightness.tooltip")) :
                                            OptionDescription.of())
                                    .binding(15.0,
                                            () -> config.brightness,
                                            config::setBrightness)
                                    .controller(opt -> DoubleSliderControllerBuilder.create(opt)
                                            .range(0.0, 100.0)
                                            .step(0.1)
                                            .formatValue(value -> Component.literal(String.format("%.1f", value))))
                                    .build())

                            // Default Gamma Value
                            .option(Option.<Double>createBuilder()
                                    .name(Component.translatable("config.truefullbright.default_gamma"))
                                    .description(showTips ?
                                            OptionDescription.of(Component.translatable("config.truefullbright.default_gamma.tooltip")) :
                                            OptionDescription.of())
                                    .binding(1.0,
                                            () -> config.defaultGamma,
                                            val -> {
                                                // Clamped here to the slider's 0 to 100 range, the
                                                // same range validate enforces, so the field never
                                                // holds a value outside it.
                                                config.defaultGamma = Math.max(0.0, Math.min(100.0, val));
                                                config.markDirty();
                                            })
                                    .controller(opt -> DoubleSliderControllerBuilder.create(opt)
                                            .range(0.0, 100.0)
                                            .step(0.1)
                                            .formatValue(value -> Component.literal(String.format("%.1f", value))))
                                    .build())

                            // Step Size
                            .option(Option.<Double>createBuilder()
                                    .name(Component.translatable("config.truefullbright.step"))
                                    .description(showTips ?
                                            OptionDescription.of(Component.translatable("config.truefullbright.step.tooltip")) :
                                            OptionDescription.of())
                                    .binding(1.0,
                                            () -> config.step,
                                            val -> {
                                                // The 0.1 floor matches validate and the slider, and
                                                // keeps increase and decrease from using a zero
                                                // step.
                                                config.step = Math.max(0.1, Math.min(100.0, val));
                                                config.markDirty();
                                            })
                                    .controller(opt -> DoubleSliderControllerBuilder.create(opt)
                                            .range(0.1, 100.0)
                                            .step(0.1)
                                            .formatValue(value -> Component.literal(String.format("%.1f", value))))
                                    .build())

                            // Minimum Brightness (0-100)
                            .option(Option.<Double>createBuilder()
                                    .name(Component.translatable("config.truefullbright.min"))
                                    .description(showTips ?
                                            OptionDescription.of(Component.translatable("config.truefullbright.min.tooltip")) :
                                            OptionDescription.of())
                                    .binding(0.0,
                                            () -> config.minBrightness,
                                            val -> {
                                                // Min is kept below max by pushing max up instead of
                                                // rejecting the new min.
                                                config.minBrightness = Math.max(0.0, Math.min(100.0, val));
                                                // Ensure min doesn't exceed max
                                                if (config.minBrightness > config.maxBrightness) {
                                                    // Min 60 with max 50 sets max to 61; min 100 gives
                                                    // 101 here, which save's validate clamps back to
                                                    // 100.
                                                    config.maxBrightness = config.minBrightness + 1.0;
                                                }
                                                config.markDirty();
                                            })
                                    .controller(opt -> DoubleSliderControllerBuilder.create(opt)
                                            .range(0.0, 100.0)
                                            .step(0.1)
                                            .formatValue(value -> Component.literal(String.format("%.1f", value))))
                                    .build())

                            // Maximum Brightness (1-100, default 100)
                            .option(Option.<Double>createBuilder()
                                    .name(Component.translatable("config.truefullbright.max"))
                                    .description(showTips ?
                                            OptionDescription.of(Component.translatable("config.truefullbright.max.tooltip")) :
                                            OptionDescription.of())
                                    .binding(100.0, // Default to 100
                                            () -> config.maxBrightness,
                                            val -> {
                                                // Max has a floor of 1, the same as in validate and
                                                // on the slider.
                                                config.maxBrightness = Math.max(1.0, Math.min(100.0, val));
                                                // Ensure max doesn't go below min
                                                if (config.maxBrightness < config.minBrightness) {
                                                    // Max 20 with min 30 lowers min to 19; because max
                                                    // is at least 1, min stays at or above 0.
                                                    config.minBrightness = config.maxBrightness - 1.0;
                                                }
                                                config.markDirty();
                                            })
                                    .controller(opt -> DoubleSliderControllerBuilder.create(opt)
                                            .range(1.0, 100.0)
                                            .step(0.1)
                                            .formatValue(value -> Component.literal(String.format("%.1f", value))))
                                    .build())
                            .build())

                    // Info Category
                    .category(ConfigCategory.createBuilder()
                            .name(Component.translatable("config.truefullbright.category.info"))

                            // Show Tooltips Toggle
                            .option(Option.<Boolean>createBuilder()
                                    .name(Component.translatable("config.truefullbright.show_tooltips"))
                                    .description(OptionDescription.of(
                                            Component.translatable("config.truefullbright.show_tooltips.tooltip")
                                    ))
                                    .binding(true,
                                            () -> config.showTooltips,
                                            val -> {
                                                // Descriptions change only when the screen is next
                                                // built, because showTips was read at creation.
                                                config.showTooltips = val;
                                                config.markDirty();
                                            })
                                    .controller(TickBoxControllerBuilder::create)
                                    .build())

                            // Current Status
                            .option(Option.<String>createBuilder()
                                    .name(Component.translatable("config.truefullbright.current_status"))
                                    .description(showTips ?
                                            OptionDescription.of(Component.translatable("config.truefullbright.current_status.tooltip")) :
                                            OptionDescription.of())
                                    .binding("",
                                            () -> getCurrentStatusString(config),
                                            val -> {}) // Read-only
                                    .controller(StringControllerBuilder::create)
                                    .build())

                            // Keybinding Info
                            .option(Option.<String>createBuilder()
                                    .name(Component.translatable("config.truefullbright.keybinds_info"))
                                    .description(showTips ?
                                            OptionDescription.of(Component.translatable("config.truefullbright.keybinds_info.tooltip")) :
                                            OptionDescription.of())
                                    .binding("",
                                            () -> "Check Controls > Key Binds > True Fullbright",
                                            val -> {}) // Read-only
                                    .controller(StringControllerBuilder::create)
                                    .build())
                            .build())

                    .save(() -> {
                        // FullbrightConfig.save handles IOException itself; this catch logs
                        // anything else it throws.
                        try {
                            FullbrightConfig.save();
                            LOGGER.info("Configuration saved successfully");
                        } catch (Exception e) {
                            LOGGER.error("Failed to save configuration", e);
                        }
                    })
                    .build()
                    .generateScreen(parent);

        } catch (Exception e) {
            // On any failure while building, the caller receives the parent, so the command's
            // setScreen keeps showing the screen that was open.
            LOGGER.error("Failed to create config screen", e);
            // Return a safe fallback
            return parent;
        }
    }

    /**
     * Night vision is checked first, as in the command status and the applied mode, so if both
     * flags are set it reads "Night Vision Mode". The § codes are Minecraft formatting codes for
     * color and reset.
     */
    private static String getCurrentStatusString(FullbrightConfig config) {
        if (config.useNightVision) {
            return "§aON§r - Night Vision Mode";
        } else if (config.useGamma) {
            // Brightness is shown with one decimal, so the default of 15 reads 15.0, matching the
            // sliders' formatting.
            return "§aON§r - Gamma Mode (" + String.format("%.1f", config.brightness) + ")";
        } else {
            // Reached when both flags are false, for example after /fullbright mode off.
            return "§cOFF§r - Disabled";
        }
    }
}
