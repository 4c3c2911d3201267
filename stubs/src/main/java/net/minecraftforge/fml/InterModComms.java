// Stand-in for FML's InterModComms: queues messages for other loaded mods.
package net.minecraftforge.fml;

import java.util.*;
import java.util.function.Supplier;

public class InterModComms {
    /** A queued message: the method name and the supplier of its value. */
    public record IMCMessage(String modId, String method, Supplier<?> messageSupplier) {
        public Object value() {
            return messageSupplier.get();
        }
    }

    private static final Map<String, List<IMCMessage>> QUEUES = new LinkedHashMap<>();

    public static boolean sendTo(String modId, String method, Supplier<?> thing) {
        if (!ModList.get().isLoaded(modId)) return false;
        QUEUES.computeIfAbsent(modId, k -> new ArrayList<>()).add(new IMCMessage(modId, method, thing));
        return true;
    }

    /** Host: the messages sent to a mod, in order. */
    public static List<IMCMessage> messagesFor(String modId) {
        return List.copyOf(QUEUES.getOrDefault(modId, List.of()));
    }
}
