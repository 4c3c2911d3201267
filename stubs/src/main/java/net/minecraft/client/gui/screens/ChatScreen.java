// Stand-in for Minecraft's ChatScreen: the chat input screen (only its type matters).
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class ChatScreen extends Screen {
    /**
     * The initial text is ignored, unlike Minecraft's chat box.
     */
    public ChatScreen(String initial) {
        super(Component.m_237119_());
    }
}
