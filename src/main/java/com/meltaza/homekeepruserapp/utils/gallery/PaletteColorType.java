package com.meltaza.homekeepruserapp.utils.gallery;

/**
 * This is palette color Enum
 */

public enum PaletteColorType {
    /**
     * Six swatch kinds: vibrant or muted, each plain, light or dark.
     */
    VIBRANT,
    LIGHT_VIBRANT,
    DARK_VIBRANT,
    MUTED,
    LIGHT_MUTED,
    DARK_MUTED
}
