/*
 * Declares the server-side Forge config spec for the compasses: a general section with structure
 * id replacements and a search timeout, and a survival section with a teleport toggle, a cooldown,
 * mana and ember costs, and capacities. The static initializer defines every value through one
 * shared builder, pushing and popping sections in order, and then freezes the result into SPEC.
 * register hands SPEC to Forge as a SERVER config, named by a path under a vortex subfolder of the
 * config directory.
 */
package dev.fentanix.vortex_compasses.config;

import java.nio.file.Path;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.loading.FMLPaths;

public final class ServerConfig {
    /**
     * Consumed by the static initializer; an entry only becomes part of SPEC if it is defined
     * before the build call at the end.
     */
    public static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();
    public static final ForgeConfigSpec SPEC;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> STRUCTURE_REPLACEMENTS;
    public static final ForgeConfigSpec.IntValue SEARCH_TIMEOUT_SECONDS;
    public static final ForgeConfigSpec.BooleanValue ENABLE_SURVIVAL_TELEPORT;
    public static final ForgeConfigSpec.IntValue TELEPORT_COOLDOWN_SECONDS;
    public static final ForgeConfigSpec.BooleanValue SHARED_TELEPORT_COOLDOWN;
    public static final ForgeConfigSpec.IntValue TELEPORT_MANA_COST;
    public static final ForgeConfigSpec.DoubleValue TELEPORT_EMBER_COST;
    public static final ForgeConfigSpec.IntValue MAX_MANA;
    public static final ForgeConfigSpec.DoubleValue MAX_EMBER;

    static {
        BUILDER.comment("Vortex Compasses Server Configuration").push("general");

        // Each entry is one string holding two ids separated by a space, old id first. The
        // validator only checks that an element is a String, so the pair format is not enforced
        // here, and an empty list is allowed.
        STRUCTURE_REPLACEMENTS = BUILDER.comment("List of structure replacements in format 'old_id new_id' (separated by space)")
                .defineListAllowEmpty("structure_replacements", List.of(
                        "minecraft:stronghold betterstrongholds:stronghold",
                        "minecraft:mineshaft_mesa bettermineshafts:mineshaft_mesa",
                        "minecraft:monument betteroceanmonuments:ocean_monument",
                        "minecraft:fortress betterfortresses:fortress"
                ), obj -> obj instanceof String);

        // Defaults to 10 seconds; the spec only accepts values from 0 to 300.
        SEARCH_TIMEOUT_SECONDS = BUILDER.comment(
                "Search timeout in seconds. If the structure/biome is not found within this time, the search stops.",
                "Set to 0 for no timeout (not recommended)."
        ).defineInRange("search_timeout_seconds", 10, 0, 300);

        // Pops general before pushing survival, so the survival keys are not nested inside
        // general.
        BUILDER.pop();

        BUILDER.push("survival");

        ENABLE_SURVIVAL_TELEPORT = BUILDER.comment("Enable compass teleportation in survival/adventure mode.")
                .define("enable_survival_teleport", true);

        // Defaults to 300 seconds; the upper bound of 86400 seconds is one day.
        TELEPORT_COOLDOWN_SECONDS = BUILDER.comment("Teleport cooldown in seconds for survival/adventure mode. Default: 5 minutes.")
                .defineInRange("teleport_cooldown_seconds", 300, 0, 86400);

        SHARED_TELEPORT_COOLDOWN = BUILDER.comment(
                "If true, teleport cooldown is shared between structure and biome compasses.",
                "If false, each compass type has its own cooldown shared only with the same type."
        ).define("shared_teleport_cooldown", false);

        // The upper bounds are the type maximums, so in effect only negative costs are excluded.
        TELEPORT_MANA_COST = BUILDER.comment("Mana consumed by one teleport.")
                .defineInRange("teleport_mana_cost", 100000, 0, Integer.MAX_VALUE);
        TELEPORT_EMBER_COST = BUILDER.comment("Ember consumed by one teleport.")
                .defineInRange("teleport_ember_cost", 10000.0, 0.0, Double.MAX_VALUE);

        // The spec stores only the raw value; the raise to the teleport cost described in the
        // comment is not applied in this class.
        MAX_MANA = BUILDER.comment(
                "Maximum mana stored in a compass.",
                "If lower than teleport_mana_cost, the effective max is raised to teleport_mana_cost."
        ).defineInRange("max_mana", 500000, 0, Integer.MAX_VALUE);
        MAX_EMBER = BUILDER.comment(
                "Maximum ember stored in a compass.",
                "If lower than teleport_ember_cost, the effective max is raised to teleport_ember_cost."
        ).defineInRange("max_ember", 50000.0, 0.0, Double.MAX_VALUE);

        BUILDER.pop();

        // Freezes every value defined above into the spec that register passes to Forge.
        SPEC = BUILDER.build();
    }

    private ServerConfig() {}

    /**
     * Uses the context of the mod currently loading, so it has to be called while this mod is
     * being constructed. The file name is passed as the full path string built from the config
     * directory.
     */
    public static void register() {
        Path configPath = FMLPaths.CONFIGDIR.get().resolve("vortex").resolve("vortex_compasses-server.toml");
        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, SPEC, configPath.toString());
    }
}
