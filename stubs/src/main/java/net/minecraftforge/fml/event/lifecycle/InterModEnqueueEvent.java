// Stand-in for FML's InterModEnqueueEvent: the time to send IMC messages (mod bus).
package net.minecraftforge.fml.event.lifecycle;

import net.minecraftforge.eventbus.api.Event;

public class InterModEnqueueEvent extends Event {}
