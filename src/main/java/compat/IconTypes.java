package compat;

/**
 * Icon.getType, public from API 28.
 */
public final class IconTypes {
    private IconTypes() {
    }

    public static int getType(Object icon) {
        return ((android.graphics.drawable.Icon) icon).getType();
    }
}
