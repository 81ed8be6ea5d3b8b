/*
 * Registers a client-side /fullbright command tree whose branches read and change the shared
 * FullbrightConfig instance and then reply with a translated chat message. register() hooks the
 * Fabric client command event, which hands a Brigadier dispatcher to register(dispatcher), and
 * that overload builds every subcommand. Each handler either calls one of the public static
 * helpers at the bottom, which change the config and call FullbrightConfig.save(), or edits config
 * fields directly and saves. Handlers return 1 on success and 0 when a gamma-only action is
 * refused, and Brigadier takes that as the command result.
 */
package com.talbevik.truefullbright;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.context.CommandContext;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * All members are static and hold no state; each helper fetches FullbrightConfig.get() when it
 * runs, so it acts on whatever instance load or reset has put in place.
 */
public class FullbrightCommands {

    /**
     * Register commands using Fabric API
     */
    public static void register() {
        // Use Fabric's client command registration callback, so the commands work on any server
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, context) -> {
            // Runs when Fabric fires the client command event and passes that event's dispatcher
            // to the overload below, which builds the tree.
            register(dispatcher);
        });
    }

    /**
     * Register commands with Brigadier dispatcher
     */
    public static void register(CommandDispatcher<FabricClientCommandSource> dispatcher) {
        // Bare /fullbright with no subcommand shows the same report as /fullbright status.
        // Literals are nested with then(), so for example /fullbright mode nightvision reaches the
        // nightvision executor.
        dispatcher.register(ClientCommandManager
                .literal("fullbright")
                .executes(ctx -> showStatus(ctx))
                .then(ClientCommandManager.literal("toggle")
                        .executes(ctx -> {
                            // toggle() returns the resulting gamma flag, not whether any mode is
                            // on: with night vision active it switches night vision off and
                            // returns false, so the player sees OFF.
                            boolean newState = toggle();
                            if (newState) {
                                // The ON message always names Gamma, because a true return means
                                // gamma is the active mode once toggling is done.
                                sendFeedback(ctx, "message.truefullbright.toggled_on", "ON", "Gamma");
                            } else {
                                sendFeedback(ctx, "message.truefullbright.toggled_off", "OFF");
                            }
                            return 1;
                        })
                )
                .then(ClientCommandManager.literal("mode")
                        .then(ClientCommandManager.literal("gamma")
                                .executes(ctx -> {
                                    // setMode sets the chosen flag, clears the other and saves, so
                                    // at most one mode is on afterwards.
                                    setMode(false);
                                    sendFeedback(ctx, "message.truefullbright.mode.gamma");
                                    return 1;
                                })
                        )
                        .then(ClientCommandManager.literal("nightvision")
                                .executes(ctx -> {
                                    setMode(true);
                                    sendFeedback(ctx, "message.truefullbright.mode.nightvision");
                                    return 1;
                                })
                        )
                        .then(ClientCommandManager.literal("off")
                                .executes(ctx -> {
                                    // Clears both flags directly instead of through a helper;
                                    // markDirty and then save persist the off state, and save's
                                    // validate touches only the numeric fields.
                                    FullbrightConfig config = FullbrightConfig.get();
                                    config.useGamma = false;
                                    config.useNightVision = false;
                                    config.markDirty();
                                    FullbrightConfig.save();
                                    sendFeedback(ctx, "message.truefullbright.mode.disabled");
                                    return 1;
                                })
                        )
                )
                .then(ClientCommandManager.literal("set")
                        .then(ClientCommandManager.argument("value", DoubleArgumentType.doubleArg(0.0))
                                .executes(ctx -> {
                                    // doubleArg(0.0) makes Brigadier reject negative input before
                                    // this runs; values above the allowed range get through here
                                    // and are clamped by setBrightness.
                                    double value = DoubleArgumentType.getDouble(ctx, "value");
                                    setBrightness(value);
                                    // Echoes the stored value, not the typed one, so the player
                                    // sees the clamp: set 250 with the default max of 100 reports
                                    // 100.
                                    sendFeedback(ctx, "message.truefullbright.set", FullbrightConfig.get().brightness);
                                    return 1;
                                })
                        )
                )
                .then(ClientCommandManager.literal("increase")
                        .executes(ctx -> {
                            // Outside gamma mode, brightness does not feed getEffectiveGamma, so
                            // increase and decrease are refused with result 0 and nothing changes.
                            FullbrightConfig config = FullbrightConfig.get();
                            if (!config.useGamma) {
                                sendFeedback(ctx, "message.truefullbright.error.gamma_only");
                                return 0;
                            }
                            // Passing 0.0 selects the configured step, because increaseBrightness
                            // uses the amount only when it is positive. With brightness 15 and
                            // step 1 the new value is 16.
                            increase(0.0);
                            // config still refers to the live instance, since increase only
                            // changes fields and saves without replacing the object.
                            double newValue = config.brightness;
                            sendFeedback(ctx, "message.truefullbright.increased", newValue);
                            return 1;
                        })
                        .then(ClientCommandManager.argument("value", DoubleArgumentType.doubleArg(0.0))
                                .executes(ctx -> {
                                    FullbrightConfig config = FullbrightConfig.get();
                                    if (!config.useGamma) {
                                        sendFeedback(ctx, "message.truefullbright.error.gamma_only");
                                        return 0;
                                    }
                                    // An explicit 0 passes doubleArg(0.0) and also falls back to
                                    // step; any amount is capped at maxBrightness, so 95 plus 10
                                    // reports 100.
                                    double val = DoubleArgumentType.getDouble(ctx, "value");
                                    increase(val);
                                    double newValue = config.brightness;
                                    sendFeedback(ctx, "message.truefullbright.increased_by", val, newValue);
                                    return 1;
                                })
                        )
                )
                .then(ClientCommandManager.literal("decrease")
                        .executes(ctx -> {
                            FullbrightConfig config = FullbrightConfig.get();
                            if (!config.useGamma) {
                                sendFeedback(ctx, "message.truefullbright.error.gamma_only");
                                return 0;
                            }
                            // Subtracts one step and floors at minBrightness: 15 with step 1 gives
                            // 14, and 0.5 with the default min of 0 gives 0.
                            decrease(0.0);
                            double newValue = config.brightness;
                            sendFeedback(ctx, "message.truefullbright.decreased", newValue);
                            return 1;
                        })
                        .then(ClientCommandManager.argument("value", DoubleArgumentType.doubleArg(0.0))
                                .executes(ctx -> {
                                    FullbrightConfig config = FullbrightConfig.get();
                                    if (!config.useGamma) {
                                        sendFeedback(ctx, "message.truefullbright.error.gamma_only");
                                        return 0;
                                    }
                                    // The typed amount is subtracted as given, then clamped, so 20
                                    // minus 50 with min 0 reports 0.
                                    double val = DoubleArgumentType.getDouble(ctx, "value");
                                    decrease(val);
                                    double newValue = config.brightness;
                                    sendFeedback(ctx, "message.truefullbright.decreased_by", val, newValue);
                                    return 1;
                                })
                        )
                )
                .then(ClientCommandManager.literal("max")
                        .executes(ctx -> {
                            // Unlike increase and decrease, max and min work in any mode. The
                            // reported value is the bound itself, which setBrightness reaches
                            // exactly because its clamp range includes both ends.
                            setMax();
                            double maxValue = FullbrightConfig.get().maxBrightness;
                            sendFeedback(ctx, "message.truefullbright.max", maxValue);
                            return 1;
                        })
                )
                .then(ClientCommandManager.literal("min")
                        .executes(ctx -> {
                            setMin();
                            double minValue = FullbrightConfig.get().minBrightness;
                            sendFeedback(ctx, "message.truefullbright.min", minValue);
                            return 1;
                        })
                )
                .then(ClientCommandManager.literal("status")
                        .executes(FullbrightCommands::showStatus)
                )
                .then(ClientCommandManager.literal("saveconfig")
                        .executes(ctx -> {
                            // Writes the in-memory config even when nothing is dirty; save also
                            // validates it and copies the previous file to the backup first.
                            FullbrightConfig.save();
                            sendFeedback(ctx, "message.truefullbright.saved");
                            return 1;
                        })
                )
                .then(ClientCommandManager.literal("resetconfig")
                        .executes(ctx -> {
                            // reset swaps in a new instance with default values and saves it, and
                            // later get() calls return that instance.
                            FullbrightConfig.reset();
                            sendFeedback(ctx, "message.truefullbright.reset");
                            return 1;
                        })
                )
                .then(ClientCommandManager.literal("config")
                        .executes(context -> {
                            // Sends no chat feedback; opening the screen is the only response.
                            openConfigScreen();
                            return 1;
                        })
                )
        );
    }

    /**
     * Night vision is tested before gamma, so a config with both flags set reports Night Vision.
     * The last argument is getEffectiveGamma, which is brightness only in gamma mode and
     * defaultGamma otherwise.
     */
    private static int showStatus(CommandContext<FabricClientCommandSource> ctx) {
        FullbrightConfig config = FullbrightConfig.get();
        String status = config.isFullbrightEnabled() ? "ON" : "OFF";
        String mode = config.useNightVision ? "Night Vision" : (config.useGamma ? "Gamma" : "Disabled");
        ctx.getSource().sendFeedback(Component.translatable(
                        "message.truefullbright.status",
                        status,
                        mode,
                        config.brightness,
                        config.getEffectiveGamma()
                ));
        return 1;
    }

    /**
     * The varargs are passed straight to Component.translatable and fill the translation's
     * placeholders in order.
     */
    private static void sendFeedback(CommandContext<FabricClientCommandSource> ctx, String translationKey, Object... args) {
        ctx.getSource().sendFeedback(Component.translatable(translationKey, args));
    }

    /**
     * Open the YACL configuration screen
     */
    private static void openConfigScreen() {
        // client.execute queues the screen change as a task on the client thread instead of
        // setting it inside the command callback; the screen open when that task runs becomes the
        // config screen's parent.
        Minecraft client = Minecraft.getInstance();
        client.execute(() -> {
            Screen currentScreen = client.gui.screen();
            client.gui.setScreen(FullbrightConfigScreen.create(currentScreen));
        });
    }

    // Toggle between current mode and disabled
    public static boolean toggle() {
        // With these branches toggling never turns night vision on: from night vision it goes to
        // off, and only gamma flips between on and off.
        FullbrightConfig config = FullbrightConfig.get();

        // If night vision is on, turn it off
        if (config.useNightVision) {
            config.useNightVision = false;
        }
        // Otherwise toggle gamma
        else {
            config.useGamma = !config.useGamma;
        }

        config.markDirty();
        FullbrightConfig.save();
        return config.useGamma;
    }

    // Set mode between gamma and night vision
    public static void setMode(boolean useNightVision) {
        // One flag is always set and the other cleared, so exactly one mode is on afterwards;
        // markDirty comes before save, which then clears the dirty flag.
        FullbrightConfig config = FullbrightConfig.get();

        if (useNightVision) {
            config.useNightVision = true;
            config.useGamma = false;
        } else {
            config.useGamma = true;
            config.useNightVision = false;
        }

        config.markDirty();
        FullbrightConfig.save();
    }

    // Brightness control methods
    public static void setBrightness(double value) {
        // Clamping to minBrightness and maxBrightness happens in the config's setBrightness; save
        // then validates and writes the file even if the value did not change.
        FullbrightConfig config = FullbrightConfig.get();
        config.setBrightness(value);
        FullbrightConfig.save();
    }

    /**
     * A val of 0 or less means one configured step; decrease below works the same way in the other
     * direction.
     */
    public static void increase(double val) {
        FullbrightConfig config = FullbrightConfig.get();
        config.increaseBrightness(val);
        FullbrightConfig.save();
    }

    public static void decrease(double val) {
        FullbrightConfig config = FullbrightConfig.get();
        config.decreaseBrightness(val);
        FullbrightConfig.save();
    }

    /**
     * setMax and setMin jump straight to the stored bounds, which validate keeps ordered with min
     * not above max.
     */
    public static void setMax() {
        FullbrightConfig config = FullbrightConfig.get();
        config.setBrightness(config.maxBrightness);
        FullbrightConfig.save();
    }

    public static void setMin() {
        FullbrightConfig config = FullbrightConfig.get();
        config.setBrightness(config.minBrightness);
        FullbrightConfig.save();
    }
}
