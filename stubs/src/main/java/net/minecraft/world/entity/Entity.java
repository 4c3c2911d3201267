// Stand-in for Minecraft's Entity: level, position, yaw, UUID and sneaking of a thing in the world.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public abstract class Entity {
    private Level level;
    private double x, y, z;
    private float yRot;
    private boolean shiftKeyDown;
    protected UUID uuid = UUID.randomUUID();

    protected Entity(Level level) { this.level = level; }

    public Level m_9236_() { return level; }

    public double m_20185_() { return x; }

    public double m_20186_() { return y; }

    public double m_20189_() { return z; }

    public float m_146908_() { return yRot; }

    public float m_213816_() { return m_146908_(); }

    public UUID m_20148_() { return uuid; }

    public BlockPos m_20183_() { return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }

    public void m_6021_(double x, double y, double z) {
        if (level instanceof ServerLevel) setPos(x, y, z);
    }

    public boolean m_6144_() { return shiftKeyDown; }

    public void m_213846_(Component message) { }

    // Host setters.
    public void setPos(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }

    public void setYRot(float yRot) { this.yRot = yRot; }

    public void setLevel(Level level) { this.level = level; }

    public void setShiftKeyDown(boolean down) { this.shiftKeyDown = down; }
}
