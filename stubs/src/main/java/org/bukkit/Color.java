// Stand-in for the Minecraft server API (Paper 1.21), written for this project: only what the plug-in calls.
package org.bukkit;

/** An RGB colour. */
public final class Color {
    public static final Color RED = fromRGB(255, 0, 0);
    private final int red, green, blue;

    private Color(int red, int green, int blue) { this.red = red; this.green = green; this.blue = blue; }
    public static Color fromRGB(int red, int green, int blue) {
        if ((red | green | blue) < 0 || red > 255 || green > 255 || blue > 255) throw new IllegalArgumentException("colour out of range");
        return new Color(red, green, blue);
    }
    /**
     * Bits above the low 24 are masked off here; Bukkit throws IllegalArgumentException when any
     * are set.
     */
    public static Color fromRGB(int rgb) { return fromRGB(rgb >> 16 & 255, rgb >> 8 & 255, rgb & 255); }
    public int getRed() { return red; }
    public int getGreen() { return green; }
    public int getBlue() { return blue; }
    @Override public boolean equals(Object o) { return o instanceof Color c && c.red == red && c.green == green && c.blue == blue; }
    @Override public int hashCode() { return red << 16 | green << 8 | blue; }
}
