/*
 * Implements a compass item that reads a target from its stack tag (TargetX, TargetZ and
 * TargetDimension, plus optional TargetY and TargetId). On the client it draws a needle toward
 * that target and builds the tooltips. On the server it can teleport the player there. Teleporting
 * goes through a ring-and-column search for a free two-block space over a solid floor, with
 * several fallback Y values. Before moving the player, the server may charge mana or ember through
 * the compat bridges. Afterwards it writes a game-time cooldown into the tag of every matching
 * compass in the player's inventory. The server config supplies the costs, the cooldown length and
 * whether the teleport is allowed at all.
 */
package dev.fentanix.vortex_compasses.item;

import dev.fentanix.vortex_compasses.client.screen.BiomeCompassScreen;
import dev.fentanix.vortex_compasses.client.screen.StructureCompassScreen;
import dev.fentanix.vortex_compasses.client.tooltip.CompassResourceTooltip;
import dev.fentanix.vortex_compasses.compat.botania.BotaniaCompatBridge;
import dev.fentanix.vortex_compasses.compat.embers.EmbersCompatBridge;
import dev.fentanix.vortex_compasses.config.ServerConfig;
import dev.fentanix.vortex_compasses.helper.ItemStackTagHelper;
import dev.fentanix.vortex_compasses.init.ItemRegistries;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One class serves several registered compasses; identity checks against ItemRegistries pick the
 * screen, colours, description key and whether the stored Y is preferred.
 */
public class CompassItem extends Item {
	/**
	 * Teleporting is refused while the player is closer than this (horizontally) to the target.
	 */
	private static final double MIN_TELEPORT_DISTANCE_BLOCKS = 50.0D;
	/**
	 * Absolute game time, in ticks, at which the cooldown ends; it is compared against the level's
	 * m_46467_().
	 */
	private static final String TELEPORT_COOLDOWN_UNTIL_GAME_TIME_TAG = "TeleportCooldownUntilGameTime";
	/**
	 * Older key, only ever deleted: on reads in getRemainingTeleportCooldownTicks and on every
	 * write.
	 */
	private static final String LEGACY_TELEPORT_COOLDOWN_UNTIL_MILLIS_TAG = "TeleportCooldownUntilMillis";
	/**
	 * Horizontal ring radius: up to 6 rings around the target, which is 13 x 13 = 169 columns in
	 * all.
	 */
	private static final int SAFE_TELEPORT_SEARCH_RADIUS = 6;
	/**
	 * Searches up to 48 blocks above and below the stored Y, which is 94 extra feet positions per
	 * column.
	 */
	private static final int SAFE_TELEPORT_VERTICAL_SEARCH_RADIUS = 48;
	/**
	 * RGB value applied to the display name; it is also the highlight colour for compasses other
	 * than the two registered ones.
	 */
	private final int nameColor;

	public CompassItem(final Properties properties, final int nameColor) {
		super(properties);
		this.nameColor = nameColor;
	}

	public int getNameColor() {
		return this.nameColor;
	}

	/**
	 * Delegates to the same per-item colour used for control highlights in the tooltip.
	 */
	public int getDescriptionAccentColor() {
		return this.getControlHighlightColor();
	}

	@Override
	@NotNull
	public InteractionResultHolder<ItemStack> m_7203_(@NotNull final Level level, @NotNull final Player player, @NotNull final InteractionHand hand) {
		final ItemStack compass = player.m_21120_(hand);

		// The m_6144_() branch is the teleport action; otherwise the compass opens its search
		// screen.
		if (player.m_6144_()) {
			// Players with the f_35937_ ability flag skip this check, the cooldown check and the
			// resource cost.
			if (!player.m_150110_().f_35937_ && !isSurvivalTeleportEnabled()) {
				return InteractionResultHolder.m_19100_(compass);
			}

			if (!player.m_150110_().f_35937_ && isTeleportOnCooldown(player, compass)) {
				return InteractionResultHolder.m_19100_(compass);
			}

			// Only the branch where f_46443_ is false runs the teleport itself; the other branch
			// only returns the result.
			if (!level.f_46443_) {
				this.teleportToTarget(player, compass);
			}

			return InteractionResultHolder.m_19092_(compass, level.m_5776_());
		}

		// Screen opening is limited to the f_46443_ side because openCompassScreen is client-only.
		if (level.f_46443_) {
			this.openCompassScreen(this);
		}

		return InteractionResultHolder.m_19090_(compass);
	}

	private void teleportToTarget(final Player player, final ItemStack compass) {
		final CompoundTag tag = compass.m_41783_();
		// X, Z and dimension are all required; TargetY is optional and becomes Integer.MIN_VALUE
		// when absent.
		if (tag == null || !tag.m_128441_("TargetX") || !tag.m_128441_("TargetZ") || !tag.m_128441_("TargetDimension")) {
			return;
		}

		final Level level = player.m_9236_();
		final String targetDim = tag.m_128461_("TargetDimension");

		// The dimension id string must match exactly, so a target in another dimension silently
		// does nothing.
		if (!level.m_46472_().m_135782_().toString().equals(targetDim)) {
			return;
		}

		final int targetX = tag.m_128451_("TargetX");
		final int targetY = tag.m_128441_("TargetY") ? tag.m_128451_("TargetY") : Integer.MIN_VALUE;
		final int targetZ = tag.m_128451_("TargetZ");
		// Closer than 50 blocks horizontally, the player gets a red status message and nothing is
		// charged.
		if (isPlayerNearTarget(player, targetX, targetZ)) {
			player.m_5661_(Component.m_237115_("message.vortex_compasses.compass.already_near_target").m_130940_(ChatFormatting.RED), true);
			return;
		}

		// Costs are only charged when survival teleport is on, at least one bridge is available,
		// and the player lacks the f_35937_ flag.
		if (usesResourceRequirementsInSurvival() && !player.m_150110_().f_35937_) {
			final boolean needsMana = usesManaResource();
			final boolean needsEmber = usesEmberResource();
			final int availableMana = getStoredMana(compass);
			final double availableEmber = getStoredEmber(compass);

			// Both balances are checked before either is consumed. The 1e-6 tolerance lets an
			// ember amount that falls short of the cost by less than that still pass.
			if ((needsMana && availableMana < getTeleportManaCost())
					|| (needsEmber && availableEmber + 0.000001D < getTeleportEmberCost())) {
				return;
			}
			// The mana is consumed before the ember. If ember consumption fails after mana
			// succeeded, the mana is already spent. A cost of 0 consumes nothing.
			if ((needsMana && getTeleportManaCost() > 0 && !BotaniaCompatBridge.consumeMana(compass, getTeleportManaCost()))
					|| (needsEmber && getTeleportEmberCost() > 0.0D && !EmbersCompatBridge.consumeEmber(compass, getTeleportEmberCost()))) {
				return;
			}
		}

		// 加载目标区块以确保可访问
		level.m_6522_(targetX >> 4, targetZ >> 4, ChunkStatus.f_62326_, true);

		// The cooldown is applied only after the move, so a failed resource check leaves the
		// compass ready.
		final BlockPos teleportPos = resolveTeleportPosition(level, compass, targetX, targetY, targetZ);
		player.m_5661_(Component.m_237115_("message.vortex_compasses.compass.teleportation").m_130940_(ChatFormatting.GREEN), true);
		// Centres the player in the block and lifts them 0.1 above the feet Y.
		player.m_6021_(teleportPos.m_123341_() + 0.5, teleportPos.m_123342_() + 0.1, teleportPos.m_123343_() + 0.5);
		if (!player.m_150110_().f_35937_) {
			applyTeleportCooldown(player, compass);
		}
	}

	/**
	 * Stored Y is preferred only for the structure compass. If the search finds nothing, the
	 * fallback depends on f_63856_ and otherwise uses the heightmap top.
	 */
	private BlockPos resolveTeleportPosition(final Level level, final ItemStack compass, final int targetX, final int targetY, final int targetZ) {
		final boolean preferStoredY = compass.m_41720_() == ItemRegistries.COMPASS_STRUCTURES.get();
		final BlockPos safePos = findSafeTeleportPosition(level, targetX, targetY, targetZ, preferStoredY);
		if(safePos != null){
			return safePos;
		}
		// Here the clamped stored Y is used without checking whether the spot is free, because a
		// heightmap top could sit above the dimension's f_63856_ limit.
		if (preferStoredY && level.m_6042_().f_63856_()) {
			final int fallbackY = clampTeleportY(level, targetY);
			return new BlockPos(targetX, fallbackY, targetZ);
		}

		int fallbackY = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, targetX, targetZ);
		// An empty column reports a height at or below the minimum. Example: with m_141937_() at
		// 0, that means falling back to max(m_5736_(), 1).
		if (fallbackY <= level.m_141937_()) {
			fallbackY = Math.max(level.m_5736_(), level.m_141937_() + 1);
		}

		return new BlockPos(targetX, fallbackY, targetZ);
	}

	@Nullable
	private BlockPos findSafeTeleportPosition(final Level level, final int targetX, final int targetY, final int targetZ, final boolean preferStoredY) {
		// Rings are visited from the centre outward, so the nearest ring that has any safe column
		// wins.
		for (int radius = 0; radius <= SAFE_TELEPORT_SEARCH_RADIUS; radius++) {
			for (int offsetX = -radius; offsetX <= radius; offsetX++) {
				for (int offsetZ = -radius; offsetZ <= radius; offsetZ++) {
					// Keeps only the outer edge of the square. Radius 1 visits 8 columns, radius 2
					// visits 16, and radius r visits 8r.
					if (radius > 0 && Math.abs(offsetX) != radius && Math.abs(offsetZ) != radius) {
						continue;
					}

					final int x = targetX + offsetX;
					final int z = targetZ + offsetZ;
					final BlockPos candidate = findSafeTeleportPositionAtColumn(level, x, targetY, z, preferStoredY);
					if (candidate != null) {
						return candidate;
					}
				}
			}
		}

		return null;
	}

	@Nullable
	private BlockPos findSafeTeleportPositionAtColumn(final Level level, final int x, final int targetY, final int z, final boolean preferStoredY) {
		// With preferStoredY, the order is: the stored Y with ±1, then ±2..48 alternating upward
		// first, then a ceiling-bounded downward scan. If TargetY was missing, targetY ± 1 wraps
		// around, but isValidTeleportY rejects those values.
		if (preferStoredY) {
			final BlockPos fromStoredY = tryFeetYCandidates(level, x, z, targetY + 1, targetY, targetY - 1);
			if (fromStoredY != null) {
				return fromStoredY;
			}

			final BlockPos nearStoredY = findSafeTeleportPositionNearY(level, x, targetY, z);
			if (nearStoredY != null) {
				return nearStoredY;
			}

			// This return ends the column's search even when it is null, so in f_63856_ dimensions
			// the heightmap candidates below are never tried for a structure compass.
			if (level.m_6042_().f_63856_()) {
				return findSafeTeleportPositionBelowCeiling(level, x, targetY, z);
			}
		}

		// The heightmap value is tried first, then one above and one below. The WORLD_SURFACE
		// heightmap is the last resort, for columns whose MOTION_BLOCKING_NO_LEAVES top is not
		// standable.
		final int motionBlockingY = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
		final BlockPos fromMotionBlocking = tryFeetYCandidates(level, x, z, motionBlockingY, motionBlockingY + 1, motionBlockingY - 1);
		if (fromMotionBlocking != null) {
			return fromMotionBlocking;
		}

		final int worldSurfaceY = level.m_6924_(Heightmap.Types.WORLD_SURFACE, x, z);
		return tryFeetYCandidates(level, x, z, worldSurfaceY, worldSurfaceY + 1, worldSurfaceY - 1);
	}

	@Nullable
	private BlockPos findSafeTeleportPositionNearY(final Level level, final int x, final int targetY, final int z) {
		if (!isValidTeleportY(level, targetY)) {
			return null;
		}

		// Starts at 2 because the caller already tried targetY and ±1. At each offset, the
		// position above is checked before the one below.
		for (int offset = 2; offset <= SAFE_TELEPORT_VERTICAL_SEARCH_RADIUS; offset++) {
			final BlockPos above = tryFeetYCandidates(level, x, z, targetY + offset);
			if (above != null) {
				return above;
			}

			final BlockPos below = tryFeetYCandidates(level, x, z, targetY - offset);
			if (below != null) {
				return below;
			}
		}

		return null;
	}

	@Nullable
	private BlockPos findSafeTeleportPositionBelowCeiling(final Level level, final int x, final int targetY, final int z) {
		// Begins at most 48 above the stored Y, capped at the highest feet Y. An invalid stored Y,
		// including the missing-Y sentinel, starts from the cap.
		final int startY = isValidTeleportY(level, targetY)
				? Math.min(targetY + SAFE_TELEPORT_VERTICAL_SEARCH_RADIUS, getMaxTeleportFeetY(level))
				: getMaxTeleportFeetY(level);

		// Scans down one block at a time and stops before the minimum height, so the floor block
		// at feetY - 1 stays inside the world.
		for (int feetY = startY; feetY > level.m_141937_(); feetY--) {
			if (isSafeTeleportFeetPosition(level, x, feetY, z)) {
				return new BlockPos(x, feetY, z);
			}
		}

		return null;
	}

	@Nullable
	private BlockPos tryFeetYCandidates(final Level level, final int x, final int z, final int... feetYValues) {
		for (final int feetY : feetYValues) {
			if (isSafeTeleportFeetPosition(level, x, feetY, z)) {
				return new BlockPos(x, feetY, z);
			}
		}

		return null;
	}

	private boolean isSafeTeleportFeetPosition(final Level level, final int x, final int feetY, final int z) {
		if (!isValidTeleportY(level, feetY)) {
			return false;
		}

		final BlockPos feetPos = new BlockPos(x, feetY, z);
		final BlockPos headPos = feetPos.m_7494_();
		final BlockPos floorPos = feetPos.m_7495_();

		// Both the feet block and the block above must pass isSafeTeleportSpace, so a
		// two-block-tall body fits.
		if (!isSafeTeleportSpace(level, feetPos) || !isSafeTeleportSpace(level, headPos)) {
			return false;
		}

		final BlockState floorState = level.m_8055_(floorPos);
		// The floor must pass m_60783_ on its UP face, and its m_60819_ state must pass m_76178_.
		return floorState.m_60783_(level, floorPos, Direction.UP) && floorState.m_60819_().m_76178_();
	}

	private boolean isSafeTeleportSpace(final Level level, final BlockPos pos) {
		final BlockState state = level.m_8055_(pos);
		// A space is accepted only when its m_60812_ shape passes m_83281_ and its m_60819_ state
		// passes m_76178_.
		return state.m_60812_(level, pos).m_83281_() && state.m_60819_().m_76178_();
	}

	private boolean isValidTeleportY(final Level level, final int feetY) {
		// The range is strictly above m_141937_() and at most getMaxTeleportFeetY.
		return feetY > level.m_141937_() && feetY <= getMaxTeleportFeetY(level);
	}

	private int clampTeleportY(final Level level, final int feetY) {
		// Integer.MIN_VALUE is the missing-TargetY sentinel set in teleportToTarget; it maps to
		// the same default as an empty heightmap column.
		if (feetY == Integer.MIN_VALUE) {
			return Math.max(level.m_5736_(), level.m_141937_() + 1);
		}

		return Mth.m_14045_(feetY, level.m_141937_() + 1, getMaxTeleportFeetY(level));
	}

	private int getMaxTeleportFeetY(final Level level) {
		// Subtracting 2 leaves room for the head block under the top limit.
		final int maxBuildFeetY = level.m_151558_() - 2;
		if (!level.m_6042_().f_63856_()) {
			return maxBuildFeetY;
		}

		// For f_63856_ dimension types the cap is also bounded by f_63865_. Example: m_141937_() =
		// 0 and f_63865_ = 128 give a cap of 126.
		return Math.min(maxBuildFeetY, level.m_141937_() + level.m_6042_().f_63865_() - 2);
	}

	@OnlyIn(Dist.CLIENT)
	private void openCompassScreen(final CompassItem compassItem) {
		// Compasses other than the two registered ones open no screen.
		if (compassItem == ItemRegistries.COMPASS_STRUCTURES.get()) {
			Minecraft.m_91087_().m_91152_(new StructureCompassScreen());
		} else if (compassItem == ItemRegistries.COMPASS_BIOMES.get()) {
			Minecraft.m_91087_().m_91152_(new BiomeCompassScreen());
		}
	}

	@Override
	@NotNull
	public Component m_7626_(@NotNull final ItemStack stack) {
		// The name super returns is cast to MutableComponent so the name colour can be applied to
		// its style.
		final MutableComponent component = (MutableComponent) super.m_7626_(stack);
		return component.m_130948_(Style.f_131099_.m_178520_(this.nameColor));
	}

	@Nullable
	@Override
	public ICapabilityProvider initCapabilities(final ItemStack stack, @Nullable final CompoundTag nbt) {
		// Either bridge may return null. With one provider it is returned directly, with two they
		// are wrapped, and with none the result is null.
		final ICapabilityProvider botaniaProvider = BotaniaCompatBridge.createProvider(stack, nbt);
		final ICapabilityProvider embersProvider = EmbersCompatBridge.createProvider(stack, nbt);
		if (botaniaProvider == null) {
			return embersProvider;
		}
		if (embersProvider == null) {
			return botaniaProvider;
		}
		return new CompassCapabilityProvider(botaniaProvider, embersProvider);
	}

	@Override
	public boolean m_142522_(@NotNull final ItemStack stack) {
		return false;
	}

	public static boolean isTeleportOnCooldown(final Player player, final ItemStack compass) {
		// Stacks of other items are never on cooldown.
		if (!(compass.m_41720_() instanceof CompassItem)) {
			return false;
		}

		return getRemainingTeleportCooldownTicks(player.m_9236_(), compass) > 0L;
	}

	public static void applyTeleportCooldown(final Player player, final ItemStack compass) {
		final long cooldownUntil = player.m_9236_().m_46467_() + getTeleportCooldownTicks();
		// With a shared cooldown, every compass in the main inventory and the offhand gets the
		// same end time; without it, every compass there of the used one's type. Armor slots are not touched.
		if (isSharedTeleportCooldown()) {
			updateAllPlayerCompassCooldowns(player, cooldownUntil, null);
			return;
		}

		// If the used compass is not one of the two registered types, getCooldownItem returns
		// null, and every compass is updated as in the shared case.
		updateAllPlayerCompassCooldowns(player, cooldownUntil, getCooldownItem(compass));
	}

	public static void clearTeleportCooldown(final Player player) {
		// A cooldownUntil of 0 makes setTeleportCooldownUntil remove the tag instead of writing
		// it.
		updateAllPlayerCompassCooldowns(player, 0L, null);
	}

	public static int getStoredMana(final ItemStack stack) {
		// Clamped to [0, getMaxMana()], so a bridge value above the configured maximum shows as
		// full.
		return Math.max(0, Math.min(getMaxMana(), BotaniaCompatBridge.getMana(stack)));
	}

	public static double getStoredEmber(final ItemStack stack) {
		return Math.max(0.0D, Math.min(getMaxEmber(), EmbersCompatBridge.getEmber(stack)));
	}

	public static int getMaxMana() {
		// Raising the maximum to at least the cost means a full compass can always pay for one
		// teleport, even if MAX_MANA is configured lower.
		return Math.max(ServerConfig.MAX_MANA.get(), getTeleportManaCost());
	}

	public static double getMaxEmber() {
		return Math.max(ServerConfig.MAX_EMBER.get(), getTeleportEmberCost());
	}

	public static int getTeleportManaCost() {
		return ServerConfig.TELEPORT_MANA_COST.get();
	}

	public static double getTeleportEmberCost() {
		return ServerConfig.TELEPORT_EMBER_COST.get();
	}

	public static boolean usesResourceRequirements() {
		return usesManaResource() || usesEmberResource();
	}

	public static boolean usesManaResource() {
		return BotaniaCompatBridge.isAvailable();
	}

	public static boolean usesEmberResource() {
		return EmbersCompatBridge.isAvailable();
	}

	public static boolean isSurvivalTeleportEnabled() {
		return ServerConfig.ENABLE_SURVIVAL_TELEPORT.get();
	}

	public static int getTeleportCooldownTicks() {
		// Converts config seconds to ticks at 20 per second. Example: 30 seconds gives 600 ticks.
		return ServerConfig.TELEPORT_COOLDOWN_SECONDS.get() * 20;
	}

	public static boolean isSharedTeleportCooldown() {
		return ServerConfig.SHARED_TELEPORT_COOLDOWN.get();
	}

	public static float getTeleportCooldownRatio(final Player player, final ItemStack stack, final float partialTicks) {
		if (!(stack.m_41720_() instanceof CompassItem)) {
			return 0.0F;
		}

		final int cooldownTicks = getTeleportCooldownTicks();
		if (cooldownTicks <= 0) {
			return 0.0F;
		}

		// Subtracting partialTicks makes the bar shrink smoothly between ticks. Example: 300
		// remaining, 0.5 partial and a 600-tick cooldown give 299.5 / 600 ≈ 0.499.
		final float remainingTicks = Math.max(0.0F, getRemainingTeleportCooldownTicks(player.m_9236_(), stack) - partialTicks);
		return Mth.m_14036_(remainingTicks / cooldownTicks, 0.0F, 1.0F);
	}

	private static long getRemainingTeleportCooldownTicks(final Level level, final ItemStack compass) {
		final CompoundTag tag = compass.m_41783_();
		if (tag == null) {
			return 0L;
		}
		// Reading also deletes the legacy key, so this query mutates the stack tag.
		if (tag.m_128441_(LEGACY_TELEPORT_COOLDOWN_UNTIL_MILLIS_TAG)) {
			ItemStackTagHelper.removeIfPresent(tag, LEGACY_TELEPORT_COOLDOWN_UNTIL_MILLIS_TAG);
		}
		if (!tag.m_128441_(TELEPORT_COOLDOWN_UNTIL_GAME_TIME_TAG)) {
			return 0L;
		}

		// An expired end time is deleted on read. The remainder is capped at the configured
		// length, so lowering the config shortens cooldowns already running. Example: 600 left
		// with a 200-tick config reports 200.
		final long remaining = tag.m_128454_(TELEPORT_COOLDOWN_UNTIL_GAME_TIME_TAG) - level.m_46467_();
		if (remaining <= 0L) {
			ItemStackTagHelper.removeIfPresent(tag, TELEPORT_COOLDOWN_UNTIL_GAME_TIME_TAG);
			return 0L;
		}
		return Math.min(remaining, getTeleportCooldownTicks());
	}

	private static void setTeleportCooldownUntil(final ItemStack stack, final long cooldownUntil) {
		if (!(stack.m_41720_() instanceof CompassItem)) {
			return;
		}

		final CompoundTag tag = stack.m_41784_();
		ItemStackTagHelper.removeIfPresent(tag, LEGACY_TELEPORT_COOLDOWN_UNTIL_MILLIS_TAG);
		// The tag is written only when the value changes; a zero or negative end time removes it
		// instead.
		if (cooldownUntil > 0L) {
			final long current = tag.m_128441_(TELEPORT_COOLDOWN_UNTIL_GAME_TIME_TAG)
					? tag.m_128454_(TELEPORT_COOLDOWN_UNTIL_GAME_TIME_TAG)
					: Long.MIN_VALUE;
			if (current != cooldownUntil) {
				tag.m_128356_(TELEPORT_COOLDOWN_UNTIL_GAME_TIME_TAG, cooldownUntil);
			}
		} else {
			ItemStackTagHelper.removeIfPresent(tag, TELEPORT_COOLDOWN_UNTIL_GAME_TIME_TAG);
		}
	}

	private static void updateAllPlayerCompassCooldowns(final Player player, final long cooldownUntil, @Nullable final Item onlyItem) {
		for (final ItemStack inventoryStack : player.m_150109_().f_35974_) {
			// When onlyItem is given, stacks of other items yield null or a different item and are
			// skipped. With null, every stack is passed on, and setTeleportCooldownUntil ignores
			// non-compasses.
			if (onlyItem == null || getCooldownItem(inventoryStack) == onlyItem) setTeleportCooldownUntil(inventoryStack, cooldownUntil);
		}
		for (final ItemStack offhandStack : player.m_150109_().f_35976_) {
			if (onlyItem == null || getCooldownItem(offhandStack) == onlyItem) setTeleportCooldownUntil(offhandStack, cooldownUntil);
		}
	}

	public static boolean usesResourceRequirementsInSurvival() {
		return isSurvivalTeleportEnabled() && usesResourceRequirements();
	}

	@Nullable
	private static Item getCooldownItem(final ItemStack stack) {
		final Item item = stack.m_41720_();
		if (item == ItemRegistries.COMPASS_STRUCTURES.get() || item == ItemRegistries.COMPASS_BIOMES.get()) {
			return item;
		}
		return null;
	}

	private static boolean isPlayerNearTarget(final Player player, final int targetX, final int targetZ) {
		// Compares against the block centre. Example: dx = 30 and dz = 40 give 2500, which is not
		// below 2500, so exactly 50 blocks counts as far enough.
		final double dx = (targetX + 0.5D) - player.m_20185_();
		final double dz = (targetZ + 0.5D) - player.m_20189_();
		return dx * dx + dz * dz < (MIN_TELEPORT_DISTANCE_BLOCKS * MIN_TELEPORT_DISTANCE_BLOCKS);
	}

	@OnlyIn(Dist.CLIENT)
	@Override
	@NotNull
	public Optional<TooltipComponent> m_142422_(@NotNull final ItemStack stack) {
		// The resource tooltip image exists only when costs can apply.
		if (!usesResourceRequirementsInSurvival()) {
			return Optional.empty();
		}

		final var minecraft = Minecraft.m_91087_();
		// Without a client player there is no cooldown to show, so the bar is 0.
		final float cooldownRatio = minecraft.f_91074_ != null
				? getTeleportCooldownRatio(minecraft.f_91074_, stack, minecraft.m_91296_())
				: 0.0F;

		return Optional.of(new CompassResourceTooltip(
				usesManaResource(),
				usesEmberResource(),
				usesManaResource() ? (float) getStoredMana(stack) / getMaxMana() : 0.0F,
				usesEmberResource() ? (float) (getStoredEmber(stack) / getMaxEmber()) : 0.0F,
				cooldownRatio,
				computeTooltipStateKey(stack)));
	}

	@OnlyIn(Dist.CLIENT)
	private static boolean isShiftDown() {
		return Screen.m_96638_();
	}

	@Override
	public void m_7373_(@NotNull final ItemStack stack, @Nullable final Level level, @NotNull final List<Component> tooltip, @NotNull final TooltipFlag flag) {
		super.m_7373_(stack, level, tooltip, flag);

		// Without shift held, the tooltip shows only the hint line, with the shift control
		// coloured.
		if (!isShiftDown()) {
			tooltip.add(Component
					.m_237110_("tooltip.vortex_compasses.hold_shift", this.colorizeControl("tooltip.vortex_compasses.control.shift"))
					.m_130940_(ChatFormatting.GRAY));
			return;
		}

		tooltip.add(this.buildControlLine(
				"tooltip.vortex_compasses.action.search",
				Component.m_237115_("tooltip.vortex_compasses.control.search")));

		// The teleport control line is listed only while the config allows survival teleport.
		if (isSurvivalTeleportEnabled()) {
			tooltip.add(this.buildControlLine(
					"tooltip.vortex_compasses.action.teleport",
					Component.m_237115_("tooltip.vortex_compasses.control.teleport")));
		}

		tooltip.add(Component.m_237115_(getDescriptionKey(stack)).m_130940_(ChatFormatting.GRAY));
		tooltip.add(Component.m_237115_("tooltip.vortex_compasses.next_target").m_130940_(ChatFormatting.DARK_GRAY));
	}

	private Component buildControlLine(final String translationKey, final Component control) {
		return Component.m_237110_(translationKey, control.m_6881_()
				.m_130948_(Style.f_131099_.m_131148_(TextColor.m_131266_(this.getControlHighlightColor()))))
				.m_130940_(ChatFormatting.GRAY);
	}

	private MutableComponent colorizeControl(final String translationKey) {
		return Component.m_237115_(translationKey)
				.m_130948_(Style.f_131099_.m_131148_(TextColor.m_131266_(this.getControlHighlightColor())));
	}

	private int getControlHighlightColor() {
		if (this == ItemRegistries.COMPASS_STRUCTURES.get()) {
			// The two registered compasses use fixed highlight colours; any other instance falls
			// back to its name colour.
			return 0xFFD7A3;
		}
		if (this == ItemRegistries.COMPASS_BIOMES.get()) {
			return 0x8CFF47;
		}
		return this.nameColor;
	}

	private static String getDescriptionKey(final ItemStack stack) {
		if (stack.m_41720_() == ItemRegistries.COMPASS_STRUCTURES.get()) {
			return "tooltip.vortex_compasses.compass_structures.description";
		}
		if (stack.m_41720_() == ItemRegistries.COMPASS_BIOMES.get()) {
			return "tooltip.vortex_compasses.compass_biomes.description";
		}
		return "tooltip.vortex_compasses.compass.description";
	}

	private static int computeTooltipStateKey(final ItemStack stack) {
		// Combines the item and the tag's hash into one int that CompassResourceTooltip receives
		// with the ratios.
		return Objects.hash(stack.m_41720_(), stack.m_41783_());
	}

	/**
	 * Client-side API for animations and state queries using an ItemStack.
	 */
	@OnlyIn(Dist.CLIENT)
	public float getCompassAngle(final ItemStack stack, @Nullable final ClientLevel level, @Nullable final LivingEntity entity, final int seed) {
		return this.getCompassAngleRaw(stack, level, entity, seed);
	}

	@OnlyIn(Dist.CLIENT)
	public boolean hasValidCompassTarget(final ItemStack stack, @Nullable final ClientLevel level, @Nullable final Entity entity) {
		// Returns false without both a level and an entity, without all three target tags, or when
		// the target is in another dimension.
		if (entity == null || level == null) {
			return false;
		}

		final CompoundTag tag = stack.m_41783_();
		if (tag == null || !tag.m_128441_("TargetX") || !tag.m_128441_("TargetZ") || !tag.m_128441_("TargetDimension")) {
			return false;
		}

		if (!level.m_46472_().m_135782_().toString().equals(tag.m_128461_("TargetDimension"))) {
			return false;
		}

		final double targetX = tag.m_128451_("TargetX") + 0.5D;
		final double targetZ = tag.m_128451_("TargetZ") + 0.5D;
		final double dX = targetX - entity.m_20185_();
		final double dZ = targetZ - entity.m_20189_();
		// A squared distance under 0.001 (about 0.03 blocks) counts as no direction.
		return (dX * dX + dZ * dZ) >= 1.0E-3D;
	}

	@OnlyIn(Dist.CLIENT)
	public float getTargetAngleFraction(final ItemStack stack, @Nullable final ClientLevel level, @Nullable final Entity entity) {
		if (!this.hasValidCompassTarget(stack, level, entity)) {
			return 0.0F;
		}

		final CompoundTag tag = stack.m_41783_();
		final double targetX = tag.m_128451_("TargetX") + 0.5D;
		final double targetZ = tag.m_128451_("TargetZ") + 0.5D;
		final double dX = targetX - entity.m_20185_();
		final double dZ = targetZ - entity.m_20189_();

		// atan2 returns a value in [-π, π], so the fraction lies in [-0.5, 0.5] turns, measured
		// from +X toward +Z.
		return (float) (Math.atan2(dZ, dX) / (2.0D * Math.PI));
	}

	@OnlyIn(Dist.CLIENT)
	public float getRandomSpinningAngle(final Level level, final int seed) {
		return this.getSpinningAngle(level, seed);
	}

	/**
	 * Needle angle towards the stored target, or a spinning angle when the target
	 * is missing or in another dimension.
	 */
	@OnlyIn(Dist.CLIENT)
	public float getCompassAngleRaw(final ItemStack stack, @Nullable ClientLevel clientLevel, @Nullable final LivingEntity livingEntity, final int seed) {
		// Without a living entity, the stack's m_41795_ entity is used, but only when m_41794_
		// holds.
		if (livingEntity == null && !stack.m_41794_()) {
			return 0.0F;
		}
		final Entity reference = livingEntity != null ? livingEntity : stack.m_41795_();
		if (reference == null) {
			return 0.0F;
		}

		// A missing level is taken from the reference entity when that entity's level is a
		// ClientLevel.
		if (clientLevel == null && reference.m_9236_() instanceof ClientLevel levelFromEntity) {
			clientLevel = levelFromEntity;
		}
		if (clientLevel == null) {
			return 0.0F;
		}

		final CompoundTag tag = stack.m_41783_();
		final boolean hasTarget = (tag != null) && tag.m_128441_("TargetX")
				&& tag.m_128441_("TargetZ")
				&& tag.m_128441_("TargetDimension");

		if (hasTarget) {
			final String targetDim = tag.m_128461_("TargetDimension");
			if (!clientLevel.m_46472_().m_135782_().toString().equals(targetDim)) {
				return this.getSpinningAngle(clientLevel, seed);
			}

			final double targetX = tag.m_128451_("TargetX") + 0.5D;
			final double targetZ = tag.m_128451_("TargetZ") + 0.5D;
			final double dX = targetX - reference.m_20185_();
			final double dZ = targetZ - reference.m_20189_();

			if ((dX * dX + dZ * dZ) < 0.001D) {
				return 0.0F;
			}

			final double angleToTarget = Math.atan2(dZ, dX);
			final double targetAngle = angleToTarget / (2.0D * Math.PI);

			final double playerAngle = Mth.m_14109_(reference.m_146908_() / 360.0D, 1.0D);
			// Both angles are in turns. Example: target due +X (target 0) and yaw 0 (player 0)
			// give 0.5 - (0 - 0.25 - 0) = 0.75 before m_14091_ wraps it.
			final double finalAngle = 0.5D - (playerAngle - 0.25D - targetAngle);

			return Mth.m_14091_((float) finalAngle, 1.0F);
		}

		return this.getSpinningAngle(clientLevel, seed);
	}

	@OnlyIn(Dist.CLIENT)
	private float getSpinningAngle(final Level level, final int seed) {
		final long time = level.m_46467_();
		// The angle advances 0.035 per game tick, for example 3.5 after 100 ticks. The seed's
		// upper 16 bits shift the phase, so different seeds spin out of step.
		final double angle = (time * 0.035D) + (seed >> 16);
		final float wobble = (float) (angle + (Math.sin(angle * 0.5D) * 0.3D));
		return Mth.m_14091_(wobble, 1.0F);
	}

	@OnlyIn(Dist.CLIENT)
	public Optional<Vec3> getTargetPosition(final ItemStack stack, @Nullable final ClientLevel level, @Nullable final Entity entity) {
		if (level == null || entity == null) {
			return Optional.empty();
		}

		final CompoundTag tag = stack.m_41783_();
		if (tag == null || !tag.m_128441_("TargetX") || !tag.m_128441_("TargetZ") || !tag.m_128441_("TargetDimension")) {
			return Optional.empty();
		}

		final String targetDim = tag.m_128461_("TargetDimension");
		if (!level.m_46472_().m_135782_().toString().equals(targetDim)) {
			return Optional.empty();
		}

		final double x = tag.m_128451_("TargetX") + 0.5D;
		final double z = tag.m_128451_("TargetZ") + 0.5D;
		// Without a stored Y, the entity's own m_20186_ is used, so the point sits at the viewer's
		// height.
		final double y = tag.m_128441_("TargetY") ? tag.m_128451_("TargetY") + 0.5D : entity.m_20186_();

		return Optional.of(new Vec3(x, y, z));
	}

	@OnlyIn(Dist.CLIENT)
	public Component getTargetName(final ItemStack stack) {
		final CompoundTag tag = stack.m_41783_();
		if (tag == null || !tag.m_128441_("TargetId")) {
			return Component.m_237119_();
		}

		final String targetIdStr = tag.m_128461_("TargetId");
		final ResourceLocation targetId = new ResourceLocation(targetIdStr);
		final boolean isStructureCompass = (this == ItemRegistries.COMPASS_STRUCTURES.get());
		// Builds a translation key from the id. Example: minecraft:village/plains on the structure
		// compass becomes structure.minecraft.village.plains.
		final String key = (isStructureCompass ? "structure." : "biome.")
				+ targetId.m_135827_()
				+ "."
				+ targetId.m_135815_().replace("/", ".");
		final Component translated = Component.m_237115_(key);
		// A translation that comes back equal to its key has no entry, so the raw id string is
		// shown instead.
		if (translated.getString().equals(key)) {
			return Component.m_237113_(targetId.toString());
		}

		return translated;
	}

	/**
	 * Queries the first provider; only when its result is not present is the second provider
	 * asked, so the first wins for any capability both supply.
	 */
	private record CompassCapabilityProvider(ICapabilityProvider first, ICapabilityProvider second) implements ICapabilityProvider {
		@NotNull
		@Override
		public <T> LazyOptional<T> getCapability(@NotNull final Capability<T> cap, @Nullable final Direction side) {
			final LazyOptional<T> firstResult = this.first.getCapability(cap, side);
			return firstResult.isPresent() ? firstResult : this.second.getCapability(cap, side);
		}
	}
}
