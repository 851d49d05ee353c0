// Stand-in for Minecraft's com.mojang.blaze3d.platform.InputConstants: key codes and input kinds.
package com.mojang.blaze3d.platform;

public class InputConstants {
    public static final int KEY_R = 82;

    public enum Type { KEYSYM, MOUSE }
}
