/*
 * Turns a compass stack into a needle angle with inertia. getValue chooses the source entity and
 * level, then either spins randomly while the item reports no valid target, or eases toward the
 * item's raw angle when the source is a Player whose m_7578_ returns true. Both paths step one
 * rotation/deltaRotation pair at most once per game tick, so every stack sharing an instance also
 * shares its needle motion.
 */
package dev.fentanix.vortex_compasses.client.helper;

import dev.fentanix.vortex_compasses.item.CompassItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Smoothed compass needle state: eases the needle toward its target angle each game tick and
 * spins it randomly while the compass has no valid target.
 */
public final class CompassAngleWobble {
    private double rotation;
    private double deltaRotation;
    private long lastUpdateTick;

    /**
     * Computes the "angle" item property for the given compass stack.
     */
    public float getValue(CompassItem item, ItemStack stack, ClientLevel level, LivingEntity entity, int seed) {
        // Without a holder entity, the entity that m_41609_ returns for the stack becomes the
        // source.
        Entity source = entity != null ? entity : stack.m_41609_();
        ClientLevel targetLevel = level;
        if (targetLevel == null) {
            if (source != null && source.m_9236_() instanceof ClientLevel clientLevel) {
                targetLevel = clientLevel;
            } else {
                // Last fallback is the level field of the Minecraft instance.
                targetLevel = Minecraft.m_91087_().f_91073_;
            }
        }

        if (source != null && targetLevel != null) {
            long gameTime = targetLevel.m_46467_();
            if (!item.hasValidCompassTarget(stack, targetLevel, source)) {
                return this.getRandomlySpinningRotation(seed, gameTime);
            }

            float rawAngle = item.getCompassAngleRaw(stack, targetLevel, entity, seed);
            if (source instanceof Player player && player.m_7578_()) {
                double baseRotation = Mth.m_14109_(0.25 - source.m_213816_() / 360.0, 1.0);
                double targetAngle = Mth.m_14109_(rawAngle - baseRotation, 1.0);
                // This guard means repeated calls within one tick, from several stacks or passes,
                // advance the spring only once.
                if (this.shouldUpdate(gameTime)) {
                    this.update(gameTime, baseRotation);
                }

                return Mth.m_14091_((float)(targetAngle + this.rotation), 1.0F);
            }

            return rawAngle;
        }

        return 0.0F;
    }

    // Spins toward a random target each tick, offset per seed
    private float getRandomlySpinningRotation(int seed, long gameTime) {
        if (this.shouldUpdate(gameTime)) {
            this.update(gameTime, Math.random());
        }

        // hash(seed) wraps in int arithmetic, and dividing by Integer.MAX_VALUE gives an offset of
        // about -1 to 1. Stacks with different seeds therefore spin together but point in
        // different directions.
        double rotationValue = this.rotation + hash(seed) / 2.147483647E9;
        return Mth.m_14091_((float)rotationValue, 1.0F);
    }

    private boolean shouldUpdate(long gameTime) {
        // lastUpdateTick starts at 0, so a first call at game time 0 skips the step.
        return this.lastUpdateTick != gameTime;
    }

    private void update(long gameTime, double target) {
        this.lastUpdateTick = gameTime;
        double delta = Mth.m_14109_(target - this.rotation + 0.5, 1.0) - 0.5;
        // The velocity is damped. From rest, a delta of 0.2 gives deltaRotation = 0.2 * 0.1 * 0.8
        // = 0.016, and each later tick carries part of the previous velocity forward.
        this.deltaRotation += delta * 0.1;
        this.deltaRotation *= 0.8;
        this.rotation = Mth.m_14109_(this.rotation + this.deltaRotation, 1.0);
    }

    private int hash(int seed) {
        return seed * 1327217883;
    }
}
