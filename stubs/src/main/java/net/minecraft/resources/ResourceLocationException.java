// Stand-in for Minecraft's ResourceLocationException: unchecked error for a malformed resource id.
package net.minecraft.resources;

public class ResourceLocationException extends RuntimeException {
    public ResourceLocationException(String message) { super(message); }
}
