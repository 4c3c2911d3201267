/*
 * Setup shared by both sides. initCommon subscribes CommonEventHandler to the Forge bus, registers
 * items and the creative tab on the mod bus, and then registers network messages and the server
 * config. initClient does nothing here and is overridden by the client proxy.
 */
package dev.fentanix.vortex_compasses.proxy;

import dev.fentanix.vortex_compasses.config.ServerConfig;
import dev.fentanix.vortex_compasses.event.CommonEventHandler;
import dev.fentanix.vortex_compasses.init.InitCreativeTab;
import dev.fentanix.vortex_compasses.init.ItemRegistries;
import dev.fentanix.vortex_compasses.init.NetworkRegistries;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommonProxy implements IProxy {
	public static final Logger LOGGER = LoggerFactory.getLogger("vortex_compasses/Common");

	/**
	 * Returns whether a mod with the given id is present, according to Forge's mod list.
	 */
	public static boolean isModLoaded(String modId) {
		return ModList.get().isLoaded(modId);
	}

	@Override
	public void initCommon() {
		IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();

		// Forge event bus subscriptions
		MinecraftForge.EVENT_BUS.register(CommonEventHandler.class);

		ItemRegistries.register(modBus);
        InitCreativeTab.register(modBus);
		NetworkRegistries.register();

		ServerConfig.register();
	}

	@Override
	public void initClient() {}
}
