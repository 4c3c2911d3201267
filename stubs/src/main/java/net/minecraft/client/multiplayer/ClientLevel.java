// Stand-in for Minecraft's ClientLevel: the client's copy of a level, mirroring a server level's dimension and time.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final Level source;

    public ClientLevel(Level source) {
        super(source.m_46472_(), source.m_6042_(), true);
        this.source = source;
    }

    @Override
    public long m_46467_() {
        return source.m_46467_();
    }
}
