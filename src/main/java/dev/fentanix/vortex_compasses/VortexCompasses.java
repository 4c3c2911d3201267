/*
 * Mod entry point for MOD_ID: on construction it gets a proxy from ProxyFactory, keeps it in a
 * static field, and runs the proxy's common initialization before its client initialization.
 */
package dev.fentanix.vortex_compasses;

import dev.fentanix.vortex_compasses.proxy.IProxy;
import dev.fentanix.vortex_compasses.proxy.ProxyFactory;

import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod(value = VortexCompasses.MOD_ID)
public final class VortexCompasses {
    public static final String MOD_ID = "vortex_compasses";
    public static final Logger LOGGER = LoggerFactory.getLogger("VortexCompasses");
    /**
     * Null until the mod constructor has run.
     */
    public static IProxy proxy;

    public VortexCompasses() {
        proxy = ProxyFactory.createProxy();
        proxy.initCommon();
        proxy.initClient();
    }
}
