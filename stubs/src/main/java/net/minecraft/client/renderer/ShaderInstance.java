// Stand-in for Minecraft's ShaderInstance: reads shaders/core/<name>.json and offers the uniforms it declares.
package net.minecraft.client.renderer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.vertex.VertexFormat;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;

public class ShaderInstance {
    private final String name;
    private final Map<String, Uniform> uniforms = new HashMap<>();

    public ShaderInstance(ResourceProvider provider, ResourceLocation shaderLocation, VertexFormat format) throws IOException {
        name = shaderLocation.toString();
        ResourceLocation json = new ResourceLocation(shaderLocation.m_135827_(), "shaders/core/" + shaderLocation.m_135815_() + ".json");
        try (Reader r = new InputStreamReader(provider.open(json), StandardCharsets.UTF_8)) {
            JsonObject root = JsonParser.parseReader(r).getAsJsonObject();
            if (root.has("uniforms")) {
                for (JsonElement e : root.getAsJsonArray("uniforms")) {
                    JsonObject u = e.getAsJsonObject();
                    // Minecraft requires each uniform's type and count; this stub ignores type,
                    // defaults count to 1 and sizes the array to the longer of count and values,
                    // leaving unfilled slots at 0.
                    int count = u.has("count") ? u.get("count").getAsInt() : 1;
                    float[] values = new float[Math.max(count, u.has("values") ? u.getAsJsonArray("values").size() : 0)];
                    int i = 0;
                    if (u.has("values")) for (JsonElement v : u.getAsJsonArray("values")) values[i++] = v.getAsFloat();
                    String n = u.get("name").getAsString();
                    uniforms.put(n, new Uniform(n, values));
                }
            }
        } catch (JsonSyntaxException | IllegalStateException | NullPointerException | UnsupportedOperationException e) {
            throw new IOException("Invalid shader " + json + ": " + e.getMessage(), e);
        }
    }

    public Uniform m_173348_(String name) {
        return uniforms.get(name);
    }

    /** Host: the shader's location as text. */
    public String getName() {
        return name;
    }
}
