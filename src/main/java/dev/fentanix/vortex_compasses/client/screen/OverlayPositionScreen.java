/*
 * Lets the player drag a compass overlay preview around the screen and stores where it sits as a
 * normalized anchor in ClientConfig. Pressing inside the preview bounds starts a drag and records
 * the grab offset. Each drag event runs moveOverlay, which snaps the pointer to the screen edges
 * or a computed grid, keeps the panel on screen, picks the panel edge or centre that the anchor
 * refers to, and writes the anchor. Releasing the button or closing saves the config. The
 * snapping, the reset button and the drawn lines all take their grid from resolveGridSpec, so they
 * agree.
 */
package dev.fentanix.vortex_compasses.client.screen;

import dev.fentanix.vortex_compasses.client.renderer.CompassOverlayRenderer;
import dev.fentanix.vortex_compasses.client.screen.widget.FlatTextButton;
import dev.fentanix.vortex_compasses.config.ClientConfig;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.NotNull;

public class OverlayPositionScreen extends Screen {
    /**
     * Pointer coordinates within this many pixels of either screen edge snap to the edge itself.
     */
    private static final int EDGE_SNAP_DISTANCE = 10;
    private static final int GRID_EDGE_INSET = 6;
    private static final int MIN_GRID_STEP = 5;
    private static final int MAX_GRID_STEP = 14;
    private static final int HEADER_DEFAULT_Y = 20;
    private static final int HEADER_LINE_HEIGHT = 12;
    private static final int HEADER_PREVIEW_GAP = 8;
    /**
     * Fraction of the screen width on each side of the centre where the panel centre counts as
     * centred; on a 400-wide screen that is round(96) = 96 pixels.
     */
    private static final float CENTER_ACCENT_ZONE = 0.24f;

    private final Screen parent;
    private boolean draggingOverlay = false;
    /**
     * Set once the anchor really changes while this screen is open; it hides both hint lines and
     * shrinks the header block to one line.
     */
    private boolean hasMovedOverlayThisOpen = false;
    /**
     * Distance from the panel's top-left corner to the grab point, so the panel keeps its position
     * under the pointer instead of jumping its corner to it.
     */
    private double dragOffsetX = 0.0;
    private double dragOffsetY = 0.0;

    public OverlayPositionScreen(Screen parent) {
        super(Component.m_237115_("screen.vortex_compasses.overlay_settings"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        int buttonWidth = 80;
        // Buttons sit 28 pixels above the bottom; resolveHeaderBlockY reserves the same 28 pixels
        // when it places the header below the preview.
        int buttonY = this.f_96544_ - 28;

        this.m_142416_(new FlatTextButton(
                this.f_96543_ / 2 - buttonWidth - 4,
                buttonY,
                buttonWidth,
                20,
                Component.m_237115_("screen.vortex_compasses.overlay_settings.reset"),
                button -> {
                    // The anchor is saved at once, because a reset changes it without a drag or
                    // release.
                    resetOverlayToGrid();
                    ClientConfig.save();
                }
        ));

        this.m_142416_(new FlatTextButton(
                this.f_96543_ / 2 + 4,
                buttonY,
                buttonWidth,
                20,
                Component.m_237115_("gui.done"),
                button -> m_7379_()
        ));
    }

    @Override
    public void m_88315_(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // A translucent black backdrop is drawn first, so the grid and preview stay visible over
        // it.
        guiGraphics.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0x8A000000);
        // The grid is drawn only when m_96638_() is false, matching snapCoordinate, which skips
        // grid snapping in that case.
        if (!m_96638_()) {
            renderSnapGrid(guiGraphics);
        }

        CompassOverlayRenderer.renderEditorPreview(guiGraphics, this.f_96547_, this.f_96543_, this.f_96544_);

        // While dragging, the title, the hints and the buttons drawn by the super call are all
        // left out, so none of them covers the preview.
        if (!this.draggingOverlay) {
            int headerY = resolveHeaderBlockY();
            guiGraphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, headerY, 0xFFFFFF);
            if (!hasMovedOverlayThisOpen) {
                guiGraphics.m_280653_(
                        this.f_96547_,
                        Component.m_237115_("screen.vortex_compasses.overlay_settings.hint"),
                        this.f_96543_ / 2,
                        headerY + HEADER_LINE_HEIGHT + 4,
                        0xCFCFCF
                );
                guiGraphics.m_280653_(
                        this.f_96547_,
                        Component.m_237115_("screen.vortex_compasses.overlay_settings.hint_shift"),
                        this.f_96543_ / 2,
                        headerY + (2 * HEADER_LINE_HEIGHT) + 4,
                        0x9F9F9F
                );
            }

            super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        CompassOverlayRenderer.PreviewBounds bounds = CompassOverlayRenderer.getEditorPreviewBounds(this.f_96543_, this.f_96544_);
        // Only button 0 inside the inclusive panel bounds starts a drag; other clicks go to the
        // buttons via super.
        if (button == 0 && mouseX >= bounds.panelLeft() && mouseX <= bounds.panelRight()
                && mouseY >= bounds.panelTop() && mouseY <= bounds.panelBottom()) {
            draggingOverlay = true;
            dragOffsetX = mouseX - bounds.panelLeft();
            dragOffsetY = mouseY - bounds.panelTop();
            return true;
        }

        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (draggingOverlay && button == 0) {
            moveOverlay(mouseX, mouseY);
            return true;
        }

        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        // Any release of button 0 ends the drag and saves, even if no drag was in progress.
        if (button == 0) {
            draggingOverlay = false;
            dragOffsetX = 0.0;
            dragOffsetY = 0.0;
            ClientConfig.save();
        }

        return super.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public void m_7379_() {
        ClientConfig.save();

        if (this.f_96541_ != null) {
            this.f_96541_.m_91152_(this.parent);
        }
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    private void moveOverlay(double mouseX, double mouseY) {
        int screenWidth = this.f_96543_;
        int screenHeight = this.f_96544_;

        float previousX = ClientConfig.getOverlayAnchorX();
        float previousY = ClientConfig.getOverlayAnchorY();

        CompassOverlayRenderer.PreviewBounds bounds = CompassOverlayRenderer.getEditorPreviewBounds(this.f_96543_, this.f_96544_);
        int panelWidth = bounds.panelRight() - bounds.panelLeft();
        int panelHeight = bounds.panelBottom() - bounds.panelTop();

        // Snapping acts on the pointer, and then the grab offset is subtracted, so the grab point
        // lands on the edge or grid line. Clamping afterwards keeps the whole panel on screen and
        // can pull it off that line.
        double desiredPanelLeft = snapCoordinate((int) Math.round(mouseX), screenWidth) - dragOffsetX;
        double desiredPanelTop = snapCoordinate((int) Math.round(mouseY), screenHeight) - dragOffsetY;
        desiredPanelLeft = clampPanelLeft(desiredPanelLeft, panelWidth);
        desiredPanelTop = clampPanelTop(desiredPanelTop, panelHeight);

        DragPlacement placement = resolveDragPlacement(
                panelWidth,
                panelHeight,
                desiredPanelLeft,
                desiredPanelTop
        );

        // The anchor x is the panel's left edge, right edge or horizontal centre, depending on
        // which side the panel was resolved to.
        double anchorX = switch (placement) {
            case LEFT -> desiredPanelLeft;
            case RIGHT -> desiredPanelLeft + panelWidth;
            case TOP, BOTTOM -> desiredPanelLeft + (panelWidth / 2.0);
        };

        // The anchor y is the panel top, except for BOTTOM, which uses the bottom edge.
        double anchorY = switch (placement) {
            case TOP -> desiredPanelTop;
            case BOTTOM -> desiredPanelTop + panelHeight;
            case LEFT, RIGHT -> desiredPanelTop;
        };

        long snappedAnchorPixelX = Math.round(anchorX);
        long snappedAnchorPixelY = Math.round(anchorY);

        // Dividing by size minus 1 maps pixels 0..size-1 onto 0..1, and Math.max prevents division
        // by zero on a 1-pixel screen; for example, 213 on a 427-wide screen gives 213/426 = 0.5.
        float normalizedX = snappedAnchorPixelX / Math.max(1.0f, (float) (this.f_96543_ - 1));
        float normalizedY = snappedAnchorPixelY / Math.max(1.0f, (float) (this.f_96544_ - 1));

        ClientConfig.setOverlayAnchor(normalizedX, normalizedY);

        // A tiny tolerance ignores float noise, so a drag that lands on the same pixel does not
        // hide the hints.
        if (!hasMovedOverlayThisOpen
                && (Math.abs(previousX - normalizedX) > 0.000001f || Math.abs(previousY - normalizedY) > 0.000001f)) {
            hasMovedOverlayThisOpen = true;
        }
    }

    private DragPlacement resolveDragPlacement(
            int panelWidth,
            int panelHeight,
            double desiredPanelLeft,
            double desiredPanelTop
    ) {
        double panelCenterX = desiredPanelLeft + (panelWidth / 2.0);
        double panelCenterY = desiredPanelTop + (panelHeight / 2.0);
        double screenCenterX = this.f_96543_ / 2.0;
        double centerZoneHalfWidth = Math.max(1.0, Math.round(this.f_96543_ * CENTER_ACCENT_ZONE));

        // With width 400 the half-zone is 96: a panel centred at x=250 is 50 away, so it is TOP or
        // BOTTOM by vertical half; one centred at x=320 is 120 away, so it is RIGHT.
        if (Math.abs(panelCenterX - screenCenterX) <= centerZoneHalfWidth) {
            return panelCenterY <= this.f_96544_ / 2.0 ? DragPlacement.TOP : DragPlacement.BOTTOM;
        }

        return panelCenterX <= screenCenterX ? DragPlacement.LEFT : DragPlacement.RIGHT;
    }

    private double clampPanelLeft(double panelLeft, int panelWidth) {
        // The outer Math.max keeps maxLeft at 0 when the panel is wider than the screen, so the
        // result pins to 0.
        double maxLeft = Math.max(0, this.f_96543_ - panelWidth);
        return Math.max(0.0, Math.min(maxLeft, panelLeft));
    }

    private double clampPanelTop(double panelTop, int panelHeight) {
        double maxTop = Math.max(0, this.f_96544_ - panelHeight);
        return Math.max(0.0, Math.min(maxTop, panelTop));
    }

    /**
     * The default anchor is turned into pixels, moved to the nearest grid point with no edge
     * snapping, and then normalized back.
     */
    private void resetOverlayToGrid() {
        ClientConfig.resetOverlayAnchor();
        int defaultX = Math.round(ClientConfig.getOverlayAnchorX() * Math.max(1.0f, (float) (this.f_96543_ - 1)));
        int defaultY = Math.round(ClientConfig.getOverlayAnchorY() * Math.max(1.0f, (float) (this.f_96544_ - 1)));
        int snappedX = snapCoordinateToGrid(defaultX, this.f_96543_);
        int snappedY = snapCoordinateToGrid(defaultY, this.f_96544_);
        ClientConfig.setOverlayAnchor(snappedX / Math.max(1.0f, (float) (this.f_96543_ - 1)), snappedY / Math.max(1.0f, (float) (this.f_96544_ - 1)));
    }

    private int snapCoordinate(int value, int max) {
        int clamped = Math.max(0, Math.min(max - 1, value));
        // Edge snapping runs before the m_96638_() bypass, so edges still catch the pointer
        // without the grid. With max 400, a value of 5 gives 0, and 392 (at or above 399-10 = 389)
        // gives 399.
        if (clamped <= EDGE_SNAP_DISTANCE) return 0;
        if (clamped >= (max - 1) - EDGE_SNAP_DISTANCE) return max - 1;
        if (m_96638_()) return clamped;

        GridSpec gridSpec = resolveGridSpec();
        int[] snapPoints = getSnapPoints(max, gridSpec);
        if (snapPoints.length == 0) return clamped;

        int minPoint = snapPoints[0];
        int maxPoint = snapPoints[snapPoints.length - 1];
        // Values outside the first and last grid points go to those points rather than to an edge.
        if (clamped <= minPoint) return minPoint;
        if (clamped >= maxPoint) return maxPoint;
        return snapToNearestPoint(clamped, snapPoints);
    }

    private int snapCoordinateToGrid(int value, int max) {
        int clamped = Math.max(0, Math.min(max - 1, value));
        GridSpec gridSpec = resolveGridSpec();
        int[] snapPoints = getSnapPoints(max, gridSpec);
        if (snapPoints.length == 0) {
            return clamped;
        }
        return snapToNearestPoint(clamped, snapPoints);
    }

    private int resolveHeaderBlockY() {
        CompassOverlayRenderer.PreviewBounds bounds = CompassOverlayRenderer.getEditorPreviewBounds(this.f_96543_, this.f_96544_);
        // The block is one 12-pixel title line, or 36 pixels while the two hint lines are shown.
        int blockHeight = hasMovedOverlayThisOpen
                ? HEADER_LINE_HEIGHT
                : (HEADER_LINE_HEIGHT + HEADER_LINE_HEIGHT + HEADER_LINE_HEIGHT);
        int defaultTop = HEADER_DEFAULT_Y;
        int defaultBottom = defaultTop + blockHeight;

        // This counts as an overlap when the default block, padded by the gap on either side,
        // intersects the preview panel vertically.
        boolean overlapsPreview = defaultBottom + HEADER_PREVIEW_GAP > bounds.panelTop()
                && defaultTop < bounds.panelBottom() + HEADER_PREVIEW_GAP;
        if (!overlapsPreview) {
            return defaultTop;
        }

        int belowTop = bounds.panelBottom() + HEADER_PREVIEW_GAP;
        // Placing the block below the preview must leave the gap plus the 28-pixel button strip
        // free.
        int maxTop = this.f_96544_ - 28 - HEADER_PREVIEW_GAP - blockHeight;
        if (belowTop <= maxTop) {
            return belowTop;
        }

        int aboveTop = bounds.panelTop() - HEADER_PREVIEW_GAP - blockHeight;
        // If neither the default spot nor below works, the block goes above the preview, but never
        // above y=4.
        return Math.max(4, aboveTop);
    }

    private void renderSnapGrid(GuiGraphics guiGraphics) {
        // Very low-alpha white keeps the grid faint.
        int color = 0x0CFFFFFF;
        GridSpec gridSpec = resolveGridSpec();
        int[] xPoints = getSnapPoints(this.f_96543_, gridSpec);
        int[] yPoints = getSnapPoints(this.f_96544_, gridSpec);
        if (xPoints.length == 0 || yPoints.length == 0) {
            return;
        }

        for (int x : xPoints) {
            guiGraphics.m_280509_(x, 0, x + 1, this.f_96544_, color);
        }
        for (int y : yPoints) {
            guiGraphics.m_280509_(0, y, this.f_96543_, y + 1, color);
        }
    }

    private int[] getSnapPoints(int max, GridSpec gridSpec) {
        // Points start at the margin, clamped into 0..max-1, and step up to max minus margin, with
        // at least one point. For example, max 400, margin 6, step 5 gives first 6, last 394,
        // count 388/5+1 = 78, so points 6..391.
        int firstPoint = Math.min(Math.max(0, gridSpec.margin()), max - 1);
        int lastPoint = Math.max(firstPoint, (max - gridSpec.margin()));
        int count = Math.max(1, ((lastPoint - firstPoint) / gridSpec.step()) + 1);
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            result[i] = firstPoint + (i * gridSpec.step());
        }
        return result;
    }

    // Picks a step and margin so that both screen centre lines fall on grid lines.
    private GridSpec resolveGridSpec() {
        int centerX = visualCenter(this.f_96543_);
        int centerY = visualCenter(this.f_96544_);
        // The smaller centre caps the margin, so one margin fits both axes.
        int limit = Math.max(1, Math.min(centerX, centerY));

        int targetInset = resolveTargetGridInset(limit);
        // The target step is the smaller screen side divided by 128, rounded and clamped to 5..14;
        // a side of 480 gives round(3.75) = 4, which becomes 5.
        int targetStep = Math.max(
                MIN_GRID_STEP,
                Math.min(MAX_GRID_STEP, Math.round(Math.min(this.f_96543_, this.f_96544_) / 128.0f))
        );

        // This fallback is returned when no step gives equal residues, and then the centre lines
        // need not fall on grid lines.
        GridSpec best = new GridSpec(targetStep, Math.min(Math.max(1, targetInset), limit));
        int bestScore = Integer.MAX_VALUE;

        for (int step = MIN_GRID_STEP; step <= MAX_GRID_STEP; step++) {
            int residueX = Math.floorMod(centerX, step);
            int residueY = Math.floorMod(centerY, step);
            // Both centres must leave the same remainder so that one margin puts both on grid
            // lines; for example, centres 213 and 133 both leave 3 modulo 5.
            if (residueX != residueY) {
                continue;
            }

            int margin = chooseGridMargin(residueX, step, limit, targetInset);
            if (margin <= 0 || margin > limit) {
                continue;
            }

            // A step deviation weighs five times a margin deviation. The strict comparison keeps
            // the smaller step on ties.
            int score = (Math.abs(step - targetStep) * 20) + (Math.abs(margin - targetInset) * 4);
            if (score < bestScore) {
                bestScore = score;
                best = new GridSpec(step, margin);
            }
        }

        return best;
    }

    private int resolveTargetGridInset(int limit) {
        // The target inset is limit/64 clamped to 3..6 and never above limit; a limit of 199 gives
        // 3.
        int scaledInset = Math.max(3, Math.min(GRID_EDGE_INSET, limit / 64));
        return Math.min(limit, scaledInset);
    }

    private int chooseGridMargin(int residue, int step, int limit, int targetInset) {
        int bestMargin = -1;
        int bestDistance = Integer.MAX_VALUE;
        // Candidates are the margins congruent to the residue modulo step. A residue of 0 starts
        // at step because the margin must be positive. The result is -1 when no candidate fits
        // within limit, and the strict comparison keeps the smaller one on ties.
        int firstCandidate = residue == 0 ? step : residue;

        for (int candidate = firstCandidate; candidate <= limit; candidate += step) {
            int distance = Math.abs(candidate - targetInset);
            if (distance < bestDistance) {
                bestDistance = distance;
                bestMargin = candidate;
            }
        }

        return bestMargin;
    }

    private int visualCenter(int size) {
        // The middle pixel of 0..size-1, rounded down: 427 gives 213 and 400 gives 199.
        return Math.max(0, (size - 1) / 2);
    }

    private int snapToNearestPoint(int value, int[] points) {
        // The caller must pass a non-empty array; on a tie the earlier, lower point wins.
        int bestPoint = points[0];
        int bestDistance = Math.abs(value - bestPoint);
        for (int i = 1; i < points.length; i++) {
            int distance = Math.abs(value - points[i]);
            if (distance < bestDistance) {
                bestDistance = distance;
                bestPoint = points[i];
            }
        }
        return bestPoint;
    }

    /**
     * step is the spacing between grid lines and margin is the offset of the first line from 0.
     */
    private record GridSpec(int step, int margin) {
    }

    /**
     * Which panel edge or centre the stored anchor describes.
     */
    private enum DragPlacement {
        LEFT,
        RIGHT,
        TOP,
        BOTTOM
    }
}
