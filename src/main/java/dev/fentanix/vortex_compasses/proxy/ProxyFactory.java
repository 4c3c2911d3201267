/*
 * Chooses ClientProxy on the client distribution and CommonProxy on any other, such as a dedicated
 * server.
 */
package dev.fentanix.vortex_compasses.proxy;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;

public class ProxyFactory {
	public static IProxy createProxy() {
		if (FMLEnvironment.dist == Dist.CLIENT)
			return new ClientProxy();
		return new CommonProxy();
	}
}
