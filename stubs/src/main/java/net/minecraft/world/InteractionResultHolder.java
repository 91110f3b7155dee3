// Stand-in: outcome of a use action plus the resulting value (the stack).
package net.minecraft.world;

public class InteractionResultHolder<T> {
    private final InteractionResult result;
    private final T object;
    public InteractionResultHolder(InteractionResult result, T object) { this.result = result; this.object = object; }
    public static <T> InteractionResultHolder<T> m_19092_(T value, boolean isClientSide) { return new InteractionResultHolder<>(InteractionResult.m_19078_(isClientSide), value); }
    public static <T> InteractionResultHolder<T> m_19100_(T value) { return new InteractionResultHolder<>(InteractionResult.FAIL, value); }
}
