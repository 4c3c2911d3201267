/*
 * Provides a searchable picker over a list of resource ids for choosing a compass target.
 * updateSuggestions, registered as the text field's callback and run once on init with an empty
 * query, filters allEntries by id or localized name. It sorts available entries first and rebuilds
 * three parallel lists: display entries, per-entry pixel heights and cumulative top offsets.
 * Drawing, tooltips, clicks, wheel and drag scrolling and arrow-key selection all read those lists
 * together with scrollOffset, maxScrollOffset and selectedSuggestionIndex. Picking an available
 * entry by click or Enter sends a CompassTargetC2SPacket with the id and the structure flag, then
 * calls m_7379_.
 */
package dev.fentanix.vortex_compasses.client.screen;

import dev.fentanix.vortex_compasses.client.cache.ClientStructureCache;
import dev.fentanix.vortex_compasses.client.screen.widget.FlatTextButton;
import dev.fentanix.vortex_compasses.init.NetworkRegistries;
import dev.fentanix.vortex_compasses.network.c2s.CompassTargetC2SPacket;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;

import org.jetbrains.annotations.NotNull;
import org.joml.Matrix4f;
import org.lwjgl.glfw.GLFW;

public class CompassScreen extends Screen {
    private EditBox inputField;
    /**
     * Every candidate id; filtering reads it and never changes it.
     */
    private final List<ResourceLocation> allEntries;
    /**
     * Index i here, in entryHeights and in cumulativeHeights describes the same entry; for
     * example, heights 22, 14, 22 give cumulative tops 0, 22, 36.
     */
    private final List<SuggestionEntry> cachedSuggestions = new ArrayList<>();
    private final List<Integer> entryHeights = new ArrayList<>();
    private final List<Integer> cumulativeHeights = new ArrayList<>();
    private final boolean isStructure;
    private final Predicate<ResourceLocation> entryValidator;

    /**
     * -1 means no keyboard selection, in which case Enter falls back to the first entry.
     */
    private int selectedSuggestionIndex = -1;
    /**
     * An entry index, not a pixel offset: the first entry drawn at the top of the panel.
     */
    private int scrollOffset = 0;
    private int maxScrollOffset = 0;
    private boolean isDraggingScrollBar = false;

    private static final int VISIBLE_ENTRIES = 7;
    private static final int ENTRY_HEIGHT_FULL = 22;
    private static final int ENTRY_HEIGHT_SINGLE = 14;
    /**
     * 154 px, the panel height that holds seven two-line entries.
     */
    private static final int MAX_VISIBLE_HEIGHT = ENTRY_HEIGHT_FULL * VISIBLE_ENTRIES;

    /**
     * Holds text that is already truncated, so rendering does not measure strings each frame.
     */
    private record SuggestionEntry(ResourceLocation rl, FormattedCharSequence displayName, FormattedCharSequence displayId, boolean isAvailable, boolean showId) {}

    private record SuggestionCandidate(ResourceLocation rl, String localizedName, boolean available) {}

    /**
     * isStructure picks the translation prefix, enables the dimension tooltip and is sent in the
     * packet; entryValidator decides which entries can be chosen.
     */
    public CompassScreen(Component title, List<ResourceLocation> allEntries, boolean isStructure, Predicate<ResourceLocation> entryValidator) {
        super(title);
        this.allEntries = allEntries;
        this.isStructure = isStructure;
        this.entryValidator = entryValidator;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        int inputWidth = 225;
        int inputHeight = 20;
        int yPos = this.f_96544_ / 2 - 60;
        int overlayButtonWidth = 64;
        int overlayButtonHeight = 20;
        // Places the overlay button 4 px above the field, right-aligned with it.
        int overlayButtonY = yPos - overlayButtonHeight - 4;

        this.inputField = new EditBox(this.f_96547_, (this.f_96543_ - inputWidth) / 2, yPos, inputWidth, inputHeight, Component.m_237115_("screen.vortex_compasses.compass.search"));
        this.inputField.m_94199_(128);
        this.inputField.m_94151_(this::updateSuggestions);
        m_142416_(this.inputField);
        m_142416_(new FlatTextButton(this.inputField.m_252754_() + inputWidth - overlayButtonWidth, overlayButtonY, overlayButtonWidth, overlayButtonHeight, Component.m_237115_("screen.vortex_compasses.overlay_settings.button"), button -> Minecraft.m_91087_().m_91152_(new OverlayPositionScreen(this))));
        this.inputField.m_93692_(true);
        m_7522_(this.inputField);
        // This must run after inputField is assigned, because updateSuggestions reads the field's
        // width; the empty query matches every entry.
        updateSuggestions("");
    }

    private void updateSuggestions(String query) {
        // Selection and scroll are reset because their indexes would point into the list being
        // replaced.
        this.selectedSuggestionIndex = -1;
        this.scrollOffset = 0;
        this.entryHeights.clear();
        this.cumulativeHeights.clear();
        this.cachedSuggestions.clear();
        // Both the query and each entry's id and name are lowercased, so matching ignores case.
        String lowerQuery = query.toLowerCase();
        List<SuggestionCandidate> filtered = new ArrayList<>();

        for (ResourceLocation rl : this.allEntries) {
            String localizedName = getLocalizedName(rl);
            String lowerLocalized = localizedName.toLowerCase();
            String rlStr = rl.toString().toLowerCase();

            if (query.isEmpty() || rlStr.contains(lowerQuery) || lowerLocalized.contains(lowerQuery)) {
                // The validator runs only for entries that match the query.
                boolean available = this.entryValidator.test(rl);
                filtered.add(new SuggestionCandidate(rl, localizedName, available));
            }
        }

        // Negating available makes false sort before true, so available entries come first; ties
        // are ordered by lowercased name.
        filtered.sort(Comparator.comparing((SuggestionCandidate e) -> !e.available).thenComparing(e -> e.localizedName.toLowerCase()));

        int maxWidth = inputField.m_5711_() - 12;
        int cumulative = 0;

        for (SuggestionCandidate candidate : filtered) {
            String nameStr = candidate.localizedName;
            String idStr = candidate.rl.toString();

            // When no translation exists, getLocalizedName returns the id string itself, so the
            // second line would only repeat the name.
            boolean showId = !nameStr.equals(idStr);

            if (this.f_96547_.m_92895_(nameStr) > maxWidth) {
                // The text is cut to 8 px under the limit before "..." is appended, leaving room
                // for the ellipsis.
                nameStr = this.f_96547_.m_92834_(nameStr, maxWidth - 8) + "...";
            }

            if (showId && this.f_96547_.m_92895_(idStr) > maxWidth) {
                idStr = this.f_96547_.m_92834_(idStr, maxWidth - 8) + "...";
            }

            this.cachedSuggestions.add(new SuggestionEntry(candidate.rl, Component.m_237113_(nameStr).m_7532_(), Component.m_237113_(idStr).m_7532_(), candidate.available, showId));

            final int height = showId ? ENTRY_HEIGHT_FULL : ENTRY_HEIGHT_SINGLE;
            this.entryHeights.add(height);
            this.cumulativeHeights.add(cumulative);
            cumulative += height;
        }

        // This has to come after the height lists are rebuilt, since it reads them.
        this.maxScrollOffset = calculateMaxScrollOffset();
    }

    private String getLocalizedName(ResourceLocation rl) {
        // Slashes in the path become dots: namespace "a" with path "b/c" gives "biome.a.b.c" (or
        // "structure.a.b.c").
        String key = (this.isStructure ? "structure." : "biome.") + rl.m_135827_() + "." + rl.m_135815_().replace("/", ".");
        String translated = Component.m_237115_(key).getString();
        // If the lookup returns the key unchanged, no translation was found and the plain id is
        // shown.
        return translated.equals(key) ? rl.toString() : translated;
    }

    private int getEntryHeight(int index) {
        if (index >= 0 && index < this.entryHeights.size()) {
            return this.entryHeights.get(index);
        }

        // Out-of-range indexes fall back to the taller height.
        return ENTRY_HEIGHT_FULL;
    }

    // Smallest entry index from which the remainder of the list fits in the visible area
    private int calculateMaxScrollOffset() {
        if (this.entryHeights.isEmpty()) {
            return 0;
        }

        // Total list height is the last entry's top plus its own height.
        final int totalHeight = this.cumulativeHeights.get(this.cumulativeHeights.size() - 1) + this.entryHeights.get(this.entryHeights.size() - 1);

        if (totalHeight <= MAX_VISIBLE_HEIGHT) {
            return 0;
        }

        // Example: ten two-line entries total 220 px, so 220 − 154 = 66; tops run 0, 22, 44, 66,
        // so index 3 is returned, and entries 3 to 9 take exactly 154 px.
        for (int i = 0; i < this.cumulativeHeights.size(); i++) {
            if (this.cumulativeHeights.get(i) >= totalHeight - MAX_VISIBLE_HEIGHT) {
                return i;
            }
        }

        return this.entryHeights.size() - 1;
    }

    @Override
    public void m_88315_(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(guiGraphics);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        guiGraphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, this.inputField.m_252907_() - 15, 0xFFFFFF);
        renderSuggestions(guiGraphics, mouseX, mouseY);
        // Drawn after the list so the tooltip appears on top of it.
        renderLockedEntryTooltip(guiGraphics, mouseX, mouseY);
    }

    private void renderSuggestions(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        if (this.cachedSuggestions.isEmpty()) {
            return;
        }

        final int x = this.inputField.m_252754_();
        final int y = this.inputField.m_252907_() + this.inputField.m_93694_() + 2;
        final int width = this.inputField.m_5711_();
        // The panel shrinks when fewer entries remain below scrollOffset than fill 154 px.
        final int totalVisibleHeight = calculateTotalVisibleHeight();

        guiGraphics.m_280509_(x, y, x + width, y + totalVisibleHeight, 0xEE000000);
        final Matrix4f matrix = guiGraphics.m_280168_().m_85850_().m_252922_();
        // Text for every row is queued into this shared buffer and flushed once after the loop.
        final MultiBufferSource.BufferSource bufferSource = Minecraft.m_91087_().m_91269_().m_110104_();
        int renderedY = y;

        // The bound keeps actualIndex below the list size.
        for (int i = 0; i < this.cachedSuggestions.size() - this.scrollOffset; i++) {
            final int actualIndex = this.scrollOffset + i;

            // Only entries that fit whole are drawn, matching the click handler.
            if (renderedY - y + getEntryHeight(actualIndex) > totalVisibleHeight) {
                break;
            }

            final SuggestionEntry entry = this.cachedSuggestions.get(actualIndex);
            final int entryHeight = getEntryHeight(actualIndex);
            final int entryY = renderedY;
            // The vertical range is half-open, so the shared edge between two rows highlights only
            // the lower one.
            final boolean isHovered = mouseX >= x && mouseX <= x + width && mouseY >= entryY && mouseY < entryY + entryHeight;
            final boolean isSelected = actualIndex == this.selectedSuggestionIndex;

            if (isHovered || isSelected) {
                guiGraphics.m_280509_(x, entryY, x + width, entryY + entryHeight, 0x88555555);
            }

            // Unavailable entries are drawn grey but still listed.
            final int nameColor = entry.isAvailable ? 0xFFFFFF : 0xAAAAAA;

            this.f_96547_.m_272191_(entry.displayName, x + 4, entryY + 3, nameColor, false, matrix, bufferSource, Font.DisplayMode.NORMAL, 0, 0xF000F0);

            if (entry.showId) {
                final int idColor = entry.isAvailable ? 0xAAAAAA : 0x555555;
                // The id line sits 9 px below the name line, inside the 22 px row.
                this.f_96547_.m_272191_(entry.displayId, x + 4, entryY + 12, idColor, false, matrix, bufferSource, Font.DisplayMode.NORMAL, 0, 0xF000F0);
            }

            renderedY += entryHeight;
        }

        bufferSource.m_109911_();
        renderScrollBar(guiGraphics, x, y, width, totalVisibleHeight, mouseX, mouseY);
    }

    private void renderScrollBar(GuiGraphics guiGraphics, int x, int y, int width, int visibleHeight, int mouseX, int mouseY) {
        // Hidden when the whole list fits, so it cannot scroll.
        if (this.maxScrollOffset <= 0) {
            return;
        }

        final int totalListHeight = this.cumulativeHeights.get(this.cumulativeHeights.size() - 1) + this.entryHeights.get(this.entryHeights.size() - 1);
        final int minScrollBarHeight = 16;
        // The thumb length is visible² / total, with a minimum of 16; for example, 154 × 154 / 220
        // gives 107.
        final int scrollBarHeight = Math.max(minScrollBarHeight, (int)((float) visibleHeight * visibleHeight / totalListHeight));

        final int trackHeight = visibleHeight - scrollBarHeight;
        final float scrollRatio = (this.maxScrollOffset > 0) ? (float) this.scrollOffset / this.maxScrollOffset : 0.0f;
        // The thumb moves along the track in proportion to scrollOffset / maxScrollOffset; with a
        // 47 px track and offset 3 of 3, it sits 47 px down.
        final int scrollBarY = y + (int)(scrollRatio * trackHeight);

        // The thumb is drawn 2 px wide, 1 px in from the panel's right edge.
        final int scrollBarLeft = x + width - 3;
        final int scrollBarRight = x + width - 1;
        final boolean isHovered = mouseX >= scrollBarLeft && mouseX <= scrollBarRight && mouseY >= scrollBarY && mouseY <= scrollBarY + scrollBarHeight;
        final int color = (this.isDraggingScrollBar || isHovered) ? 0xFFFFFFFF : 0xFFAAAAAA;

        guiGraphics.m_280509_(scrollBarLeft, scrollBarY, scrollBarRight, scrollBarY + scrollBarHeight, color);
    }

    private void renderLockedEntryTooltip(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        if (this.cachedSuggestions.isEmpty()) {
            return;
        }

        final int x = this.inputField.m_252754_();
        final int y = this.inputField.m_252907_() + this.inputField.m_93694_() + 2;
        final int width = this.inputField.m_5711_();
        int currentY = y;

        // Walks rows with the same 154 px cutoff as the click handler, so a tooltip appears only
        // over a row that can be clicked.
        for (int i = this.scrollOffset; i < this.cachedSuggestions.size(); i++) {
            final int entryHeight = getEntryHeight(i);

            if (currentY + entryHeight > y + MAX_VISIBLE_HEIGHT) {
                break;
            }

            if (mouseX >= x && mouseX <= x + width && mouseY >= currentY && mouseY < currentY + entryHeight) {
                if (!this.cachedSuggestions.get(i).isAvailable) {
                    guiGraphics.m_280666_(this.f_96547_, getUnavailableEntryTooltip(this.cachedSuggestions.get(i).rl), mouseX, mouseY);
                }

                // Stops at the first row under the cursor, whether or not it showed a tooltip.
                return;
            }

            currentY += entryHeight;
        }
    }

    private List<Component> getUnavailableEntryTooltip(ResourceLocation rl) {
        final List<Component> tooltip = new ArrayList<>();
        tooltip.add(Component.m_237115_("screen.vortex_compasses.compass.entry_not_in_dimension"));

        // Only structures get a second line listing dimensions from ClientStructureCache, and only
        // when that list is not empty.
        if (this.isStructure) {
            final List<ResourceLocation> dimensions = ClientStructureCache.getStructureDimensions(rl);

            if (!dimensions.isEmpty()) {
                tooltip.add(Component.m_237113_("(" + formatDimensionList(dimensions) + ")"));
            }
        }

        return tooltip;
    }

    private String formatDimensionList(List<ResourceLocation> dimensions) {
        final List<String> localized = new ArrayList<>(dimensions.size());

        for (final ResourceLocation dimensionId : dimensions) {
            localized.add(getLocalizedDimensionName(dimensionId));
        }

        return String.join(", ", localized);
    }

    private String getLocalizedDimensionName(ResourceLocation dimensionId) {
        // Uses the same key-or-fallback scheme as getLocalizedName, with a "dimension." prefix.
        final String key = "dimension." + dimensionId.m_135827_() + "." + dimensionId.m_135815_().replace("/", ".");
        final String translated = Component.m_237115_(key).getString();

        return translated.equals(key) ? dimensionId.toString() : translated;
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (this.maxScrollOffset > 0) {
            // Each wheel event moves exactly one entry, whatever its magnitude; positive delta
            // lowers the offset, and the result is clamped to 0..maxScrollOffset.
            this.scrollOffset = Mth.m_14045_(this.scrollOffset - (int) Math.signum(delta), 0, this.maxScrollOffset);
            return true;
        }

        return super.m_6050_(mouseX, mouseY, delta);
    }

    private int calculateTotalVisibleHeight() {
        if (this.cumulativeHeights.isEmpty()) {
            return 0;
        }

        final int totalHeight = this.cumulativeHeights.get(this.cumulativeHeights.size() - 1) + this.entryHeights.get(this.entryHeights.size() - 1);
        // Requires scrollOffset to be a valid index; rebuilding resets it to 0, and scrolling
        // clamps it or bounds it by the selection.
        final int offsetHeight = this.cumulativeHeights.get(this.scrollOffset);

        // Example: offset 3 in the ten-entry list gives 220 − 66 = 154.
        return Math.min(MAX_VISIBLE_HEIGHT, totalHeight - offsetHeight);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (this.cachedSuggestions.isEmpty()) {
            return super.m_6375_(mouseX, mouseY, button);
        }

        final int x = this.inputField.m_252754_();
        final int y = this.inputField.m_252907_() + this.inputField.m_93694_() + 2;
        final int width = this.inputField.m_5711_();
        final int visibleHeight = calculateTotalVisibleHeight();

        // When the list can scroll, a press within 6 px of the right edge starts dragging the bar
        // instead of picking an entry.
        if (this.maxScrollOffset > 0 && mouseX >= x + width - 6 && mouseX <= x + width && mouseY >= y && mouseY <= y + visibleHeight) {
            this.isDraggingScrollBar = true;
            return true;
        }

        int currentY = y;

        for (int i = this.scrollOffset; i < this.cachedSuggestions.size(); i++) {
            final int entryHeight = getEntryHeight(i);

            if (currentY + entryHeight > y + MAX_VISIBLE_HEIGHT) {
                break;
            }

            if (mouseX >= x && mouseX <= x + width && mouseY >= currentY && mouseY < currentY + entryHeight) {
                final SuggestionEntry entry = this.cachedSuggestions.get(i);

                // A click on an unavailable row does not return; the loop goes on and the click
                // reaches the default handler.
                if (entry.isAvailable) {
                    select(entry.rl);
                    return true;
                }
            }

            currentY += entryHeight;
        }

        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        // Any button release ends a drag, even one that started elsewhere.
        this.isDraggingScrollBar = false;
        return super.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // A drag needs at least two entries; with only one there is nothing to scroll.
        if (this.isDraggingScrollBar && this.entryHeights.size() > 1) {
            final int y = this.inputField.m_252907_() + this.inputField.m_93694_() + 2;
            final int visibleHeight = calculateTotalVisibleHeight();
            final int totalListHeight = this.cumulativeHeights.get(this.cumulativeHeights.size() - 1) + this.entryHeights.get(this.entryHeights.size() - 1);
            final int minScrollBarHeight = 16;
            final int scrollBarHeight = Math.max(minScrollBarHeight, (int)((float) visibleHeight * visibleHeight / totalListHeight));
            final int trackHeight = visibleHeight - scrollBarHeight;

            // A non-positive track means the thumb fills the panel, so there is nowhere to move
            // it.
            if (trackHeight <= 0) {
                return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
            }

            // Centres the thumb on the cursor; for example, 100 px down with a 107 px thumb and a
            // 47 px track gives (100 − 53.5) / 47 ≈ 0.99, and 0.99 × 3 truncates to offset 2.
            final float relativeMouseY = (float) (mouseY - y - scrollBarHeight / 2.0) / trackHeight;

            this.scrollOffset = Mth.m_14045_((int)(relativeMouseY * this.maxScrollOffset), 0, this.maxScrollOffset);
            return true;
        }

        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Enter uses the keyboard selection if it is valid, otherwise the first entry; an
        // unavailable target is passed on to the default key handling.
        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
            SuggestionEntry target = null;

            if (this.selectedSuggestionIndex >= 0 && this.selectedSuggestionIndex < this.cachedSuggestions.size()) {
                target = this.cachedSuggestions.get(this.selectedSuggestionIndex);
            } else if (!this.cachedSuggestions.isEmpty()) {
                target = this.cachedSuggestions.get(0);
            }

            if (target != null && target.isAvailable) {
                select(target.rl);
                return true;
            }
        }

        if (keyCode == GLFW.GLFW_KEY_UP && !this.cachedSuggestions.isEmpty()) {
            // Up from no selection (−1) or from the first entry wraps to the last.
            this.selectedSuggestionIndex = (this.selectedSuggestionIndex <= 0) ? this.cachedSuggestions.size() - 1 : this.selectedSuggestionIndex - 1;
            scrollToSelection();
            return true;
        }

        if (keyCode == GLFW.GLFW_KEY_DOWN && !this.cachedSuggestions.isEmpty()) {
            // Down from no selection goes to entry 0, and from the last entry it wraps to 0.
            this.selectedSuggestionIndex = (this.selectedSuggestionIndex >= this.cachedSuggestions.size() - 1) ? 0 : this.selectedSuggestionIndex + 1;
            scrollToSelection();
            return true;
        }

        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    private void scrollToSelection() {
        // A selection above the window becomes the new top, which also covers wrapping from last
        // to first.
        if (this.selectedSuggestionIndex < this.scrollOffset) {
            this.scrollOffset = this.selectedSuggestionIndex;
        } else {
            int cumulativeFromOffset = this.cumulativeHeights.get(this.selectedSuggestionIndex) - this.cumulativeHeights.get(this.scrollOffset);
            int entryHeight = getEntryHeight(this.selectedSuggestionIndex);

            // Otherwise the top advances one entry at a time until the selected row's bottom is
            // within 154 px of the top row.
            while (cumulativeFromOffset + entryHeight > MAX_VISIBLE_HEIGHT) {
                this.scrollOffset++;
                cumulativeFromOffset = this.cumulativeHeights.get(this.selectedSuggestionIndex) - this.cumulativeHeights.get(this.scrollOffset);
            }
        }
    }

    private void select(ResourceLocation target) {
        // Sends the id as a string along with the structure flag.
        NetworkRegistries.CHANNEL.sendToServer(new CompassTargetC2SPacket(target.toString(), this.isStructure));
        m_7379_();
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
