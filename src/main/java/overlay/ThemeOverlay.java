package overlay;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.internal.ThemeEnforcement;

public class ThemeOverlay {

    public static Context wrap(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        return ThemeEnforcement.createThemedContext(context, attributeSet, defStyleAttr, defStyleRes);
    }
}
