// Stand-in for Minecraft's ItemStack: item, count, tag and capabilities of one stack.
package net.minecraft.world.item;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;
import org.jetbrains.annotations.Nullable;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack(Items.AIR, 0);

    private final Item item;
    private int count;
    @Nullable private CompoundTag tag;
    @Nullable private final ICapabilityProvider capabilities;
    @Nullable private Entity entityRepresentation;

    public ItemStack(ItemLike item) { this(item, 1); }

    /** Host: a stack of {@code count} items without a tag. */
    public ItemStack(ItemLike item, int count) { this(item, count, null); }

    private ItemStack(ItemLike item, int count, @Nullable CompoundTag tag) {
        this.item = item == null ? Items.AIR : item.asItem();
        this.count = count;
        this.tag = tag;
        this.capabilities = this.item.initCapabilities(this, null);
    }

    public boolean m_41619_() { return this == f_41583_ || item == Items.AIR || count <= 0; }

    public Item m_41720_() { return m_41619_() ? Items.AIR : item; }

    public ItemStack m_41777_() {
        // The copy gets a fresh provider from initCapabilities with no saved data, while Forge's
        // copy hands the original's capability data on to the new stack.
        return m_41619_() ? f_41583_ : new ItemStack(item, count, tag == null ? null : tag.m_6426_());
    }

    public boolean m_41782_() { return !m_41619_() && tag != null && !tag.m_128456_(); }

    @Nullable
    public CompoundTag m_41783_() { return tag; }

    public CompoundTag m_41784_() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    public CompoundTag m_41698_(String key) {
        if (tag != null && tag.m_128425_(key, 10)) return tag.m_128469_(key);
        CompoundTag child = new CompoundTag();
        m_41784_().m_128365_(key, child);
        return child;
    }

    public boolean m_41794_() { return entityRepresentation instanceof ItemFrame; }

    @Nullable
    public ItemFrame m_41795_() { return entityRepresentation instanceof ItemFrame frame ? frame : null; }

    @Nullable
    public Entity m_41609_() { return m_41619_() ? null : entityRepresentation; }

    public static boolean m_41656_(ItemStack a, ItemStack b) { return a.m_41720_() == b.m_41720_(); }

    /** Forge: the capability from the provider the item built for this stack, else empty. */
    public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) {
        return capabilities == null ? LazyOptional.empty() : capabilities.getCapability(cap, side);
    }

    // Host API.

    /** Host: the entity this stack is shown by (an ItemFrame, a dropped item...), or null. */
    public void setEntityRepresentation(@Nullable Entity entity) { this.entityRepresentation = entity; }

    /** Host: a right click with this stack. */
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        return item.m_7203_(level, player, hand);
    }

    @Override
    public String toString() { return count + " " + item.getDescriptionId() + (tag == null ? "" : " " + tag); }
}
