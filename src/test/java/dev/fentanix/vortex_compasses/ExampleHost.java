/*
 * Runs the mod end to end outside the game and prints what each step produced. It registers a
 * plain clock item and loads the mod through Host. It then prints the two compass items, the tools
 * tab order and the server config with comment lines dropped. Next it logs a player in with a
 * structure compass, requests a plains village and ticks until the search reports, then renders
 * the HUD to overlay.png and prints the needle angle and shift tooltip. Sneak-use teleports twice,
 * the biome picker is typed into and confirmed, and an editor screen's panel is dragged. Each step
 * reads the state the previous one left, so the order matters.
 */
package dev.fentanix.vortex_compasses;

import dev.fentanix.vortex_compasses.client.cache.ClientBiomeCache;
import dev.fentanix.vortex_compasses.client.cache.ClientStructureCache;
import dev.fentanix.vortex_compasses.client.renderer.CompassOverlayRenderer;
import dev.fentanix.vortex_compasses.init.NetworkRegistries;
import dev.fentanix.vortex_compasses.network.c2s.CompassTargetC2SPacket;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraftforge.registries.ForgeRegistries;
import org.lwjgl.glfw.GLFW;

/** Plays the host: the game folder is run/, the arguments name the optional mods that are loaded. */
public final class ExampleHost {
    public static void main(String[] args) throws Exception {
        Path run = Path.of("run").toAbsolutePath();
        Item clock = new Item(new Item.Properties());
        // Registered under the default namespace before loading, so the tab listing below has a
        // key to print for it when it is passed in among the vanilla items.
        ForgeRegistries.ITEMS.register(new ResourceLocation("clock"), clock);
        // The command-line arguments become the declared mod list, so which optional integrations
        // are active depends on how the example is started.
        Host.load(run, args);
        for (String id : new String[] {"compass_structures", "compass_biomes"}) {
            Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(VortexCompasses.MOD_ID, id));
            System.out.println("registered " + ForgeRegistries.ITEMS.getKey(item) + " \"" + item.m_7626_(new ItemStack(item)).getString() + "\"");
        }
        System.out.print("tools tab:");
        // The two compasses are expected to be placed right after the second given item, so the
        // clock should print last.
        Host.buildTab(CreativeModeTabs.f_256869_, Items.COMPASS, Items.f_220211_, clock).forEach(s -> System.out.print(" " + ForgeRegistries.ITEMS.getKey(s.m_41720_())));
        Path serverConfig = run.resolve("config/vortex/vortex_compasses-server.toml");
        // With (?m) the ^ matches at each line start, so every line whose first non-blank
        // character is # is removed with its newline, leaving only the settings.
        System.out.println("\n" + serverConfig + ":\n" + Files.readString(serverConfig).replaceAll("(?m)^\\s*#.*\\n", ""));

        Host.World world = new Host.World().login(Host.structureCompass());
        // Read right after login, before any search has been requested.
        System.out.println("client caches: structures " + ClientStructureCache.getKnownStructures() + ", biomes " + ClientBiomeCache.getKnownBiomes());
        // Sent as if from the client; login connected the channel to the player, and the server
        // runs the search during the ticks below.
        NetworkRegistries.CHANNEL.sendToServer(new CompassTargetC2SPacket("minecraft:village_plains", true));
        // tickUntilFound also stops on any system message, so a failed search ends the loop too,
        // and shows up in the printed messages.
        System.out.println("structure search: " + world.tickUntilFound(400) + " ticks, tag " + world.held().m_41783_() + ", messages " + world.player.systemMessages);

        Minecraft mc = Minecraft.m_91087_();
        var frame = mc.newFrame();
        mc.renderHud(frame);
        Minecraft.saveImage(frame, run.resolve("overlay.png"));
        System.out.println("needle angle " + ItemProperties.get(world.held(), new ResourceLocation("angle"), mc.f_91073_, world.client, 0));
        // With shift held the tooltip shows its detail lines instead of the one-line hint; shift
        // is released again so later steps are not affected.
        mc.setShiftDown(true);
        System.out.println("tooltip: " + mc.renderTooltip(mc.newFrame(), world.held(), 10, 10).stream().map(c -> c.getString()).toList());
        mc.setShiftDown(false);

        world.use(true);
        // The cooldown is printed as the ticks left: the cooldown tag's end time minus the
        // overworld's current game time.
        System.out.printf("teleport: now at %.1f %.1f %.1f, action bar %s, cooldown tag %s%n", world.player.m_20185_(), world.player.m_20186_(), world.player.m_20189_(),
                world.player.actionBarMessages.stream().map(c -> c.getString()).toList(), world.held().m_41783_().m_128454_("TeleportCooldownUntilGameTime") - world.overworld.m_46467_());
        double x = world.player.m_20185_();
        // Moves the player 500 blocks along x so a second teleport would show as a change; the
        // flag below is true only if that use changed x.
        world.player.setPos(x + 500, 64, 0.5);
        world.use(true);
        System.out.println("second sneak-use right after: moved " + (world.player.m_20185_() != x + 500));

        // Slot 0 is the slot login filled and the one held() reads.
        world.player.m_150109_().f_35974_.set(0, Host.biomeCompass());
        // A plain use opens the picker, which is read from the current screen on the next line.
        world.use(false);
        var picker = mc.f_91080_;
        // Types "desert" one character at a time, as key presses would.
        for (char c : "desert".toCharArray()) picker.m_5534_(c, 0);
        frame = mc.newFrame();
        mc.renderScreen(frame, 0, 0);
        Minecraft.saveImage(frame, run.resolve("picker.png"));
        // Enter confirms; the print then checks that the screen closed and ticks the new biome
        // search.
        picker.m_7933_(GLFW.GLFW_KEY_ENTER, 0, 0);
        System.out.println("picker " + picker.getClass().getSimpleName() + " closed: " + (mc.f_91080_ == null) + "; biome search: " + world.tickUntilFound(400) + " ticks, tag " + world.held().m_41783_());

        world.use(false);
        // A click at (294, 46) on the reopened picker leads to the editor screen read on the next
        // line.
        mc.f_91080_.m_6375_(294, 46, 0);
        var editor = mc.f_91080_;
        // The panel bounds depend on the editor's width and height, so they are computed from the
        // screen's own size.
        var bounds = CompassOverlayRenderer.getEditorPreviewBounds(editor.f_96543_, editor.f_96544_);
        // Presses two pixels inside the panel's top-left corner, drags to (300, 150) and releases
        // there.
        editor.m_6375_(bounds.panelLeft() + 2, bounds.panelTop() + 2, 0);
        editor.m_7979_(300, 150, 0, 0, 0);
        editor.m_6348_(300, 150, 0);
        // Then clicks near the bottom centre of the screen, 44 to the right of the middle and 18
        // above the bottom edge, before the current screen and the client config file are printed.
        editor.m_6375_(editor.f_96543_ / 2 + 44, editor.f_96544_ - 18, 0);
        System.out.println("editor " + editor.getClass().getSimpleName() + " done, back to " + mc.f_91080_.getClass().getSimpleName() + "; client config:\n"
                + Files.readString(run.resolve("config/vortex/vortex_compasses-client.toml")));
    }
}
