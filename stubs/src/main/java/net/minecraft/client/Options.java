// Stand-in for Minecraft's Options: the game options the mod reads.
package net.minecraft.client;

public class Options {
    public String f_92075_ = "en_us";
}
