// Stand-in for Minecraft's ServerPlayer: a server-side player that records the messages and sounds it is sent.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_;
    /** Host: what this player has received. */
    public final List<Component> systemMessages = new ArrayList<>();
    public final List<Component> actionBarMessages = new ArrayList<>();
    public final List<SoundEvent> sounds = new ArrayList<>();
    private GameType gameMode = GameType.SURVIVAL;

    public ServerPlayer(MinecraftServer server, ServerLevel level, UUID uuid) {
        super(level, uuid);
        this.f_8924_ = server;
    }

    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }

    @Override public void m_213846_(Component message) { systemMessages.add(message); }

    @Override public void m_5661_(Component message, boolean actionBar) { (actionBar ? actionBarMessages : systemMessages).add(message); }

    /**
     * Source, volume and pitch are dropped; Minecraft sends all three to this player's client.
     */
    @Override public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) { sounds.add(sound); }

    /** Host: posts PlayerChangeGameModeEvent when the mode differs, then applies it. */
    public void setGameMode(GameType mode) {
        if (mode == gameMode) return;
        // The event's outcome is ignored; Forge lets a handler cancel or change the mode.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangeGameModeEvent(this, gameMode, mode));
        gameMode = mode;
        m_150110_().f_35937_ = mode == GameType.CREATIVE;
    }
}
