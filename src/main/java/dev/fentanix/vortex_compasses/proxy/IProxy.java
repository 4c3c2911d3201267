/*
 * The two setup hooks a side-specific proxy implements: common and client initialisation.
 */
package dev.fentanix.vortex_compasses.proxy;

public interface IProxy {

	void initCommon();

	void initClient();

}
