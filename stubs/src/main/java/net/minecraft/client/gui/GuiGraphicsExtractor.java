// Stand-in for Minecraft's GuiGraphicsExtractor: records a screen's fills, outlines and texts in
// draw order; the host prints the texts or paints all of it with java.awt.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class GuiGraphicsExtractor {
    private final List<Element> elements = new ArrayList<>();

    private record Element(int x, int y, int x2, int y2, int color, String text, boolean outline) {
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        elements.add(new Element(Math.min(x1, x2), Math.min(y1, y2), Math.max(x1, x2), Math.max(y1, y2), color, null, false));
    }

    public void outline(int x, int y, int width, int height, int color) {
        elements.add(new Element(x, y, x + width, y + height, color, null, true));
    }

    /**
     * The shadow flag is ignored; Minecraft draws a shadow under the text when it is true.
     */
    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        elements.add(new Element(x, y, x, y + font.lineHeight, color, text, false));
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        text(font, text.getString(), x, y, color, shadow);
    }

    public List<String> texts() {
        return elements.stream().filter(element -> element.text() != null).map(Element::text).toList();
    }

    public BufferedImage paint(int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        graphics.setFont(new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 9));
        for (Element element : elements) {
            graphics.setColor(new Color(element.color(), true));
            if (element.text() != null) {
                graphics.drawString(element.text(), element.x(), element.y() + 8);
            } else if (element.outline()) {
                graphics.drawRect(element.x(), element.y(), element.x2() - element.x() - 1, element.y2() - element.y() - 1);
            } else {
                graphics.fillRect(element.x(), element.y(), element.x2() - element.x(), element.y2() - element.y());
            }
        }
        graphics.dispose();
        return image;
    }
}
