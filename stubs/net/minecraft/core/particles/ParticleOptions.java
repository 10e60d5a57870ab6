// Stand-in for Minecraft's ParticleOptions: a named particle kind; the stand-in draws nothing.
package net.minecraft.core.particles;

public record ParticleOptions(String name) {
}
