// Stand-in for LWJGL 2's GL11: the one constant the mod names.
package org.lwjgl.opengl;

public class GL11 {

    public static final int GL_QUADS = 7;
}
