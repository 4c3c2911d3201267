/*
 * Runs the mod's startup once and builds small test worlds for the example and the tests. load
 * declares the given mod ids, sets the game folder, constructs the mod and posts registration,
 * client setup, shader, tooltip factory and inter-mod events on the mod bus in that order. World
 * registers biomes, structures and structure sets on a seeded server, adds an overworld and a
 * nether-like level, and pairs a server player with a client player that shares its inventory.
 * After login, tick and use call mirror, so client-side reads such as the needle angle see the
 * server player's level, position and facing.
 */
package dev.fentanix.vortex_compasses;

import dev.fentanix.vortex_compasses.init.ItemRegistries;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceProvider;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.placement.ConcentricRingsStructurePlacement;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import net.minecraftforge.client.event.RegisterClientTooltipComponentFactoriesEvent;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.InterModEnqueueEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.RegisterEvent;

/**
 * Plays the host for the example and the tests: loads the mod once, as FML and Forge would, and
 * builds small worlds with one player whose client side mirrors the server side.
 */
final class Host {
    /**
     * Set by load to the shader event it posted, so tests can check which shaders the mod
     * registered.
     */
    static RegisterShadersEvent shaders;
    private static boolean loaded;

    private Host() {}

    static synchronized void load(Path gameDir, String... modIds) {
        // load is called from each test class's @BeforeAll and from the example; every call after
        // the first returns at once, so the first caller's game folder and mod list stay in force.
        if (loaded) return;
        loaded = true;
        // Declared before the mod is constructed, so anything that asks the mod list during
        // construction or the events below already sees these ids.
        ModList.declare(modIds);
        // The game folder is set first because the config files are written beneath it, at
        // config/vortex/ under that folder.
        FMLPaths.setGameDir(gameDir);
        new VortexCompasses();
        var bus = FMLJavaModLoadingContext.get().getModEventBus();
        // Registration is posted first so the items exist before client setup and any tab
        // building.
        bus.post(new RegisterEvent());
        bus.post(new FMLClientSetupEvent());
        // Shader files come from the classpath; HudTest posts a failing provider and then reposts
        // one like this to restore the shader.
        bus.post(shaders = new RegisterShadersEvent(ResourceProvider.classpath()));
        bus.post(new RegisterClientTooltipComponentFactoriesEvent());
        bus.post(new InterModEnqueueEvent());
    }

    /** Builds one creative tab's contents from the vanilla items given, as the game does. */
    static List<ItemStack> buildTab(ResourceKey<CreativeModeTab> tab, Item... vanilla) {
        // Each vanilla item becomes a stack among the tab's existing entries, and the mod's
        // listeners insert their compasses among them; keys() returns the entries in tab order.
        var event = new BuildCreativeModeTabContentsEvent(tab, Arrays.stream(vanilla).map(ItemStack::new).toList());
        FMLJavaModLoadingContext.get().getModEventBus().post(event);
        return event.getEntries().keys();
    }

    /**
     * A new stack on every call, so tests never share a compass's tags.
     */
    static ItemStack structureCompass() {
        return new ItemStack(ItemRegistries.COMPASS_STRUCTURES.get());
    }

    static ItemStack biomeCompass() {
        return new ItemStack(ItemRegistries.COMPASS_BIOMES.get());
    }

    /**
     * An overworld with plains within 1000 blocks of the origin and desert beyond (forest is
     * possible there but never placed), a village
     * (random spread, plains only) and a stronghold (rings, any overworld biome), and a nether-like level.
     */
    static final class World {
        /**
         * A fixed seed keeps the structure placement, and so the found targets, the same on every
         * run.
         */
        final MinecraftServer server = new MinecraftServer(42L);
        /**
         * Field initializers run before the constructor body, so these holders already exist when
         * the constructor builds the structure sets and biome source.
         */
        final Holder<Biome> plains = biome("plains"), desert = biome("desert"), forest = biome("forest"), wastes = biome("nether_wastes");
        /**
         * The village may only appear in plains; its box is 16 by 9 by 16 blocks at the surface,
         * while the stronghold box lies between y -40 and -30.
         */
        final Holder<Structure> village = structure("village_plains", Structure.ofBoxes(HolderSet.m_205809_(plains), new BoundingBox(0, 0, 0, 15, 8, 15)));
        final Holder<Structure> stronghold = structure("stronghold", Structure.ofBoxes(HolderSet.m_205809_(plains, desert, forest), new BoundingBox(0, -40, 0, 20, -30, 20)));
        final ServerLevel overworld, nether;
        final ServerPlayer player;
        final LocalPlayer client;

        World() {
            set("villages", village, new RandomSpreadStructurePlacement(34, 8, 10387312));
            set("strongholds", stronghold, new ConcentricRingsStructurePlacement(List.of(new ChunkPos(80, 10), new ChunkPos(-60, -70))));
            overworld = server.addLevel(new ServerLevel(server, Level.OVERWORLD, DimensionType.overworld(),
                    new BiomeSource(List.of(plains, desert, forest), (qx, qy, qz) -> Math.max(Math.abs(qx), Math.abs(qz)) < 250 ? plains : desert), 63));
            nether = server.addLevel(new ServerLevel(server, Level.NETHER, DimensionType.nether(), new BiomeSource(List.of(wastes), (qx, qy, qz) -> wastes), 31));
            player = new ServerPlayer(server, overworld, UUID.randomUUID());
            // The block centre of the origin; tests check x against 0.5 to see that a failed
            // teleport left the player in place.
            player.setPos(0.5, 64, 0.5);
            // The client player has the server player's UUID and a client level built over the
            // overworld.
            client = new LocalPlayer(new ClientLevel(overworld), player.m_20148_());
            // With the inventory shared, tags the server writes on the held stack are visible when
            // the client reads it, which the needle and HUD tests rely on.
            client.shareInventoryWith(player);
        }

        Holder<Biome> biome(String id) {
            return server.registry(Registries.f_256952_).register(new ResourceLocation(id), new Biome());
        }

        Holder<Structure> structure(String id, Structure structure) {
            return server.registry(Registries.f_256944_).register(new ResourceLocation(id), structure);
        }

        void set(String id, Holder<Structure> structure, net.minecraft.world.level.levelgen.structure.placement.StructurePlacement placement) {
            server.registry(Registries.f_256998_).register(new ResourceLocation(id),
                    new StructureSet(List.of(new StructureSet.StructureSelectionEntry(structure, 1)), placement));
        }

        /** Logs the player in holding the stack in the main hand; the client connects and shows the level. */
        World login(ItemStack held) {
            // Slot 0 is filled before connecting, so the compass is already held when the client
            // first sees the player.
            player.m_150109_().f_35974_.set(0, held);
            // The channel is connected, and Minecraft's level and player set, before server.login,
            // so anything sent to the client during login already finds them.
            SimpleChannel.connect(player);
            Minecraft mc = Minecraft.m_91087_();
            mc.f_91073_ = (ClientLevel) client.m_9236_();
            mc.f_91074_ = client;
            server.login(player);
            return this;
        }

        /** Ticks the server until the held compass has a target or a message arrived, at most n times. */
        int tickUntilFound(int n) {
            int ticks = 0;
            // The loop ends on whichever comes first: n ticks, a TargetX tag on the held stack, or
            // any system message; the return equals n only when neither arrived in time.
            while (ticks < n && !held().m_41784_().m_128441_("TargetX") && player.systemMessages.isEmpty()) {
                tick();
                ticks++;
            }
            return ticks;
        }

        void tick() {
            server.tick();
            mirror();
        }

        /** The client copy follows the server player: level, position and facing. */
        void mirror() {
            // A dimension change is detected by comparing level keys; the client then gets a new
            // level and Minecraft's current level is updated so client rendering sees the new
            // dimension.
            if (client.m_9236_().m_46472_() != player.m_9236_().m_46472_()) {
                client.setLevel(new ClientLevel(player.m_9236_()));
                Minecraft.m_91087_().f_91073_ = (ClientLevel) client.m_9236_();
            }
            // Only position and yaw are copied; pitch is left as it was.
            client.setPos(player.m_20185_(), player.m_20186_(), player.m_20189_());
            client.setYRot(player.m_146908_());
        }

        ItemStack held() {
            return player.m_21205_();
        }

        /** A right click: Minecraft runs the item's use on the client, then on the server. */
        void use(boolean sneaking) {
            // Both sides get the sneak state, since sneaking selects teleport over opening the
            // picker.
            player.setShiftKeyDown(sneaking);
            client.setShiftKeyDown(sneaking);
            // The client runs first and the server second, as the game does, and mirror then
            // carries any teleport over to the client copy.
            held().use(client.m_9236_(), client, InteractionHand.MAIN_HAND);
            held().use(player.m_9236_(), player, InteractionHand.MAIN_HAND);
            mirror();
        }
    }
}
