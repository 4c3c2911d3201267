// Stand-in for Minecraft's MutableComponent: literal or translatable text with arguments and a style.
package net.minecraft.network.chat;

import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.ChatFormatting;
import net.minecraft.util.FormattedCharSequence;
import net.minecraftforge.fml.ModList;

public class MutableComponent implements Component {
    /**
     * Matches only %s, positional %n$s and %%; other conversions stay literal, whereas Minecraft
     * rejects them and shows the template unformatted.
     */
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([s%])");
    private static Map<String, String> lang;

    private final String text;
    private final String key;
    private final Object[] args;
    private Style style = Style.f_131099_;

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    /**
     * Keeps only the format's colour; Minecraft's also applies bold, italic and the other
     * non-colour formats.
     */
    public MutableComponent m_130940_(ChatFormatting format) {
        style = style.m_178520_(format.getColor());
        return this;
    }

    public MutableComponent m_130948_(Style style) {
        this.style = style.over(this.style);
        return this;
    }

    @Override
    public MutableComponent m_6881_() {
        MutableComponent copy = new MutableComponent(text, key, args);
        copy.style = style;
        return copy;
    }

    @Override
    public FormattedCharSequence m_7532_() {
        List<int[]> chars = new ArrayList<>();
        visit(Style.f_131099_, (s, str) -> str.codePoints().forEach(cp -> chars.add(new int[]{s.rgb(), cp})));
        return sink -> {
            for (int[] c : chars) {
                if (!sink.accept(c[0], c[1])) return false;
            }
            return true;
        };
    }

    /** Feeds the resolved text piece by piece with the effective style of each piece. */
    private void visit(Style parent, BiConsumer<Style, String> out) {
        Style s = style.over(parent);
        if (key == null) {
            out.accept(s, text);
            return;
        }
        String template = lang().getOrDefault(key, key);
        Matcher m = ARG.matcher(template);
        int next = 0, last = 0;
        while (m.find()) {
            if (m.group(2).equals("%")) {
                out.accept(s, template.substring(last, m.start()) + "%");
                last = m.end();
                continue;
            }
            int i = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
            // An out-of-range placeholder stays in the text while the others are filled; Minecraft
            // instead shows the whole template unformatted.
            if (i < 0 || i >= args.length) continue;
            out.accept(s, template.substring(last, m.start()));
            last = m.end();
            if (args[i] instanceof MutableComponent c) c.visit(s, out);
            else out.accept(s, args[i] instanceof Component c ? c.getString() : String.valueOf(args[i]));
        }
        out.accept(s, template.substring(last));
    }

    /** en_us translations of every loaded mod, read once from assets/<id>/lang/en_us.json. */
    private static synchronized Map<String, String> lang() {
        if (lang == null) {
            Map<String, String> map = new HashMap<>();
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            if (cl == null) cl = MutableComponent.class.getClassLoader();
            try {
                for (String id : ModList.get().loadedIds()) {
                    Enumeration<URL> urls = cl.getResources("assets/" + id + "/lang/en_us.json");
                    while (urls.hasMoreElements()) {
                        try (Reader r = new InputStreamReader(urls.nextElement().openStream(), StandardCharsets.UTF_8)) {
                            JsonParser.parseReader(r).getAsJsonObject().entrySet()
                                    .forEach(e -> map.put(e.getKey(), e.getValue().getAsString()));
                        }
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            lang = map;
        }
        return lang;
    }
}
