/*
 * A checkbox that uses a theme-overlay context and reads a button tint and a flag for
 * theme-derived colors from styled attributes. When the flag is set and no button tint is present,
 * attaching to a window installs a tint list built from the surface, on-surface and activated
 * colors. That list is built once and cached in materialTintList.
 */
package ui.checkbox;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.CompoundButtonCompat;

import com.a82sd0.all3.R;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.internal.ThemeEnforcement;
import com.google.android.material.resources.MaterialResources;
import com.google.android.material.theme.overlay.MaterialThemeOverlay;

public class MaterialCheckBox extends AppCompatCheckBox {

    /**
     * Row order matters: ColorStateList picks the first row that matches the view's state. The
     * colors array is filled in the same order: enabled checked, enabled unchecked, disabled
     * checked, disabled unchecked.
     */
    public static final int[][] ENABLED_CHECKED_STATES =
            new int[][] {
                    new int[] {android.R.attr.state_enabled, android.R.attr.state_checked},
                    new int[] {android.R.attr.state_enabled, -android.R.attr.state_checked},
                    new int[] {-android.R.attr.state_enabled, android.R.attr.state_checked},
                    new int[] {-android.R.attr.state_enabled, -android.R.attr.state_checked}};

    public ColorStateList materialTintList;
    public boolean useMaterialThemeColors;

    public MaterialCheckBox(Context context, AttributeSet attributeSet) {
        // The context is wrapped before super so theme overlays from the attributes apply;
        // getContext then returns that themed context for the attribute reads.
        super(MaterialThemeOverlay.wrap(context, attributeSet, R.attr.checkboxStyle, R.style.Widget_MaterialComponents_CompoundButton_CheckBox), attributeSet, R.attr.checkboxStyle);
        Context themedContext = getContext();
        TypedArray typedArray =
                ThemeEnforcement.obtainStyledAttributes(
                        themedContext,
                        attributeSet,
                        R.styleable.MaterialCheckBox,
                        R.attr.checkboxStyle,
                        R.style.Widget_MaterialComponents_CompoundButton_CheckBox);

        // A tint is set only when the attribute is present, which lets onAttachedToWindow
        // recognise an explicit tint by a non-null tint list.
        if (typedArray.hasValue(R.styleable.MaterialCheckBox_buttonTint)) {
            CompoundButtonCompat.setButtonTintList(this, MaterialResources.getColorStateList(themedContext, typedArray, R.styleable.MaterialCheckBox_buttonTint));
        }

        useMaterialThemeColors = typedArray.getBoolean(R.styleable.MaterialCheckBox_useMaterialThemeColors, false);
        typedArray.recycle();
    }

    /**
     * The first call resolves colors and caches them, so later calls return the same list even if
     * the theme changes. Enabled-checked puts the activated color fully over surface.
     * Enabled-unchecked uses on-surface at 54% opacity, and both disabled rows use 38%.
     */
    private ColorStateList getMaterialThemeColorsTintList() {
        if (materialTintList != null) {
            return materialTintList;
        }

        int[] colors = new int[ENABLED_CHECKED_STATES.length];
        int colorControlActivated = MaterialColors.getColor(this, R.attr.colorControlActivated);
        int colorSurface = MaterialColors.getColor(this, R.attr.colorSurface);
        int colorOnSurface = MaterialColors.getColor(this, R.attr.colorOnSurface);

        colors[0] = MaterialColors.layer(colorSurface, colorControlActivated, 1f);
        colors[1] = MaterialColors.layer(colorSurface, colorOnSurface, 0.54f);
        colors[2] = MaterialColors.layer(colorSurface, colorOnSurface, 0.38f);
        colors[3] = MaterialColors.layer(colorSurface, colorOnSurface, 0.38f);
        materialTintList = new ColorStateList(ENABLED_CHECKED_STATES, colors);
        return materialTintList;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // An explicit button tint takes precedence over the theme colors.
        if (this.useMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
            this.setUseMaterialThemeColors(true);
        }
    }

    public void setUseMaterialThemeColors(boolean enabled) {
        this.useMaterialThemeColors = enabled;
        // Passing false sets the tint list to null, which also removes a tint that came from the
        // attributes.
        CompoundButtonCompat.setButtonTintList(this, enabled ? this.getMaterialThemeColorsTintList() : null);
    }
}
