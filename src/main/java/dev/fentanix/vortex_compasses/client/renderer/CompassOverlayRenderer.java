/*
 * Draws a HUD panel after the hotbar layer that shows the held compass's target name, a status
 * badge, the target's coordinates, its horizontal distance and resource bars. onRenderOverlay
 * picks the compass, checking the main hand first, and decides whether the held stack changed. It
 * then refreshes cached text and the target position through updateStaticData, either when the
 * world time is a multiple of 20 ticks or at once on a stack or language change. renderUI draws
 * every frame from those caches. createLayout turns the configured anchor fractions into a clamped
 * panel rectangle and picks an accent side, which also sets the text alignment. A per-tick sampler
 * makes the distance number jitter briefly when the distance moves by 5 or more blocks, and
 * renderEditorPreview and getEditorPreviewBounds reuse the same layout with sample data.
 */
package dev.fentanix.vortex_compasses.client.renderer;

import dev.fentanix.vortex_compasses.client.helper.TildeAlignedTextRenderer;
import dev.fentanix.vortex_compasses.client.tooltip.CompassResourceTooltipComponent;
import dev.fentanix.vortex_compasses.compat.chaoslib.ChaosLibCompat;
import dev.fentanix.vortex_compasses.compat.chloride.ChlorideOverlayState;
import dev.fentanix.vortex_compasses.config.ClientConfig;
import dev.fentanix.vortex_compasses.item.CompassItem;

import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.jetbrains.annotations.Nullable;

/**
 * All state is static and shared by the live overlay and the editor preview. renderEditorPreview
 * writes cachedAccentColor, so the live panel keeps that colour until its next static refresh.
 */
public class CompassOverlayRenderer {
    /**
     * ARGB fill laid over the blurred area: black with alpha 0x66 (102 of 255).
     */
    private static final int BACKGROUND_COLOR = 0x66000000;
    private static final int TEXT_COLOR = 0xFFFFFF;
    private static final int SECONDARY_TEXT_COLOR = 0xCFCFCF;
    /**
     * Axis letter colours for the coordinates line, given as 24-bit RGB with no alpha byte.
     */
    private static final int AXIS_X_COLOR = 0xFF6B6B;
    private static final int AXIS_Y_COLOR = 0x6BFF95;
    private static final int AXIS_Z_COLOR = 0x6BC2FF;

    /**
     * Static data refreshes on a frame whose world time is an exact multiple of this, at most once
     * per tick value.
     */
    private static final int UPDATE_INTERVAL_TICKS = 20;
    /**
     * Used by resolveChlorideFpsOffset. The margin is divided by the GUI scale and rounded up,
     * then this line height is added.
     */
    private static final int CHLORIDE_FPS_LINE_HEIGHT = 9;
    private static final int CHLORIDE_TOP_MARGIN = 12;
    /**
     * Minimum content width whenever resource bars are shown, so the bars never get narrower than
     * 96 pixels.
     */
    private static final int MIN_WARNING_BAR_WIDTH = 96;
    /**
     * Vertical space between the distance line and the bars. The live and preview layouts both add
     * it to the height.
     */
    private static final int WARNING_BAR_GAP = 4;
    /**
     * Padding on the left, right and top of the content. The bottom gets ACCENT_STRIP_WIDTH
     * instead, as seen in createLayout's panelHeight.
     */
    private static final int PANEL_INSET = 4;
    private static final int ACCENT_STRIP_WIDTH = 2;
    /**
     * Fraction of the screen width on each side of the centre that counts as the middle zone. On a
     * 480-wide screen the half-width is round(115.2) = 115, so anchors with x from 125 to 355 get
     * a TOP or BOTTOM accent.
     */
    private static final float CENTER_ACCENT_ZONE = 0.24f;
    /**
     * Status box padding: 3 pixels left of the text, 2 right, 1 above. The box is 10 pixels tall
     * in total.
     */
    private static final int STATUS_PADDING_X = 2;
    private static final int STATUS_PADDING_LEFT = 3;
    private static final int STATUS_PADDING_Y = 1;
    private static final int STATUS_BOX_HEIGHT = 10;
    /**
     * Blocks the distance must move from the last trigger value before a jitter starts.
     */
    private static final int DISTANCE_ANIMATION_THRESHOLD = 5;
    /**
     * Decay length in animation ticks while the distance is shrinking. FAR_DURATION is used while
     * it grows.
     */
    private static final float DISTANCE_ANIMATION_CLOSE_DURATION = 14f;
    private static final float DISTANCE_ANIMATION_FAR_DURATION = 10f;

    /**
     * Stops several frames within the same world tick from each running a static refresh.
     */
    private static long lastUpdateTick = -1;
    /**
     * Compared with the current language code each frame. A mismatch forces a refresh so the
     * localized labels are rebuilt.
     */
    private static String lastLanguage = "";

    // Cache variables
    private static boolean shouldRender = false;
    /**
     * True when no position resolved and the target is not in another dimension.
     */
    private static boolean isSearching = false;
    private static String cachedNameLine;
    private static String cachedDistanceLabel;
    private static String cachedDistanceUnit;
    /**
     * Null when there is no status to show. renderUI then drops the status line and its height.
     */
    private static FormattedCharSequence cachedStatusLine;
    private static int cachedStatusColor = 0xFFFFFF;
    private static int cachedAccentColor = 0xFFFFFF;
    /**
     * Null means no resolved position. This hides the coordinates and distance lines and blocks
     * distance triggers.
     */
    private static Vec3 cachedTargetPos;
    /**
     * Floored, not truncated, so x = -3.5 shows as -4 rather than -3.
     */
    private static int cachedTargetX;
    private static int cachedTargetY;
    private static int cachedTargetZ;
    /**
     * Held stack and hand/slot key from the last static refresh, used to detect a switch or an
     * edit of the compass.
     */
    private static ItemStack lastActiveStack = ItemStack.f_41583_;
    private static ActiveStackKey lastActiveStackKey = ActiveStackKey.NONE;
    /**
     * Integer.MIN_VALUE means no sample yet. resetDistanceMotion puts both values back to it.
     */
    private static int lastDistanceValue = Integer.MIN_VALUE;
    private static int lastDistanceTriggerValue = Integer.MIN_VALUE;
    private static long lastDistanceSampleTick = Long.MIN_VALUE;
    /**
     * Unit vector from the target to the player on the horizontal plane. The Y field holds the
     * world Z part and is used as screen Y.
     */
    private static float distanceDirectionX = 0f;
    private static float distanceDirectionY = -1f;
    /**
     * +1 after the distance grew, -1 after it shrank, 0 when no jitter is running.
     */
    private static int lastDistanceDeltaSign = 0;
    /**
     * Negative infinity marks that no animation has ever started. resolveDistanceMotion checks it
     * with Float.isFinite.
     */
    private static float distanceAnimationStartTicks = Float.NEGATIVE_INFINITY;
    private static float distanceAnimationStrength = 0f;
    /**
     * Height kept for the resource bars below the text lines.
     */
    private static final int BAR_BLOCK_HEIGHT = 11;

    /**
     * Runs after each GUI overlay layer but acts only after the hotbar one, so the panel is drawn
     * once per frame above the hotbar. When the stack changed, the smoothed bars and distance
     * state are reset before any refresh or drawing happens.
     */
    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Post event) {
        if (event.getOverlay() != VanillaGuiOverlay.HOTBAR.type()) {
            return;
        }
        
        Minecraft mc = Minecraft.m_91087_();
        boolean isChatOpen = mc.f_91080_ instanceof ChatScreen;

        // Only show in world; the chat screen is allowed, any other open screen hides the overlay
        if ((mc.f_91080_ != null && !isChatOpen) || mc.f_91074_ == null || mc.f_91073_ == null) {
            return;
        }

        Player player = mc.f_91074_;
        ItemStack mainHand = player.m_21205_();
        ItemStack offHand = player.m_21206_();

        // Priority to main hand
        ItemStack activeStack = mainHand.m_41720_() instanceof CompassItem ? mainHand : (offHand.m_41720_() instanceof CompassItem ? offHand : ItemStack.f_41583_);
        // For the main hand the key also stores an index from the player's inventory, so a change
        // of that index counts as a stack change.
        ActiveStackKey activeStackKey = resolveActiveStackKey(player, activeStack);

        // With no compass held, everything is cleared. The NONE key then differs from the next
        // real key, so picking up a compass is treated as a change.
        if (activeStack.m_41619_()) {
            shouldRender = false;
            lastActiveStack = ItemStack.f_41583_;
            lastActiveStackKey = ActiveStackKey.NONE;
            resetDistanceMotion();
            return;
        }

        long currentTick = mc.f_91073_.m_46467_();
        String currentLang = mc.f_91066_.f_92075_;
        // Mana and ember charge are left out of the stack comparison, so charging a compass
        // neither triggers a refresh nor resets the bars.
        boolean stackChanged = !activeStackKey.equals(lastActiveStackKey) || !areStacksEquivalentForOverlay(activeStack, lastActiveStack);
        if (stackChanged) {
            // The smoothed bar values are reseeded from the new stack, so bars don't glide over
            // from the previous compass's level. For example, 300 of 1000 mana seeds a ratio of
            // 0.3.
            float animationTicks = mcAnimationTicks();
            float manaRatio = CompassItem.usesManaResource() ? (float) CompassItem.getStoredMana(activeStack) / CompassItem.getMaxMana() : 0.0f;
            float emberRatio = CompassItem.usesEmberResource() ? (float) (CompassItem.getStoredEmber(activeStack) / CompassItem.getMaxEmber()) : 0.0f;
            CompassResourceTooltipComponent.resetOverlayRatios(manaRatio, emberRatio, animationTicks);
            resetDistanceMotion();
        }

        // Static data refreshed once per second, run immediately if switching items or language
        if (stackChanged || (currentTick % UPDATE_INTERVAL_TICKS == 0 && currentTick != lastUpdateTick) || !currentLang.equals(lastLanguage)) {
            // The tick test needs a frame at an exact multiple of 20. lastUpdateTick keeps the
            // many frames of that tick from refreshing more than once.
            updateStaticData(mc, player, activeStack);
            lastUpdateTick = currentTick;
            lastLanguage = currentLang;
            lastActiveStack = activeStack.m_41777_();
            lastActiveStackKey = activeStackKey;
        }

        // Drawn every frame from the cached data. Only the distance and the bars are recomputed
        // live.
        if (shouldRender) {
            renderUI(event.getGuiGraphics(), mc.f_91062_, player, mc.m_91268_().m_85445_(), mc.m_91268_().m_85446_());
        }
    }

    /**
     * Caller must pass a stack whose item is a CompassItem, because it is cast without a check.
     * onRenderOverlay guarantees this. It rebuilds every cached string, colour and position the
     * frame renderer reads.
     */
    private static void updateStaticData(Minecraft mc, Player player, ItemStack stack) {
        CompassItem compass = (CompassItem) stack.m_41720_();
        
        // Nothing to show until the compass has a target
        CompoundTag tag = stack.m_41783_();
        // Without a TargetId entry the panel is hidden and the distance state is dropped.
        if (tag == null || !tag.m_128441_("TargetId")) {
            shouldRender = false;
            resetDistanceMotion();
            return;
        }

        shouldRender = true;
        cachedAccentColor = compass.getDescriptionAccentColor();

        Optional<Vec3> targetOpt = compass.getTargetPosition(stack, mc.f_91073_, player);
        Vec3 targetPos = targetOpt.orElse(null);
        // Three cases follow: a resolved position; no position with the target in another
        // dimension; no position in the same dimension, which counts as searching.
        boolean isDifferentDimension = isTargetInDifferentDimension(mc.f_91073_, stack);
        isSearching = targetPos == null && !isDifferentDimension;

        cachedNameLine = compass.getTargetName(stack).getString();
        cachedDistanceLabel = Component.m_237115_("overlay.vortex_compasses.compass.distance.label").getString();
        cachedDistanceUnit = Component.m_237115_("overlay.vortex_compasses.compass.distance.unit").getString();
        // The badge colour is cached next to its text. renderStatusLine derives the box fill from
        // it.
        StatusBadge statusBadge = resolveStatusBadge(player, stack, targetPos, isDifferentDimension);
        cachedStatusLine = statusBadge.text() == null ? null : statusBadge.text().m_7532_();
        cachedStatusColor = statusBadge.color();

        // Cache target positions
        if (targetPos == null) {
            cachedTargetPos = null;
            resetDistanceMotion();
        } else {
            cachedTargetPos = targetPos;
            cachedTargetX = (int) Math.floor(cachedTargetPos.f_82479_);
            cachedTargetY = (int) Math.floor(cachedTargetPos.f_82480_);
            cachedTargetZ = (int) Math.floor(cachedTargetPos.f_82481_);
        }
    }

    /**
     * Height is 10 pixels per line: the name, an optional status line, and coordinates plus
     * distance when a position exists. With all four lines and bars that gives 40 + 11 + 4 = 55.
     * The width is the widest line, at least 96 when bars are shown, and the same numbers drive
     * the layout and the drawing.
     */
    private static void renderUI(GuiGraphics guiGraphics, Font font, Player player, int screenWidth, int screenHeight) {
        int lineHeight = 10;
        boolean hasResolvedTarget = cachedTargetPos != null;
        boolean showResourceIndicator = hasResolvedTarget && CompassItem.usesResourceRequirementsInSurvival();
        boolean hasStatusLine = cachedStatusLine != null;
        int totalLines = 1 + (hasStatusLine ? 1 : 0) + (hasResolvedTarget ? 2 : 0);
        int totalHeight = lineHeight * totalLines;
        
        // -1 means the distance has not been measured yet in this frame. It is filled in later if
        // the width step skipped it.
        int distance = -1;
        int nameWidth = font.m_92895_(cachedNameLine);
        int statusWidth = hasStatusLine ? font.m_92724_(cachedStatusLine) : 0;
        int headerWidth = Math.max(nameWidth, statusWidth);
        int contentWidth;
        
        if (!isSearching && hasResolvedTarget) {
            distance = getDistanceToTarget(player);
            int wCoord = getCoordinatesLineWidth(font);
            int wDist = getDistanceLineWidth(font, distance);
            contentWidth = Math.max(headerWidth, Math.max(wCoord, wDist));
        } else {
            contentWidth = headerWidth;
        }

        if (showResourceIndicator) {
            totalHeight += BAR_BLOCK_HEIGHT + WARNING_BAR_GAP;
            contentWidth = Math.max(contentWidth, MIN_WARNING_BAR_WIDTH);
        }

        // The top offset is only non-zero for a left-accented panel in the upper half of the
        // screen. There it keeps clear of other top-left HUD text.
        OverlayLayout layout = createLayout(screenWidth, screenHeight, contentWidth, totalHeight, resolveTopLeftOverlayOffset(screenWidth, screenHeight));
        // The accent side sets the alignment, so text hugs the strip or is centred under a top or
        // bottom strip.
        TextAlignment textAlignment = resolveTextAlignment(layout.accentPlacement());

        renderPanelBackground(guiGraphics, layout);

        int currentY = layout.contentY();
        renderNameLine(guiGraphics, font, layout.contentX(), currentY, contentWidth, textAlignment);
        currentY += lineHeight;
        if (hasStatusLine) {
            renderStatusLine(guiGraphics, font, layout.contentX(), currentY, contentWidth, textAlignment);
            currentY += lineHeight;
        }

        if (hasResolvedTarget) {
            if (distance < 0) {
                distance = getDistanceToTarget(player);
            }

            renderCoordinatesLine(guiGraphics, font, layout.contentX(), currentY, contentWidth, textAlignment);
            currentY += lineHeight;
            
            renderDistanceLine(guiGraphics, font, layout.contentX(), currentY, distance, contentWidth, textAlignment);

            if (showResourceIndicator) {
                // The bar starts one line below the distance line plus WARNING_BAR_GAP. The height
                // added above counts both, as the editor preview does.
                int barTop = currentY + lineHeight + WARNING_BAR_GAP;
                renderResourceIndicator(guiGraphics, layout.contentX(), barTop, contentWidth, player);
            }
        }
    }

    /**
     * Finds the held compass again with the same main-hand-first order as onRenderOverlay. The bar
     * fill uses smoothed values, while the enough-resources checks use the raw stored amounts.
     */
    private static void renderResourceIndicator(GuiGraphics guiGraphics, int left, int top, int width, Player player) {
        ItemStack activeStack = player.m_21205_().m_41720_() instanceof CompassItem
                ? player.m_21205_()
                : (player.m_21206_().m_41720_() instanceof CompassItem ? player.m_21206_() : ItemStack.f_41583_);
        if (activeStack.m_41619_()) {
            return;
        }
        boolean showMana = CompassItem.usesManaResource();
        boolean showEmber = CompassItem.usesEmberResource();

        float manaRatio = showMana ? (float) CompassItem.getStoredMana(activeStack) / CompassItem.getMaxMana() : 0.0f;
        float emberRatio = showEmber ? (float) (CompassItem.getStoredEmber(activeStack) / CompassItem.getMaxEmber()) : 0.0f;
        float manaRequiredRatio = showMana ? (float) CompassItem.getTeleportManaCost() / CompassItem.getMaxMana() : 0.0f;
        float emberRequiredRatio = showEmber ? (float) (CompassItem.getTeleportEmberCost() / (float) CompassItem.getMaxEmber()) : 0.0f;

        float animationTicks = mcAnimationTicks();
        float[] smoothedRatios = CompassResourceTooltipComponent.getSmoothedOverlayRatios(manaRatio, emberRatio, animationTicks);

        boolean hasEnoughMana = !showMana || CompassItem.getStoredMana(activeStack) >= CompassItem.getTeleportManaCost();
        // The 1.0E-6 tolerance lets a stored ember value a hair below the cost because of rounding
        // still count as enough. For example, 4.9999999 against a cost of 5 passes.
        boolean hasEnoughEmber = !showEmber || CompassItem.getStoredEmber(activeStack) + 1.0E-6d >= CompassItem.getTeleportEmberCost();

        // Requirement markers are only shown outside creative mode.
        boolean showManaRequirementMarker = showMana && !player.m_150110_().f_35937_ && !hasEnoughMana;
        boolean showEmberRequirementMarker = showEmber && !player.m_150110_().f_35937_ && !hasEnoughEmber;
        // Any missing requirement switches the bars to full emphasis.
        float emphasis = (showManaRequirementMarker || showEmberRequirementMarker) ? 1.0f : 0.0f;
        // Uses the frame's partial tick, so the cooldown mask shrinks smoothly between ticks. It
        // is drawn over the bars only while the ratio is above zero.
        float cooldownRatio = CompassItem.getTeleportCooldownRatio(player, activeStack, Minecraft.m_91087_().m_91296_());

        CompassResourceTooltipComponent.renderBars(
                guiGraphics,
                left,
                top,
                width,
                showMana,
                showEmber,
                smoothedRatios[0],
                smoothedRatios[1],
                showManaRequirementMarker ? manaRequiredRatio : 0.0f,
                showEmberRequirementMarker ? emberRequiredRatio : 0.0f,
                animationTicks,
                emphasis
        );
        if (cooldownRatio > 0f) {
            CompassResourceTooltipComponent.drawCooldownMask(guiGraphics, left, top, width, cooldownRatio, animationTicks);
        }
    }

    /**
     * Target name in the compass accent colour, aligned within the content width.
     */
    private static void renderNameLine(GuiGraphics guiGraphics, Font font, int x, int y, int contentWidth, TextAlignment textAlignment) {
        int drawX = alignedX(x, contentWidth, font.m_92895_(cachedNameLine), textAlignment);
        guiGraphics.m_280056_(font, cachedNameLine, drawX, y, cachedAccentColor, false);
    }

    /**
     * The box spans from 3 pixels left of the text to 2 pixels right of it, clamped to the content
     * area. It starts 1 pixel above the text and is 10 pixels tall. The fill is the badge colour
     * darkened by 72% with alpha 0xAA. For 0x7EC8FF that gives 0x233847, drawn as 0xAA233847.
     */
    private static void renderStatusLine(GuiGraphics guiGraphics, Font font, int x, int y, int contentWidth, TextAlignment textAlignment) {
        if (cachedStatusLine == null) {
            return;
        }

        int statusWidth = font.m_92724_(cachedStatusLine);
        int textLeft = alignedX(x, contentWidth, statusWidth, textAlignment);
        int left = Math.max(x, textLeft - STATUS_PADDING_LEFT);
        int top = y - STATUS_PADDING_Y;
        int right = Math.min(x + contentWidth, textLeft + statusWidth + STATUS_PADDING_X);
        int bottom = top + STATUS_BOX_HEIGHT;
        int background = withAlpha(darken(cachedStatusColor, 0.72f), 0xAA);

        guiGraphics.m_280509_(left, top, right, bottom, background);
        guiGraphics.m_280649_(font, cachedStatusLine, textLeft, y, cachedStatusColor, false);
    }

    /**
     * Blurs the panel area, lays the translucent black fill over it, then draws a 2-pixel accent
     * strip on the edge chosen by the layout, in the accent colour at alpha 0xE1.
     */
    private static void renderPanelBackground(GuiGraphics guiGraphics, OverlayLayout layout) {
        CompassGuiBlurRenderer.blur(guiGraphics, layout.panelLeft(), layout.panelTop(), layout.panelRight() - layout.panelLeft(), layout.panelBottom() - layout.panelTop());
        guiGraphics.m_280509_(layout.panelLeft(), layout.panelTop(), layout.panelRight(), layout.panelBottom(), BACKGROUND_COLOR);
        int accentColor = withAlpha(cachedAccentColor, 0xE1);
        switch (layout.accentPlacement()) {
            case LEFT -> guiGraphics.m_280509_(layout.panelLeft(), layout.panelTop(), layout.panelLeft() + ACCENT_STRIP_WIDTH, layout.panelBottom(), accentColor);
            case RIGHT -> guiGraphics.m_280509_(layout.panelRight() - ACCENT_STRIP_WIDTH, layout.panelTop(), layout.panelRight(), layout.panelBottom(), accentColor);
            case TOP -> guiGraphics.m_280509_(layout.panelLeft(), layout.panelTop(), layout.panelRight(), layout.panelTop() + ACCENT_STRIP_WIDTH, accentColor);
            case BOTTOM -> guiGraphics.m_280509_(layout.panelLeft(), layout.panelBottom() - ACCENT_STRIP_WIDTH, layout.panelRight(), layout.panelBottom(), accentColor);
        }
    }

    /**
     * Draws the full panel for the position editor: three fixed lines and bars at fixed 0.68 and
     * 0.34 fills with no markers, at a top offset of 0. contentWidth is recovered from the panel
     * width and equals the width createEditorPreviewLayout computed.
     */
    public static void renderEditorPreview(GuiGraphics guiGraphics, Font font, int screenWidth, int screenHeight) {
        PreviewData previewData = resolvePreviewData();
        String previewLabel = Component.m_237115_("overlay.vortex_compasses.compass.distance.label").getString();
        String previewUnit = Component.m_237115_("overlay.vortex_compasses.compass.distance.unit").getString();
        cachedAccentColor = previewData.accentColor();
        OverlayLayout layout = createEditorPreviewLayout(font, screenWidth, screenHeight, previewData, previewLabel, previewUnit);
        TextAlignment textAlignment = resolveTextAlignment(layout.accentPlacement());
        int contentWidth = layout.panelRight() - layout.panelLeft() - PANEL_INSET * 2;

        renderPanelBackground(guiGraphics, layout);
        renderPreviewNameLine(guiGraphics, font, layout.contentX(), layout.contentY(), previewData.name(), contentWidth, textAlignment);
        renderPreviewCoordinatesLine(guiGraphics, font, layout.contentX(), layout.contentY() + 10, contentWidth, textAlignment, Integer.toString(previewData.targetX()), "~" + previewData.targetY(), Integer.toString(previewData.targetZ()));
        renderPreviewDistanceLine(guiGraphics, font, layout.contentX(), layout.contentY() + 20, contentWidth, textAlignment, previewLabel, Integer.toString(previewData.distance()), previewUnit);
        CompassResourceTooltipComponent.renderBars(
                guiGraphics,
                layout.contentX(),
                layout.contentY() + 10 + 10 + 10 + WARNING_BAR_GAP,
                contentWidth,
                true,
                true,
                0.68f,
                0.34f,
                0.0f,
                0.0f,
                mcAnimationTicks(),
                0.0f
        );
    }

    /**
     * Builds the same layout as renderEditorPreview, so the editor's bounds match what is drawn.
     * anchorFromBottom is true only for a BOTTOM accent, where the anchor is the panel's bottom
     * edge.
     */
    public static PreviewBounds getEditorPreviewBounds(int screenWidth, int screenHeight) {
        PreviewData previewData = resolvePreviewData();
        Font font = Minecraft.m_91087_().f_91062_;
        String previewLabel = Component.m_237115_("overlay.vortex_compasses.compass.distance.label").getString();
        String previewUnit = Component.m_237115_("overlay.vortex_compasses.compass.distance.unit").getString();
        OverlayLayout layout = createEditorPreviewLayout(font, screenWidth, screenHeight, previewData, previewLabel, previewUnit);
        return new PreviewBounds(layout.panelLeft(), layout.panelTop(), layout.panelRight(), layout.panelBottom(), layout.anchorX(), layout.anchorY(), layout.accentOnLeft(), layout.accentPlacement() == AccentPlacement.BOTTOM);
    }

    /**
     * The width formulas mirror getCoordinatesLineWidth and getDistanceLineWidth. The height is
     * always three lines plus the bars: 30 + 11 + 4 = 45 pixels, giving a 51-pixel panel.
     */
    private static OverlayLayout createEditorPreviewLayout(Font font, int screenWidth, int screenHeight, PreviewData previewData, String previewLabel, String previewUnit) {
        int headerWidth = font.m_92895_(previewData.name());
        int coordinatesWidth = font.m_92895_("X") + 2 + font.m_92895_(Integer.toString(previewData.targetX())) + 6
                + font.m_92895_("Y") + 2 + TildeAlignedTextRenderer.getWidth(font, "~" + previewData.targetY()) + 6
                + font.m_92895_("Z") + 2 + font.m_92895_(Integer.toString(previewData.targetZ()));
        int distanceWidth = font.m_92895_(previewLabel) + 3 + font.m_92895_(Integer.toString(previewData.distance())) + 3 + font.m_92895_(previewUnit);
        int contentWidth = Math.max(headerWidth, Math.max(coordinatesWidth, Math.max(distanceWidth, MIN_WARNING_BAR_WIDTH)));
        int totalHeight = 10 * 3 + BAR_BLOCK_HEIGHT + WARNING_BAR_GAP;
        return createLayout(screenWidth, screenHeight, contentWidth, totalHeight, 0);
    }

    /**
     * The anchor is the config fraction times (size - 1), with a minimum of 1. For example, 0.25
     * on a 480-wide screen gives round(119.75) = 120. LEFT panels start at the anchor, RIGHT
     * panels end at it, and TOP/BOTTOM panels centre on it. Each is then clamped to the screen.
     * The anchor reported back is taken from the clamped rectangle, not the configured point.
     */
    private static OverlayLayout createLayout(int screenWidth, int screenHeight, int contentWidth, int totalHeight, int topOffset) {
        int anchorX = Math.round(ClientConfig.getOverlayAnchorX() * Math.max(1, screenWidth - 1));
        int anchorY = Math.round(ClientConfig.getOverlayAnchorY() * Math.max(1, screenHeight - 1));
        int panelWidth = contentWidth + PANEL_INSET * 2;
        int panelHeight = totalHeight + PANEL_INSET + ACCENT_STRIP_WIDTH;
        boolean accentOnLeft = anchorX <= screenWidth / 2;
        AccentPlacement accentPlacement = resolveAccentPlacement(anchorX, anchorY, screenWidth, screenHeight);
        int panelLeft;
        int panelRight;
        if (accentPlacement == AccentPlacement.TOP || accentPlacement == AccentPlacement.BOTTOM) {
            panelLeft = Mth.m_14045_(anchorX - panelWidth / 2, 0, Math.max(0, screenWidth - panelWidth));
            panelRight = panelLeft + panelWidth;
        } else if (accentOnLeft) {
            panelLeft = Mth.m_14045_(anchorX, 0, Math.max(0, screenWidth - panelWidth));
            panelRight = panelLeft + panelWidth;
        } else {
            // For a right accent the anchor is the right edge, kept between panelWidth and the
            // screen width.
            panelRight = Mth.m_14045_(anchorX, panelWidth, Math.max(panelWidth, screenWidth));
            panelLeft = panelRight - panelWidth;
        }
        int contentX = (accentPlacement == AccentPlacement.TOP || accentPlacement == AccentPlacement.BOTTOM)
                ? panelLeft + PANEL_INSET
                : (accentOnLeft ? panelLeft + PANEL_INSET : panelRight - PANEL_INSET - contentWidth);
        int panelBottom;
        int panelTop;
        int contentY;
        // A BOTTOM panel hangs from the anchor by its bottom edge. Its top never rises above
        // topOffset.
        if (accentPlacement == AccentPlacement.BOTTOM) {
            int minPanelBottom = topOffset + panelHeight;
            panelBottom = Mth.m_14045_(anchorY, minPanelBottom, Math.max(minPanelBottom, screenHeight));
            panelTop = panelBottom - panelHeight;
            contentY = panelTop + PANEL_INSET;
        } else {
            // Otherwise the anchor is the top edge, kept between topOffset and the last position
            // that fits. On a 270-high screen a 51-high panel anchored at y = 250 moves up to 219.
            int maxPanelTop = Math.max(topOffset, screenHeight - panelHeight);
            panelTop = Mth.m_14045_(anchorY, topOffset, maxPanelTop);
            panelBottom = panelTop + panelHeight;
            contentY = panelTop + PANEL_INSET;
        }
        int actualAnchorX = switch (accentPlacement) {
            case LEFT -> panelLeft;
            case RIGHT -> panelRight;
            case TOP, BOTTOM -> panelLeft + panelWidth / 2;
        };
        int actualAnchorY = accentPlacement == AccentPlacement.BOTTOM ? panelBottom : panelTop;
        return new OverlayLayout(panelLeft, panelTop, panelRight, panelBottom, contentX, contentY, actualAnchorX, actualAnchorY, accentOnLeft, accentPlacement);
    }

    /**
     * Middle-zone anchors get TOP in the upper half of the screen, including exactly half, and
     * BOTTOM below. Other anchors get LEFT or RIGHT by their side of centre. With a 480 width, x =
     * 120 is 120 from centre, beyond 115, so it gets LEFT.
     */
    private static AccentPlacement resolveAccentPlacement(int anchorX, int anchorY, int screenWidth, int screenHeight) {
        int centerX = screenWidth / 2;
        int centerZoneHalfWidth = Math.max(1, Math.round(screenWidth * CENTER_ACCENT_ZONE));
        if (Math.abs(anchorX - centerX) <= centerZoneHalfWidth) {
            return anchorY <= screenHeight / 2 ? AccentPlacement.TOP : AccentPlacement.BOTTOM;
        }
        return anchorX <= centerX ? AccentPlacement.LEFT : AccentPlacement.RIGHT;
    }

    /**
     * Uses the held compass, main hand first, when a player exists. Otherwise it shows a sample
     * structures compass with fixed coordinates and a fixed distance.
     */
    private static PreviewData resolvePreviewData() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null) {
            ItemStack mainHand = mc.f_91074_.m_21205_();
            if (mainHand.m_41720_() instanceof CompassItem compassItem) {
                return createPreviewData(mc, compassItem, mainHand);
            }

            ItemStack offHand = mc.f_91074_.m_21206_();
            if (offHand.m_41720_() instanceof CompassItem compassItem) {
                return createPreviewData(mc, compassItem, offHand);
            }
        }

        return new PreviewData(Component.m_237115_("item.vortex_compasses.compass_structures").getString(), 0xFFD7A3, -192, 74, 864, 428);
    }

    /**
     * Coordinates come from the stack's integer TargetX/Y/Z entries and fall back one by one to
     * the sample values. The distance is horizontal, like the live panel, but only when the target
     * resolves. Otherwise it stays at 428.
     */
    private static PreviewData createPreviewData(Minecraft mc, CompassItem compassItem, ItemStack stack) {
        String name = compassItem.getTargetName(stack).getString();
        int accentColor = compassItem.getDescriptionAccentColor();
        CompoundTag tag = stack.m_41783_();
        int targetX = -192;
        int targetY = 74;
        int targetZ = 864;
        int distance = 428;
        if (tag != null) {
            if (tag.m_128441_("TargetX")) {
                targetX = tag.m_128451_("TargetX");
            }
            if (tag.m_128441_("TargetY")) {
                targetY = tag.m_128451_("TargetY");
            }
            if (tag.m_128441_("TargetZ")) {
                targetZ = tag.m_128451_("TargetZ");
            }
        }
        Optional<Vec3> targetPos = compassItem.getTargetPosition(stack, mc.f_91073_, mc.f_91074_);
        if (targetPos.isPresent() && mc.f_91074_ != null) {
            double dx = targetPos.get().f_82479_ - mc.f_91074_.m_20185_();
            double dz = targetPos.get().f_82481_ - mc.f_91074_.m_20189_();
            distance = (int) Math.round(Math.sqrt(dx * dx + dz * dz));
        }
        return new PreviewData(name, accentColor, targetX, targetY, targetZ, distance);
    }

    private static void renderPreviewNameLine(GuiGraphics guiGraphics, Font font, int x, int y, String name, int contentWidth, TextAlignment textAlignment) {
        int drawX = alignedX(x, contentWidth, font.m_92895_(name), textAlignment);
        guiGraphics.m_280056_(font, name, drawX, y, cachedAccentColor, false);
    }

    private static void renderPreviewCoordinatesLine(GuiGraphics guiGraphics, Font font, int x, int y, int contentWidth, TextAlignment textAlignment, String xValue, String yValue, String zValue) {
        renderCoordinatesLine(guiGraphics, font, x, y, contentWidth, textAlignment, xValue, yValue, zValue);
    }

    /**
     * The preview passes no offsets, so its distance value never jitters.
     */
    private static void renderPreviewDistanceLine(GuiGraphics guiGraphics, Font font, int x, int y, int contentWidth, TextAlignment textAlignment, String label, String value, String unit) {
        renderDistanceLine(guiGraphics, font, x, y, contentWidth, textAlignment, label, value, unit, brighten(cachedAccentColor, 0.12f));
    }

    /**
     * Partial-tick world time keeps animations smooth between ticks. Without a level, wall-clock
     * milliseconds within the hour / 50 gives the same 20-per-second rate, small enough for a float.
     */
    private static float mcAnimationTicks() {
        Minecraft mc = Minecraft.m_91087_();
        return mc.f_91073_ != null ? mc.f_91073_.m_46467_() + mc.m_91296_() : (float) (System.currentTimeMillis() % 3_600_000L / 50d);
    }

    /**
     * Repeats createLayout's anchor maths to find the placement. Only a LEFT placement in the
     * upper half is pushed down, by the larger of the two reported offsets.
     */
    private static int resolveTopLeftOverlayOffset(int screenWidth, int screenHeight) {
        int anchorX = Math.round(ClientConfig.getOverlayAnchorX() * Math.max(1, screenWidth - 1));
        int anchorY = Math.round(ClientConfig.getOverlayAnchorY() * Math.max(1, screenHeight - 1));
        if (resolveAccentPlacement(anchorX, anchorY, screenWidth, screenHeight) == AccentPlacement.LEFT
                && anchorY <= screenHeight / 2) {
            return Math.max(resolveChlorideFpsOffset(), ChaosLibCompat.resolveTopLeftDebugOverlayOffset());
        }
        return 0;
    }

    private static int resolveChlorideFpsOffset() {
        if (!ChlorideOverlayState.isFpsHudVisible()) {
            return 0;
        }

        Minecraft mc = Minecraft.m_91087_();
        double guiScale = mc.m_91268_().m_85449_();
        // The margin is in screen pixels, so it is scaled to GUI units and rounded up. At GUI
        // scale 2 the offset is ceil(12 / 2) + 9 = 15. A scale of zero or less uses the raw 12.
        int topMargin = guiScale > 0.0d ? (int) Math.ceil(CHLORIDE_TOP_MARGIN / guiScale) : CHLORIDE_TOP_MARGIN;
        return Math.max(0, topMargin + CHLORIDE_FPS_LINE_HEIGHT);
    }

    /**
     * Needs cachedTargetPos to be non-null. Height is ignored, so dx = 3 and dz = 4 give 5
     * whatever the Y gap.
     */
    private static int getDistanceToTarget(Player player) {
        double dx = cachedTargetPos.f_82479_ - player.m_20185_();
        double dz = cachedTargetPos.f_82481_ - player.m_20189_();
        return (int) Math.round(Math.sqrt(dx * dx + dz * dz));
    }

    private static int getCoordinatesLineWidth(Font font) {
        return getCoordinatesLineWidth(font, Integer.toString(cachedTargetX), "~" + cachedTargetY, Integer.toString(cachedTargetZ));
    }

    /**
     * The gaps must match renderCoordinatesLine's steps: 2 pixels after each axis letter and 6
     * between axes. The Y value is measured with the tilde-aware width, otherwise the aligned
     * start would be off.
     */
    private static int getCoordinatesLineWidth(Font font, String xValue, String yValue, String zValue) {
        return font.m_92895_("X") + 2 + font.m_92895_(xValue) + 6
                + font.m_92895_("Y") + 2 + TildeAlignedTextRenderer.getWidth(font, yValue) + 6
                + font.m_92895_("Z") + 2 + font.m_92895_(zValue);
    }

    private static void renderCoordinatesLine(GuiGraphics guiGraphics, Font font, int x, int y, int contentWidth, TextAlignment textAlignment) {
        String xValue = Integer.toString(cachedTargetX);
        String yValue = "~" + cachedTargetY;
        String zValue = Integer.toString(cachedTargetZ);
        renderCoordinatesLine(guiGraphics, font, x, y, contentWidth, textAlignment, xValue, yValue, zValue);
    }

    /**
     * Draws letter and value pairs left to right, moving the cursor by the same amounts
     * getCoordinatesLineWidth adds up.
     */
    private static void renderCoordinatesLine(GuiGraphics guiGraphics, Font font, int x, int y, int contentWidth, TextAlignment textAlignment, String xValue, String yValue, String zValue) {
        int currentX = alignedX(x, contentWidth, getCoordinatesLineWidth(font, xValue, yValue, zValue), textAlignment);

        guiGraphics.m_280056_(font, "X", currentX, y, AXIS_X_COLOR, false);
        currentX += font.m_92895_("X") + 2;

        guiGraphics.m_280056_(font, xValue, currentX, y, SECONDARY_TEXT_COLOR, false);
        currentX += font.m_92895_(xValue) + 6;

        guiGraphics.m_280056_(font, "Y", currentX, y, AXIS_Y_COLOR, false);
        currentX += font.m_92895_("Y") + 2;
        TildeAlignedTextRenderer.drawString(guiGraphics, font, yValue, currentX, y, SECONDARY_TEXT_COLOR, false);
        currentX += TildeAlignedTextRenderer.getWidth(font, yValue) + 6;

        guiGraphics.m_280056_(font, "Z", currentX, y, AXIS_Z_COLOR, false);
        currentX += font.m_92895_("Z") + 2;
        guiGraphics.m_280056_(font, zValue, currentX, y, SECONDARY_TEXT_COLOR, false);
    }

    private static int getDistanceLineWidth(Font font, int distance) {
        String distanceValue = Integer.toString(distance);
        return getDistanceLineWidth(font, cachedDistanceLabel, distanceValue, cachedDistanceUnit);
    }

    /**
     * Label, value and unit are separated by 3-pixel gaps. renderDistanceLine steps by the same
     * amounts.
     */
    private static int getDistanceLineWidth(Font font, String label, String value, String unit) {
        return font.m_92895_(label) + 3 + font.m_92895_(value) + 3 + font.m_92895_(unit);
    }

    /**
     * The distance is sampled at most once per world tick, while the jitter offset is recomputed
     * every frame from the animation clock.
     */
    private static void renderDistanceLine(GuiGraphics guiGraphics, Font font, int x, int y, int distance, int contentWidth, TextAlignment textAlignment) {
        float animationTicks = mcAnimationTicks();
        updateDistanceMotion(distance, animationTicks);

        String distanceValue = Integer.toString(distance);
        // Resolved every frame so the animation stays smooth between static refreshes.
        DistanceMotion distanceMotion = resolveDistanceMotion(animationTicks);
        renderDistanceLine(
                guiGraphics,
                font,
                x,
                y,
                contentWidth,
                textAlignment,
                cachedDistanceLabel,
                distanceValue,
                cachedDistanceUnit,
                distanceMotion.offsetX(),
                distanceMotion.offsetY(),
                distanceMotion.color()
        );
    }

    private static void renderDistanceLine(GuiGraphics guiGraphics, Font font, int x, int y, int contentWidth, TextAlignment textAlignment, String label, String value, String unit, int valueColor) {
        renderDistanceLine(guiGraphics, font, x, y, contentWidth, textAlignment, label, value, unit, 0, 0, valueColor);
    }

    /**
     * Only the value is shifted by the jitter. The cursor advances from the unshifted position, so
     * the unit stays in place.
     */
    private static void renderDistanceLine(GuiGraphics guiGraphics, Font font, int x, int y, int contentWidth, TextAlignment textAlignment, String label, String value, String unit, int valueOffsetX, int valueOffsetY, int valueColor) {
        int currentX = alignedX(x, contentWidth, getDistanceLineWidth(font, label, value, unit), textAlignment);
        guiGraphics.m_280056_(font, label, currentX, y, SECONDARY_TEXT_COLOR, false);
        currentX += font.m_92895_(label) + 3;

        guiGraphics.m_280056_(font, value, currentX + valueOffsetX, y + valueOffsetY, valueColor, false);
        currentX += font.m_92895_(value) + 3;

        guiGraphics.m_280056_(font, unit, currentX, y, SECONDARY_TEXT_COLOR, false);
    }

    private static TextAlignment resolveTextAlignment(AccentPlacement accentPlacement) {
        return switch (accentPlacement) {
            case LEFT -> TextAlignment.LEFT;
            case RIGHT -> TextAlignment.RIGHT;
            case TOP, BOTTOM -> TextAlignment.CENTER;
        };
    }

    private static int alignedX(int x, int contentWidth, int lineWidth, TextAlignment textAlignment) {
        return switch (textAlignment) {
            case LEFT -> x;
            case CENTER -> x + Math.max(0, (contentWidth - lineWidth) / 2);
            case RIGHT -> x + Math.max(0, contentWidth - lineWidth);
        };
    }

    /**
     * The trigger value is a baseline that moves only when a jitter starts. With a baseline of
     * 100, samples of 101, 103 and 104 do nothing, while 105 gives a delta of +5, starts a jitter
     * and moves the baseline to 105. Without a level nothing is sampled.
     */
    private static void updateDistanceMotion(int distance, float animationTicks) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) {
            return;
        }

        long currentTick = mc.f_91073_.m_46467_();
        if (currentTick == lastDistanceSampleTick) {
            return;
        }

        lastDistanceSampleTick = currentTick;
        // The first sample after a reset only sets the baseline, so a new target never starts with
        // a jitter.
        if (lastDistanceValue != Integer.MIN_VALUE) {
            if (lastDistanceTriggerValue == Integer.MIN_VALUE) {
                lastDistanceTriggerValue = lastDistanceValue;
            }

            int deltaFromTrigger = distance - lastDistanceTriggerValue;
            if (Math.abs(deltaFromTrigger) >= DISTANCE_ANIMATION_THRESHOLD) {
                triggerDistanceAnimation(deltaFromTrigger, animationTicks);
                lastDistanceTriggerValue = distance;
            }
        } else {
            lastDistanceTriggerValue = distance;
        }

        lastDistanceValue = distance;
    }

    /**
     * Strength is 0.18 per block moved, clamped to 0.18 to 0.95. A delta of 5 gives 0.9 and a
     * delta of 6 already reaches 0.95. With the player on the target's spot the direction is (0,
     * 0).
     */
    private static void triggerDistanceAnimation(int delta, float animationTicks) {
        if (cachedTargetPos == null) {
            return;
        }

        Player player = Minecraft.m_91087_().f_91074_;
        if (player == null) {
            return;
        }

        float magnitude = Mth.m_14036_(Math.abs(delta) * 0.18f, 0.18f, 0.95f);
        double awayX = player.m_20185_() - cachedTargetPos.f_82479_;
        double awayZ = player.m_20189_() - cachedTargetPos.f_82481_;
        double length = Math.sqrt(awayX * awayX + awayZ * awayZ);
        float dirX = length > 0.0001d ? (float) (awayX / length) : 0f;
        float dirY = length > 0.0001d ? (float) (awayZ / length) : 0f;

        distanceDirectionX = dirX;
        distanceDirectionY = dirY;
        lastDistanceDeltaSign = Integer.signum(delta);
        distanceAnimationStartTicks = animationTicks;
        distanceAnimationStrength = magnitude;
    }

    /**
     * The envelope falls linearly from the strength to zero over the duration. At strength 0.9,
     * closing in (14 ticks), age 7 gives 0.45. When closing in, the shake runs across the
     * player-to-target direction with a smaller part along it. When moving away, it is horizontal
     * only. Both cases round to at most 2 pixels.
     */
    private static DistanceMotion resolveDistanceMotion(float animationTicks) {
        int color = brighten(cachedAccentColor, 0.12f);
        if (lastDistanceDeltaSign == 0 || !Float.isFinite(distanceAnimationStartTicks) || distanceAnimationStrength <= 0f) {
            return new DistanceMotion(0, 0, color);
        }

        float duration = lastDistanceDeltaSign > 0 ? DISTANCE_ANIMATION_FAR_DURATION : DISTANCE_ANIMATION_CLOSE_DURATION;
        float age = animationTicks - distanceAnimationStartTicks;
        float envelope = distanceAnimationStrength * Mth.m_14036_(1.0f - (age / duration), 0.0f, 1.0f);
        // Once the envelope is spent, the sign and strength are cleared so later frames take the
        // early return.
        if (envelope <= 0f) {
            lastDistanceDeltaSign = 0;
            distanceAnimationStrength = 0f;
            return new DistanceMotion(0, 0, color);
        }

        float jitterX;
        float jitterY;
        if (lastDistanceDeltaSign < 0) {
            float perpendicularX = -distanceDirectionY;
            float perpendicularY = distanceDirectionX;
            float wave = Mth.m_14031_(age * 1.7f + 0.85f) * envelope * 1.55f;
            float along = Mth.m_14089_(age * 1.05f + 0.45f) * envelope * 0.45f;
            jitterX = perpendicularX * wave + distanceDirectionX * along;
            jitterY = perpendicularY * wave + distanceDirectionY * along * 0.7f;
        } else {
            float waveA = Mth.m_14031_(age * 1.7f + 0.85f) * envelope * 1.55f;
            float waveB = Mth.m_14089_(age * 1.05f + 0.45f) * envelope * 0.45f;
            jitterX = waveA + waveB;
            jitterY = 0f;
        }

        return new DistanceMotion(Math.round(jitterX), Math.round(jitterY), color);
    }

    /**
     * Returns every sampler and animation field to its start value, including the (0, -1)
     * direction and the no-sample markers.
     */
    private static void resetDistanceMotion() {
        lastDistanceValue = Integer.MIN_VALUE;
        lastDistanceTriggerValue = Integer.MIN_VALUE;
        lastDistanceSampleTick = Long.MIN_VALUE;
        distanceDirectionX = 0f;
        distanceDirectionY = -1f;
        lastDistanceDeltaSign = 0;
        distanceAnimationStartTicks = Float.NEGATIVE_INFINITY;
        distanceAnimationStrength = 0f;
    }

    /**
     * Checks in priority order: other dimension, searching, low resources (only when the survival
     * requirement applies and the player is not exempt by the same flag as the bar markers), then
     * cooldown. A null text means no badge.
     */
    private static StatusBadge resolveStatusBadge(Player player, ItemStack stack, @Nullable Vec3 targetPos, boolean isDifferentDimension) {
        if (isDifferentDimension) {
            return new StatusBadge(Component.m_237115_("overlay.vortex_compasses.compass.status.other_dimension"), 0xC8A4FF);
        }
        if (targetPos == null) {
            return new StatusBadge(Component.m_237115_("overlay.vortex_compasses.compass.status.searching"), 0x8FB4D9);
        }

        boolean needsResources = CompassItem.usesResourceRequirementsInSurvival() && !player.m_150110_().f_35937_;
        if (needsResources) {
            boolean lacksMana = CompassItem.usesManaResource() && CompassItem.getStoredMana(stack) < CompassItem.getTeleportManaCost();
            boolean lacksEmber = CompassItem.usesEmberResource() && CompassItem.getStoredEmber(stack) + 1.0E-6d < CompassItem.getTeleportEmberCost();
            if (lacksMana || lacksEmber) {
                return new StatusBadge(Component.m_237115_("overlay.vortex_compasses.compass.status.low_resources"), 0xFF8A7A);
            }
        }

        if (CompassItem.getTeleportCooldownRatio(player, stack, Minecraft.m_91087_().m_91296_()) > 0f) {
            return new StatusBadge(Component.m_237115_("overlay.vortex_compasses.compass.status.cooldown"), 0x7EC8FF);
        }

        return new StatusBadge(null, 0);
    }

    /**
     * Compares the current level's dimension id, as a string, with the stored TargetDimension. A
     * missing level, tag or entry counts as the same dimension.
     */
    private static boolean isTargetInDifferentDimension(ClientLevel level, ItemStack stack) {
        if (level == null) {
            return false;
        }
        CompoundTag tag = stack.m_41783_();
        return tag != null && tag.m_128441_("TargetDimension")
                && !level.m_46472_().m_135782_().toString().equals(tag.m_128461_("TargetDimension"));
    }

    /**
     * Moves each channel toward 255 by the fraction, truncating. 0xFFD7A3 at 0.12 becomes
     * 0xFFDBAE. Any alpha byte in the input is dropped from the result.
     */
    private static int brighten(int color, float amount) {
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = color & 0xFF;
        r = Mth.m_14045_((int) (r + (255 - r) * amount), 0, 255);
        g = Mth.m_14045_((int) (g + (255 - g) * amount), 0, 255);
        b = Mth.m_14045_((int) (b + (255 - b) * amount), 0, 255);
        return (r << 16) | (g << 8) | b;
    }

    /**
     * Scales each channel by (1 - amount) and truncates. The result carries no alpha, so callers
     * add it with withAlpha.
     */
    private static int darken(int color, float amount) {
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = color & 0xFF;
        r = Mth.m_14045_((int) (r * (1.0f - amount)), 0, 255);
        g = Mth.m_14045_((int) (g * (1.0f - amount)), 0, 255);
        b = Mth.m_14045_((int) (b * (1.0f - amount)), 0, 255);
        return (r << 16) | (g << 8) | b;
    }

    /**
     * Clamps alpha to 0-255 and replaces the top byte, keeping the RGB bits.
     */
    private static int withAlpha(int color, int alpha) {
        return (Mth.m_14045_(alpha, 0, 255) << 24) | (color & 0x00FFFFFF);
    }

    /**
     * Matches with ==, so the key names the hand holding that exact stack object. The off hand
     * always uses slot -1.
     */
    private static ActiveStackKey resolveActiveStackKey(Player player, ItemStack activeStack) {
        if (activeStack.m_41619_()) {
            return ActiveStackKey.NONE;
        } else if (player.m_21205_() == activeStack) {
            return new ActiveStackKey(InteractionHand.MAIN_HAND, player.m_150109_().f_35977_);
        } else if (player.m_21206_() == activeStack) {
            return new ActiveStackKey(InteractionHand.OFF_HAND, -1);
        } else {
            return ActiveStackKey.NONE;
        }
    }

    /**
     * Two empty stacks are equal and one empty stack never is. Otherwise the items must match and
     * the tags must match once charge entries are removed.
     */
    private static boolean areStacksEquivalentForOverlay(ItemStack current, ItemStack previous) {
        if (current.m_41619_() || previous.m_41619_()) {
            return current.m_41619_() && previous.m_41619_();
        }
        if (!ItemStack.m_41656_(current, previous)) {
            return false;
        }
        return normalizedTagForOverlay(current).equals(normalizedTagForOverlay(previous));
    }

    /**
     * Removes StoredMana and the embers:ember entry under ForgeCaps. It drops ForgeCaps when
     * nothing else remains, so a stack with only that entry equals one with no ForgeCaps.
     */
    private static CompoundTag normalizedTagForOverlay(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        if (tag == null) {
            return new CompoundTag();
        }

        CompoundTag normalized = tag.m_6426_();
        normalized.m_128473_("StoredMana");

        CompoundTag forgeCaps = normalized.m_128469_("ForgeCaps");
        forgeCaps.m_128473_("embers:ember");
        if (forgeCaps.m_128456_()) {
            normalized.m_128473_("ForgeCaps");
        } else {
            normalized.m_128365_("ForgeCaps", forgeCaps);
        }

        return normalized;
    }

    private enum TextAlignment {
        LEFT,
        CENTER,
        RIGHT
    }

    private enum AccentPlacement {
        LEFT,
        RIGHT,
        TOP,
        BOTTOM
    }

    /**
     * Public result for the editor: the panel rectangle plus the anchor point after clamping.
     */
    public record PreviewBounds(int panelLeft, int panelTop, int panelRight, int panelBottom, int anchorX, int anchorY, boolean accentOnLeft, boolean anchorFromBottom) {
    }

    /**
     * Screen rectangle, content origin and clamped anchor for one frame, plus the accent side that
     * also sets the alignment.
     */
    private record OverlayLayout(int panelLeft, int panelTop, int panelRight, int panelBottom, int contentX, int contentY, int anchorX, int anchorY, boolean accentOnLeft, AccentPlacement accentPlacement) {
    }

    private record PreviewData(String name, int accentColor, int targetX, int targetY, int targetZ, int distance) {
    }

    /**
     * A null text means no status line. The colour then goes unused.
     */
    private record StatusBadge(@Nullable Component text, int color) {
    }

    /**
     * Whole-pixel offsets for the distance value, plus the value colour.
     */
    private record DistanceMotion(int offsetX, int offsetY, int color) {
    }

    /**
     * A hand plus a slot index, so moving a compass between hands or slots counts as a change.
     */
    private record ActiveStackKey(InteractionHand hand, int slotIndex) {
        /**
         * MAIN_HAND with Integer.MIN_VALUE as the slot, which differs from every key
         * resolveActiveStackKey builds for a held compass.
         */
        private static final ActiveStackKey NONE = new ActiveStackKey(InteractionHand.MAIN_HAND, Integer.MIN_VALUE);
    }

}
