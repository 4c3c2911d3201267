// Stand-in for FML's FMLPaths: folders under the game directory the host chooses.
package net.minecraftforge.fml.loading;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.*;

public enum FMLPaths {
    CONFIGDIR;

    private static volatile Path gameDir = Paths.get("run");

    /** Host: sets the game directory (default "run"). */
    public static void setGameDir(Path dir) {
        gameDir = dir;
    }

    /** The absolute folder (created). */
    public Path get() {
        Path p = gameDir.resolve("config").toAbsolutePath().normalize();
        try {
            return Files.createDirectories(p);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
