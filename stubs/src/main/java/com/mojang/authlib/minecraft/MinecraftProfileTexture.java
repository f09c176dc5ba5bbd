// Stand-in for authlib's MinecraftProfileTexture: only the kinds of profile texture.
package com.mojang.authlib.minecraft;

public class MinecraftProfileTexture {

    public enum Type { SKIN, CAPE, ELYTRA }
}
