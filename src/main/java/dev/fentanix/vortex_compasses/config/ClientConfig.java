/*
 * Keeps the client overlay anchor as two normalized floats in static fields, persisted to a small
 * TOML-style text file under the Forge config directory. register runs load, which writes the
 * defaults when the file is missing and otherwise reads each key from the [general] section,
 * falling back to a top-level key and then to the default. Both load and setOverlayAnchor clamp
 * values into 0..1. Setters do not write the file, so changes persist only when a caller invokes
 * save.
 */
package dev.fentanix.vortex_compasses.config;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraftforge.fml.loading.FMLPaths;

public final class ClientConfig {
    private static final String GENERAL_SECTION = "general";
    private static final String KEY_OVERLAY_X = "overlay.anchor_x";
    private static final String KEY_OVERLAY_Y = "overlay.anchor_y";
    private static final String INDENT = "    ";
    /**
     * Defaults used when the file is missing, cannot be read, or lacks a key or holds a
     * non-numeric value.
     */
    private static final float DEFAULT_OVERLAY_X = 0.020876827F;
    private static final float DEFAULT_OVERLAY_Y = 0.039215688F;

    private static float overlayAnchorX = DEFAULT_OVERLAY_X;
    private static float overlayAnchorY = DEFAULT_OVERLAY_Y;

    private ClientConfig() {}

    public static void register() {
        load();
    }

    public static float getOverlayAnchorX() {
        return overlayAnchorX;
    }

    public static float getOverlayAnchorY() {
        return overlayAnchorY;
    }

    /**
     * Out-of-range input is clamped rather than rejected, e.g. (1.4, -0.2) stores (1.0, 0.0).
     */
    public static void setOverlayAnchor(float normalizedX, float normalizedY) {
        overlayAnchorX = clamp01(normalizedX);
        overlayAnchorY = clamp01(normalizedY);
    }

    public static void resetOverlayAnchor() {
        overlayAnchorX = DEFAULT_OVERLAY_X;
        overlayAnchorY = DEFAULT_OVERLAY_Y;
    }

    /**
     * Parent directories are created first; any IOException is swallowed, so the in-memory values
     * stay in effect while the file may be left stale or absent.
     */
    public static void save() {
        Path path = getConfigPath();
        try {
            Files.createDirectories(path.getParent());
            Files.writeString(path, buildToml());
        } catch (IOException ignored) {
        }
    }

    private static void load() {
        Path path = getConfigPath();
        // On first run the defaults are written out, so the file exists for editing.
        if (!Files.exists(path)) {
            resetOverlayAnchor();
            save();
            return;
        }

        try {
            List<String> lines = Files.readAllLines(path);
            // The inner call finds the key before any section header, and its result becomes the
            // fallback for the [general] lookup, so a value under [general] wins over a top-level
            // one.
            overlayAnchorX = clamp01(parseTomlFloat(lines, GENERAL_SECTION, KEY_OVERLAY_X,
                    parseTomlFloat(lines, null, KEY_OVERLAY_X, DEFAULT_OVERLAY_X)));
            overlayAnchorY = clamp01(parseTomlFloat(lines, GENERAL_SECTION, KEY_OVERLAY_Y,
                    parseTomlFloat(lines, null, KEY_OVERLAY_Y, DEFAULT_OVERLAY_Y)));
        } catch (IOException ignored) {
            // readAllLines fails before either field is assigned, so both anchors end up at their
            // defaults rather than their previous values.
            resetOverlayAnchor();
        }
    }

    private static Path getConfigPath() {
        return FMLPaths.CONFIGDIR.get().resolve("vortex").resolve("vortex_compasses-client.toml");
    }

    private static float clamp01(float value) {
        // Pins the value into 0..1, e.g. 1.7 becomes 1.0 and -0.3 becomes 0.0.
        return Math.max(0f, Math.min(1f, value));
    }

    /**
     * A line scan rather than a full TOML parser: it trims each line, skips blanks and # comments,
     * tracks the current [section] header and returns the first matching key in the requested
     * section, or fallback if none matches.
     */
    private static float parseTomlFloat(List<String> lines, String section, String key, float fallback) {
        String currentSection = null;
        for (String rawLine : lines) {
            String line = rawLine.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            if (line.startsWith("[") && line.endsWith("]")) {
                currentSection = line.substring(1, line.length() - 1).trim();
                continue;
            }
            // With a null section, only lines before the first header qualify; otherwise the
            // header text must equal section exactly.
            if ((section == null ? currentSection != null : !section.equals(currentSection))) {
                continue;
            }

            int equalsIndex = line.indexOf('=');
            if (equalsIndex < 0) {
                continue;
            }
            String lineKey = line.substring(0, equalsIndex).trim();
            if (!lineKey.equals(key)) {
                continue;
            }
            // Everything after the first '=' is parsed as the number, so a trailing inline comment
            // such as "0.5 # note" fails to parse and yields the fallback.
            return parseFloatValue(line.substring(equalsIndex + 1).trim(), fallback);
        }
        return fallback;
    }

    private static float parseFloatValue(String value, float fallback) {
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException ignored) {
            return fallback;
        }
    }

    /**
     * Writes the indented key = value layout under [general] that parseTomlFloat reads back;
     * floats use Java's default float-to-string form, e.g. 0.5 becomes "0.5".
     */
    private static String buildToml() {
        return "# Vortex Compasses Client Configuration\n" +
                "[" + GENERAL_SECTION + "]\n" +
                INDENT + KEY_OVERLAY_X + " = " + overlayAnchorX + "\n" +
                INDENT + KEY_OVERLAY_Y + " = " + overlayAnchorY + "\n";
    }
}
