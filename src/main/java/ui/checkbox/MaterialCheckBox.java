package ui.checkbox;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import color.ThemeColors;

import com.a82sd0.all3.R;

import compat.CompoundButtonTint;

import overlay.ThemeOverlay;

import resources.ResourceColors;

import styleable.Styleables;

import theme.ThemeAttributes;

public class MaterialCheckBox extends AppCompatCheckBox {

    public static final int[][] ENABLED_CHECKED_STATES =
            new int[][] {
                    new int[] {android.R.attr.state_enabled, android.R.attr.state_checked},
                    new int[] {android.R.attr.state_enabled, -android.R.attr.state_checked},
                    new int[] {-android.R.attr.state_enabled, android.R.attr.state_checked},
                    new int[] {-android.R.attr.state_enabled, -android.R.attr.state_checked}};

    public ColorStateList materialTintList;
    public boolean useMaterialThemeColors;

    public MaterialCheckBox(Context context, AttributeSet attributeSet) {
        super(ThemeOverlay.wrap(context, attributeSet, R.attr.checkboxStyle, R.style.Widget_MaterialComponents_CompoundButton_CheckBox), attributeSet, R.attr.checkboxStyle);
        Context context_ = getContext();
        TypedArray typedArray =
                ThemeAttributes.obtainStyledAttributes(
                        context_,
                        attributeSet,
                        Styleables.MATERIAL_CHECK_BOX,
                        R.attr.checkboxStyle,
                        R.style.Widget_MaterialComponents_CompoundButton_CheckBox);

        if (typedArray.hasValue(0)) {
            CompoundButtonTint.setButtonTintList(this, ResourceColors.getColorStateList(context_, typedArray, 0));
        }

        useMaterialThemeColors = typedArray.getBoolean(1, false);
        typedArray.recycle();
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        if (materialTintList != null) {
            return materialTintList;
        }

        int[] colors = new int[ENABLED_CHECKED_STATES.length];
        int colorControlActivated = ThemeColors.getColor(this, R.attr.colorControlActivated);
        int colorSurface = ThemeColors.getColor(this, R.attr.colorSurface);
        int colorOnSurface = ThemeColors.getColor(this, R.attr.colorOnSurface);

        colors[0] = ThemeColors.layer(colorSurface, colorControlActivated, 1f);
        colors[1] = ThemeColors.layer(colorSurface, colorOnSurface, 0.54f);
        colors[2] = ThemeColors.layer(colorSurface, colorOnSurface, 0.38f);
        colors[3] = ThemeColors.layer(colorSurface, colorOnSurface, 0.38f);
        materialTintList = new ColorStateList(ENABLED_CHECKED_STATES, colors);
        return materialTintList;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.useMaterialThemeColors && CompoundButtonTint.getButtonTintList(this) == null) {
            this.setUseMaterialThemeColors(true);
        }
    }

    public void setUseMaterialThemeColors(boolean enabled) {
        this.useMaterialThemeColors = enabled;
        CompoundButtonTint.setButtonTintList(this, enabled ? this.getMaterialThemeColorsTintList() : null);
    }
}
