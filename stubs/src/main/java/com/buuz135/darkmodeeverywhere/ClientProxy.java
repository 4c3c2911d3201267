// Stand-in for Dark Mode Everywhere's ClientProxy: the currently selected dark shader (null: light mode).
package com.buuz135.darkmodeeverywhere;

public class ClientProxy {
    public static ShaderConfig.ShaderValue SELECTED_SHADER_VALUE;
}
