// Stand-in for Minecraft's FriendlyByteBuf: a netty buffer view with VarInt, string, id and list codecs.
package net.minecraft.network;

import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.SwappedByteBuf;
import net.minecraft.resources.ResourceLocation;

/**
 * Netty's public SwappedByteBuf delegates every ByteBuf method (indices included) to the buffer it
 * wraps, swapping multi-byte values. Wrapping the source's opposite-order view swaps them back, so
 * reads and writes reach the source exactly as if made on it.
 */
@SuppressWarnings("deprecation")
public class FriendlyByteBuf extends SwappedByteBuf {
    private static final int MAX_STRING = 32767;

    public FriendlyByteBuf(ByteBuf source) {
        super(source.order(source.order() == ByteOrder.BIG_ENDIAN ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN));
    }

    public FriendlyByteBuf m_130070_(String s) {
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        // Throws IllegalArgumentException where Minecraft throws netty's EncoderException for a
        // string over the limit.
        if (s.length() > MAX_STRING || bytes.length > MAX_STRING * 3)
            throw new IllegalArgumentException("String too big (" + s.length() + " chars, max " + MAX_STRING + ")");
        m_130130_(bytes.length);
        writeBytes(bytes);
        return this;
    }

    public String m_130277_() {
        int length = m_130242_();
        // These checks throw IllegalStateException; Minecraft signals the same bad lengths with
        // netty's DecoderException.
        if (length < 0 || length > MAX_STRING * 3)
            throw new IllegalStateException("Encoded string length " + length + " out of range");
        if (length > readableBytes()) throw new IllegalStateException("String longer than the buffer (" + length + " bytes)");
        byte[] bytes = new byte[length];
        readBytes(bytes);
        String s = new String(bytes, StandardCharsets.UTF_8);
        if (s.length() > MAX_STRING) throw new IllegalStateException("String too big (" + s.length() + " chars)");
        return s;
    }

    public FriendlyByteBuf m_130085_(ResourceLocation id) { return m_130070_(id.toString()); }

    public ResourceLocation m_130281_() { return new ResourceLocation(m_130277_()); }

    public FriendlyByteBuf m_130130_(int value) {
        while ((value & ~0x7F) != 0) {
            writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        writeByte(value);
        return this;
    }

    public int m_130242_() {
        int result = 0;
        for (int i = 0; ; i++) {
            if (i == 5) throw new RuntimeException("VarInt longer than 5 bytes");
            byte b = readByte();
            result |= (b & 0x7F) << 7 * i;
            if ((b & 0x80) == 0) return result;
        }
    }

    public <T> void m_236828_(Collection<T> items, FriendlyByteBuf.Writer<T> writer) {
        m_130130_(items.size());
        for (T item : items) writer.accept(this, item);
    }

    public <T> List<T> m_236845_(FriendlyByteBuf.Reader<T> reader) {
        int count = m_130242_();
        List<T> list = new ArrayList<>();
        for (int i = 0; i < count; i++) list.add(reader.apply(this));
        return list;
    }

    @FunctionalInterface
    public interface Reader<T> extends Function<FriendlyByteBuf, T> { }

    @FunctionalInterface
    public interface Writer<T> extends BiConsumer<FriendlyByteBuf, T> { }
}
