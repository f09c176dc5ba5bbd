// Stand-in for Minecraft's BufferBuilder: keeps only the count of vertices ended since begin.
package net.minecraft.client.renderer;

import net.minecraft.client.renderer.vertex.VertexFormat;

public class BufferBuilder {

    int vertices;

    public void func_181668_a(int mode, VertexFormat format) {
        vertices = 0;
    }

    public BufferBuilder func_181662_b(double x, double y, double z) {
        return this;
    }

    public BufferBuilder func_187315_a(double u, double v) {
        return this;
    }

    public void func_181675_d() {
        vertices++;
    }
}
