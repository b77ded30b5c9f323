/*
 * Supplies a Chip's view outline from its ChipDrawable, so shadows and clipping follow the drawn
 * chip shape.
 */
package ui.chip;

import android.annotation.TargetApi;
import android.graphics.Outline;
import android.os.Build;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipDrawable;

public class ChipOutlineProvider extends ViewOutlineProvider {

    public ChipOutlineProvider(Chip chip) {
        super();
        this.chip = chip;
    }
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void getOutline(View view, Outline outline) {
        // The cast assumes getChipDrawable returns a ChipDrawable; a null drawable falls through
        // to the alpha branch.
        ChipDrawable chipDrawable = (ChipDrawable) this.chip.getChipDrawable();
        if (chipDrawable != null) {
            chipDrawable.getOutline(outline);
        } else {
            outline.setAlpha(0.0f); // Outline shadow hidden
        }
    }

    /**
     * Set once in the constructor and read on every outline request.
     */
    public final Chip chip;
}
