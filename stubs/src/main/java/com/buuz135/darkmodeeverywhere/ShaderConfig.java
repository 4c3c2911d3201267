// Stand-in for Dark Mode Everywhere's ShaderConfig: the selectable shader presets.
package com.buuz135.darkmodeeverywhere;

public class ShaderConfig {
    public static class ShaderValue {
        public final String displayName;

        public ShaderValue(String displayName) {
            this.displayName = displayName;
        }

        @Override
        public String toString() {
            return displayName;
        }
    }
}
