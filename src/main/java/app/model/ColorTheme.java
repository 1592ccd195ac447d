/*
 * Pairs each selectable accent colour resource with the style resource of the theme that uses it.
 * The nested lookup maps a resolved colour value back to its theme by scanning every constant in
 * declaration order. It falls back to a default theme when no constant matches.
 */
package app.model;

import android.content.Context;
import android.content.res.Resources;


import pl.tallatra.dailyassistant.R;

public enum ColorTheme {
    COLOR1(R.color.color1, R.style.Color1Theme),
    COLOR2(R.color.color2, R.style.Color2Theme),
    COLOR3(R.color.color3, R.style.Color3Theme),
    COLOR4(R.color.color4, R.style.Color4Theme),
    COLOR5(R.color.color5, R.style.Color5Theme),
    COLOR6(R.color.color6, R.style.Color6Theme),
    COLOR7(R.color.color7, R.style.Color7Theme),
    COLOR8(R.color.color8, R.style.Color8Theme),
    COLOR9(R.color.color9, R.style.Color9Theme),
    COLOR10(R.color.color10, R.style.Color10Theme),
    COLOR11(R.color.color11, R.style.Color11Theme),
    COLOR12(R.color.color12, R.style.Color12Theme),
    COLOR13(R.color.color13, R.style.Color13Theme),
    COLOR14(R.color.color14, R.style.Color14Theme),
    COLOR15(R.color.color15, R.style.Color15Theme),
    COLOR16(R.color.color16, R.style.Color16Theme),
    COLOR17(R.color.color17, R.style.Color17Theme),
    COLOR18(R.color.color18, R.style.Color18Theme),
    COLOR19(R.color.color19, R.style.Color19Theme),
    COLOR20(R.color.color20, R.style.Color20Theme),
    DARK_COLOR1(R.color.dark_color1, R.style.DarkColor1Theme),
    DARK_COLOR2(R.color.dark_color2, R.style.DarkColor2Theme),
    DARK_COLOR3(R.color.dark_color3, R.style.DarkColor3Theme),
    DARK_COLOR4(R.color.dark_color4, R.style.DarkColor4Theme),
    DARK_COLOR5(R.color.dark_color5, R.style.DarkColor5Theme);


    /**
     * The single shared lookup instance.
     */
    public static final ColorThemeLookup lookup = new ColorThemeLookup();

    /**
     * Has a private constructor, so the static lookup field is the only instance.
     */
    public static final class ColorThemeLookup {
        private ColorThemeLookup() {
        }

        /**
         * Compares the resolved colour int, not the resource id, so the argument must be a colour
         * value such as getColor would return.
         */
        public final int findThemeByColor(Context context, int color) {
            Resources resources = context.getResources();
            for (ColorTheme theme : ColorTheme.values()) {
                // The first match in declaration order wins, so if two resources resolve to the
                // same colour, the earlier constant's theme is returned.
                if (resources.getColor(theme.getColorRes()) == color) {
                    return theme.getThemeRes();
                }
            }
            // Reached when no constant's colour equals the argument.
            return R.style.DefaultColorTheme;
        }
    }

    private final int colorRes;
    private final int themeRes;

    private ColorTheme(int colorRes, int themeRes) {
        this.colorRes = colorRes;
        this.themeRes = themeRes;
    }

    public final int getColorRes() {
        return colorRes;
    }

    public final int getThemeRes() {
        return themeRes;
    }

}
