// Stand-in for Minecraft's InteractionResultHolder: an action result carrying an object (usually the used stack).
package net.minecraft.world;

public class InteractionResultHolder<T> {
    /** Host: the result kinds (stands in for InteractionResult). */
    public enum Result { SUCCESS, CONSUME, PASS, FAIL }

    private final Result result;
    private final T object;

    public InteractionResultHolder(Result result, T object) {
        this.result = result;
        this.object = object;
    }

    public static <T> InteractionResultHolder<T> m_19090_(T object) { return new InteractionResultHolder<>(Result.SUCCESS, object); }

    public static <T> InteractionResultHolder<T> m_19092_(T object, boolean isClientSide) {
        return new InteractionResultHolder<>(isClientSide ? Result.SUCCESS : Result.CONSUME, object);
    }

    public static <T> InteractionResultHolder<T> m_19100_(T object) { return new InteractionResultHolder<>(Result.FAIL, object); }
}
