// Stand-in for Sponge Mixin's CallbackInfo: passed to injection handlers.
package org.spongepowered.asm.mixin.injection.callback;

/**
 * Empty here; Sponge's CallbackInfo offers cancel() and isCancelled().
 */
public class CallbackInfo {}
