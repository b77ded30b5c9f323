/*
 * Robolectric tests of two Material widgets, built inside a JavaScriptWebActivity so they use its
 * theme. MaterialCheckBox must keep an explicit buttonTint. With useMaterialThemeColors, it sets a
 * theme-based tint only once attached, uses colorControlActivated for the checked state, and drops
 * the tint when the option is turned off. ChipOutlineProvider must report the rect and radius of
 * the chip drawable's own outline.
 */
package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Rect;
import android.util.TypedValue;

import androidx.core.widget.CompoundButtonCompat;

import com.a82sd0.all3.R;
import com.dc.ebp.JavaScriptWebActivity;
import com.google.android.material.chip.Chip;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ui.checkbox.MaterialCheckBox;
import ui.chip.ChipOutlineProvider;

@RunWith(RobolectricTestRunner.class)
public class MaterialUiTest {
    /**
     * The state set of an enabled, checked box, used to read the checked color from the tint list.
     */
    static final int[] CHECKED = {android.R.attr.state_enabled, android.R.attr.state_checked};

    JavaScriptWebActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(JavaScriptWebActivity.class).setup().get();
    }

    @Test
    public void checkBoxTakesTintOrThemeColors() {
        MaterialCheckBox tinted = new MaterialCheckBox(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.buttonTint, "#ff00ff00").build());
        assertEquals(Color.GREEN, CompoundButtonCompat.getButtonTintList(tinted).getDefaultColor());

        MaterialCheckBox themed = new MaterialCheckBox(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.useMaterialThemeColors, "true").build());
        // Theme colors are applied only once the view is attached, so before setContentView the
        // tint is still null.
        assertNull(CompoundButtonCompat.getButtonTintList(themed));
        activity.setContentView(themed);
        TypedValue activated = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.colorControlActivated, activated, true);
        assertEquals(activated.data, CompoundButtonCompat.getButtonTintList(themed).getColorForState(CHECKED, 0));

        // Turning theme colors off clears the tint rather than keeping the last one.
        themed.setUseMaterialThemeColors(false);
        assertNull(CompoundButtonCompat.getButtonTintList(themed));
    }

    @Test
    public void chipOutlineComesFromChipDrawable() {
        Chip chip = new Chip(activity);
        chip.setText("Tag");
        // Bounds are set on the drawable alone, so a rect of 0,0,200,48 proves the provider reads
        // them from the drawable.
        chip.getChipDrawable().setBounds(0, 0, 200, 48);
        Outline outline = new Outline();
        new ChipOutlineProvider(chip).getOutline(chip, outline);
        Outline expected = new Outline();
        chip.getChipDrawable().getOutline(expected);

        Rect rect = new Rect();
        assertTrue(outline.getRect(rect));
        assertEquals(new Rect(0, 0, 200, 48), rect);
        assertEquals(expected.getRadius(), outline.getRadius(), 0f);
    }
}
