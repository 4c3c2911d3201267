// Stand-in for Minecraft's LocalPlayer: the client's own player; keeps the messages it is shown.
package net.minecraft.client.player;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    /** Host: action-bar messages shown, oldest first. */
    public final List<Component> actionBarMessages = new ArrayList<>();
    /** Host: other (chat) messages shown, oldest first. */
    public final List<Component> systemMessages = new ArrayList<>();

    public LocalPlayer(ClientLevel level, UUID uuid) {
        super(level, uuid);
    }

    @Override
    public boolean m_7578_() {
        return true;
    }

    @Override
    public float m_213816_() {
        return m_146908_();
    }

    @Override
    public void m_5661_(Component message, boolean actionBar) {
        (actionBar ? actionBarMessages : systemMessages).add(message);
    }
}
