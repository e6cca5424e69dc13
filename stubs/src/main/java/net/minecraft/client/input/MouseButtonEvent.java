// Stand-in for Minecraft's MouseButtonEvent: where a mouse button was pressed; 0 left, 1 right.
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, int button) {
}
