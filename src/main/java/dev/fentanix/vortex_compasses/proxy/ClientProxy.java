/*
 * Client-side setup, run through initClient. It registers the client config and initialises the
 * optional client compat bridge. It then subscribes the overlay and tooltip render handlers to the
 * Forge event bus. Finally it hooks item properties, tooltip registration, compat enqueueing and
 * shader registration onto the mod event bus.
 */
package dev.fentanix.vortex_compasses.proxy;

import dev.fentanix.vortex_compasses.client.renderer.CompassGuiShaderManager;
import dev.fentanix.vortex_compasses.client.renderer.CompassItemPropertyProvider;
import dev.fentanix.vortex_compasses.client.renderer.CompassOverlayRenderer;
import dev.fentanix.vortex_compasses.client.tooltip.CompassTooltipRegistrar;
import dev.fentanix.vortex_compasses.client.tooltip.CompassTooltipRenderHandler;
import dev.fentanix.vortex_compasses.compat.client.OptionalClientCompatBridge;
import dev.fentanix.vortex_compasses.config.ClientConfig;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Marked client-only; ProxyFactory creates it only when the running distribution is the client.
 */
@OnlyIn(Dist.CLIENT)
public class ClientProxy extends CommonProxy {
	public static final Logger LOGGER = LoggerFactory.getLogger("vortex_compasses/Client");


	@Override
	public void initClient() {
		IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();

		ClientConfig.register();

		OptionalClientCompatBridge.initClient();

		// Forge event bus subscriptions
		MinecraftForge.EVENT_BUS.register(CompassOverlayRenderer.class);
		// register with a class scans that class for static event handler methods.
		MinecraftForge.EVENT_BUS.register(CompassTooltipRenderHandler.class);

		// Mod event bus client subscriptions
		modBus.register(CompassItemPropertyProvider.class);
		modBus.register(CompassTooltipRegistrar.class);

		// addListener takes a method reference whose single event parameter sets which event it
		// receives, unlike the class-based register calls above.
		modBus.addListener(OptionalClientCompatBridge::enqueueCompat);
		modBus.addListener(CompassGuiShaderManager::registerShaders);
	}
}
