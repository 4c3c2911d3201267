/*
 * Draws animated mana and ember fill bars, with an optional cooldown mask, just above an item
 * tooltip. An instance is built from each CompassResourceTooltip through the factory that
 * CompassTooltipRegistrar registers. CompassTooltipRenderHandler passes the tooltip's position and
 * widest-line width to setContext. The render method then draws at that spot and resets the
 * context. Displayed ratios ease toward their targets through a static SmoothedRatios shared by
 * every instance, so smoothing state outlives any single instance. A second static instance serves
 * the public overlay helpers.
 */
package dev.fentanix.vortex_compasses.client.tooltip;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.Mth;

import org.jetbrains.annotations.NotNull;
import org.joml.Matrix4f;

public final class CompassResourceTooltipComponent implements ClientTooltipComponent {
    private static final int BORDER_COLOR = 0xFF000000;
    /**
     * These are the empty-track colours, painted across the whole half or bar before the filled
     * part is drawn over them.
     */
    private static final int EMPTY_MANA_COLOR = 0xFF273247;
    private static final int EMPTY_EMBER_COLOR = 0xFF493126;
    private static final int DIVIDER_COLOR = 0xFF2A2A2A;
    /**
     * Each filled pixel's colour is blended between a deep or base end and a light or hot end. The
     * light and hot ends also tint the requirement markers.
     */
    private static final int MANA_DEEP_COLOR = 0xFF0D49D8;
    private static final int MANA_LIGHT_COLOR = 0xFF6FF6FF;
    private static final int EMBER_BASE_COLOR = 0xFF9B2400;
    private static final int EMBER_HOT_COLOR = 0xFFFFB347;

    /**
     * The bar is 5 pixels tall. The border, divider, glow and markers extend one or two pixels
     * beyond that height.
     */
    private static final int BAR_HEIGHT = 5;
    /**
     * With BAR_HEIGHT 5, the bar top sits at mouseY - 9.
     */
    private static final int OFFSET_FROM_BOX = 4;
    /**
     * This width is used until setContext supplies one, and it is restored after every render.
     */
    private static final int DEFAULT_WIDTH = 50;
    /**
     * Shared by every tooltip instance and keyed by stateKey, so easing continues from frame to
     * frame.
     */
    private static final SmoothedRatios TOOLTIP_RATIOS = new SmoothedRatios();
    /**
     * Kept separate so that overlay smoothing and tooltip smoothing never overwrite each other's
     * state.
     */
    private static final SmoothedRatios OVERLAY_RATIOS = new SmoothedRatios();

    private final boolean showMana;
    private final boolean showEmber;
    private final float manaRatio;
    private final float emberRatio;
    private final float cooldownRatio;
    /**
     * When this key differs from the one TOOLTIP_RATIOS last saw, the displayed ratios jump
     * straight to the new values instead of easing.
     */
    private final int stateKey;

    /**
     * These fields hold the drawing context for a single frame: they are set by setContext and
     * cleared at the end of the render.
     */
    private int mouseX;
    private int mouseY;
    private int totalWidth = DEFAULT_WIDTH;

    public CompassResourceTooltipComponent(CompassResourceTooltip tooltip) {
        this.showMana = tooltip.showMana();
        this.showEmber = tooltip.showEmber();
        // Ratios are bounded to 0..1 once here; renderBars, the mask and the smoothing bound them
        // again.
        this.manaRatio = Mth.m_14036_(tooltip.manaRatio(), 0.0F, 1.0F);
        this.emberRatio = Mth.m_14036_(tooltip.emberRatio(), 0.0F, 1.0F);
        this.cooldownRatio = Mth.m_14036_(tooltip.cooldownRatio(), 0.0F, 1.0F);
        this.stateKey = tooltip.stateKey();
    }

    @Override
    public int m_142103_() {
        return 0;
    }

    @Override
    public int m_142069_(@NotNull Font font) {
        // Returning 0 means this component never raises the maximum width that
        // CompassTooltipRenderHandler measures.
        return 0;
    }

    /**
     * Stores where the bars should go. The width is floored at 12, so a measured width of 0 still
     * produces a 12-pixel bar.
     */
    public void setContext(int mouseX, int mouseY, int totalWidth) {
        this.mouseX = mouseX;
        this.mouseY = mouseY;
        this.totalWidth = Math.max(12, totalWidth);
    }

    /**
     * This method draws nothing; all drawing happens in m_183452_.
     */
    @Override
    public void m_142440_(@NotNull Font font, int x, int y, @NotNull Matrix4f matrix, @NotNull MultiBufferSource.BufferSource buffers) {
    }

    /**
     * Draws the bars at the stored position using smoothed ratios, lays the cooldown mask over
     * them, then clears the context.
     */
    @Override
    public void m_183452_(@NotNull Font font, int x, int y, @NotNull GuiGraphics gui) {
        final PoseStack pose = gui.m_280168_();
        pose.m_85836_();

        final float animationTicks = getAnimationTicks();
        // Returns {mana, ember}. The values ease toward this tooltip's ratios, or snap to them
        // when stateKey has changed.
        final float[] smoothedRatios = TOOLTIP_RATIOS.update(this.stateKey, this.manaRatio, this.emberRatio, animationTicks);
        // Bars are drawn just above the tooltip box, at the position passed in through setContext.
        final int barTop = this.mouseY - BAR_HEIGHT - OFFSET_FROM_BOX;
        // Requirement ratios and emphasis are passed as 0, so no requirement markers are drawn and
        // the pulses keep their base strength.
        renderBars(
                gui,
                this.mouseX,
                barTop,
                this.totalWidth,
                this.showMana,
                this.showEmber,
                smoothedRatios[0],
                smoothedRatios[1],
                0.0F,
                0.0F,
                animationTicks,
                0.0F
        );

        // The cooldown is drawn unsmoothed, on top of the bars, growing from the left edge.
        drawCooldownMask(gui, this.mouseX, barTop, this.totalWidth, this.cooldownRatio, animationTicks);

        pose.m_85849_();
        // After this reset, a frame without a fresh setContext draws at x 0, top -9, with width
        // 50.
        this.mouseX = 0;
        this.mouseY = 0;
        this.totalWidth = DEFAULT_WIDTH;
    }

    /**
     * No key is passed here, so OVERLAY_RATIOS compares its key with itself and always eases. The
     * first call still snaps to the targets because the stored ratios start at -1.
     */
    public static float[] getSmoothedOverlayRatios(float manaRatio, float emberRatio, float animationTicks) {
        return OVERLAY_RATIOS.update(manaRatio, emberRatio, animationTicks);
    }

    /**
     * Snaps the overlay ratios and sets the time base, so the next update eases from these values.
     */
    public static void resetOverlayRatios(float manaRatio, float emberRatio, float animationTicks) {
        OVERLAY_RATIOS.reset(manaRatio, emberRatio, animationTicks);
    }

    /**
     * Tints the leftmost cooldownRatio share of the bar and adds a pulsing 2-pixel edge at the
     * tint's right end. Nothing is drawn when the ratio is 0 or less.
     */
    public static void drawCooldownMask(GuiGraphics gui, int left, int top, int width, float cooldownRatio, float animationTicks) {
        final float clampedRatio = Mth.m_14036_(cooldownRatio, 0.0F, 1.0F);
        if (clampedRatio <= 0.0F) {
            return;
        }

        final int clampedWidth = Math.max(12, width);
        // The mask is at least 1 pixel wide, so a tiny positive ratio still shows. For example,
        // width 50 with ratio 0.5 gives 25 pixels.
        final int maskWidth = Math.max(1, Math.round(clampedWidth * clampedRatio));
        final int maskRight = left + maskWidth;
        final int overlayColor = withAlpha(0xFF7A92B8, 110);
        // When m_14031_ yields 0, the edge alpha is 150 + round(0.5 * 70) = 185. withAlpha bounds
        // any result to 0..255.
        final int edgeAlpha = 150 + Math.round((0.5F + 0.5F * Mth.m_14031_(animationTicks * 0.18F)) * 70.0F);
        final int edgeColor = withAlpha(0xFFD6E6FF, edgeAlpha);

        gui.m_280509_(left, top, maskRight, top + BAR_HEIGHT, overlayColor);

        // For left 10, width 50 and ratio 0.5: maskRight is 35 and edgeX is 34, so the edge covers
        // x 33 to 35 and stays within the bar.
        final int edgeX = Math.max(left, maskRight - 1);
        gui.m_280509_(Math.max(left, edgeX - 1), top, Math.min(left + clampedWidth, edgeX + 1), top + BAR_HEIGHT, edgeColor);
    }

    /**
     * Shows two half-width bars when both flags are set, one full-width bar when only one is set,
     * and nothing when neither is. Requirement ratios place blinking markers, and a positive
     * emphasis widens the pulse and makes the markers blink hard.
     */
    public static void renderBars(
            GuiGraphics gui,
            int left,
            int top,
            int width,
            boolean showMana,
            boolean showEmber,
            float manaRatio,
            float emberRatio,
            float manaRequiredRatio,
            float emberRequiredRatio,
            float animationTicks,
            float emphasis
    ) {
        if (!showMana && !showEmber) {
            return;
        }

        // Because of the 12-pixel floor, each half is always at least 6 pixels wide.
        final int clampedWidth = Math.max(12, width);
        // A black rectangle one pixel larger on every side is drawn first. The tracks drawn over
        // it leave a one-pixel frame showing.
        gui.m_280509_(left - 1, top - 1, left + clampedWidth + 1, top + BAR_HEIGHT + 1, BORDER_COLOR);

        if (showMana && showEmber) {
            // An odd width gives the extra pixel to the ember half. For example, width 51 splits
            // into 25 for mana and 26 for ember.
            final int leftHalfWidth = clampedWidth / 2;
            final int rightHalfWidth = clampedWidth - leftHalfWidth;
            // A mana ratio of 0.5 over a 25-pixel half fills round(12.5) = 13 pixels.
            final int manaWidth = Math.max(0, Math.round(leftHalfWidth * Mth.m_14036_(manaRatio, 0.0F, 1.0F)));
            final int emberWidth = Math.max(0, Math.round(rightHalfWidth * Mth.m_14036_(emberRatio, 0.0F, 1.0F)));
            final int dividerX = left + leftHalfWidth;
            final int manaEndX = left + manaWidth;
            final int emberStartX = left + leftHalfWidth;
            final int emberEndX = emberStartX + emberWidth;

            gui.m_280509_(left, top, left + leftHalfWidth, top + BAR_HEIGHT, EMPTY_MANA_COLOR);
            gui.m_280509_(emberStartX, top, left + clampedWidth, top + BAR_HEIGHT, EMPTY_EMBER_COLOR);

            if (manaWidth > 0) {
                drawManaSegment(gui, left, manaEndX, top, BAR_HEIGHT, animationTicks, emphasis, leftHalfWidth, 0);
            }

            if (emberWidth > 0) {
                drawEmberSegment(gui, emberStartX, emberEndX, top, BAR_HEIGHT, animationTicks, emphasis, rightHalfWidth, 0);
            }

            // Each marker is positioned within its own half, so a ratio of 1 lands on that half's
            // last pixel.
            drawRequirementMarker(gui, left, top, leftHalfWidth, Mth.m_14036_(manaRequiredRatio, 0.0F, 1.0F), animationTicks, emphasis, MANA_LIGHT_COLOR);
            drawRequirementMarker(gui, emberStartX, top, rightHalfWidth, Mth.m_14036_(emberRequiredRatio, 0.0F, 1.0F), animationTicks, emphasis, EMBER_HOT_COLOR);

            // The divider is drawn last, so it covers both fills and the frame at the split.
            gui.m_280509_(dividerX, top - 1, dividerX + 1, top + BAR_HEIGHT + 1, DIVIDER_COLOR);
            return;
        }

        // These are the single-bar cases, which use the full clamped width for the fill and the
        // marker.
        if (showMana) {
            final int manaWidth = Math.max(0, Math.round(clampedWidth * Mth.m_14036_(manaRatio, 0.0F, 1.0F)));
            gui.m_280509_(left, top, left + clampedWidth, top + BAR_HEIGHT, EMPTY_MANA_COLOR);
            if (manaWidth > 0) {
                drawManaSegment(gui, left, left + manaWidth, top, BAR_HEIGHT, animationTicks, emphasis, clampedWidth, 0);
            }
            drawRequirementMarker(gui, left, top, clampedWidth, Mth.m_14036_(manaRequiredRatio, 0.0F, 1.0F), animationTicks, emphasis, MANA_LIGHT_COLOR);
            return;
        }

        // Only ember can be showing at this point.
        final int emberWidth = Math.max(0, Math.round(clampedWidth * Mth.m_14036_(emberRatio, 0.0F, 1.0F)));
        gui.m_280509_(left, top, left + clampedWidth, top + BAR_HEIGHT, EMPTY_EMBER_COLOR);
        if (emberWidth > 0) {
            drawEmberSegment(gui, left, left + emberWidth, top, BAR_HEIGHT, animationTicks, emphasis, clampedWidth, 0);
        }
        drawRequirementMarker(gui, left, top, clampedWidth, Mth.m_14036_(emberRequiredRatio, 0.0F, 1.0F), animationTicks, emphasis, EMBER_HOT_COLOR);
    }

    /**
     * The pattern position is offset / patternWidth over the whole half or bar rather than just
     * the filled part. A given pixel therefore keeps its colour as the fill shrinks.
     */
    private static void drawManaSegment(GuiGraphics gui, int left, int right, int top, int height, float animationTicks, float emphasis, int patternWidth, int patternOffset) {
        if (right <= left) {
            return;
        }

        // Floored at 1 so the position division never divides by 0.
        final int normalizedWidth = Math.max(1, patternWidth);
        final float pulse = getManaGlobalPulse(animationTicks, emphasis);
        for (int x = left; x < right; x++) {
            final int offset = (x - left) + patternOffset;
            final int color = getManaFlowColor(offset, normalizedWidth, animationTicks, pulse);
            // Each one-pixel column is drawn with a lighter and a darker variant of its flow
            // colour, and the inner band is then drawn over the middle rows.
            gui.m_280024_(x, top, x + 1, top + height, brighten(color, 8), darken(color, 16));
            drawManaInnerBand(gui, x, top, height, offset, normalizedWidth, animationTicks, pulse);
        }
    }

    private static void drawEmberSegment(GuiGraphics gui, int left, int right, int top, int height, float animationTicks, float emphasis, int patternWidth, int patternOffset) {
        if (right <= left) {
            return;
        }

        final int normalizedWidth = Math.max(1, patternWidth);
        final float pulse = getEmberGlobalPulse(animationTicks, emphasis);
        for (int x = left; x < right; x++) {
            final int offset = (x - left) + patternOffset;
            final int topColor = getEmberFlowColor(offset, normalizedWidth, animationTicks, pulse);
            final int bottomColor = darken(topColor, 18);
            gui.m_280024_(x, top, x + 1, top + height, brighten(topColor, 4), bottomColor);
            drawEmberInnerBand(gui, x, top, height, offset, normalizedWidth, animationTicks, pulse);
        }
    }

    /**
     * A 1-pixel core sticks out 2 pixels above and below the bar, with a 1-pixel glow on each
     * side. The marker is skipped for a ratio of 0 or a non-positive width.
     */
    private static void drawRequirementMarker(GuiGraphics gui, int left, int top, int width, float requiredRatio, float animationTicks, float emphasis, int baseColor) {
        if (requiredRatio <= 0.0F || width <= 0) {
            return;
        }

        // markerX is bounded to 0..width-1 from left. For example, width 25 with ratio 1 gives
        // left + 24.
        final int markerX = left + Math.min(width - 1, Math.max(0, Math.round((width - 1) * requiredRatio)));
        final float blinkWave = 0.5F + 0.5F * Mth.m_14031_(animationTicks * 0.42F);
        // With emphasis, the marker blinks hard between 1 and 0.1 and its core is fully opaque.
        // Without emphasis, it fades smoothly with the wave.
        final float blink = emphasis > 0.0F
                ? (blinkWave > 0.56F ? 1.0F : 0.1F)
                : blinkWave;
        final int coreAlpha = emphasis > 0.0F ? 255 : 180 + Math.round(blink * 60.0F);
        final int glowAlpha = emphasis > 0.0F ? 170 + Math.round(blink * 60.0F) : 50 + Math.round(blink * 40.0F);
        final int coreColor = withAlpha(blend(baseColor, 0xFFFFFFFF, 0.6F + blink * 0.35F), coreAlpha);
        final int glowColor = withAlpha(blend(baseColor, 0xFFFFFFFF, 0.75F), glowAlpha);

        gui.m_280509_(markerX, top - 2, markerX + 1, top + BAR_HEIGHT + 2, coreColor);
        gui.m_280509_(markerX - 1, top - 1, markerX, top + BAR_HEIGHT + 1, glowColor);
        gui.m_280509_(markerX + 1, top - 1, markerX + 2, top + BAR_HEIGHT + 1, glowColor);
    }

    /**
     * This formula is identical to getEmberGlobalPulse.
     */
    private static float getManaGlobalPulse(float animationTicks, float emphasis) {
        final float basePulse = 0.5F + 0.5F * Mth.m_14031_(animationTicks * 0.12F);
        // Emphasis pushes the pulse further from 0.5. For example, basePulse 0.9 with emphasis 1
        // gives 0.9 + 0.4 * 0.35 = 1.04, which is then bounded to 1.
        return Mth.m_14036_(basePulse + (basePulse - 0.5F) * emphasis * 0.35F, 0.0F, 1.0F);
    }

    private static int getManaFlowColor(int offset, int width, float animationTicks, float pulse) {
        final float position = (float) offset / Math.max(1, width);
        // The gradient runs from 1.0 at the bar's left end to 0.35 at its right, so the left end
        // leans toward the light colour.
        final float baseGradient = 0.35F + (1.0F - position) * 0.65F;
        final float flowA = 0.5F + 0.5F * Mth.m_14031_(position * 8.0F + animationTicks * 0.18F);
        final float flowB = 0.5F + 0.5F * Mth.m_14031_(position * 16.0F + animationTicks * 0.11F + 1.1F);
        final float shimmer = flowA * 0.65F + flowB * 0.35F;
        // The weights 0.55, 0.2 and 0.25 sum to 1, so mix stays within 0..1 when each term does.
        final float mix = Mth.m_14036_(baseGradient * 0.55F + shimmer * 0.2F + pulse * 0.25F, 0.0F, 1.0F);
        final int color = blend(MANA_DEEP_COLOR, MANA_LIGHT_COLOR, mix);
        // A pulse of 1 brightens each channel by 4 and a pulse of 0 darkens it by 4, because
        // recolor adds negative amounts as well.
        return brighten(color, Math.round((pulse - 0.5F) * 8.0F));
    }

    private static float getEmberGlobalPulse(float animationTicks, float emphasis) {
        final float basePulse = 0.5F + 0.5F * Mth.m_14031_(animationTicks * 0.12F);
        return Mth.m_14036_(basePulse + (basePulse - 0.5F) * emphasis * 0.35F, 0.0F, 1.0F);
    }

    /**
     * Same scheme as the mana colour, except that the first wave term subtracts time rather than
     * adding it. The gradient falls to 0 at the right end.
     */
    private static int getEmberFlowColor(int offset, int width, float animationTicks, float pulse) {
        final float position = (float) offset / Math.max(1, width);
        final float baseGradient = 1.0F - position;
        final float flowA = 0.5F + 0.5F * Mth.m_14031_(position * 7.5F - animationTicks * 0.21F);
        final float flowB = 0.5F + 0.5F * Mth.m_14031_(position * 14.0F + animationTicks * 0.13F + 0.9F);
        final float shimmer = flowA * 0.65F + flowB * 0.35F;
        // The weights 0.58, 0.2 and 0.22 sum to 1. The final brightening ranges from -5 to +5.
        final float heat = Mth.m_14036_(baseGradient * 0.58F + shimmer * 0.2F + pulse * 0.22F, 0.0F, 1.0F);
        final int color = blend(EMBER_BASE_COLOR, EMBER_HOT_COLOR, heat);
        return brighten(color, Math.round((pulse - 0.5F) * 10.0F));
    }

    /**
     * Lays a translucent lighter strip over the middle rows of one column. Its alpha is 36 +
     * round(glow * 52), so 36 to 88 as glow goes from 0 to 1.
     */
    private static void drawManaInnerBand(GuiGraphics gui, int x, int top, int height, int offset, int width, float animationTicks, float pulse) {
        final float position = (float) offset / Math.max(1, width);
        final float drift = 0.5F + 0.5F * Mth.m_14031_(position * 5.2F + 1.4F - animationTicks * 0.18F);
        final float secondary = 0.5F + 0.5F * Mth.m_14031_(position * 2.6F + 0.5F - animationTicks * 0.11F);
        final float glow = Mth.m_14036_(drift * 0.7F + secondary * 0.3F, 0.0F, 1.0F);
        final int bandColor = withAlpha(blend(MANA_LIGHT_COLOR, 0xFFFFFFFF, 0.28F + pulse * 0.18F), 36 + Math.round(glow * 52.0F));
        final int centerTop = top + 1;
        // With a height of 5, rows top+1 to top+3 get the band. A height of 2 or less draws no
        // band.
        final int centerBottom = top + height - 1;
        if (centerBottom > centerTop) {
            gui.m_280509_(x, centerTop, x + 1, centerBottom, bandColor);
        }
    }

    /**
     * The ember counterpart uses fainter alpha, 24 to 60, and a smaller white blend.
     */
    private static void drawEmberInnerBand(GuiGraphics gui, int x, int top, int height, int offset, int width, float animationTicks, float pulse) {
        final float position = (float) offset / Math.max(1, width);
        final float drift = 0.5F + 0.5F * Mth.m_14031_(position * 5.0F + 1.0F - animationTicks * 0.2F);
        final float secondary = 0.5F + 0.5F * Mth.m_14031_(position * 2.8F + 0.6F - animationTicks * 0.12F);
        final float heat = Mth.m_14036_(drift * 0.7F + secondary * 0.3F, 0.0F, 1.0F);
        // The pulse lifts the white share from 0.18 to at most 0.30.
        final int bandColor = withAlpha(blend(EMBER_HOT_COLOR, 0xFFFFFFFF, 0.18F + pulse * 0.12F), 24 + Math.round(heat * 36.0F));
        final int centerTop = top + 1;
        final int centerBottom = top + height - 1;
        if (centerBottom > centerTop) {
            gui.m_280509_(x, centerTop, x + 1, centerBottom, bandColor);
        }
    }

    /**
     * Blends every channel, alpha included, and bounds each one to 0..255 in lerpChannel.
     */
    private static int blend(int startColor, int endColor, float mix) {
        final float clampedMix = Mth.m_14036_(mix, 0.0F, 1.0F);
        final int alpha = lerpChannel(startColor >>> 24, endColor >>> 24, clampedMix);
        final int red = lerpChannel((startColor >>> 16) & 0xFF, (endColor >>> 16) & 0xFF, clampedMix);
        final int green = lerpChannel((startColor >>> 8) & 0xFF, (endColor >>> 8) & 0xFF, clampedMix);
        final int blue = lerpChannel(startColor & 0xFF, endColor & 0xFF, clampedMix);
        // Channels are repacked as 0xAARRGGBB.
        return (alpha << 24) | (red << 16) | (green << 8) | blue;
    }

    /**
     * A mix of 0 returns start and a mix of 1 returns end, rounded to the nearest whole value.
     */
    private static int lerpChannel(int start, int end, float mix) {
        return Mth.m_14045_(Math.round(Mth.m_14179_(mix, start, end)), 0, 255);
    }

    private static int brighten(int color, int amount) {
        return recolor(color, amount);
    }

    /**
     * Alpha is kept while each colour channel is shifted and clamped. For example, brightening
     * 0xFF0D49D8 by 8 gives 0xFF1551E0, and channels stop at 0 or 255.
     */
    private static int recolor(int color, int delta) {
        final int alpha = color >>> 24;
        final int red = clampChannel(((color >>> 16) & 0xFF) + delta);
        final int green = clampChannel(((color >>> 8) & 0xFF) + delta);
        final int blue = clampChannel((color & 0xFF) + delta);
        return (alpha << 24) | (red << 16) | (green << 8) | blue;
    }

    private static int clampChannel(int value) {
        return Math.max(0, Math.min(255, value));
    }

    private static int darken(int color, int amount) {
        return recolor(color, -amount);
    }

    /**
     * Replaces the alpha only. For example, withAlpha(0xFF7A92B8, 110) gives 0x6E7A92B8.
     */
    private static int withAlpha(int color, int alpha) {
        return (clampChannel(alpha) << 24) | (color & 0x00FFFFFF);
    }

    /**
     * Uses world game time plus partial tick while a level is loaded; otherwise wall-clock
     * milliseconds within the hour / 50, also about 20 per second, small enough for a float.
     */
    private static float getAnimationTicks() {
        final Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ != null) {
            return minecraft.f_91073_.m_46467_() + minecraft.m_91296_();
        }

        return (float) (System.currentTimeMillis() % 3_600_000L / 50.0D);
    }

    /**
     * Remembers the last displayed mana and ember ratios, the time they were updated and the key
     * they belong to. Each update moves them one time-scaled step toward the targets.
     */
    private static final class SmoothedRatios {
        /**
         * A value of -1 marks the ratio as unset; animateDown returns the target directly whenever
         * the current value is negative.
         */
        private float mana = -1.0F;
        private float ember = -1.0F;
        /**
         * Stays NaN until the first eased update, which then uses a delta of 0.
         */
        private float lastTime = Float.NaN;
        /**
         * Starting at MIN_VALUE makes the first keyed update snap, unless the tooltip's own key
         * happens to be MIN_VALUE.
         */
        private int stateKey = Integer.MIN_VALUE;

        private float[] update(float targetMana, float targetEmber, float animationTicks) {
            return update(this.stateKey, targetMana, targetEmber, animationTicks);
        }

        private float[] update(int targetStateKey, float targetMana, float targetEmber, float animationTicks) {
            // A new key resets both ratios and the time base, so switching tooltips never eases
            // from another item's values.
            if (stateKey != targetStateKey) {
                stateKey = targetStateKey;
                reset(targetMana, targetEmber, animationTicks);
                return new float[]{this.mana, this.ember};
            }

            // The time is recorded before the delta is checked, so the frame after a rejected gap
            // eases normally again.
            float deltaTime = Float.isNaN(this.lastTime) ? 0.0F : animationTicks - this.lastTime;
            this.lastTime = animationTicks;

            // A gap that runs backwards or exceeds 20 ticks counts as no time, which gives a blend
            // of 0 and holds the bars still. Such gaps occur, for example, when getAnimationTicks
            // switches between world time and wall-clock time.
            if (deltaTime < 0.0F || deltaTime > 20.0F) {
                deltaTime = 0.0F;
            }

            this.mana = animateDown(this.mana, targetMana, deltaTime);
            this.ember = animateDown(this.ember, targetEmber, deltaTime);
            return new float[]{this.mana, this.ember};
        }

        private void reset(float targetMana, float targetEmber, float animationTicks) {
            this.mana = Mth.m_14036_(targetMana, 0.0F, 1.0F);
            this.ember = Mth.m_14036_(targetEmber, 0.0F, 1.0F);
            this.lastTime = animationTicks;
        }

        private static float animateDown(float current, float target, float deltaTime) {
            final float clampedTarget = Mth.m_14036_(target, 0.0F, 1.0F);
            if (current < 0.0F) {
                return clampedTarget;
            }

            // Each tick closes 28% of the remaining gap. After 1 tick the blend is 0.28, and after
            // 2 ticks it is 1 - 0.5184 = 0.4816.
            final float blend = 1.0F - (float) Math.pow(0.72D, Math.max(0.0F, deltaTime));
            final float smoothed = Mth.m_14179_(blend, current, clampedTarget);
            // Snapping once within 0.0025 lets the value settle exactly on the target instead of
            // approaching it forever.
            if (Math.abs(smoothed - clampedTarget) < 0.0025F) {
                return clampedTarget;
            }

            return Mth.m_14036_(smoothed, 0.0F, 1.0F);
        }
    }
}
